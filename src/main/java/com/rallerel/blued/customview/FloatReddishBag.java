package com.rallerel.blued.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.rallerel.blued.http.LiveHttpUtils;
import com.rallerel.blued.ui.live.model.LiveRewardListModel;
import com.rallerel.blued.ui.live.model.LiveRewardStatusExtra;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating red bag over a list page: it shows how many live rooms have a red bag waiting
 * (GET /live/rewards) and turns through their hosts' avatars every 3 s; a click opens the page the
 * server names (extra.redirect). It stays hidden while nothing waits. Scrolling the list down slides
 * it out of the way; scrolling up or reaching the top brings it back.
 */
public class FloatReddishBag extends LinearLayout {

    static final long AVATAR_INTERVAL = 3000;
    /** Vertical scroll (px) in one step that counts as a deliberate move. */
    static final int SCROLL_SLOP = 10;

    private final AutoAttachRecyclingImageView header;
    private final TextView numView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LiveRewardListModel> rewards = new ArrayList<>();
    private BaseFragment fragment;
    private String redirect;
    private int avatarIndex;
    private boolean showing = true;
    private boolean loaded;

    private final Runnable nextAvatar = new Runnable() {
        @Override
        public void run() {
            if (!rewards.isEmpty()) {
                avatarIndex = (avatarIndex + 1) % rewards.size();
                showAvatar();
                handler.postDelayed(this, AVATAR_INTERVAL);
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(-1) || dy < -SCROLL_SLOP) {
                setShowing(true);
            } else if (dy > SCROLL_SLOP) {
                setShowing(false);
            }
        }
    };

    public FloatReddishBag(Context context) {
        this(context, null);
    }

    public FloatReddishBag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        header = new AutoAttachRecyclingImageView(context);
        addView(header, new LayoutParams(size, size));
        numView = new TextView(context);
        numView.setGravity(Gravity.CENTER);
        addView(numView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(redirect)) {
                    WebViewShowInfoFragment.show(getContext(), redirect, 7);
                }
            }
        });
    }

    /** The page the bag floats over; its requests end with it. */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks the server for the waiting red bags. A first load starts the avatars from the first
     * room; a reload keeps the avatar turn where it is when that room is still in the list.
     */
    public void loadData(final boolean first) {
        loaded = true;
        LiveHttpUtils.getLiveRewardList(new BluedUIHttpResponse<BluedEntity<LiveRewardListModel, LiveRewardStatusExtra>>() {
            @Override
            public void onUIUpdate(BluedEntity<LiveRewardListModel, LiveRewardStatusExtra> entity) {
                showRewards(entity == null ? null : entity.data,
                        entity == null || entity.extra == null ? null : entity.extra.redirect, first);
            }

            @Override
            public boolean onUIFailure(int code, String message) {
                // The bag keeps what it showed; no error toast for a decoration.
                return true;
            }
        }, fragment == null ? null : fragment.getFragmentActive());
    }

    void showRewards(List<LiveRewardListModel> list, String redirect, boolean first) {
        if (fragment != null && !fragment.isAdded()) {
            return;
        }
        handler.removeCallbacks(nextAvatar);
        if (list == null || list.isEmpty()) {
            rewards.clear();
            setVisibility(GONE);
            return;
        }
        if (TextUtils.isEmpty(redirect)) {
            // Nowhere to send a click: leave the bag as it was.
            if (!rewards.isEmpty()) {
                handler.postDelayed(nextAvatar, AVATAR_INTERVAL);
            }
            return;
        }
        int index = first ? -1 : indexOfCurrent(list);
        avatarIndex = index < 0 ? 0 : index;
        rewards.clear();
        rewards.addAll(list);
        this.redirect = redirect;
        numView.setText(String.valueOf(list.size()));
        setVisibility(VISIBLE);
        showAvatar();
        handler.postDelayed(nextAvatar, AVATAR_INTERVAL);
    }

    /** Position in the new list of the room whose avatar shows now, or -1 when it is gone. */
    private int indexOfCurrent(List<LiveRewardListModel> list) {
        if (avatarIndex >= rewards.size()) {
            return -1;
        }
        LiveRewardListModel current = rewards.get(avatarIndex);
        if (current == null || TextUtils.isEmpty(current.lid)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            LiveRewardListModel model = list.get(i);
            if (model != null && current.lid.equals(model.lid)) {
                return i;
            }
        }
        return -1;
    }

    private void showAvatar() {
        LiveRewardListModel model = rewards.get(avatarIndex);
        if (model != null && !TextUtils.isEmpty(model.avatar)) {
            header.loadImage(model.avatar);
        }
    }

    /**
     * Slides the bag into view (true) or out past the right edge (false). A bag that never loaded
     * asks the server first.
     */
    public void setShowing(boolean show) {
        if (show && !loaded) {
            loadData(true);
        }
        if (show == showing) {
            return;
        }
        showing = show;
        float to = show ? 0 : getWidth() + (getLayoutParams() instanceof MarginLayoutParams
                ? ((MarginLayoutParams) getLayoutParams()).rightMargin : 0);
        animate().translationX(to).setDuration(200).start();
    }

    public boolean isShowing() {
        return showing;
    }

    /** The listener that the page forwards its list scrolls to. */
    public RecyclerView.OnScrollListener getCustomScrollListener() {
        return scrollListener;
    }

    /** Index of the room whose avatar shows now. */
    int getAvatarIndex() {
        return avatarIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(nextAvatar);
    }
}
