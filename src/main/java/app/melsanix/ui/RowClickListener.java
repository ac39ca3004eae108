/*
 * Opens the row's popup menu on a tap; mode 0 and every other mode make the same showPopupMenu
 * call.
 */
package app.melsanix.ui;

import android.view.View;

import app.calls.ItemRecord;

public final class RowClickListener implements View.OnClickListener{

    public final int mode;
    public final BwViewHolder holder;
    public final ItemRecord item;

    public RowClickListener(BwViewHolder holder, ItemRecord item, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode){
            case 0:{
                holder.showPopupMenu(view, item);
                break;
            }
            default:{
                holder.showPopupMenu(view, item);
                break;
            }
        }
    }

}
