/*
 * Fills a grid with nearby users from a list the caller hands in. The adapter clears and appends
 * to that list directly. Subclasses change the column count and the cell layout through
 * getSpanCount() and getItemLayout(). Pages are added through setData and addData, which drop
 * users whose uid is already listed. Binding picks the info line and sets a tap that opens the
 * profile with a shared avatar transition.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;

import java.util.List;

/**
 * The people of a nearby tab as a grid of getSpanCount() columns: avatar, name and one line of
 * info (the distance, or the last active time when the user hides the distance). A tap opens the
 * user's profile with the list's source.
 */
public class PeopleGridAdapter extends RecyclerView.Adapter<PeopleGridAdapter.PeopleHolder> {

    protected final Context context;
    /**
     * This is the caller's list, not a copy: setData clears it, and getData hands the same object
     * back.
     */
    protected final List<UserFindResult> people;
    protected final String sourceType;
    private final LoadOptions options = new LoadOptions();

    public PeopleGridAdapter(List<UserFindResult> people, Context context, String sourceType) {
        this.people = people;
        this.context = context;
        this.sourceType = sourceType;
        options.imageOnLoading = R.drawable.defaultpicture;
        options.imageOnFail = R.drawable.defaultpicture;
    }

    /**
     * The owner sizes its GridLayoutManager from this value and also sends it to the server as the
     * column count, so a subclass changes both at once.
     */
    public int getSpanCount() {
        return 3;
    }

    /**
     * Any layout returned here must contain img_avatar, tv_name and tv_info, which PeopleHolder
     * looks up.
     */
    protected int getItemLayout() {
        return R.layout.item_nearby_people_grid;
    }

    /** Replaces the list (a first page). */
    public void setData(List<UserFindResult> data) {
        // Clearing first and then going through addData also removes duplicates inside the first
        // page.
        people.clear();
        addData(data);
    }

    /** Adds a further page, leaving out users already shown. */
    public void addData(List<UserFindResult> data) {
        if (data != null) {
            for (UserFindResult user : data) {
                // Null users are skipped. A user whose uid is null never matches in contains, so
                // each such user is added.
                if (user != null && !contains(user.uid)) {
                    people.add(user);
                }
            }
        }
        // The grid is refreshed even when nothing was added.
        notifyDataSetChanged();
    }

    private boolean contains(String uid) {
        for (UserFindResult user : people) {
            if (uid != null && uid.equals(user.uid)) {
                return true;
            }
        }
        return false;
    }

    public List<UserFindResult> getData() {
        return people;
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeopleHolder(LayoutInflater.from(context).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(final PeopleHolder holder, int position) {
        final UserFindResult user = people.get(position);
        holder.avatar.loadImage(user.avatar, options, null);
        holder.name.setText(user.name);
        // The distance is shown unless the user hides it (is_hide_distance is 1) or it is null or
        // empty. In those cases last_operate is shown, or an empty string when it is null. For
        // example, distance "1.2km" with the flag 0 shows "1.2km"; with the flag 1 the last active
        // text is shown instead.
        holder.info.setText(user.is_hide_distance == 1 || user.distance == null || user.distance.length() == 0
                ? (user.last_operate == null ? "" : user.last_operate) : user.distance);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar view is passed for the shared-element transition, and live above 0 is
                // passed as a flag to the profile screen.
                UserInfoFragment.showWithTransition(context, user, sourceType, user.live > 0, holder.avatar);
            }
        });
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    public static class PeopleHolder extends RecyclerView.ViewHolder {
        public final AutoAttachRecyclingImageView avatar;
        public final TextView name;
        public final TextView info;

        PeopleHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_avatar);
            name = itemView.findViewById(R.id.tv_name);
            info = itemView.findViewById(R.id.tv_info);
        }
    }
}
