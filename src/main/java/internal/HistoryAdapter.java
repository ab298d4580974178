/*
 * Binds settled mining sessions to row_history rows in a RecyclerView. Each bind reformats the
 * start and end dates from the server pattern to the display pattern through AppUtils, and prints
 * the points with a leading plus sign. The list is held by reference, so the caller's later
 * changes appear once it notifies the adapter.
 */
package internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.model.AllObjectDetailsModel;

import java.util.ArrayList;

/**
 * The settled mining sessions: start, end and the points each one earned.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOWN_PATTERN = "dd-MM-yyyy hh:mm a";

    private final Activity activity;
    private final ArrayList<AllObjectDetailsModel> items;

    public HistoryAdapter(Activity activity, ArrayList<AllObjectDetailsModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_history, parent, false));
    }

    /**
     * The lint check is suppressed because String.format uses the device's default locale, which
     * can print a decimal comma.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllObjectDetailsModel item = items.get(position);
        holder.start.setText(AppUtils.formatUtcDateUpper(String.valueOf(item.getStartDate()), SERVER_PATTERN, SHOWN_PATTERN));
        holder.end.setText(AppUtils.formatUtcDateUpper(String.valueOf(item.getEndDate()), SERVER_PATTERN, SHOWN_PATTERN));
        // Always three decimals with an explicit sign, so a point value of 1.5 shows as "+1.500".
        holder.point.setText(String.format("+%.3f", item.getPoint()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView start, end, point;

        ViewHolder(View view) {
            super(view);
            start = view.findViewById(R.id.tvStartDate);
            end = view.findViewById(R.id.tvEndDate);
            point = view.findViewById(R.id.tvPoint);
        }
    }
}
