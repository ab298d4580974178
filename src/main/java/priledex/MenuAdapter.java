/*
 * Adapter over a caller-owned list of MoreModel rows inflated from row_more. Each bind sets the
 * icon and label and installs a click handler that passes the row's current adapter position to
 * the listener.
 */
package priledex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.R;
import com.ok.network.model.MoreModel;

import java.util.ArrayList;

/**
 * The rows of the More menu: icon and label; a tap reports the row's position.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Activity activity;
    private final ArrayList<MoreModel> items;
    private final OnMenuItemClickListener listener;

    /**
     * listener must not be null, because the click handler calls it without a check.
     */
    public MenuAdapter(Activity activity, ArrayList<MoreModel> items, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_more, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoreModel item = items.get(position);
        // icon must be a drawable resource id, since it goes straight to setImageResource.
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getItemName());
        // getAdapterPosition is read when the row is tapped rather than captured at bind time, so
        // the position stays right if rows move after binding.
        holder.itemView.setOnClickListener(v -> listener.onMenuItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivIcon);
            name = view.findViewById(R.id.tvItemName);
        }
    }
}
