/*
 * Builds the user's "mine" page: profile header, follow/fan/group counts, bean balance and entry
 * rows that each open another screen from onClick. Views are first filled from UserInfoManager and
 * from the cached JSON in BluedPreferences. Then every onResume calls loadMorePage, whose response
 * is cached again, written back into UserInfoManager and rendered: the advert row, the new-emotion
 * hint, the report row and an animated balance. Between onStart and onStop the fragment listens to
 * chat sessions and keeps the visitor dot in step with the unread count of session 4. The
 * hasNewVisitor preference also drives that dot, and onClick clears it.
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
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.RiseNumberTextView;
import com.rallerel.blued.ui.discover.model.MorePageInfo;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.activity.GroupListsActivity;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;
import com.rallerel.blued.ui.setting.model.NewEmotionIcon;
import com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import unnamed.PushTokenApi;
import unnamed.FollowedAndFansState;
import unnamed.StatisticsManager;
import unnamed.WebUrls;
import unnamed.ChatManager;
import unnamed.UserInfoManager;
import unnamed.BluedPreferences;
import unnamed.UiUtils;
import unnamed.ImageUrlUtils;
import unnamed.StringUtils;
import unnamed.UIHttpResponseHandler;
import unnamed.ListResponse;
import unnamed.ImageLoadOptions;
import unnamed.AppInfo;
import unnamed.ToastUtils;
import unnamed.FragmentStateUtils;

/**
 * 首页-更多页面
 */
public class HomePageMore extends BaseFragment implements View.OnClickListener, SingleSessionListener {

    private String tag = HomePageMore.class.getSimpleName();

    private Context activity;

    private View rootView;

    private LinearLayout headerLayout;
    private LinearLayout chargeLayout;
    private LinearLayout attentionsLayout;
    private LinearLayout fansLayout;
    private LinearLayout groupsLayout;
    private AutoAttachRecyclingImageView newEmotionIcon; // 最新表情icon
    private RoundedImageView avatarView;
    private TextView eventHint;
    private TextView nameView;
    private TextView attentionsCount;
    private TextView fansCount;
    private TextView groupsCount;
    private TextView balanceView;
    private RiseNumberTextView remainingCount;
    private ImageView verifyIcon;
    private TextView beansView;
    private CommonTopTitleNoTrans topTitle;

    /**
     * The same placeholder drawable is used while loading and on failure; it is shared by the
     * avatar loads in initViews and refreshUserInfo.
     */
    com.bramevo.android.img.recycling.LoadOptions imageOptions;
    private LinearLayout broadcastReportLayout;
    private TextView cutterReportTop;
    private LinearLayout visitorRecordLayout;
    private TextView visitorRecordDot;
    private ProgressBar loadingBar;
    private LinearLayout emotionsLayout;
    private TextView newEmotionHint;
    /**
     * Latest emotion code from the server. It is written to BluedPreferences only when the
     * emotions row is clicked, so the new-emotion hint stays visible until the user has opened
     * that page.
     */
    private String emotionCode = ""; // 最新表情code
    private View adView;

    private LinearLayout settingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The inflated view and its bindings are reused when the view is re-created. On reuse it
        // is only detached from its previous parent, because a view cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage_more, container, false);
            imageOptions = new com.bramevo.android.img.recycling.LoadOptions();
            imageOptions.imageOnFail = R.drawable.user_bg_round;
            imageOptions.imageOnLoading = R.drawable.user_bg_round;
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {

        topTitle = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
        topTitle.hideLeft();
        topTitle.hideRight();
        topTitle.setCenterText(getString(R.string.mine));
        // The title dot is shown if either preference asks for it. Nothing in this class hides it
        // again.
        if (BluedPreferences.shouldShowTitleNotice() || BluedPreferences.shouldShowTitleBadge()) {
            topTitle.showDot();
        }

        avatarView = (RoundedImageView) rootView.findViewById(R.id.header_view);
        // These are the initial values from locally stored user info; refreshUserInfo overwrites
        // them after each successful loadMorePage.
        avatarView.loadImage(ImageUrlUtils.getAvatarUrl(0, UserInfoManager.getInstance().getLoginUserInfo().getAvatar()), imageOptions, null);
        nameView = (TextView) rootView.findViewById(R.id.tv_my_name);
        nameView.setText(UserInfoManager.getInstance().getUserName());
        verifyIcon = (ImageView) rootView.findViewById(R.id.img_verify);
        showVerifyBadge(UserInfoManager.getInstance().getLoginUserInfo().getVBadge());
        attentionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_attentions);
        fansLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_fans);
        groupsLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_groups);
        attentionsCount = (TextView) rootView.findViewById(R.id.tv_attentions_count);
        fansCount = (TextView) rootView.findViewById(R.id.tv_fans_count);
        groupsCount = (TextView) rootView.findViewById(R.id.tv_groups_count);
        attentionsCount.setText(UserInfoManager.getInstance().getLoginUserInfo().getFollowedCount());
        fansCount.setText(UserInfoManager.getInstance().getLoginUserInfo().getFollowerCount());
        groupsCount.setText(UserInfoManager.getInstance().getLoginUserInfo().getGroupsCount());
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        chargeLayout = (LinearLayout) rootView.findViewById(R.id.ll_charge);
        balanceView = (TextView) rootView.findViewById(R.id.tv_balance);
        remainingCount = (RiseNumberTextView) rootView.findViewById(R.id.tv_remaining_count);
        beansView = (TextView) rootView.findViewById(R.id.tv_beans);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.bar_getting_remaining);
        broadcastReportLayout = (LinearLayout) rootView.findViewById(R.id.ll_broadcast_report);
        cutterReportTop = (TextView) rootView.findViewById(R.id.tv_cutter_livereport_top);
        visitorRecordLayout = (LinearLayout) rootView.findViewById(R.id.ll_visitor_record);
        visitorRecordDot = (TextView) rootView.findViewById(R.id.tv_visitor_record_dot);
        eventHint = (TextView) rootView.findViewById(R.id.tv_event_hint);
        // Here the visitor dot is only ever turned on. Turning it off is done by onResume, onClick
        // and the session callbacks.
        if (BluedPreferences.hasNewVisitor()) {
            visitorRecordDot.setVisibility(View.VISIBLE);
        }
        emotionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_emotions);
        adView = rootView.findViewById(R.id.view_ad);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting);
        newEmotionHint = (TextView) rootView.findViewById(R.id.tv_new_feature_emotion);
        newEmotionIcon = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.img_new_emotion);

        headerLayout.setOnClickListener(this);
        attentionsLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        groupsLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        broadcastReportLayout.setOnClickListener(this);
        emotionsLayout.setOnClickListener(this);
        visitorRecordLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        balanceView.setText(getResources().getString(R.string.Live_SendPresent_balance) + "：");
        // The last cached page response is rendered at once, so the advert row can appear before
        // the network request in onResume returns.
        showMoreColumn(BluedPreferences.getMorePageCache());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the removal in onStop, so session callbacks reach this
        // fragment only while it is started.
        ChatManager.getInstance().registerSessionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the dot once the preference has been cleared, for example after opening the
        // visitor screen. It never shows the dot.
        if (!BluedPreferences.hasNewVisitor()) {
            visitorRecordDot.setVisibility(View.GONE);
        }
        // The page info is requested again on every resume, not only on first creation.
        loadMorePage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_header:
                UserInfoFragment.startMyUserInfoWithView(getActivity(), "", avatarView);
                break;
            case R.id.ll_my_attentions:
                StatisticsManager.getInstance().logEvent("PL", System.currentTimeMillis(), null);
                // The tab index is passed through static state rather than the bundle: 0 for the
                // followed list here, 1 for fans below.
                FollowedAndFansState.tabIndex = 0;
                Bundle attentionBundle = new Bundle();
                attentionBundle.putString("", "followed");
                attentionBundle.putString("uid", UserInfoManager.getInstance().getUid());
                TerminalActivity.showFragment(getActivity(), FollowedAndFansFragment.class, attentionBundle);
                break;
            case R.id.ll_my_fans:
                StatisticsManager.getInstance().logEvent("PF", System.currentTimeMillis(), null);
                FollowedAndFansState.tabIndex = 1;
                Bundle fansBundle = new Bundle();
                fansBundle.putString("", "fans");
                fansBundle.putString("uid", UserInfoManager.getInstance().getUid());
                TerminalActivity.showFragment(getActivity(), FollowedAndFansFragment.class, fansBundle);
                break;
            case R.id.ll_my_groups:
                Bundle groupBundle = new Bundle();
                groupBundle.putString("uid", UserInfoManager.getInstance().getUid());
                startActivity(new android.content.Intent(getActivity(), GroupListsActivity.class).putExtras(groupBundle));
                break;
            case R.id.ll_charge:
                PrePayFragment.show(getActivity(), 1);
                break;
            case R.id.ll_broadcast_report:
                String url = WebUrls.getLiveReportUrl();
                WebViewShowInfoFragment.show(getActivity(), url, 5);
                break;
            case R.id.ll_visitor_record:
                StatisticsManager.getInstance().logEvent("PV", System.currentTimeMillis(), null);
                // The preference, the unread count of session 4 and the dot are all cleared before
                // the visitor screen opens. Otherwise the dot would return on the next onResume or
                // the next session update.
                BluedPreferences.setHasNewVisitor(false);
                ChatManager.getInstance().clearSessionUnread(4L);
                visitorRecordDot.setVisibility(View.GONE);
                startActivity(new android.content.Intent(getActivity(), PPersVisiteActivity.class));
                break;
            case R.id.ll_my_emotions: // 我的表情
                newEmotionHint.setVisibility(View.GONE);
                newEmotionIcon.setVisibility(View.GONE);
                // The shown code is stored as seen, so the next onUIUpdate finds it equal to the
                // stored code and keeps the hint hidden. An empty code is not stored.
                if (!StringUtils.isEmpty(emotionCode)) {
                    BluedPreferences.setEmotionCode(emotionCode);
                }
                StatisticsManager.getInstance().logEvent("PE", System.currentTimeMillis(), null);
                String urll = WebUrls.getMyEmotionsUrl();
                WebViewShowInfoFragment.show(getActivity(), urll, 1);
                break;
            case R.id.ll_setting:
                TerminalActivity.showFragment(activity, SettingFragment.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSessionDataChanged(final SessionModel session) {
        // Only session id 4 is handled, the same session whose unread count the visitor-record
        // click clears.
        if (session.sessionId == 4) {
            // The view change is posted to the UI handler. It is skipped if the fragment is no
            // longer active when the runnable runs.
            AppInfo.getUIHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (FragmentStateUtils.isActive(HomePageMore.this)) {
                        if (session.noReadMsgCount > 0) {
                            // Setting the preference as well as the dot keeps the dot showing
                            // across later onResume checks.
                            BluedPreferences.setHasNewVisitor(true);
                            visitorRecordDot.setVisibility(View.VISIBLE);
                        } else {
                            visitorRecordDot.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onSessionRemoved(short sessionType, long sessionId) {
        // Both the session type and the id must match. This path only hides the dot; it does not
        // change the hasNewVisitor preference.
        if (sessionType == 1 && sessionId == 4) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (FragmentStateUtils.isActive(HomePageMore.this)) {
                        visitorRecordDot.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Renders the first more_columns entry of the first data item into adView. Empty text, a parse
     * error or a missing or empty list all hide the row. This runs with the cached JSON from
     * initViews and with every fresh raw response.
     */
    private void showMoreColumn(String text) {
        if (!StringUtils.isEmpty(text)) {
            try {
                final ListResponse<MorePageInfo> response = new Gson().fromJson(text, new TypeToken<ListResponse<MorePageInfo>>() {
                }.getType());
                if (response != null && response.data != null && response.data.size() > 0 && response.data.get(0).more_columns != null && response.data.get(0).more_columns.size() > 0) {
                    AutoAttachRecyclingImageView ivIcon = (AutoAttachRecyclingImageView) (adView.findViewById((R.id.img_icon)));
                    TextView tvTitle = (TextView) (adView.findViewById((R.id.tv_title)));
                    MorePageInfo pageInfo = response.data.get(0);
                    ivIcon.loadImage(pageInfo.more_columns.get(0).icon);
                    tvTitle.setText(pageInfo.more_columns.get(0).title);
                    adView.setVisibility(View.VISIBLE);
                    // The click handler captures the parsed response, so it opens the URL from the
                    // same response that filled the row.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewShowInfoFragment.show(activity, response.data.get(0).more_columns.get(0).url, 9);
                        }
                    });
                } else {
                    adView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private void loadMorePage() {
        // Per request: onUIStart hides the balance area and shows the progress bar; the raw JSON
        // is cached and passed to showMoreColumn; onUIUpdate applies the parsed data and picks
        // between the event hint and the balance. On failure, everything including the progress
        // bar is hidden.
        PushTokenApi.getMorePageInfo(activity, new UIHttpResponseHandler<ListResponse<MorePageInfo>>(new TypeToken<ListResponse<MorePageInfo>>() {
        }.getType()) {

            @Override
            public void onSuccess(Object content) {
                // The successful body is sent through onRawContent as a String, so caching and the
                // advert row happen on this path too.
                onRawContent((String) content);
            }

            // 请求开始时调用
            @Override
            public void onUIStart() {
                eventHint.setVisibility(View.GONE);
                balanceView.setVisibility(View.GONE);
                remainingCount.setVisibility(View.GONE);
                beansView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRawContent(String response) {
                // The raw JSON is cached before anything else, so the next initViews can render it
                // through showMoreColumn.
                BluedPreferences.setMorePageCache(response);
                super.onRawContent(response);
                final String text = response;
                // showMoreColumn touches views, so it is run through runOnUiThreadSafely.
                runOnUiThreadSafely(new Runnable() {

                    @Override
                    public void run() {
                        showMoreColumn(text);
                    }
                });
            }

            @Override
            public void onUIUpdate(ListResponse<MorePageInfo> response) {
                try {
                    if (response != null && response.data != null && response.data.size() > 0) {
                        // 最新表情
                        NewEmotionIcon emotions = response.data.get(0).emotions;
                        if (emotions != null) {
                            emotionCode = emotions.code;
                            String url = emotions.icon;
                            String oldCode = BluedPreferences.getEmotionCode();
                            // The hint shows only when the server sends a non-null code that
                            // differs from the stored one. With stored "a" and server "b" it
                            // shows; after the row is clicked, "b" is stored and the hint stays
                            // hidden on the next load.
                            if (emotionCode != null) {
                                if (!emotionCode.equals(oldCode)) {
                                    newEmotionHint.setVisibility(View.VISIBLE);
                                    newEmotionIcon.setVisibility(View.VISIBLE);
                                    newEmotionIcon.loadImage(url, null, null);
                                } else {
                                    // 上次保存的已是最新
                                    newEmotionHint.setVisibility(View.GONE);
                                    newEmotionIcon.setVisibility(View.GONE);
                                }
                            } else {
                                newEmotionHint.setVisibility(View.GONE);
                                newEmotionIcon.setVisibility(View.GONE);
                            }
                        } else {
                            newEmotionHint.setVisibility(View.GONE);
                            newEmotionIcon.setVisibility(View.GONE);
                        }

                        // Fresh user fields are written to UserInfoManager first; refreshUserInfo
                        // then reads them back from there into the views.
                        UserInfoEntity data = response.data.get(0).user;
                        if (data != null) {
                            UserInfoManager.getInstance().setName(data.name);
                            UserInfoManager.getInstance().setAvatar(data.avatar);
                            UserInfoManager.getInstance().setVBadge(data.vbadge);
                            UserInfoManager.getInstance().setFollowedCount(data.followed_count);
                            UserInfoManager.getInstance().getLoginUserInfo().setFollowerCount(data.followers_count);
                            UserInfoManager.getInstance().setGroupsCount(data.groups_count);
                        }

                        int allow_show_reports = response.data.get(0).allow_show_reports;
                        // Only the value 1 shows the report row and cutterReportTop; any other
                        // value hides both.
                        if(allow_show_reports == 1) {
                            broadcastReportLayout.setVisibility(View.VISIBLE);
                            cutterReportTop.setVisibility(View.VISIBLE);
                        } else {
                            broadcastReportLayout.setVisibility(View.GONE);
                            cutterReportTop.setVisibility(View.GONE);
                        }

                        refreshUserInfo();
                        float beans = response.data.get(0).beans;
                        // The previous value is read before setBeans, so if the displayed text
                        // does not parse, the fallback compares against the old balance.
                        int oldBeans = (int) UserInfoManager.getInstance().getBeans();
                        UserInfoManager.getInstance().setBeans(beans);
                        String sums_text = response.data.get(0).sums_text;
                        if (remainingCount != null) {
                            if (!StringUtils.isEmpty(sums_text)) {
                                eventHint.setText(sums_text);
                            } else {
                                eventHint.setText("");
                            }
                            // When a number is already shown, the counter animates from it to the
                            // new balance. With "1,250" displayed, the commas are removed to give
                            // 1250; a new balance of 1300 then animates over 2000 ms. When both
                            // values are equal (after the int cast, so 1250.7 counts as 1250),
                            // nothing runs. If nothing is shown yet, or on old platforms, the
                            // formatted value is set without animation.
                            if (!TextUtils.isEmpty(remainingCount.getText()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                int currentMoney = 0;
                                try {
                                    currentMoney = Integer.parseInt((remainingCount.getText() + "").replace(",", ""));
                                } catch (Exception e) {
                                    currentMoney = oldBeans;
                                }
                                if ((int) beans != currentMoney) {
                                    remainingCount.withNumber((int) beans, currentMoney);
                                    remainingCount.setDuration(2000);
                                    remainingCount.start();
                                }
                            } else {
                                String moneyStr = String.valueOf(UiUtils.formatNumber(String.valueOf(beans)));
                                remainingCount.setText(moneyStr);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the response only shows the network-error
                    // toast. Execution then goes on to hide the progress bar and choose which
                    // views to show.
                    ToastUtils.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
                loadingBar.setVisibility(View.GONE);

                // eventHint and the balance group take turns in the same spot: an empty sums_text
                // shows the balance, a non-empty one shows only the hint.
                if (StringUtils.isEmpty(eventHint.getText() + "")) {
                    // 无活动时取消显示
                    eventHint.setVisibility(View.GONE);
                    balanceView.setVisibility(View.VISIBLE);
                    remainingCount.setVisibility(View.VISIBLE);
                    beansView.setVisibility(View.VISIBLE);
                } else {
                    // 有活动时显示
                    balanceView.setVisibility(View.GONE);
                    remainingCount.setVisibility(View.GONE);
                    beansView.setVisibility(View.GONE);
                    eventHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Everything is hidden, including the balance. The balance area stays hidden until
                // a later successful update runs the choice above.
                AppInfo.getUIHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        eventHint.setVisibility(View.GONE);
                        remainingCount.setVisibility(View.GONE);
                        beansView.setVisibility(View.GONE);
                        balanceView.setVisibility(View.GONE);
                    }
                });

            }
        }, UserInfoManager.getInstance().getUid(), fragmentActive);
    }

    /**
     * Copies the current UserInfoManager values into the header views. When there is no login
     * info, the name is cleared and every count shows "0".
     */
    private void refreshUserInfo() {
        if (UserInfoManager.getInstance().getLoginUserInfo() == null) {
            nameView.setText("");
            attentionsCount.setText("0");
            fansCount.setText("0");
            groupsCount.setText("0");
        } else {
            nameView.setText(UserInfoManager.getInstance().getLoginUserInfo().getName());
            attentionsCount.setText(UserInfoManager.getInstance().getLoginUserInfo().getFollowedCount());
            fansCount.setText(UserInfoManager.getInstance().getLoginUserInfo().getFollowerCount());
            groupsCount.setText(UserInfoManager.getInstance().getLoginUserInfo().getGroupsCount());
        }

        avatarView.loadImage(ImageUrlUtils.getAvatarUrl(0, UserInfoManager.getInstance().getLoginUserInfo().getAvatar()), imageOptions, null);
        showVerifyBadge(UserInfoManager.getInstance().getLoginUserInfo().getVBadge());
    }

    /**
     * A badge of "0" gets the unverified drawable here. Every other value, including null or
     * empty, is passed to UiUtils.setVerifyIcon.
     */
    private void showVerifyBadge(String v_badge) {
        if (v_badge != null && !StringUtils.isEmpty(v_badge)) {
            if ("0".equals(v_badge)) {
                verifyIcon.setImageDrawable(getResources().getDrawable(R.drawable.v_personal_unverified));
            } else {
                UiUtils.setVerifyIcon(verifyIcon, v_badge, 1);
            }
        } else {
            UiUtils.setVerifyIcon(verifyIcon, v_badge, 1);
        }
    }

    @Override
    public void onStop() {
        // The listener is removed before super.onStop, matching the registration in onStart.
        ChatManager.getInstance().unregisterSessionListener(this);
        super.onStop();
    }
}
