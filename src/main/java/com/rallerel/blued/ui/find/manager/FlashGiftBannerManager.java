package com.rallerel.blued.ui.find.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.FlashBannerModel;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Gift banners of a flash chat: each gift (sent or received) shows as a banner in the banner layout
 * for a few seconds, at most two at a time, the rest waiting their turn in order. A received gift's
 * hearts are reported to the heart listener when its banner shows.
 */
public class FlashGiftBannerManager {

    public interface OnHeartLister {
        void onHeart(int hearts);
    }

    static final int MAX_SHOWN = 2;
    static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<Item> waiting = new ArrayDeque<Item>();
    private ViewGroup layout;
    private OnHeartLister heartListener;

    private static class Item {
        final FlashBannerModel model;
        final boolean self;

        Item(FlashBannerModel model, boolean self) {
            this.model = model;
            this.self = self;
        }
    }

    public void init(View bannerLayout) {
        layout = (ViewGroup) bannerLayout;
    }

    public void setOnHeartListener(OnHeartLister listener) {
        heartListener = listener;
    }

    /** A gift the partner sent. */
    public void addRemoteGift(FlashBannerModel model) {
        add(new Item(model, false));
    }

    /** A gift this user sent. */
    public void addSelfGift(FlashBannerModel model) {
        add(new Item(model, true));
    }

    private void add(Item item) {
        if (layout == null || item.model == null) {
            return;
        }
        waiting.addLast(item);
        showNext();
    }

    private void showNext() {
        while (layout != null && layout.getChildCount() < MAX_SHOWN && !waiting.isEmpty()) {
            Item item = waiting.pollFirst();
            final View banner = LayoutInflater.from(layout.getContext()).inflate(R.layout.flash_gift_banner_item, layout, false);
            String who = layout.getContext().getString(item.self ? R.string.flash_gift_banner_self : R.string.flash_gift_banner_peer);
            ((TextView) banner.findViewById(R.id.banner_gift_name)).setText(who + " " + item.model.giftName);
            ((TextView) banner.findViewById(R.id.banner_gift_add)).setText(
                    layout.getContext().getString(R.string.flash_gift_banner_add, item.model.addTime, item.model.addLike));
            layout.addView(banner);
            if (!item.self && heartListener != null) {
                heartListener.onHeart(item.model.addLike);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout != null) {
                        layout.removeView(banner);
                        showNext();
                    }
                }
            }, SHOW_MILLIS);
        }
    }

    /** Takes down the banners shown and drops those waiting. */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    /** As clear, and lets go of the layout and listener. */
    public void release() {
        clear();
        layout = null;
        heartListener = null;
    }
}
