/*
 * Opens the row's popup menu when the name text is tapped, anchoring it to the name view and
 * passing the bound record.
 */
package app.melsanix.ui;

import android.view.View;

import app.calls.ItemRecord;

public final class NameClickListener implements View.OnClickListener {

    public final BwViewHolder holder;
    public final ItemRecord item;

    public NameClickListener(BwViewHolder holder, ItemRecord item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        holder.showPopupMenu(view, item);
    }

}
