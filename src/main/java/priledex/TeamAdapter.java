/*
 * Binds referral team members to row_team rows. Each row shows a display name built from first and
 * last name, with the username as fallback, a mining status string taken from isActive, and the
 * profile picture loaded through the application's image loader. A tap first makes the row
 * unclickable through AppUtils and then hands the position and view to the listener, which must
 * make the row clickable again.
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
 * The referral team: each member's picture, name and whether they are mining now. A tapped row
 * stays unclickable until the listener gives the click back.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Activity activity;
    private final ArrayList<AllObjectDetailsModel> members;
    private OnItemClickListener listener;

    public TeamAdapter(Activity activity, ArrayList<AllObjectDetailsModel> members) {
        this.activity = activity;
        this.members = members;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_team, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllObjectDetailsModel member = members.get(position);
        // Example: first name "Ann" with an empty last name joins to "Ann ", and trim leaves
        // "Ann". If both are empty the result is blank and the username is shown instead.
        String name = (AppUtils.firstNonEmptyString(member.getFname(), "") + " "
                + AppUtils.firstNonEmptyString(member.getLname(), "")).trim();
        holder.name.setText(AppUtils.isBlank(name) ? member.getUsername() : name);
        // The null check comes first because unboxing a null Integer would throw; null and any
        // value other than 1 count as not mining.
        boolean mining = member.getIsActive() != null && member.getIsActive() == 1;
        holder.status.setText(activity.getString(mining ? R.string.mining_now : R.string.not_mining));
        if (!AppUtils.isBlank(member.getProfile())) {
            MyApplicationClass app = (MyApplicationClass) activity.getApplicationContext();
            app.getImageLoader().displayImage(member.getProfile(), holder.profile, app.createUserImageOptions());
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The row is made unclickable before the listener runs; when no listener is set, a
                // tap changes nothing.
                AppUtils.setClickableDelayed(v, false);
                listener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView profile;
        final TextView name, status;

        ViewHolder(View view) {
            super(view);
            profile = view.findViewById(R.id.ivProfile);
            name = view.findViewById(R.id.tvName);
            status = view.findViewById(R.id.tvStatus);
        }
    }
}
