/*
 * Shows the signed-in user's profile summary (avatar, name, verify badge, follow, fan and group
 * counts, bean balance) above a list of rows that open other screens or web pages. onCreateView
 * inflates the layout once and reuses it afterwards, and initView fills every widget from values
 * already cached in the UserInfo singleton. Each onResume calls getPageInfo, which fetches fresh
 * page data, shows or hides rows, writes the user fields back into UserInfo and then redraws from
 * it through notifyInfoUpdate. From onStart to onStop the fragment also listens for chat session
 * changes on session id 4 to drive the visitor-record dot, whose state is also kept in
 * BluedPreferences.
 */
package com.rallerel.blued.ui.discover.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.RiseNumberTextView;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.discover.model.MorePageInfo;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.activity.GroupListsActivity;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;
import com.rallerel.blued.ui.setting.model.NewEmotionIcon;
import com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks on the title's right button and on every row in one onClick switch, and receives
 * session callbacks from ChatHelperV4 while registered between onStart and onStop.
 */
public class DiscoveryNewFragment extends BaseFragment implements View.OnClickListener, SingleSessionListener {
    private String TAG = DiscoveryNewFragment.class.getSimpleName();
    private TextView tv_my_name;
    private ImageView img_verify;
    private RoundedImageView header_view;
    /**
     * Shared image options for the avatar, used by both initView and notifyInfoUpdate; both the
     * failure image and the default image are the round placeholder, so a missing or broken avatar
     * still shows a round image.
     */
    LoadOptions options;
    private CommonTopTitleNoTrans title;
    /**
     * Set from the latest response (app_store == 1) and decides whether the recommend-app row and
     * its divider are shown.
     */
    private boolean isOpenAppStore;
    private Context mContext;
    private LinearLayout llCharge;
    private LinearLayout llLiveReport;
    private LinearLayout llMyAttentions;
    private LinearLayout llMyFans;
    private LinearLayout llMyGroups;
    private LinearLayout llMyEmotions;
    private LinearLayout ll_news;
    private LinearLayout ll_recommend_app;
    private LinearLayout ll_appointment;
    private LinearLayout ll_safety_tips;
    private TextView tv_recommend_cutter;
    private LinearLayout ll_help_center;
    private LinearLayout ll_header;
    private TextView tv_cutter_livereport_top;
    private LinearLayout llVisitorRecord;
    private LinearLayout llRent58;
    private TextView tvVisitorRecordDot;
    private TextView tvNewFeatureEmotion;
    private TextView tvAttentionsCount;
    private TextView tvFansCount;
    private TextView tvGroupsCount;
    private AutoAttachRecyclingImageView imgNewEmotion;
    private TextView newRent58;
    /**
     * Emotion code from the latest response; it stays empty until a response with an emotion
     * arrives, and the emotions click only saves it when it is not empty.
     */
    private String newEmotionCode = "";
    //余额
    private TextView tvBalance;
    /**
     * Shows the bean count; once it holds a number, later updates animate from the shown value to
     * the new one instead of replacing the text.
     */
    private RiseNumberTextView tvRemainingCount;
    private TextView tvBeans;
    private ProgressBar barGettingRemaining;
    private TextView tvEventHint;
    /**
     * Root view cached across onCreateView calls, so widgets, listeners and image options are set
     * up only on the first call.
     */
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every call because the hosting activity can change while the cached view is
        // reused.
        mContext = getActivity();
        // Image options must exist before initView runs, because initView loads the avatar with
        // them.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_discover_new, container, false);
            options = new LoadOptions();
            options.imageOnFail = R.drawable.user_bg_round;
            options.defaultImageResId = R.drawable.user_bg_round;
            initView();
            LogUtils.LogLjx("umeng appinfo", CommonMethod.getDeviceInfo(mContext));
        } else {
            // A reused view may still be attached to the container it was returned to last time;
            // it has to be detached first, since Android refuses to add a view that already has a
            // parent.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * Binds every widget, fills them from cached UserInfo values so the page shows something
     * before the network reply, applies the badge flags from preferences and sets this fragment as
     * the click listener.
     */
    private void initView() {
        title = (CommonTopTitleNoTrans) contentView.findViewById(R.id.top_title);
        title.hideLeft();
        title.setCenterText(getString(R.string.others));
        // The right button's click reaches onClick through the ctt_right case, which opens
        // settings.
        title.setRightClickListener(this);
        // The dot is shown while this preference is set; the ctt_right click hides the dot on
        // screen but does not change the preference, so it comes back when the view is rebuilt.
        if (BluedPreferences.getSHOWED_NEWFEATURE_WECHAT_BIND()) {
            title.showDot();
        }
        header_view = (RoundedImageView) contentView.findViewById(R.id.header_view);
        header_view.loadImage(com.rallerel.blued.utils.AvatarUtils.getAvatarUrl(0, UserInfo.getInstance().getUserInfo().getAvatar()),
                options, null);
        tv_my_name = (TextView) contentView.findViewById(R.id.tv_my_name);
        tv_my_name.setText(UserInfo.getInstance().getMyNickName());
        img_verify = (ImageView) contentView.findViewById(R.id.img_verify);
        String vbadge = UserInfo.getInstance().getUserInfo().getVBadge();
        // Badge is drawn from the cached value now and redrawn by notifyInfoUpdate after each
        // response.
        updateVerifyStatus(vbadge);

        llMyAttentions = (LinearLayout) contentView.findViewById(R.id.ll_my_attentions);
        llMyFans = (LinearLayout) contentView.findViewById(R.id.ll_my_fans);
        llMyGroups = (LinearLayout) contentView.findViewById(R.id.ll_my_groups);
        tvAttentionsCount = (TextView) contentView.findViewById(R.id.tv_attentions_count);
        tvFansCount = (TextView) contentView.findViewById(R.id.tv_fans_count);
        tvGroupsCount = (TextView) contentView.findViewById(R.id.tv_groups_count);
        // Cached counts only; getPageInfo replaces them with server values on every resume.
        tvAttentionsCount.setText(UserInfo.getInstance().getUserInfo().getFollowedCount());
        tvFansCount.setText(UserInfo.getInstance().getUserInfo().getFollowerCount());
        tvGroupsCount.setText(UserInfo.getInstance().getUserInfo().getGroupsCount());
        ll_header = (LinearLayout) contentView.findViewById(R.id.ll_header);
        llCharge = (LinearLayout) contentView.findViewById(R.id.ll_charge);
        tvBalance = (TextView) contentView.findViewById(R.id.tv_balance);
        tvRemainingCount = (RiseNumberTextView) contentView.findViewById(R.id.tv_remaining_count);
        tvBeans = (TextView) contentView.findViewById(R.id.tv_beans);
        barGettingRemaining = (ProgressBar) contentView.findViewById(R.id.bar_getting_remaining);

        llLiveReport = (LinearLayout) contentView.findViewById(R.id.ll_broadcast_report);
        tv_cutter_livereport_top = (TextView) contentView.findViewById(R.id.tv_cutter_livereport_top);
        llVisitorRecord = (LinearLayout) contentView.findViewById(R.id.ll_visitor_record);
        tvVisitorRecordDot = (TextView) contentView.findViewById(R.id.tv_visitor_record_dot);
        tvEventHint = (TextView) contentView.findViewById(R.id.tv_event_hint);
        // This and onSessionDataChanged are the places that show the visitor dot; onResume can
        // only hide it.
        if (BluedPreferences.getVISITOR_RECORD_REMIND()) {
            tvVisitorRecordDot.setVisibility(View.VISIBLE);
        }
        llRent58 = (LinearLayout) contentView.findViewById(R.id.ll_rent_58);
        newRent58 = (TextView) contentView.findViewById(R.id.new_feature_rent_58);
        // The new-feature badge stays visible until the rent row is clicked, which marks it seen
        // in preferences.
        if (BluedPreferences.shouldShowNewFeatureRent58()) {
            newRent58.setVisibility(View.VISIBLE);
        } else {
            newRent58.setVisibility(View.GONE);
        }
        llMyEmotions = (LinearLayout) contentView.findViewById(R.id.ll_my_emotions);
        ll_news = (LinearLayout) contentView.findViewById(R.id.ll_news);
        ll_recommend_app = (LinearLayout) contentView.findViewById(R.id.ll_recommend_app);
        ll_appointment = (LinearLayout) contentView.findViewById(R.id.ll_appointment);
        ll_safety_tips = (LinearLayout) contentView.findViewById(R.id.ll_safety_tips);
        tv_recommend_cutter = (TextView) contentView.findViewById(R.id.tv_recommend_cutter);
        ll_help_center = (LinearLayout) contentView.findViewById(R.id.ll_help_center);
        tvNewFeatureEmotion = (TextView) contentView.findViewById(R.id.tv_new_feature_emotion);
        imgNewEmotion = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.img_new_emotion);

        // Each row is routed to this fragment's onClick by id, so a new row needs both a listener
        // here and a matching case there.
        ll_header.setOnClickListener(this);
        llMyAttentions.setOnClickListener(this);
        llMyFans.setOnClickListener(this);
        llMyGroups.setOnClickListener(this);
        llCharge.setOnClickListener(this);
        llLiveReport.setOnClickListener(this);
        llMyEmotions.setOnClickListener(this);
        llVisitorRecord.setOnClickListener(this);
        llRent58.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_recommend_app.setOnClickListener(this);
        ll_appointment.setOnClickListener(this);
        ll_safety_tips.setOnClickListener(this);
        ll_help_center.setOnClickListener(this);
        // The balance label gets a full-width colon appended after the localized text.
        tvBalance.setText(getResources().getString(R.string.Live_SendPresent_balance) + "：");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is undone in onStop, so session callbacks only arrive while the
        // fragment is started.
        ChatHelperV4.getInstance().registerIMVistorListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the dot: if the visitor row was opened or the flag was cleared while away,
        // the dot disappears; showing it is left to initView and the session callback.
        if (!BluedPreferences.getVISITOR_RECORD_REMIND()) {
            tvVisitorRecordDot.setVisibility(View.GONE);
        }
        // Fetches page data on every resume, so edits made in settings or profile screens show up
        // when the user comes back.
        getPageInfo();
    }

    @Override
    public void onClick(View view) {
        // Each case opens one screen; the rows that have them record a behavior code with the
        // current time before navigating.
        int btnId = view.getId();
        Bundle bundle;
        switch (btnId) {
            case R.id.ctt_right:
                title.hideDot();
                TerminalActivity.showFragment(mContext, SettingFragment.class, null);
                break;
            case R.id.ll_header:
                UserInfoFragment.startMyUserInfoWithView(getActivity(), "", header_view);
                break;
            case R.id.ll_my_attentions:
                //我关注的
            {
                DataCollectManager.getInstance().recordBehavior("PL", System.currentTimeMillis(), null);
                // The static flag is set next to the bundle before the list opens, 0 for the
                // followed list and 1 for the fans list, so the shared state agrees with the
                // bundle's value.
                BluedConstant.isFansFollowed = 0;
                bundle = new Bundle();
                bundle.putString("", "followed");
                bundle.putString("uid", UserInfo.getInstance().getMyUid());
                TerminalActivity.showFragment(getActivity(), FollowedAndFansFragment.class, bundle);
            }
            break;
            case R.id.ll_my_fans:
                //我的粉丝
            {
                DataCollectManager.getInstance().recordBehavior("PF", System.currentTimeMillis(), null);
                BluedConstant.isFansFollowed = 1;
                bundle = new Bundle();
                bundle.putString("", "fans");
                bundle.putString("uid", UserInfo.getInstance().getMyUid());
                TerminalActivity.showFragment(getActivity(), FollowedAndFansFragment.class, bundle);
            }
            break;
            case R.id.ll_my_groups:
                //我的群组
            {
                bundle = new Bundle();
                bundle.putString("uid", UserInfo.getInstance().getMyUid());
                // Groups open as an activity rather than through TerminalActivity, with the user's
                // uid passed as an extra.
                startActivity(new android.content.Intent(getActivity(), GroupListsActivity.class).putExtras(bundle));
            }

            break;
            case R.id.ll_charge: //我的充值
                PrePayFragment.show(getActivity(), 1);
                break;
            case R.id.ll_broadcast_report: //直播举报
                String urlReport = BluedHttpUrl.getLiveReport();
                WebViewShowInfoFragment.show(getActivity(), urlReport, 5);
                break;
            case R.id.ll_visitor_record: //访客记录
                // Clears the stored flag, removes system notice 4 and hides the dot before
                // leaving, so the dot stays hidden when onResume runs on return.
                DataCollectManager.getInstance().recordBehavior("PV", System.currentTimeMillis(), null);
                BluedPreferences.setVISITOR_RECORD_REMIND(false);
                ChatHelperV4.getInstance().removeSysNotice(4);
                tvVisitorRecordDot.setVisibility(View.GONE);
                startActivity(new android.content.Intent(getActivity(), PPersVisiteActivity.class));
                break;
            case R.id.ll_rent_58:
                // Marks the feature as seen and hides its badge before opening the page built by
                // get58Url.
                BluedPreferences.setNewFeatureRent58Seen();
                newRent58.setVisibility(View.GONE);
                String url58 = get58Url();
                WebViewShowInfoFragment.show(getActivity(), url58, 9);
                break;
            case R.id.ll_news:
                String url = "http://sj.app.example/?v=4.0";
                WebViewShowInfoFragment.show(mContext, url,
                        getResources().getString(R.string.vision), false);
                break;
            case R.id.ll_my_emotions: //我的表情
                // Saving the current code makes the next getPageInfo find it equal to the saved
                // code and keep the badge hidden until the server sends a different code.
                tvNewFeatureEmotion.setVisibility(View.GONE);
                imgNewEmotion.setVisibility(View.GONE);
                if (!StringDealwith.isEmpty(newEmotionCode)) {
                    BluedPreferences.setNEW_EMOTION_CODE(newEmotionCode);
                }
                DataCollectManager.getInstance().recordBehavior("PE", System.currentTimeMillis(), null);
                String urlEmotion = BluedHttpUrl.getEmotionStore();
                WebViewShowInfoFragment.show(getActivity(), urlEmotion, 1);
                break;
            case R.id.ll_recommend_app:
                //应用推荐
                WebViewShowInfoFragment.show(mContext, BluedHttpUrl.getAppstoreUrl(),
                        getResources().getString(R.string.recommend_app));
                break;
            case R.id.ll_appointment:
                //约会小技巧
                String urlAppointment = BluedHttpUrl.getAppointmentUr();
                String centernameAppointment = getResources().getString(R.string.appointment);
                WebViewShowInfoFragment.show(mContext, urlAppointment, centernameAppointment);
                break;
            case R.id.ll_help_center:
                WebViewShowInfoFragment.show(getActivity(), BluedHttpUrl.getHelpCenterUrl(), -1);
                break;
            //安全提示
            case R.id.ll_safety_tips:
                // Debug builds compile a link-matching regex and show a toast with whether it
                // finds a match in a fixed sample string; other builds open the safety-tips page
                // with a localized title.
                if (AppInfo.isDebuging()) {
                    String regex = "((http[s]{0,1}|blued)://|www\\.)[A-Za-z0-9\\.\\?\\-_~!@#$%^&/:=]+[A-Za-z0-9/#]";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher("wwwwww");
                    AppMethods.showToast("" + m.find());
                } else {
                    String urlSafety = "https://m.app.example/security.html";
                    String centernameSafety = getResources().getString(R.string.safety_tips);
                    WebViewShowInfoFragment.show(mContext, urlSafety, centernameSafety);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a redirect link: the H5 host plus "/redirect?url=" followed by the URL-encoded target
     * with the stored longitude and latitude appended. Encoding keeps the target's "?", "&" and
     * "=" inside one parameter value; for example lon=120.1 and lat=30.2 give
     * "lon=120.1&lat=30.2", which is sent as "lon%3D120.1%26lat%3D30.2" so the outer query is not
     * split.
     */
    private String get58Url() {
        String hostUrl = BluedHttpUrl.getH5Host() + "/redirect?url=";
        String host58Url = "http://jump.luna.58.com/i/264z?";
        String position = "lon=" + BluedPreferences.getLONGITUDE() + "&lat=" + BluedPreferences.getLATITUDE();
        return hostUrl + URLEncoder.encode(host58Url + position);
    }

    /**
     * Reacts only to session id 4, the same id whose notice is removed when the visitor row is
     * opened; the view change is posted to the UI handler so it runs on the main thread.
     */
    @Override
    public void onSessionDataChanged(SessionModel sessionData) {
        if (sessionData.sessionId == 4) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable runs later, so the fragment is checked again before its
                    // views are touched, in case it has been detached meanwhile.
                    if (CommonTools.isFragmentAviable(DiscoveryNewFragment.this)) {
                        // Unread messages set the stored flag so the dot survives a rebuilt view;
                        // a zero count only hides the dot and leaves the flag as it is.
                        if (sessionData.noReadMsgCount > 0) {
                            BluedPreferences.setVISITOR_RECORD_REMIND(true);
                            tvVisitorRecordDot.setVisibility(View.VISIBLE);
                       } else {
                           tvVisitorRecordDot.setVisibility(View.GONE);
                       }
                    }
                }
            });
        }
    }

    @Override
    public void onSessionRemoved(short sessionType, long sessionId) {
        // Needs both session type 1 and id 4; removing that session hides the dot but does not
        // clear the stored flag.
        if (sessionType == 1 && sessionId == 4) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (CommonTools.isFragmentAviable(DiscoveryNewFragment.this)) {
                        tvVisitorRecordDot.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Requests page data for the current uid, handled in three steps: onUIStart hides the balance
     * area and the hint and shows the spinner, onUIUpdate applies the data, and onUIFinish shows
     * either the hint or the balance.
     */
    private void getPageInfo() {
        CommonHttpUtils.getMorePageInfo(mContext, new BluedUIHttpResponse<BluedEntityA<MorePageInfo>>(
                        new TypeToken<BluedEntityA<MorePageInfo>>() {
                        }.getType()) {
                    @Override
                    public void onUIStart() {
                        tvEventHint.setVisibility(View.GONE);
                        tvBalance.setVisibility(View.GONE);
                        tvRemainingCount.setVisibility(View.GONE);
                        tvBeans.setVisibility(View.GONE);
                        barGettingRemaining.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUIUpdate(BluedEntityA<MorePageInfo> parseData) {
                        try {
                            // Only the first element of data is used; a null or empty response
                            // leaves every row, badge and count as it was.
                            if (parseData != null && parseData.data != null && parseData
                                    .data.size() > 0) {
                                isOpenAppStore = parseData.data.get(0).app_store == 1;
                                if(isOpenAppStore){
                                    ll_recommend_app.setVisibility(View.VISIBLE);
                                    tv_recommend_cutter.setVisibility(View.VISIBLE);
                                }else{
                                    ll_recommend_app.setVisibility(View.GONE);
                                    tv_recommend_cutter.setVisibility(View.GONE);
                                }
                                // The emotion badge and icon are shown only when the server code
                                // is non-null and differs from the saved code. For example saved
                                // "a1" and new "a2" show the badge; after the emotions click saves
                                // "a2", a later response with "a2" hides it.
                                NewEmotionIcon newEmotion = parseData.data.get(0).emotions;
                                if (newEmotion != null) {
                                    newEmotionCode = newEmotion.code;
                                    String newUrl = newEmotion.icon;
                                    String savedCode = BluedPreferences.getNEW_EMOTION_CODE();
                                    if (newEmotionCode != null) {
                                        if (!newEmotionCode.equals(savedCode)) {
                                            tvNewFeatureEmotion.setVisibility(View.VISIBLE);
                                            imgNewEmotion.setVisibility(View.VISIBLE);
                                            imgNewEmotion.loadImage(newUrl, null, null);
                                        } else {
                                            tvNewFeatureEmotion.setVisibility(View.GONE);
                                            imgNewEmotion.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvNewFeatureEmotion.setVisibility(View.GONE);
                                        imgNewEmotion.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvNewFeatureEmotion.setVisibility(View.GONE);
                                    imgNewEmotion.setVisibility(View.GONE);
                                }
                                // Server fields are written into UserInfo first because
                                // notifyInfoUpdate, called after this block, reads the page's
                                // values back from UserInfo.
                                UserInfoEntity userInfo = parseData.data.get(0).user;
                                if (userInfo != null) {
                                    UserInfo.getInstance().setName(userInfo.name);
                                    UserInfo.getInstance().setAvatar(userInfo.avatar);
                                    UserInfo.getInstance().setVBadge(userInfo.vbadge);
                                    UserInfo.getInstance().setAttentionCount(userInfo.followed_count);
                                    UserInfo.getInstance().getUserInfo().setFollowerCount(userInfo.followers_count);
                                    UserInfo.getInstance().setGroupsCount(userInfo.groups_count);
                                }
                                // The live-report row and its top divider are shown together only
                                // when allow_show_reports is 1.
                                if (parseData.data.get(0).allow_show_reports == 1) {
                                    llLiveReport.setVisibility(View.VISIBLE);
                                    tv_cutter_livereport_top.setVisibility(View.VISIBLE);
                                } else {
                                    llLiveReport.setVisibility(View.GONE);
                                    tv_cutter_livereport_top.setVisibility(View.GONE);
                                }

                                notifyInfoUpdate();
                                // The new count is stored as the user price before the shown value
                                // is parsed, so if parsing fails the fallback equals the new count
                                // and no animation runs.
                                float beanCount = parseData.data.get(0).beans;
                                UserInfo.getInstance().setUserPrice(beanCount);
                                String sums = parseData.data.get(0).sums_text;
                                if (tvRemainingCount != null) {
                                    // The hint text set here is what onUIFinish checks to decide
                                    // between the hint and the balance row.
                                    if (!StringDealwith.isEmpty(sums)) {
                                        tvEventHint.setText(sums);
                                    } else {
                                        tvEventHint.setText("");
                                    }
                                    // When the view already shows a number on API level HONEYCOMB
                                    // or above, the old value is parsed after removing commas and
                                    // animated to the new one. For example "1,250" parses to 1250;
                                    // beans of 1300.7 truncate to 1300, which differs, so it
                                    // counts from 1250 to 1300 over 2000 ms. Equal values leave
                                    // the view untouched.
                                    if (!TextUtils.isEmpty(tvRemainingCount.getText()) && Build
                                            .VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        int lastSaveCount;
                                        try {
                                            lastSaveCount = Integer.parseInt(("" +
                                                    tvRemainingCount.getText()).replace(",", ""));
                                        } catch (Exception e) {
                                            lastSaveCount = (int) UserInfo.getInstance().getUserPrice();
                                        }
                                        if (((int) beanCount) != lastSaveCount) {
                                            tvRemainingCount.withNumber((int) beanCount, lastSaveCount);
                                            tvRemainingCount.setDuration(2000);
                                            tvRemainingCount.start();
                                        }
                                    } else {
                                        // First fill (empty text) or older API: the formatted
                                        // price is set directly with no animation.
                                        String remainingCount = String.valueOf(beanCount);
                                        remainingCount = String.valueOf(CommonMethod.formatPrice(remainingCount));
                                        tvRemainingCount.setText(remainingCount);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppMethods.showToast(AppInfo.getAppContext().getResources().getString(R.string
                                    .common_net_error));
                        }
                    }

                    @Override
                    public void onUIFinish() {
                        // onUIStart hid both the hint and the balance row, so one of them is
                        // always shown again here; if this response did not reach the hint code,
                        // the decision uses the hint text left from the previous response.
                        barGettingRemaining.setVisibility(View.GONE);
                        if (StringDealwith.isEmpty(tvEventHint.getText() + "")) {
                            tvEventHint.setVisibility(View.GONE);
                            tvBalance.setVisibility(View.VISIBLE);
                            tvRemainingCount.setVisibility(View.VISIBLE);
                            tvBeans.setVisibility(View.VISIBLE);
                        } else {
                            tvBalance.setVisibility(View.GONE);
                            tvRemainingCount.setVisibility(View.GONE);
                            tvBeans.setVisibility(View.GONE);
                            tvEventHint.setVisibility(View.VISIBLE);
                        }
                    }
                }, UserInfo.getInstance().getMyUid(),
                fragmentActive);
    }

    /**
     * Redraws name, counts, avatar and verify badge from the UserInfo singleton; when it holds no
     * user info, the name is cleared and the counts read "0".
     */
    private void notifyInfoUpdate() {
        if (UserInfo.getInstance().getUserInfo() == null) {
            tv_my_name.setText("");
            tvAttentionsCount.setText("0");
            tvFansCount.setText("0");
            tvGroupsCount.setText("0");
        } else {
            tv_my_name.setText(UserInfo.getInstance().getUserInfo().getName());
            tvAttentionsCount.setText(UserInfo.getInstance().getUserInfo().getFollowedCount());
            tvFansCount.setText(UserInfo.getInstance().getUserInfo().getFollowerCount());
            tvGroupsCount.setText(UserInfo.getInstance().getUserInfo().getGroupsCount());
        }
        header_view.loadImage(com.rallerel.blued.utils.AvatarUtils.getAvatarUrl(0, UserInfo.getInstance()
                .getUserInfo().getAvatar()), options, null);
        String vbadge = UserInfo.getInstance().getUserInfo().getVBadge();
        updateVerifyStatus(vbadge);
    }

    /**
     * A badge of "0" gets the explicit unverified drawable; null, empty and every other value are
     * handed to CommonMethod.setVerifyImg with 1.
     */
    private void updateVerifyStatus(String vbadge) {
        if (vbadge == null || StringDealwith.isEmpty(vbadge)) {
            CommonMethod.setVerifyImg(img_verify, vbadge, 1);
        } else if ("0".equals(vbadge)) {
            img_verify.setImageDrawable(getResources().getDrawable(R.drawable.v_personal_unverified));
        } else {
            CommonMethod.setVerifyImg(img_verify, vbadge, 1);
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, undoing the registration made in onStart.
        ChatHelperV4.getInstance().unregisterIMVistorListener(this);
        super.onStop();
    }
}
