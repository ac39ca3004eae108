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

/**
 * Handles the edit and delete entries; any other id is consumed without action.
 */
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
    public final boolean onMenuItemClick(MenuItem it) {
        View view = this.anchor;
        BwViewHolder holder = this.holder;
        ItemRecord item = this.item;
        int id = it.getItemId();
        if (id != R.id.deleteButton) {
            if (id == R.id.editButton) {
                Context context = view.getContext();
                Intent intent = new Intent(context, addBWActivity.class);
                intent.putExtra("edit", true);
                TextView textView = holder.phoneView;
                CharSequence charSequence = null;
                // Phone and name are read from the shown text, not the record, so an unnamed entry
                // is sent with its placeholder.
                intent.putExtra("phone", textView == null ? null : textView.getText());
                TextView textView2 = holder.nameView;
                if (textView2 != null) {
                    charSequence = textView2.getText();
                }
                intent.putExtra("name", charSequence);
                intent.putExtra("type", item.type);
                view.getContext().startActivity(intent);
            }
        } else {
            Context context2 = view.getContext();
            BlockListHelper listHelper = new BlockListHelper(context2);

            TextView toString = holder.phoneView;
            CharSequence charSequence2 = null;
            if (toString != null) {
                charSequence2 = toString.getText();
            }
            // The delete matches on this text alone, removing every row with that phone whatever
            // its type.
            String str = String.valueOf(charSequence2);
            SQLiteDatabase writableDatabase = listHelper.getWritableDatabase();
            writableDatabase.delete("bwDB", "phone" + "=?", new String[]{str});

            MelsaNixAdapter adapter = holder.adapter;
            // The list is reloaded before notifying, so the adapter size already reflects the
            // removal when RecyclerView asks.
            List<ItemRecord> data = listHelper.listByType(item.type);
            adapter.items = data;
            holder.adapter.notifyItemRemoved(holder.getAdapterPosition());
        }
        // Always true, marking the click as handled.
        return true;
    }
}
