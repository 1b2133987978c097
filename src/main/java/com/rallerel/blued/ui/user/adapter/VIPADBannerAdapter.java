/*
 * Shows footer ad images in an auto-sliding pager and opens an item's link when it is tapped. With
 * more than one item, getCount exposes 2n+1 virtual pages, and getRealPosition folds them back
 * onto the list with a modulo so the pager can keep sliding. instantiateItem reuses image views
 * from a pool that destroyItem fills. Each view's tag holds its current item, which onClick reads
 * to call openUrl on the operation view.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.customview.AutoSlidePagerAdapter;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.model.VIPCenterFlooter;

import java.util.ArrayList;
import java.util.List;

public class VIPADBannerAdapter extends AutoSlidePagerAdapter implements View.OnClickListener {
    private Context context;
    private IVIPOperationIView operationView;
    private List<VIPCenterFlooter> items;
    /**
     * Views that destroyItem detached wait here and are taken from the front of the list when a
     * page is needed.
     */
    private ArrayList<AutoAttachRecyclingImageView> recycledViews = new ArrayList<>();

    public VIPADBannerAdapter(IVIPOperationIView operationView) {
        this.operationView = operationView;
        this.context = operationView.getContext();
    }

    public void setData(List<VIPCenterFlooter> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Three items give 7 pages, one item gives a single page with no looping, and null gives
        // 0.
        return items == null ? 0 : items.size() > 1 ? (items.size() * 2 + 1) : items.size();
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on a data change, so
        // new items are never left showing stale images.
        return POSITION_NONE;
    }

    @Override
    public int getRealPosition(int position) {
        // For example, page 5 with 3 items maps to index 2; with no data the position passes
        // through unchanged.
        return getDataCount() != 0 ? position % getDataCount() : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = getRealPosition(position);
        VIPCenterFlooter item = items.get(index);

        AutoAttachRecyclingImageView itemView = null;
        // A pooled view already has its scale type and click listener, so only newly created views
        // get that setup.
        if (recycledViews.size() > 0) {
            itemView = recycledViews.remove(0);
        }
        if (itemView == null) {
            itemView = new AutoAttachRecyclingImageView(context);
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            itemView.setOnClickListener(this);
        }
        // The tag is reset on every bind so that a reused view reports its current item when
        // clicked, not the one it showed before.
        itemView.setTag(item);
        if (item != null) {
            itemView.loadImage(item.img_url);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AutoAttachRecyclingImageView itemView = (AutoAttachRecyclingImageView) object;
        container.removeView(itemView);
        recycledViews.add(itemView);
    }

    @Override
    public void onClick(View v) {
        VIPCenterFlooter model = (VIPCenterFlooter) v.getTag();
        // A view whose tag holds no item ignores the tap; otherwise both the jump link and the
        // exposure link go to the operation view.
        if (model != null) {
            operationView.openUrl(model.jump_url, model.expose_url);
        }
    }
}
