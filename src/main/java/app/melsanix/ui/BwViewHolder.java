/*
 * Holds the views of one list row and shows that row's popup menu. The adapter creates a holder
 * for each row. The click listeners it attaches call showPopupMenu, which passes the clicked view,
 * this holder and the record to a PopupMenuListener. That listener edits or deletes the entry, and
 * uses the adapter reference to replace the adapter's list after a delete.
 */
package app.melsanix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.ItemRecord;

import callfilter.app.R;

/**
 * Binds a black- or whitelist entry to a row layout
 */
public final class BwViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_TYPE = 0;
    public final MelsaNixAdapter adapter;
    public Button actionButton;
    public TextView nameView;
    public TextView phoneView;
    public ImageButton menuButton;
    public ImageView statusView;

    /**
     * findViewById returns null when the row layout lacks an id, which is why callers null-check
     * every view field.
     */
    public BwViewHolder(LayoutInflater inflater, ViewGroup parent, MelsaNixAdapter adapter) {
        super(inflater.inflate(R.layout.bw_row, parent, false));
        this.adapter = adapter;
        phoneView = itemView.findViewById(R.id.textView_phone);
        nameView = itemView.findViewById(R.id.textView_name);
        statusView = itemView.findViewById(R.id.imageView_status);
        menuButton = itemView.findViewById(R.id.imageButton);
        actionButton = itemView.findViewById(R.id.button);
    }

    /**
     * The popup is anchored to the clicked view, but its context comes from menuButton. If
     * menuButton is null, no popup is built and the call does nothing.
     */
    public final void showPopupMenu(View view, ItemRecord item) {
        ImageButton menuButton = this.menuButton;
        PopupMenu popup = null;

        Context context = menuButton == null
                ? null
                : menuButton.getContext();

        if (context != null) {
            popup = new PopupMenu(context, view);
        }

        if (popup != null) {
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.bl_list_menu, popup.getMenu());
        }
        if (popup != null) {
            popup.setOnMenuItemClickListener(new PopupMenuListener(view, this, item));
        }
        if (popup != null) {
            popup.show();
        }
    }

}
