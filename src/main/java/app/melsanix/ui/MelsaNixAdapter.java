/*
 * Feeds a list of ItemRecord entries into BwViewHolder rows. onCreateViewHolder inflates a row and
 * hands this adapter to the holder. onBindViewHolder fills the phone, name and status icon from
 * the record at the position, then attaches listeners to the row, phone, name, menu button and
 * action button; the click listeners all open the same popup menu. The items list is read on every
 * bind and count, and PopupMenuListener replaces it after a delete.
 */
package app.melsanix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calls.ItemRecord;

import callfilter.app.R;


import java.util.List;

/**
 * Binds a list of black- or whitelist entries to row layouts
 */
public final class MelsaNixAdapter extends RecyclerView.Adapter<BwViewHolder> {

    /**
     * Public and reassignable because PopupMenuListener swaps in a reloaded list after deleting an
     * entry; getItemCount reports its size.
     */
    public List<ItemRecord> items;

    public MelsaNixAdapter(List<ItemRecord> list) {
        items = list;
    }

    @Override
    public BwViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new BwViewHolder(inflater, parent, this);
    }

    @Override
    public void onBindViewHolder(BwViewHolder holder, int position) {
        ItemRecord item = items.get(position);
        // Bind data to holder
        String phone = item.phone;
        TextView phoneView = holder.phoneView;
        if (phoneView != null) {
            phoneView.setText(phone);
        }
        // The context comes from the phone view, so it stays null when the layout has no phone
        // view. In that case the name placeholder is skipped and the long-click listener gets a
        // null context.
        Context context = null;
        if(phoneView == null){
            context = null;
        }else{
            context = phoneView.getContext();
        }
        // Entries without a name get a placeholder text
        if ("".equals(item.name) && context != null) {
            // The placeholder is written into the shared record itself, so later binds see a
            // non-empty name and skip this step.
            item.name = context.getString(R.string.sBwNameNotDef);
        }
        String name = item.name;
        TextView nameView = holder.nameView;
        if (nameView != null) {
            nameView.setText(name);
        }
        // Type 1 shows the negative icon and type 2 the positive one; any other value leaves the
        // image view as it was.
        switch (item.type) {
            case 1:
                ImageView negativeStatusView = holder.statusView;
                if (negativeStatusView != null) {
                    negativeStatusView.setImageResource(R.drawable.ic_negative);
                }
                break;
            case 2:
                ImageView positiveStatusView= holder.statusView;
                if (positiveStatusView != null) {
                    positiveStatusView.setImageResource(R.drawable.ic_positive);
                }
                break;
            default:
                break;
        }
        // The whole row uses mode 0, while the phone text and action button use mode 1;
        // RowClickListener treats both modes the same way.
        holder.itemView.setOnClickListener(new RowClickListener(holder, item,0));

        ImageButton menuButton = holder.menuButton;
        if (menuButton != null) {
            menuButton.setOnClickListener(new MenuButtonClickListener(holder,item));
        }
        if (phoneView != null) {
            phoneView.setOnClickListener(new RowClickListener(holder,item,1));
        }
        if (nameView != null) {
            nameView.setOnClickListener(new NameClickListener(holder,item));
        }
        Button actionButton = holder.actionButton;

        if (actionButton != null) {
            actionButton.setOnClickListener(new RowClickListener(holder, item,1));
        }

        // The long-click listener receives the possibly null context taken from the phone view,
        // not the row's own context.
        holder.itemView.setOnLongClickListener(new PhoneCopyListener(holder, context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
