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
    /**
     * Lets the popup delete swap the adapter list and notify it.
     */
    public final MelsaNixAdapter adapter;
    public Button actionButton;
    public TextView nameView;
    public TextView phoneView;
    public ImageButton menuButton;
    public ImageView statusView;

    public BwViewHolder(LayoutInflater inflater, ViewGroup parent, MelsaNixAdapter adapter) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        super(inflater.inflate(R.layout.bw_row, parent, false));
        this.adapter = adapter;
        // Views are looked up once here; a missing id gives null, which is why the adapter
        // null-checks every view.
        View findViewById = itemView.findViewById(R.id.textView_phone);
        phoneView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.textView_name);
        nameView = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.imageView_status);
        statusView = (ImageView) findViewById3;
        View findViewById4 = itemView.findViewById(R.id.imageButton);
        menuButton = (ImageButton) findViewById4;
        View findViewById5 = itemView.findViewById(R.id.button);
        actionButton = (Button) findViewById5;
    }

    /**
     * The popup context comes from the menu button, not the anchor; with no menu button no popup
     * is shown even for taps on other views.
     */
    public final void showPopupMenu(View view, ItemRecord item) {
        ImageButton imageButton = this.menuButton;
        PopupMenu popup = null;

        Context context = imageButton == null
                ? null
                : imageButton.getContext();

        if (context != null) {
            Context context2 = context;
            // Anchoring at the tapped view places the popup next to it.
            popup = new PopupMenu(context2, view);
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
