/*
 * Carries out the choice made in a row's popup menu. Edit starts addBWActivity with an edit flag,
 * the phone and name now shown in the row, and the record's type. Delete removes that phone number
 * from the bwDB table, reloads the same type's list into the adapter and reports the row's
 * position as removed.
 */
package app.melsanix.ui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.calls.BlockListHelper;
import app.calls.ItemRecord;

import callfilter.app.R;
import callfilter.app.ui.bwlist.addBWActivity;

import java.util.List;

public final class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final View anchor;
    public final BwViewHolder holder;
    public final ItemRecord item;

    public PopupMenuListener(View anchor, BwViewHolder holder, ItemRecord item) {
        this.anchor = anchor;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id != R.id.deleteButton) {
            if (id == R.id.editButton) {
                Context context = anchor.getContext();
                Intent intent = new Intent(context, addBWActivity.class);
                intent.putExtra("edit", true);
                TextView phoneView = holder.phoneView;
                CharSequence name = null;
                intent.putExtra("phone", phoneView == null ? null : phoneView.getText());
                TextView nameView = holder.nameView;
                if (nameView != null) {
                    name = nameView.getText();
                }
                intent.putExtra("name", name);
                intent.putExtra("type", item.type);
                anchor.getContext().startActivity(intent);
            }
        } else {
            Context context = anchor.getContext();
            BlockListHelper listHelper = new BlockListHelper(context);

            TextView phoneView = holder.phoneView;
            CharSequence phoneText = null;
            if (phoneView != null) {
                phoneText = phoneView.getText();
            }
            // With no phone view, phoneText stays null and String.valueOf yields "null", which
            // becomes the match value.
            String phone = String.valueOf(phoneText);
            SQLiteDatabase writableDatabase = listHelper.getWritableDatabase();
            // Each row whose phone column equals this number is removed, whatever its type.
            writableDatabase.delete("bwDB", "phone" + "=?", new String[]{phone});

            MelsaNixAdapter adapter = holder.adapter;
            // The list is read after the delete, so it no longer holds the entry; only records of
            // this item's type are loaded.
            List<ItemRecord> data = listHelper.listByType(item.type);
            adapter.items = data;
            // Only this position is reported as removed, so the remaining rows shift up without a
            // full redraw.
            holder.adapter.notifyItemRemoved(holder.getAdapterPosition());
        }
        // Every menu click is marked as handled, including ids that match neither branch.
        return true;
    }
}
