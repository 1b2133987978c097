/*
 * Shows a horizontal banner carousel that appears endless and advances by itself. The adapter
 * reports a virtual item count of thirty laps over the banners and maps each virtual position back
 * to a banner with a modulo. A scroll listener and a main-thread auto-play task share the current
 * virtual position and the virtual count. Both jump back to the middle lap when the view nears
 * either end. At each idle stop the layout updates the dot indicator, notifies the callback and
 * schedules the next advance.
 */
package com.bramevo.android.module.game_center.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.home.bean.BannerInfo;
import com.bramevo.android.module.game_center.widget.AutoHeightImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout indicatorLayout;
    private LayoutInflater inflater;
    private LoadOptions loadOptions;
    private ArrayList<Bean> beans = new ArrayList<>();
    private HomeBannerAdapter adapter = new HomeBannerAdapter();
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ICallback callback;
    /**
     * Delay in milliseconds between automatic advances; a new value is used the next time the task
     * is scheduled.
     */
    private int playInterval = 2 * 1000; //default 2s
    /**
     * Virtual adapter position of the visible page, not the banner index; the index is this value
     * modulo the banner count.
     */
    private int currentPosition;
    /**
     * Virtual list length; setData sets it to 30 times the banner count, while the adapter reports
     * 0 whenever there are no banners.
     */
    private int itemCount = 32767;

    public HomeBannerLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBannerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBannerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi
    public HomeBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Replacing the data resets the carousel to banner 0 in the middle lap and restarts the
     * auto-play countdown.
     */
    public void setDatas(List<Bean> beanList) {
        adapter.setData(beanList);
        scheduleAutoPlay();
    }

    /**
     * Takes a banner index (or any virtual position) and jumps to the matching slot of the middle
     * lap; e.g. with 3 banners itemCount is 90, startPos 45, 45 % 3 is 0, so index 1 lands at 46.
     */
    public void scrollToPosition(int position) {
        int realCount = adapter.getRealCount();
        if (realCount > 0) {
            int startPos = itemCount/2;
            int layoutPos = startPos - (startPos % realCount);
            layoutPos += position % realCount;
            layoutManager.scrollToPositionWithOffset(layoutPos, 0);
            currentPosition = layoutPos;
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
            currentPosition = position;
        }
        // Dots are picked modulo their count, so either a banner index or a virtual position
        // selects the right dot.
        updateIndicator(position);
    }

    public void setCallback(ICallback itemCallback) {
        this.callback = itemCallback;
    }

    public void setPlayInterval(int playInterval) {
        this.playInterval = playInterval;
    }

    /**
     * Inflates the banner layout into this view, wires the horizontal list and indicator, and
     * installs the listener that drives paging and auto-play.
     */
    private void init(final Context context) {
        loadOptions = new LoadOptions();
        loadOptions.defaultImageResId = R.drawable.gc_pic_default_cover;
        loadOptions.imageOnFail = R.drawable.gc_pic_default_cover;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.gc_layout_home_page_banner, HomeBannerLayout.this);
        recyclerView = (RecyclerView) findViewById(R.id.gc_rv_home_page_banner_layout_content);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        indicatorLayout = (LinearLayout) findViewById(R.id.gc_ll_home_page_banner_layout_indicator);
        // The snap helper settles each drag or fling on one whole banner, so the first child at
        // idle is the shown page.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                    // Within one lap of either end the list is moved to the middle lap at the same
                    // banner, so scrolling can go on in both directions.
                    if (position < adapter.getRealCount() ||
                            itemCount - position < adapter.getRealCount()) {
                        scrollToPosition(position);
                        // After recentring, the callback and the indicator get the new virtual
                        // position rather than the one near the edge.
                        position = currentPosition;
                    }

                    if (callback != null) {
                        // The callback receives a virtual adapter position, which can be larger
                        // than the banner count.
                        callback.onPageSelected(position);
                    }

                    currentPosition = position;
                    updateIndicator(currentPosition);
                    scheduleAutoPlay();
                } else {
                    // Any drag or settle cancels the pending advance; the next idle state
                    // schedules it again.
                    cancelAutoPlay();
                }
            }
        });
    }

    public void pauseAutoPlay() {
        cancelAutoPlay();
    }

    public void resumeAutoPlay() {
        scheduleAutoPlay();
    }

    /**
     * Tied to the main looper because the auto-play task moves views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            View snapView = recyclerView.getChildAt(0);
            currentPosition = recyclerView.getChildAdapterPosition(snapView);
            // If the next step would run past the virtual end, the list first recentres, which
            // also updates currentPosition, then scrolls one page on.
            if (currentPosition + 1 >= itemCount) {
                scrollToPosition(currentPosition);
            }
            recyclerView.smoothScrollToPosition(currentPosition + 1);
        }
    };

    private void scheduleAutoPlay() {
        // Removing the pending task first keeps at most one advance queued, so repeated calls only
        // restart the countdown.
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, playInterval);
    }

    private void cancelAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    private void setIndicator(int count) {
        indicatorLayout.removeAllViews();
        for (int index = 0; index < count; index++) {
            inflater.inflate(R.layout.gc_item_home_page_banner_indicator_dot, indicatorLayout);
        }
    }

    private void updateIndicator(int position) {
        int count = indicatorLayout.getChildCount();
        // Skips negative positions such as RecyclerView.NO_POSITION and does nothing until dots
        // exist.
        if (position >= 0 && count > 0) {
            int newPos = position % count;
            for (int index = 0; index < count; index++) {
                indicatorLayout.getChildAt(index).setSelected(index == newPos);
            }
        }
    }

    public static class Bean {

        public BannerInfo bannerInfo;
    }

    public interface ICallback {

        void onPageSelected(int position);

        void onBannerClick(Bean bean);
    }

    class HomeBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = inflater.inflate(R.layout.gc_item_home_page_banner_image, parent, false);
            return new BannerHolder(contentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Folds the virtual position onto the real list, e.g. position 46 with 3 banners binds
            // banner 1.
            final int realPosition = beans.isEmpty() ? position : position % beans.size();
            if (holder instanceof BannerHolder) {
                ((BannerHolder) holder).bind(realPosition);
            }
        }

        @Override
        public int getItemCount() {
            return beans.isEmpty() ? 0 : itemCount;
        }

        /**
         * The parameter shadows the outer field, so the outer list is cleared and refilled through
         * the qualified name.
         */
        public void setData(List<Bean> beans) {
            HomeBannerLayout.this.beans.clear();
            HomeBannerLayout.this.beans.addAll(beans);
            itemCount = HomeBannerLayout.this.beans.size() * 30;
            notifyDataSetChanged();
            // Dots must exist before scrollToPosition, because it ends by marking the selected
            // dot.
            setIndicator(beans.size());
            scrollToPosition(0);
        }

        public int getRealCount() {
            return beans.size();
        }

        class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            AutoHeightImageView imageView;
            Bean bean;

            public BannerHolder(View itemView) {
                super(itemView);
                imageView = (AutoHeightImageView) itemView;
                imageView.setOnClickListener(this);
            }

            public void bind(int position) {
                // Remembers the bound bean so a click reports the banner currently shown in this
                // holder.
                bean = beans.get(position);
                imageView.loadImage(bean.bannerInfo.ad_img_url, loadOptions, null);
            }

            @Override
            public void onClick(View v) {
                // The item view is the image itself, so a click on it reports its bean to the
                // callback.
                if (imageView == v && callback != null) {
                    callback.onBannerClick(bean);
                }
            }
        }
    }
}
