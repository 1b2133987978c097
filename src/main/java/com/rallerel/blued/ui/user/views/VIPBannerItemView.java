/*
 * One page of the VIP-centre banner; its look and click behaviour depend on a slot index of 0, 1
 * or 2. The host first supplies the membership data and header images with `setBannerData`, then
 * calls `setBannerPosition`. That call picks the background, the button styling, and one of two
 * layouts: the member's avatar, name and end time, or a promotional label and text. `onClick`
 * reads the stored position to decide what each button opens. Operation events go to the listener
 * handed in at construction.
 */
package com.rallerel.blued.ui.user.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.similarity.view.shape.ShapeHelper;
import com.bramevo.android.similarity.view.shape.ShapeTextView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.fragment.VIPBuyDialogFragment;
import com.rallerel.blued.ui.user.fragment.VIPBuyFragment;
import com.rallerel.blued.ui.user.fragment.VIPRightOptionFragment;
import com.rallerel.blued.ui.user.model.VIPCenterBannerData;
import com.rallerel.blued.ui.user.model.VIPCenterBannerHeader;
import com.rallerel.blued.ui.user.model.VIPDataModel;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;

import java.util.Date;

public class VIPBannerItemView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private View contentView;
    private RoundedImageView headerView;
    private TextView nameText;
    private TextView vipTimeText;
    private ImageView timeHelpIcon;
    private AutoAttachRecyclingImageView titleIcon;
    private TextView contentText;
    private ShapeTextView leftButton;
    private ShapeTextView rightButton;

    private IVIPOperationIView operationListener;

    /**
     * The slot index last given to `setBannerPosition`. `onClick` relies on it, so it must be set
     * before the buttons can act correctly.
     */
    private int position;

    private VIPCenterBannerData data;
    private VIPCenterBannerHeader header;
    private String from;

    /**
     * This only stores the data and does not redraw. The page shows the new data only when
     * `setBannerPosition` runs afterwards.
     */
    public void setBannerData(VIPCenterBannerData data, VIPCenterBannerHeader header,String from) {
        this.data = data;
        this.header = header;
        this.from = from;

    }

    public int getPosition() {
        return position;
    }

    public VIPBannerItemView(@NonNull Context context, IVIPOperationIView operationListener) {
        this(context, null,operationListener);
    }

    public VIPBannerItemView(@NonNull Context context, @Nullable AttributeSet attrs, IVIPOperationIView operationListener) {
        this(context, attrs, 0,operationListener);
    }

    /**
     * The context is kept for the image-size lookup and for opening purchase screens. The listener
     * receives URL operations from clicks.
     */
    public VIPBannerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,IVIPOperationIView operationListener) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.operationListener = operationListener;
        initViews();
    }

    private void initViews(){
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_banner_item,this);
        headerView = contentView.findViewById(R.id.banner_header_view);
        nameText = contentView.findViewById(R.id.banner_name);
        vipTimeText = contentView.findViewById(R.id.banner_vip_time);
        timeHelpIcon = contentView.findViewById(R.id.banner_time_help_icon);
        titleIcon = contentView.findViewById(R.id.banner_title_icon);
        contentText = contentView.findViewById(R.id.banner_content_tv);
        leftButton = contentView.findViewById(R.id.banner_left_bt);
        rightButton = contentView.findViewById(R.id.banner_right_bt);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        vipTimeText.setOnClickListener(this);
        timeHelpIcon.setOnClickListener(this);

        // The avatar is fetched once at construction from the logged-in user. It is not refreshed
        // when banner data changes later.
        loadHeaderAvatar();
    }

    private void loadHeaderAvatar(){
        if (headerView != null) {

            String avatar = AvatarUtils.getAvatarUrl(0,
                    UserInfo.getInstance().getLoginUserInfo().avatar);

            int headerImageSize = context.getResources().getDisplayMetrics().widthPixels;

            LoadOptions options = new LoadOptions();
            options.animationForAsync = false;
            options.imageOnFail = R.drawable.user_bg_round;
            options.imageOnLoading = R.drawable.user_bg_round;
            // The requested decode size is a quarter of the screen width on each side. For
            // example, 1080 pixels shifted right by 2 gives a 270 by 270 request.
            options.setSize(headerImageSize >> 2, headerImageSize >> 2);

            headerView.loadImage(avatar, options, null);
        }
    }

    /**
     * An empty or null URL is skipped, so the icon keeps whatever image it already had.
     */
    private void setLabel(String url){
        if(titleIcon != null && !TextUtils.isEmpty(url)) {
             titleIcon.loadImage(url);
        }
    }

    private void setPrivilegeContent(int tResId){
        if(contentText != null){
            contentText.setText(tResId);
        }
    }

    /**
     * Styles the two buttons for a slot. Any index other than 0, 1 or 2 leaves them untouched.
     * This reads `data`, so callers must have checked it is non-null.
     */
    private void setButtonStyle(int position){
        switch (position){
            case 0:{
                // In slot 0 the buttons appear only for users with the privilege; otherwise both
                // are hidden.
                if(data.is_privilege == VIPDataModel.HAVE_PRIVILEGE) {
                    leftButton.setText(R.string.vip_go_expire_time);
                    ShapeHelper.setTextColor(leftButton,getResources().getColor(R.color.nafio_b));
                    ShapeHelper.setSolidColor(leftButton, -28285);
                    leftButton.setVisibility(VISIBLE);

                    ShapeHelper.setStrokeColor(rightButton,getResources().getColor(R.color.nafio_b));
                    rightButton.setTextColor(getResources().getColor(R.color.nafio_b));
                    rightButton.setVisibility(VISIBLE);
                }
                else {
                    leftButton.setVisibility(GONE);
                    rightButton.setVisibility(GONE);
                }

            } break;

            case 1:{
                // In the SVIP slot a current SVIP member sees a renew label plus the right button.
                // Anyone else sees a buy label and no right button.
                if(data.is_svip == VIPDataModel.SVIP){
                    leftButton.setText(R.string.vip_banner_renewal);
                    ShapeHelper.setStrokeColor(rightButton,-934310);
                    ShapeHelper.setSolidColor(rightButton,-934310);
                    rightButton.setVisibility(VISIBLE);
                }
                else {
                    leftButton.setText(R.string.common_buy);
                    rightButton.setVisibility(GONE);
                }
                // These run for both branches, so the left button is always visible in this slot.
                ShapeHelper.setTextColor(leftButton,-934310);
                ShapeHelper.setSolidColor(leftButton, -8302336);
                leftButton.setVisibility(VISIBLE);
            } break;

            case 2:{
                // In the VIP slot an existing VIP gets an upgrade label and the right button.
                // Others get a buy label only.
                if(data.is_vip == VIPDataModel.VIP) {
                    leftButton.setText(R.string.vip_banner_upgrade);
                    ShapeHelper.setStrokeColor(rightButton,getResources().getColor(R.color.nafio_b));
                    ShapeHelper.setSolidColor(rightButton, getResources().getColor(R.color.nafio_b));
                    rightButton.setVisibility(VISIBLE);
                }
                else {
                    leftButton.setText(R.string.common_buy);
                    rightButton.setVisibility(GONE);
                }

                ShapeHelper.setTextColor(leftButton,getResources().getColor(R.color.nafio_b));
                ShapeHelper.setSolidColor(leftButton, -934310);
                leftButton.setVisibility(VISIBLE);
            } break;
        }
    }

    /**
     * The position is stored and the background applied before the data check. That way a page
     * without data still gets its slot background and correct click routing. The index must be
     * valid for `bannerBgs` and `bannerContents`.
     */
    public void setBannerPosition(int position) {
        this.position = position;

        setBackgroundResource(VIPDataModel.getInstance().bannerBgs[position]);

        // Without both data and header, styling and content are skipped entirely.
        if(data == null || header == null) {
            return;
        }

        setButtonStyle(position);
        switch (position){
            case 0:{
                // Slot 0 always shows the promotional layout, whatever the user's membership
                // status.
                setVipLayout(false);
                setLabel(header.xiaobu_img);
                setPrivilegeContent(VIPDataModel.getInstance().bannerContents[position]);
            } break;

            //SVIP
            case 1:{
                if(data.is_svip == VIPDataModel.SVIP) {
                    setVipLayout(true);
                    nameText.setTextColor(-934310);
                    vipTimeText.setTextColor(-934310);

                    nameText.setText(UserInfo.getInstance().getLoginUserInfo().name);
                    // The end time is held in seconds and multiplied by `1000L` into the
                    // milliseconds `Date` expects. The long literal keeps large values from
                    // overflowing int arithmetic.
                    vipTimeText.setText(getResources().getString(R.string.vip_end_time,
                            TimeAndDateUtils.dateFormat.get().format(new Date(data.svip_endtime * 1000L))));
                    timeHelpIcon.setBackgroundResource(R.drawable.vip_banner_help_golden_icon);
                }
                else {
                    setVipLayout(false);
                    setLabel(header.svip_img);
                    setPrivilegeContent(VIPDataModel.getInstance().bannerContents[position]);
                }
            } break;

            //VIP
            case 2:{
                if(data.is_vip == VIPDataModel.VIP) {
                    setVipLayout(true);
                    nameText.setTextColor(getResources().getColor(R.color.nafio_b));
                    vipTimeText.setTextColor(getResources().getColor(R.color.nafio_b));

                    nameText.setText(UserInfo.getInstance().getLoginUserInfo().name);
                    vipTimeText.setText(getResources().getString(R.string.vip_end_time,
                            TimeAndDateUtils.dateFormat.get().format(new Date(data.vip_endtime * 1000L))));

                    timeHelpIcon.setBackgroundResource(R.drawable.vip_banner_help_white_icon);
                }
                else {
                    setVipLayout(false);
                    setLabel(header.vip_img);
                    setPrivilegeContent(VIPDataModel.getInstance().bannerContents[position]);
                }
            } break;
        }
    }

    /**
     * Switches between two mutually exclusive layouts: member details, or the promotional label
     * with privilege text.
     */
    private void setVipLayout(boolean vip){
        if(vip){
            headerView.setVisibility(VISIBLE);
            nameText.setVisibility(VISIBLE);
            vipTimeText.setVisibility(VISIBLE);
            timeHelpIcon.setVisibility(VISIBLE);

            titleIcon.setVisibility(GONE);
            contentText.setVisibility(GONE);
        }
        else{
            headerView.setVisibility(GONE);
            nameText.setVisibility(GONE);
            vipTimeText.setVisibility(GONE);
            timeHelpIcon.setVisibility(GONE);

            titleIcon.setVisibility(VISIBLE);
            contentText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Actions depend on both the clicked view and the stored slot position.
        switch (view.getId()){
            case R.id.banner_left_bt:{
                switch (position){
                    case 0:{
                        // Slot 0's left button opens the deadline URL through the operation
                        // listener, with no source tag.
                        operationListener.onOperation(VIPDataModel.getInstance().deadlineUrl,null);
                    }break;

                    //SVIP
                    case 1:{
                        // A config flag chooses between showing the purchase flow as a dialog or
                        // as a full fragment. The second argument is the purchase source.
                        if(BluedConfig.getInstance().isVipBuyDialogEnabled()){
                            VIPBuyDialogFragment.show(context, 2,from);
                        } else {
                            VIPBuyFragment.show(context, 2,from);
                        }
                    }break;

                    //VIP
                    case 2:{
                        // A current VIP in this slot opens the purchase flow with source 2, the
                        // same value the SVIP slot uses. A non-VIP uses source 1.
                        int sources =   (data.is_vip == VIPDataModel.VIP) ?
                                2 : 1;

                        if(BluedConfig.getInstance().isVipBuyDialogEnabled()){
                            VIPBuyDialogFragment.show(context, sources,from);
                        } else {
                            VIPBuyFragment.show(context, sources,from);
                        }
                    } break;
                }

            } break;

            // The right button opens the same option screen in every slot.
            case R.id.banner_right_bt:{
                 VIPRightOptionFragment.show(context);
            } break;

            // Tapping either the end-time text or the help icon opens the deadline URL, but only
            // when a listener exists.
            case R.id.banner_time_help_icon:
            case R.id.banner_vip_time:{
                if(operationListener != null) {
                    operationListener.onOperation(VIPDataModel.getInstance().deadlineUrl,null);
                }
            }break;
        }
    }
}
