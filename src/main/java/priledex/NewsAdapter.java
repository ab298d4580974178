/*
 * Binds news items to row_news rows. The title is shown as given, the date is reformatted from
 * year-month-day to short month name, day and year through AppUtils, and the picture is loaded
 * through the application's image loader. A tap reports the row's adapter position to a listener
 * that can be set at any time.
 */
package priledex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.model.AllObjectDetailsModel;

import java.util.ArrayList;

/**
 * The news list: picture, title and date of each item.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final ArrayList<AllObjectDetailsModel> items;
    /**
     * Optional and can be set after construction; it is read when a row is tapped, not when the
     * row is bound.
     */
    private OnItemClickListener listener;

    public NewsAdapter(Activity activity, ArrayList<AllObjectDetailsModel> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllObjectDetailsModel item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(AppUtils.formatUtcDate(item.getDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        // A blank image URL skips the loader call, so the row keeps whatever picture its view
        // already shows.
        if (!AppUtils.isBlank(item.getImage())) {
            // The cast requires the application context to be MyApplicationClass, which supplies
            // the loader and the app-logo display options.
            MyApplicationClass app = (MyApplicationClass) activity.getApplicationContext();
            app.getImageLoader().displayImage(item.getImage(), holder.image, app.createAppLogoOptions());
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time; nothing happens while no listener is set.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, date;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivNews);
            title = view.findViewById(R.id.tvTitle);
            date = view.findViewById(R.id.tvDate);
        }
    }
}
