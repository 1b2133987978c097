/*
 * Supplies the pages of the VIP banner pager: BANNER_NUM cards repeated three times, each page
 * narrower than the pager by BANNER_W_SCALE so that its neighbours show at the sides. Every page
 * is a VIPBannerItemView bound to the same banner data, header and source page, and told its real
 * card index. Pages removed by destroyItem go into a pool for reuse. setBannerData should come
 * before the pager builds pages, because views are bound with whatever the fields hold at that
 * moment.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.blued.customview.AutoSlidePagerAdapter;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.model.VIPCenterBannerData;
import com.rallerel.blued.ui.user.model.VIPCenterBannerHeader;
import com.rallerel.blued.ui.user.model.VIPDataModel;
import com.rallerel.blued.ui.user.views.VIPBannerItemView;

import java.util.ArrayList;

public class VIPBannerAdapter extends AutoSlidePagerAdapter {

    private Context context;
    private IVIPOperationIView operationView;

    private VIPCenterBannerData bannerData;
    private VIPCenterBannerHeader bannerHeader;
    private String sourcePage;

    private ArrayList<VIPBannerItemView> recycledViews = new ArrayList<>();


    public VIPBannerAdapter(Context context, IVIPOperationIView operationView, String sourcePage) {
        this.context = context;
        this.operationView = operationView;
        this.sourcePage = sourcePage;
    }

    public void setBannerData(VIPCenterBannerData bannerData, VIPCenterBannerHeader bannerHeader) {
        this.bannerData = bannerData;
        this.bannerHeader = bannerHeader;
    }

    @Override
    public int getCount() {
        // Three copies of the cards let the owner start on the middle copy, at card index plus
        // BANNER_NUM, so a swipe either way stays inside the range.
        return VIPDataModel.BANNER_NUM * 3;
    }

    @Override
    public int getDataCount() {
        // The real card count is constant and does not depend on the banner data.
        return VIPDataModel.BANNER_NUM;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes this fraction of the pager width, which is what lets the adjacent cards
        // peek in.
        return VIPDataModel.BANNER_W_SCALE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces every page to be rebuilt and rebound whenever the data changes.
        return POSITION_NONE;
    }

    @Override
    public int getRealPosition(int position) {
        return getDataCount() != 0 ? position % getDataCount() : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = getRealPosition(position);

        VIPBannerItemView itemView = null;
        if (recycledViews.size() > 0) {
            itemView = recycledViews.remove(0);
        }
        if (itemView == null) {
            itemView = new VIPBannerItemView(context, operationView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The shift is half the unused width; if the screen were 1080 px and the scale 0.8,
            // each view would move 108 px right. Only new views get it, and pooled views keep
            // theirs.
            int margin = (int) (context.getResources().getDisplayMetrics().widthPixels * ((1 - VIPDataModel.BANNER_W_SCALE) / 2));
            itemView.setTranslationX(margin);
        }
        itemView.setBannerData(bannerData, bannerHeader, sourcePage);
        // The tag and the banner position both hold the real index, between 0 and BANNER_NUM minus
        // 1, not the virtual page number.
        itemView.setTag(Integer.valueOf(index));
        itemView.setBannerPosition(index);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VIPBannerItemView itemView = (VIPBannerItemView) object;
        container.removeView(itemView);
        recycledViews.add(itemView);
    }
}
