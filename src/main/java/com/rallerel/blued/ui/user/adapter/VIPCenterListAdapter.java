/*
 * Lays out the VIP center as a RecyclerView of three or four rows: a sliding tab banner, content
 * for the selected tab, an optional footer ad banner and a row of terms and help links. setData
 * picks the row count from whether banner_footer has entries, and getItemViewType maps each
 * position to a view type from 0 to 3, skipping the ad row when it is absent. The adapter also
 * implements IVIPOperationIView by forwarding to the outer view, and it hands itself to the child
 * rows so their link taps reach the screen. selectedTab is shared: the banner pager writes it when
 * the page changes, and the content row reads it when it is bound again through
 * notifyItemChanged(1).
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoSlideViewpager;
import com.rallerel.blued.customview.LabeledTextView;
import com.rallerel.blued.customview.SpacesItemDecoration;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.model.VIPCenterBannerData;
import com.rallerel.blued.ui.user.model.VIPCenterBannerHeader;
import com.rallerel.blued.ui.user.model.VIPCenterData;
import com.rallerel.blued.ui.user.model.VIPCenterFlooter;
import com.rallerel.blued.ui.user.model.VIPCenterPrivilege;
import com.rallerel.blued.ui.user.model.VIPCenterVip;
import com.rallerel.blued.ui.user.model.VIPDataModel;
import com.rallerel.blued.ui.user.views.VIPADBannerView;

import java.util.List;

public class VIPCenterListAdapter extends RecyclerView.Adapter implements IVIPOperationIView {
    interface ViewType {
    }
    private Context context;
    private IVIPOperationIView operationView;
    private VIPCenterData data;

    /**
     * This value is only a starting point: getItemCount reports 0 until setData sets it to 3 or 4.
     */
    private int rowCount = 1;
    /**
     * 0 shows the privilege list, 1 the SVIP list and 2 the VIP list; the initial value comes from
     * the caller.
     */
    private int selectedTab = 0;

    public VIPCenterListAdapter(Context context, IVIPOperationIView operationView, int selectedTab) {
        this.context = context;
        this.operationView = operationView;
        this.selectedTab = selectedTab;
    }

    @Override
    public Context getContext() {
        // Returns null when there is no backing view, so callers of getContext must handle that
        // case.
        return operationView != null ? operationView.getContext() : null;
    }

    @Override
    public void openUrl(String url, String expose) {
        if (operationView != null) {
            operationView.openUrl(url, expose);
        }
    }

    public void setData(VIPCenterData data) {
        this.data = data;
        // data must be non-null here; a non-empty footer list adds the ad banner row, giving 4
        // rows instead of 3.
        if (this.data.banner_footer != null && this.data.banner_footer.size() > 0) {
            this.rowCount = 4;
        } else {
            this.rowCount = 3;
        }
        // A full refresh is used because the row count and every row's content can change
        // together.
        this.notifyDataSetChanged();
    }

    // view types: 0 banner, 1 content, 2 ad banner, 3 protocol
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new BannerViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.view_vip_center_banner_layout, parent, false)
                );
                break;
            case 1:
                viewHolder = new ContentViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.view_vip_center_content_layout, parent, false),
                        this
                );
                break;
            case 2:
                viewHolder = new ADBannerViewHolder(new VIPADBannerView(context), this);
                break;
            case 3:
                viewHolder = new ProtocolViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.view_vip_center_bottom_layout, parent, false)
                );
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                BannerViewHolder viewHolder = (BannerViewHolder) holder;
                viewHolder.setBannerData(data.user_info, data.banner_header);
                break;
            case 1:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.setPrivileges(data.banner_list.privilege);
                // The privileges are set on every bind, but which panel is shown depends on the
                // tab currently selected in the banner.
                switch (selectedTab) {
                    case 0:
                        contentViewHolder.showPrivilegeList();
                        break;
                    case 1:
                        contentViewHolder.setVipContent(data.banner_list.svip, R.string.vip_content_svip_title);
                        break;
                    case 2:
                        contentViewHolder.setVipContent(data.banner_list.vip, R.string.vip_content_vip_title);
                        break;
                }
                break;
            case 2:
                ADBannerViewHolder adBannerViewHolder = (ADBannerViewHolder) holder;
                adBannerViewHolder.setData(data.banner_footer);
                break;
            // Nothing needs binding here, because the links are fixed when the holder is created.
            case 3:

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rows, position 2 maps to type 3, so the protocol row moves up and the ad banner
        // never appears.
        if (rowCount == 4) {
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
        } else if (rowCount == 3) {
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 3;
            }
        }
        // Positions outside the mapped rows fall back to the base adapter's type.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null data hides all rows, and the BannerViewHolder and ContentViewHolder constructors
        // depend on this, since they read data.vipDetail.
        return data != null ? rowCount : 0;
    }

    public class ADBannerViewHolder extends RecyclerView.ViewHolder {
        private VIPADBannerView adBanner;

        public ADBannerViewHolder(View itemView, IVIPOperationIView operationView) {
            super(itemView);
            adBanner = (VIPADBannerView) itemView;
            adBanner.setOperationIView(operationView);
            // The height is the top padding plus the remaining width divided by the aspect ratio;
            // for example, with width 1080, padding 120 px and a ratio of 2, it is 120 + 480 =
            // 600.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int topPadding = DensityUtils.dip2px(AppInfo.getAppContext(), 40);
            int height = topPadding + (int) ((width - topPadding) / VIPDataModel.adBannerWHRatio);
            adBanner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        public void setData(List<VIPCenterFlooter> items) {
            adBanner.setData(items);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private AutoSlideViewpager bannerPager;
        private VIPBannerAdapter bannerAdapter;

        public BannerViewHolder(View itemView) {
            super(itemView);

            int width = context.getResources().getDisplayMetrics().widthPixels;
            int headerHeight = DensityUtils.dip2px(AppInfo.getAppContext(), 20);
            // The page width is scaled by BANNER_W_SCALE, so the height is scaled the same way
            // before the 20 dp header strip is added.
            int height = (int) (width / VIPDataModel.bannerWHRatio * VIPDataModel.BANNER_W_SCALE) + headerHeight;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

            bannerPager = itemView.findViewById(R.id.vip_banner_v);
            bannerPager.init();
            // Keeping three pages built on each side lets the narrow neighbouring cards stay
            // visible while the user swipes.
            bannerPager.setOffscreenPageLimit(3);
            bannerPager.setPageMargin(VIPDataModel.BANNER_SPACE);
            // This adapter is passed as the operation view, so link taps inside the banner go
            // through the openUrl forwarding.
            bannerAdapter = new VIPBannerAdapter(context, VIPCenterListAdapter.this, data.vipDetail);
            bannerPager.addOnPageChangeListener(pageChangeListener);
        }

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Virtual pages fold back to tab indexes, so moving to another copy of the same
                // card changes nothing and logs nothing.
                if (selectedTab != bannerAdapter.getRealPosition(position)) {
                    selectedTab = bannerAdapter.getRealPosition(position);
                    if (getItemCount() > 0) {
                        // Only the content row at position 1 is rebound, and it reads the new
                        // selectedTab to pick its panel.
                        notifyItemChanged(1);
                    }
                    logTabShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        public void setBannerData(VIPCenterBannerData bannerData, VIPCenterBannerHeader bannerHeader) {
            bannerAdapter.setBannerData(bannerData, bannerHeader);
            // The adapter is attached only after its data is set, so the first pages it builds
            // show the banner data.
            bannerPager.setAdapter(bannerAdapter);
            logTabShow();
            // The pager starts on the middle copy; tab 2 with 3 cards is page 5. If this reports a
            // selection, onPageSelected finds no change and does not log again.
            bannerPager.setCurrentItem(selectedTab + bannerAdapter.getDataCount(), false);
        }


        private void logTabShow() {
            // Tabs 0, 1 and 2 are logged as themselves, and any other value is logged as 0.
            int tab = 0;
            switch (selectedTab) {
                case 0:
                    tab = 0;
                    break;
                case 1:
                    tab = 1;
                    break;
                case 2:
                    tab = 2;
                    break;
            }
            InstantLog.logEventWithType("vip_center_tab_show", tab);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentContainer;
        private TextView titleView;
        private RecyclerView privilegeList;
        private RecyclerView contentList;

        private VIPPrivilegePackgListAdapter privilegeAdapter;
        private VIPContentListAdapter contentAdapter;

        public ContentViewHolder(View itemView, IVIPOperationIView operationView) {
            super(itemView);

            contentContainer = itemView.findViewById(R.id.vip_content);
            titleView = itemView.findViewById(R.id.vip_content_title);
            privilegeList = itemView.findViewById(R.id.vip_privilege_content_v);
            contentList = itemView.findViewById(R.id.vip_content_v);

            SpacesItemDecoration privilegeDecoration = new SpacesItemDecoration(0, 0, 0, DensityUtils.dip2px(AppInfo.getAppContext(), VIPDataModel.PRIVILEGE_CONTENT_LIST_SPACE));
            privilegeDecoration.setSpaceMode(1);
            SpacesItemDecoration contentDecoration = new SpacesItemDecoration(0, 0, 0, DensityUtils.dip2px(AppInfo.getAppContext(), VIPDataModel.VIP_CONTENT_LIST_SPACE));
            contentDecoration.setSpaceMode(5);

            // Both inner lists have vertical scrolling turned off, so they lay out fully inside
            // the row and the outer list does the scrolling.
            privilegeList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            privilegeList.addItemDecoration(privilegeDecoration);
            privilegeAdapter = new VIPPrivilegePackgListAdapter(context, data.vipDetail);
            privilegeList.setAdapter(privilegeAdapter);

            contentList.setLayoutManager(new GridLayoutManager(context, VIPDataModel.VIP_SPANCOUNT) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            contentList.addItemDecoration(contentDecoration);
            contentAdapter = new VIPContentListAdapter(context, operationView);
            contentList.setAdapter(contentAdapter);
        }

        /**
         * The privilege list and the content container are toggled as a pair, so only one of them
         * is visible at a time.
         */
        public void showPrivilegeList() {
            privilegeList.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        }

        public void setVipContent(List<VIPCenterVip> data, int titleId) {
            titleView.setText(titleId);
            contentContainer.setVisibility(View.VISIBLE);
            privilegeList.setVisibility(View.GONE);
            // The outer adapter's data is named in full because the parameter data hides it; its
            // vipDetail goes along with the list.
            contentAdapter.setData(data, VIPCenterListAdapter.this.data.vipDetail);
        }

        public void setPrivileges(List<VIPCenterPrivilege> privileges) {
            // The privilege adapter is passed the list as given, and the null check guards the
            // adapter itself.
            if (privilegeAdapter != null) {
                privilegeAdapter.setData(privileges);
            }
        }
    }

    public class ProtocolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LabeledTextView serviceTerms;
        private LabeledTextView protocolTerms;
        private LabeledTextView orderRecord;
        private LabeledTextView helpCenter;

        public ProtocolViewHolder(View itemView) {
            super(itemView);

            serviceTerms = itemView.findViewById(R.id.vip_service_terms);
            serviceTerms.setOnClickListener(this);
            protocolTerms = itemView.findViewById(R.id.vip_protocol_terms);
            protocolTerms.setOnClickListener(this);
            orderRecord = itemView.findViewById(R.id.vip_order_record);
            orderRecord.setOnClickListener(this);
            helpCenter = itemView.findViewById(R.id.vip_help_center);
            helpCenter.setOnClickListener(this);

            // The URLs are read from the VIPDataModel singleton only once, when the holder is
            // created, so later changes to them are not picked up.
            serviceTerms.setTag(VIPDataModel.getInstance().viptermUrl);
            protocolTerms.setTag(VIPDataModel.getInstance().vipprotocolUrl);
            orderRecord.setTag(VIPDataModel.getInstance().orderUrl);
            helpCenter.setTag(VIPDataModel.getInstance().helpUrl);
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // A link with an empty or missing URL ignores the tap, and valid links open with no
            // exposure URL.
            if (!TextUtils.isEmpty(tag)) {
                if (operationView != null) {
                    operationView.openUrl(tag, null);
                }

                switch (v.getId()) {
                    default:
                        break;
                }
            }
        }
    }
}
