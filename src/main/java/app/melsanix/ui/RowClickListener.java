package app.melsanix.ui;

import android.view.View;

import app.calls.ItemRecord;

/**
 * Opens the row popup for the bound record; mode currently does not change the result.
 */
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
        BwViewHolder bwViewHolder = this.holder;
        ItemRecord itemRecord = this.item;
        switch (this.mode){
            case 0:{
                bwViewHolder.showPopupMenu(view, itemRecord);
                break;
            }
            default:{
                bwViewHolder.showPopupMenu(view, itemRecord);
                break;
            }
        }
    }

}
