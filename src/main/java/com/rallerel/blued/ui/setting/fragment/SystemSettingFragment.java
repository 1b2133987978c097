/*
 * A settings and profile screen for the signed-in user, shown inside TerminalActivity. It inflates
 * its layout once, fills the rows from the cached UserSession user, and sends clicks to one switch
 * keyed by view id, where each row opens another screen. Network work goes through AccountRequests
 * with callback objects that hold this fragment and reach its views through the static accessors.
 * Results from the edit, sticker and signature screens come back through onActivityResult and
 * start more requests. It registers with EventHub when the view is first built and unregisters in
 * onDestroy; onStart reloads user data and onResume reloads settings.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.RiseNumberTextView;
import com.rallerel.blued.fragment.CommonWriteTextFragment;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.ui.find.fragment.AboutMeFragment;
import com.rallerel.blued.ui.group.UserGroupListsFragment;
import com.rallerel.blued.ui.login_register.LinkMobileFragment;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment;
import com.rallerel.blued.ui.user.fragment.UserAlbumFragment;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.user.model.VerifyStatus;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import java.io.File;
import java.util.LinkedList;

import unnamed.FollowedAndFansState;
import unnamed.ToastUtils;
import unnamed.StatsTracker;
import unnamed.AccountRequests;
import unnamed.EventHub;
import unnamed.DataRefreshable;
import unnamed.UiHelper;
import unnamed.RedDotManager;
import unnamed.AvatarLongClickListener;
import unnamed.LoadUserCallback;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.RemoteDataCallback;
import unnamed.StickerUploadCallback;
import unnamed.RemarkCallback;
import unnamed.SignatureCallback;
import unnamed.LoadCallback;
import unnamed.AccountStatusCallback;
import unnamed.UserSession;
import unnamed.SettingsPrefs;
import unnamed.AsyncTaskHolder;
import unnamed.DialogUtils;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.utils.ImageUtils;
import unnamed.StringUtils;
import unnamed.DisplayOptions;
import unnamed.RequestCallback;
import unnamed.ConfigUtils;

/**
 * Implements DataRefreshable, so outside code can call reload and refreshUserInfo to repaint the
 * rows from the session user after data changes.
 */
public class SystemSettingFragment extends BaseFragment implements View.OnClickListener, DataRefreshable {
	private LinearLayout mobileLayout;
	private LinearLayout editInfoLayout;
	private LinearLayout verifyLayout;
	private LinearLayout profileLayout;
	private LinearLayout blacklistLayout;
	private LinearLayout visitorLayout;
	private LinearLayout followingLayout;
	private LinearLayout fansLayout;
	private LinearLayout groupsLayout;
	private LinearLayout friendsLayout;
	private LinearLayout albumLayout;
	private LinearLayout stickerLayout;
	private LinearLayout payLayout;
	private LinearLayout liveOrdersLayout;
	private TextView payTitle;
	private LinearLayout liveReportsLayout;

	private LinearLayout avatarLayout;

	private ImageView vBadgeView;
	private ImageView albumRedDot;
	private ProgressBar progressBar;

	private RiseNumberTextView scoreText;
	private TextView followedCountText;
	private TextView followerCountText;
	private TextView groupsCountText;
	private TextView friendCountText;
	private TextView nameText;
	private TextView descriptionText;
	private TextView stickerText;
	private AutoAttachRecyclingImageView stickerImage;

	/**
	 * Request codes that onActivityResult matches. UPDATE_INFO is also passed to
	 * ModifyUserInfoFragment.show, and getUpdateInfoRequest exposes it.
	 */
	private final static int UPDATE_INFO = 17;
	private final static int WRITE_SIGNATURE = 100;
	private final static int ENTER_FRIEND_SELECT_MULTI = 1010;
	private final static int WRITE_STICKER = 10111;

	private TextView labelText;
	private TextView blackMaxText;
	private TextView mobileText;
	private TextView verifyStatusText;
	private TextView verifyBadgeText;
	private TextView blackCountText;
	private TextView backButton;
	private TextView hiddenText;
	private TextView serverAddressText;
	private TextView testButton;

	/**
	 * Public and set again on each showAvatarDialog call. getCardBitmap draws it, so that accessor
	 * needs the avatar dialog to have been shown and laid out first.
	 */
	public RelativeLayout avatarContainer;

	private Dialog loadingDialog;
	/**
	 * Static, so every instance shares one list, and the list lives on after the fragment is
	 * destroyed.
	 */
	public static LinkedList<BluedAlbum> albumList = new LinkedList<BluedAlbum>();
	/**
	 * Filled only from the ENTER_FRIEND_SELECT_MULTI result, as parallel arrays taken from the
	 * result intent.
	 */
	private String[] chosenUids;
	private String[] chosenTypes;


	private RoundedImageView avatarView;
	private String logTag = SystemSettingFragment.class.getSimpleName();


	private AsyncTaskHolder requestHelper = new AsyncTaskHolder();
	private ImageView dialogAvatarImage;
	private View rootView;
	/**
	 * Starts empty and is changed only through setStickerUrl. The sticker click saves it to
	 * SettingsPrefs only when it is not empty, so an empty value never replaces the saved one.
	 */
	private String stickerUrl = "";

	// Accessors used by the callbacks and listeners
	public static TextView getStickerText(SystemSettingFragment fragment) {
		return fragment.stickerText;
	}

	public static AutoAttachRecyclingImageView getStickerImage(SystemSettingFragment fragment) {
		return fragment.stickerImage;
	}

	public static void setStickerUrl(SystemSettingFragment fragment, String url) {
		fragment.stickerUrl = url;
	}

	public static TextView getMobileText(SystemSettingFragment fragment) {
		return fragment.mobileText;
	}

	public static ImageView getDialogAvatarImage(SystemSettingFragment fragment) {
		return fragment.dialogAvatarImage;
	}

	/**
	 * Draws the avatar card at its current on-screen size, using createViewBitmap.
	 */
	public static Bitmap getCardBitmap(SystemSettingFragment fragment) {
		return fragment.createViewBitmap(fragment.avatarContainer);
	}

	public static Dialog getLoadingDialog(SystemSettingFragment fragment) {
		return fragment.loadingDialog;
	}

	public static int getUpdateInfoRequest() {
		return UPDATE_INFO;
	}

	/**
	 * Opens this screen inside TerminalActivity with no argument bundle.
	 */
	public static void launch(Context from)
	{
		TerminalActivity.showFragment(from, SystemSettingFragment.class, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is cached across view recreation. Only the first pass inflates it, wires
		// the views, registers with EventHub and refreshes red dots. Later passes reuse it, but it
		// must first be detached from its old parent, because a view that already has a parent
		// cannot be added to the new container.
		if (null == rootView) {
			// Inflated with no parent, so the container's layout params are not applied to the
			// root at this point.
			rootView = inflater.inflate(R.layout.fragment_system_setting, null);
			this.initTitle();
			this.initViews();
			// Paired with the unregister in onDestroy, not onDestroyView, because the cached view
			// and its registration outlive each view teardown.
			EventHub.getInstance().register(this);
			RedDotManager.getInstance(getActivity()).refresh();
		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}


		return rootView;
	}

	/**
	 * Field initializers run at construction, before onCreateView, so these callbacks exist before
	 * any request that uses them is sent.
	 */
	public RequestCallback remarkCallback = new RemarkCallback(this, true);
	public RequestCallback signatureCallback = new SignatureCallback(this, true);
	public RequestCallback loadCallback = new LoadCallback(this, true);

	@Override
	public void onStart() {
		// Starts a fresh user-info request, then fills the mobile row. onCreateView has already
		// run, so mobileText is set. When splitMobile gives two or more parts, the second part is
		// shown. A value with one part, or no bound mobile at all, shows the unknown string.
		this.refreshUserData();
		String mobile = UiHelper.getBoundMobile();
		if (!StringUtils.isEmpty(mobile)) {
			String[] s = UiHelper.splitMobile(mobile);
			if (s.length >= 2) {
				mobileText.setText(s[1]);
			} else {
				mobileText.setText(getResources().getString(R.string.common_unknow));
			}
		}else{
			mobileText.setText(getResources().getString(R.string.common_unknow));
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Undoes the EventHub registration made on the first onCreateView.
		EventHub.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * ===============================初始化组件===================================
	 */

	private void initTitle() {
		((TextView) rootView.findViewById(R.id.title)).setText(R.string.setting_title);
	}

	/**
	 * Must run after rootView is inflated. It looks up every row, attaches this fragment as the
	 * click listener, and seeds texts from the cached session user, so getUser must not be null
	 * here. It then asks for account status, paints the verify state and shows or hides the pay
	 * rows.
	 */
	private void initViews() {

		this.testButton = (TextView) rootView.findViewById(R.id.testButton);
		testButton.setOnClickListener(this);
		this.payTitle = (TextView) rootView.findViewById(R.id.system_settings_pay_title);
		this.labelText = (TextView) rootView.findViewById(R.id.system_settings_label_text);
		// Adds a full-width colon after the label text.
		this.labelText.setText(this.getResources().getString(R.string.common_my_info) + "：");

		this.progressBar = (ProgressBar) rootView.findViewById(R.id.common_progress_bar);

		this.avatarView = (RoundedImageView) rootView.findViewById(R.id.system_settings_avatar);
		DisplayOptions options = new DisplayOptions();
		options.imageOnLoading = (R.drawable.common_default_portrait);
		options.imageOnFail = (R.drawable.common_default_portrait);
		// The default portrait stays in place while the image loads and stays if the load fails.
		avatarView.loadImage(ImageUtils.getAvatarUrl(0, UserSession.getInstance().getUser().getAvatar()), options, null);
		this.editInfoLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_edit_info_layout);
		editInfoLayout.setOnClickListener(this);

		this.blacklistLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_blacklist_layout);
		blacklistLayout.setOnClickListener(this);
		this.albumLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_album_layout);
		albumLayout.setOnClickListener(this);
		this.stickerLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_sticker_layout);
		stickerLayout.setOnClickListener(this);
		this.profileLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_profile_layout);
		profileLayout.setOnClickListener(this);
		this.visitorLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_visitor_layout);
		visitorLayout.setOnClickListener(this);
		this.friendsLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_friends_layout);
		friendsLayout.setOnClickListener(this);
		this.followingLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_following_layout);
		followingLayout.setOnClickListener(this);
		this.fansLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_fans_layout);
		fansLayout.setOnClickListener(this);
		this.groupsLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_groups_layout);
		groupsLayout.setOnClickListener(this);

		this.mobileLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_mobile_layout);
		mobileLayout.setOnClickListener(this);

		this.verifyLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_verify_layout);
		verifyLayout.setOnClickListener(this);

		this.payLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_pay_layout);
		payLayout.setOnClickListener(this);

		this.liveOrdersLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_livesend_layout);
		liveOrdersLayout.setOnClickListener(this);

		this.liveReportsLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_report_layout);
		liveReportsLayout.setOnClickListener(this);

		this.scoreText = (RiseNumberTextView) rootView.findViewById(R.id.system_settings_score_count);

		this.followedCountText = (TextView) rootView.findViewById(R.id.system_settings_followed_count);
		followedCountText.setText(UserSession.getInstance().getUser().getFollowedCount());
		this.followerCountText = (TextView) rootView.findViewById(R.id.system_settings_follower_count);
		followerCountText.setText(UserSession.getInstance().getUser().getFollowerCount());
		this.groupsCountText = (TextView) rootView.findViewById(R.id.system_settings_groups_count);
		groupsCountText.setText(UserSession.getInstance().getUser().getGroupsCount());
		this.friendCountText = (TextView) rootView.findViewById(R.id.system_settings_friend_count);
		friendCountText.setText(UserSession.getInstance().getUser().getFriendCount());

		this.nameText = (TextView) rootView.findViewById(R.id.profile_list_item_name);
		nameText.setText(UserSession.getInstance().getNickname());
		this.descriptionText = (TextView) rootView.findViewById(R.id.profile_list_item_signature);
		descriptionText.setText(UserSession.getInstance().getUser().getDescription());

		this.blackMaxText = (TextView) rootView.findViewById(R.id.system_settings_blacklist_text_max);

		this.stickerText = (TextView) rootView.findViewById(R.id.system_settings_sticker_text);
		this.mobileText = (TextView) rootView.findViewById(R.id.system_settings_mobile_text);

		this.avatarLayout = (LinearLayout) rootView.findViewById(R.id.system_settings_avatar_layout);
		avatarLayout.setOnClickListener(this);

		this.verifyStatusText = (TextView) rootView.findViewById(R.id.system_settings_verify_text);
		// A badge of "4" clears the stored verify tip.
		if ("4".equals(UserSession.getInstance().getBadge())) {
			SettingsPrefs.clearVerifyTip();
		} else if (SettingsPrefs.hasVerifyTip()) {
		}
		// The verify row is shown only for badge "4" or "0"; any other value, or null, hides it.
		if ("4".equals(UserSession.getInstance().getBadge()) || "0".equals(UserSession.getInstance().getBadge())) {
			// 显示认证
			verifyLayout.setVisibility(View.VISIBLE);
		} else {
			verifyLayout.setVisibility(View.GONE);
		}

		this.albumRedDot = (ImageView) rootView.findViewById(R.id.system_settings_album_red_dot);
		// The album red dot shows until the album-tip flag is saved, which happens on the first
		// album click.
		if (SettingsPrefs.isAlbumTipShown()) {// 隐藏小红点
			albumRedDot.setVisibility(View.GONE);
		} else {
			albumRedDot.setVisibility(View.VISIBLE);
		}

		this.stickerImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.system_settings_seting_sticker_recycling);

		this.vBadgeView = (ImageView) rootView.findViewById(R.id.system_settings_vbadge_view);

		DialogUtils.showVBadge(vBadgeView, UserSession.getInstance().getUser().getVBadge(), 1);

		this.blackCountText = (TextView) rootView.findViewById(R.id.system_settings_blacklist_text_count);
		// An empty black count from the session shows as "0" rather than blank.
		if (StringUtils.isEmpty(UserSession.getInstance().getUser().getBlackCount())) {
			blackCountText.setText("0");
		} else {
			blackCountText.setText(UserSession.getInstance().getUser().getBlackCount());
		}

		this.backButton = (TextView) rootView.findViewById(R.id.common_left_text);
		backButton.setOnClickListener(this);
		this.hiddenText = (TextView) rootView.findViewById(R.id.common_right_text);
		// INVISIBLE rather than GONE keeps the right title slot's space, so the title bar layout
		// does not shift.
		hiddenText.setVisibility(View.INVISIBLE);

		this.serverAddressText = (TextView) rootView.findViewById(R.id.system_settings_sever);
		serverAddressText.setOnClickListener(this);

		this.verifyBadgeText = (TextView) rootView.findViewById(R.id.system_settings_verify_badge_text);

		// Built once per inflated view. Callbacks reach it through getLoadingDialog.
		loadingDialog = DialogUtils.createLoadingDialog(getActivity());

		loadAccountStatus();
		updateVerifyStatus();

		// The pay row, its section title and the live orders row are shown or hidden together,
		// based on the pay config.
		if(ConfigUtils.isPayEnabled()) {
			payLayout.setVisibility(View.VISIBLE);
			payTitle.setVisibility(View.VISIBLE);
			liveOrdersLayout.setVisibility(View.VISIBLE);
		}else {
			payLayout.setVisibility(View.GONE);
			payTitle.setVisibility(View.GONE);
			liveOrdersLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, after super, so settings are fetched again each time the user
		// comes back to this screen.
		this.loadUserSettings();
	}

	@Override
	public void onClick(View view) {
		// A switch on view ids, which works because R.id values are compile-time constants in the
		// app module. Ids that do not match fall to the default case and do nothing.
		switch (view.getId()) {
			case R.id.testButton:
				ToastUtils.show(getActivity(), "这是一个测试");
				break;
			case R.id.system_settings_sticker_layout:

				// Hides the sticker text and image before the page opens, and saves the current
				// sticker URL as the last one seen.
				stickerText.setVisibility(View.GONE);
				stickerImage.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(stickerUrl)) {
					SettingsPrefs.setLastStickerUrl(stickerUrl);
				}
				// Logs an event code with the current time in milliseconds.
				StatsTracker.getInstance().onEvent("PE", System.currentTimeMillis(), null);

				WebViewShowInfoFragment.show(getActivity(),
						"https://app.example/biaoqing",
						1);

				break;

			case R.id.system_settings_profile_layout:
				UserInfoFragment.show(getActivity(), UserSession.getInstance().getUid(), UserSession.getInstance().getAccountName(),
						UserSession.getInstance().getUser().getAvatar());
				break;
			case R.id.system_settings_visitor_layout:
				StatsTracker.getInstance().onEvent("PV", System.currentTimeMillis(), null);
				RedDotManager.getInstance(getActivity()).clear("sys_notice_visitor");
				TerminalActivity.showFragment(getActivity(), AboutMeFragment.class, null);
				break;
			case R.id.system_settings_friends_layout:
				StatsTracker.getInstance().onEvent("BU", System.currentTimeMillis(), null);
				startActivity(new Intent(getActivity(), com.rallerel.blued.activity.MutualPowderActivity.class));
				break;
			case R.id.system_settings_following_layout:
				StatsTracker.getInstance().onEvent("PL", System.currentTimeMillis(), null);
				// The static tab index is set before the list opens: 0 for following, 1 for fans.
				// The bundle carries the list type and the user's own uid.
				FollowedAndFansState.tabIndex = 0;
				Bundle followedBundle = new Bundle();
				followedBundle.putString(FollowedAndFansFragment.KEY_LIST_TYPE, FollowedAndFansFragment.TYPE_FOLLOWING);
				followedBundle.putString("uid", UserSession.getInstance().getUid());
				TerminalActivity.showFragment(getActivity(), FollowedAndFansFragment.class, followedBundle);
				break;
			case R.id.system_settings_fans_layout:
				StatsTracker.getInstance().onEvent("PF", System.currentTimeMillis(), null);
				FollowedAndFansState.tabIndex = 1;
				Bundle friendBundle = new Bundle();
				friendBundle.putString(FollowedAndFansFragment.KEY_LIST_TYPE, FollowedAndFansFragment.TYPE_FANS);
				friendBundle.putString("uid", UserSession.getInstance().getUid());
				TerminalActivity.showFragment(getActivity(), FollowedAndFansFragment.class, friendBundle);
				break;
			case R.id.system_settings_groups_layout:
				Bundle bundle = new Bundle();
				bundle.putString("uid", UserSession.getInstance().getUid());
				TerminalActivity.showFragment(getActivity(), UserGroupListsFragment.class, bundle);
				break;
			case R.id.system_settings_blacklist_layout:
				startActivity(new Intent(getActivity(), com.rallerel.blued.activity.BlackListActivity.class));
				break;
			case R.id.common_left_text:
				getActivity().finish();
				break;
			case R.id.system_settings_avatar_layout:
				showAvatarDialog();
				break;
			case R.id.system_settings_album_layout:
				// Only the first album click saves the flag and hides the dot; later clicks go
				// straight to the album.
				if (!SettingsPrefs.isAlbumTipShown()) {
					SettingsPrefs.setAlbumTipShown();
					albumRedDot.setVisibility(View.GONE);
				}
				UserAlbumFragment.show(getActivity(), UserSession.getInstance().getUid());
				break;
			case R.id.system_settings_edit_info_layout:
				// The edited name and description come back to onActivityResult under UPDATE_INFO.
				ModifyUserInfoFragment.show(this, UPDATE_INFO);
				break;
			case R.id.system_settings_sever:
				TerminalActivity.showFragment(getActivity(), ServerAddressSettingFragment.class, null);
				break;
			case R.id.system_settings_verify_layout:
				// Opening the verify row clears the tip. If the badge text is showing, it is
				// marked read, hidden, and the first verify entry's time is saved. A VBadge of "4"
				// then opens the verification details, with the first entry's time or an empty
				// string; any other value opens the verify request screen.
				SettingsPrefs.clearVerifyTip();
				if (verifyBadgeText.getVisibility() != View.GONE) {
					// 设置已读
					SettingsPrefs.markVerifyBadgeRead();
					verifyBadgeText.setVisibility(View.GONE);
					VerifyStatus[] statusList = UserSession.getInstance().getUser().getVerify();
					if (statusList != null && statusList.length > 0) {
						SettingsPrefs.setVerifiedTime(statusList[0].verified_time);
					}
				}
				if ("4".equals(UserSession.getInstance().getUser().getVBadge())) {
					// 显示认证信息
					VerifyStatus[] statusList = UserSession.getInstance().getVerifyStatus();
					String verifyTime = "";
					if (statusList != null && statusList.length > 0) {
						verifyTime = statusList[0].verified_time;
					}
					ShowVerifyFragment.show(getActivity(), UserSession.getInstance().getNickname(), UserSession.getInstance().getUser().getAvatar(),
							verifyTime, UserSession.getInstance().getUid());
				} else {
					PersonalVerifyFragment.show(getActivity());
				}
				break;
			case R.id.system_settings_mobile_layout:
				// A bound mobile that doesn't split into area code and number shows as unknown in
				// onStart, so like no bound mobile it opens the linking page.
				String[] s = UiHelper.splitMobile(UiHelper.getBoundMobile());
				if (s.length >= 2) {
					UiHelper.showMobile(getActivity(), s[0], s[1]);
				} else {
					TerminalActivity.showFragment(getActivity(), LinkMobileFragment.class, null);
				}
				break;
			case R.id.system_settings_pay_layout:
				PrePayFragment.show(getActivity(), 1);
				break;
			case R.id.system_settings_livesend_layout:
				WebViewShowInfoFragment.show(getActivity(),
						"https://app.example/liveorders",
						6);
				break;
			case R.id.system_settings_report_layout:
				WebViewShowInfoFragment.show(getActivity(),
						"https://app.example/livereports",
						5);
				break;
			default:
				break;
		}
	}

	/**
	 * Content must be set after show(), because AlertDialog installs its own content on show and
	 * would replace an earlier setContentView. The window params are read before show, then width
	 * and height are set in dp and written back. The same size in dp gives the same physical size
	 * on screens of different density.
	 */
	private void showAvatarDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		alertDialog.show();
		window.setContentView(R.layout.dialog_avatar_layout);
		avatarContainer = (RelativeLayout) window.findViewById(R.id.system_settings_avatar_container);
		dialogAvatarImage = (ImageView) window.findViewById(R.id.system_settings_avatar_image);
		dialogAvatarImage.setOnLongClickListener(new AvatarLongClickListener(this));
		params.width = DensityUtils.dip2px(getActivity(), 280);
		params.height = DensityUtils.dip2px(getActivity(), 382);
		window.setAttributes(params);

		// Loads the same avatar URL and placeholders into the dialog's round image as the header
		// avatar uses.
		RoundedImageView avatarView = (RoundedImageView) window.findViewById(2131427489);
		DisplayOptions options = new DisplayOptions();
		options.imageOnLoading = (R.drawable.common_default_portrait);
		options.imageOnFail = (R.drawable.common_default_portrait);
		avatarView.loadImage(ImageUtils.getAvatarUrl(0, UserSession.getInstance().getUser().getAvatar()), options, null);

		// show the locally saved image of this user, if there is one
		String folderPath = getActivity().getFilesDir() + "/" + UserSession.getInstance().getUid() + ".bmp";
		File imageFile = new File(folderPath);
		if (imageFile.exists()) {
			dialogAvatarImage.setImageBitmap(ImageUtils.decodeFile(folderPath));
		}

		TextView userName = (TextView) window.findViewById(R.id.system_settings_avatar_user_name);
		userName.setText(UserSession.getInstance().getUser().getName());

		TextView areaName = (TextView) window.findViewById(R.id.system_settings_avatar_area_name);
		areaName.setText(DialogUtils.formatCity(UserSession.getInstance().getUser().getCity_settled(), ConfigUtils.getLocale()));

		// Started only after avatarContainer and dialogAvatarImage are set, so the accessors
		// return this dialog's views when the response arrives.
		loadRemoteData();
	}

	/**
	 * A dialog anchored at the bottom whose menu slides up. The cancel and confirm listeners get
	 * both this fragment and the dialog.
	 */
	private void showBottomMenu() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		alertDialog.show();
		window.setContentView(R.layout.dialog_bottom_menu_layout);
		window.findViewById(R.id.bottom_menu_layout).startAnimation(createSlideUpAnimation());
		TextView cancelText = (TextView) window.findViewById(R.id.bottom_menu_cancel);
		cancelText.setOnClickListener(new CancelClickListener(this, alertDialog));
		TextView confirmText = (TextView) window.findViewById(R.id.bottom_menu_update_photo);
		confirmText.setOnClickListener(new ConfirmClickListener(this, alertDialog));
	}

	private Animation createSlideUpAnimation() {
		// Moves on Y only, from 100% of the view's own height down to 0 over 300 ms, so the menu
		// rises from just below its resting place.
		Animation slideUpAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		slideUpAnimation.setDuration(300);
		return slideUpAnimation;
	}

	private Bitmap createViewBitmap(View view) {
		// Uses the view's current size, so the view must already be laid out; a width or height of
		// zero makes createBitmap throw. At ARGB_8888 each pixel takes 4 bytes, so a 560 by 764
		// view takes 1,711,360 bytes.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888); // 创建一个和view一样大小的bitmap
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	private void loadRemoteData() {
		RequestCallback callback = new RemoteDataCallback(this, true);
		// A new callback is made for each request, and the base class's fragmentActive is passed
		// along as the other requests do.
		AccountRequests.loadAvatarCard(getActivity(), callback, fragmentActive);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results that carry an intent are handled. super is called for every
		// result either way.
		if (resultCode == Activity.RESULT_OK && data != null && !"".equals(data)) {
			switch (requestCode) {
				case UPDATE_INFO:
					// The name and description are read with PrivacySettingFragment's extra keys.
					updateInfo(data.getStringExtra(PrivacySettingFragment.EXTRA_NAME), data.getStringExtra(PrivacySettingFragment.EXTRA_DESCRIPTION));
					break;
				case WRITE_STICKER:
					// A missing or empty text skips the upload, so no request is sent.
					if (!StringUtils.isEmpty(data.getStringExtra(CommonWriteTextFragment.EXTRA_TEXT))) {
						String share = data.getStringExtra(CommonWriteTextFragment.EXTRA_TEXT);
						AccountRequests.uploadSticker(share, new StickerUploadCallback(this, true), fragmentActive);
					}
					break;
				case WRITE_SIGNATURE:
					if (!StringUtils.isEmpty(data.getStringExtra(CommonWriteTextFragment.EXTRA_TEXT))) {
						String share = data.getStringExtra(CommonWriteTextFragment.EXTRA_TEXT);
						AccountRequests.updateSignature(getActivity(), signatureCallback, share, fragmentActive);
					}
					break;
				case ENTER_FRIEND_SELECT_MULTI:
					// Stored as returned; either array is null if its extra is absent.
					chosenUids = data.getStringArrayExtra("CHOOSED_UID");
					chosenTypes = data.getStringArrayExtra("CHOOSED_TYPE");
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the uid together with the new name and description. remarkCallback handles the reply.
	 */
	public void updateInfo(String name, String description) {
		AccountRequests.updateProfile(getActivity(), remarkCallback, UserSession.getInstance().getUid(), name, description);
	}

	public void refreshUserData() {
		/** =====================强制更新页面数据=============================== **/
		String userId = UserSession.getInstance().getUid();
		// Passes an empty string as the second id argument, and loadCallback handles the reply.
		AccountRequests.loadUserInfo(getActivity(), loadCallback, userId, "", fragmentActive);
	}

	/**
	 * Reads only the first verify entry's has_audited value. With a null or empty list, nothing
	 * changes and the text keeps its layout default. Each matched state resets the color to gray
	 * first, then the verified state switches to the highlight color.
	 */
	public void updateVerifyStatus() {
		VerifyStatus[] statusList = UserSession.getInstance().getUser().getVerify();
		if (statusList != null && statusList.length > 0) {
			String status = statusList[0].has_audited;
			verifyStatusText.setTextColor(getResources().getColor(R.color.text_gray_dark));
			if (PersonalVerifyFragment.STATUS_VERIFYING.equals(status)) {
				verifyStatusText.setText(getResources().getString(R.string.system_settings_verifying));
			} else if (PersonalVerifyFragment.STATUS_VERIFIED.equals(status)) {
				// 已认证
				String verifyTime = statusList[0].verified_time;
				SettingsPrefs.setVerifiedTime(verifyTime);
				verifyStatusText.setText(getResources().getString(R.string.system_settings_verify_yes));
				// The badge shows when the saved read time differs from the current verified time.
				// For example, a stored "a" against a new "b" shows it.
				if (!SettingsPrefs.getReadVerifiedTime().equals(verifyTime)) {
					verifyBadgeText.setVisibility(View.VISIBLE);
				}
				verifyStatusText.setTextColor(getResources().getColor(R.color.calendar_date_color));
			} else if (PersonalVerifyFragment.STATUS_FAILED.equals(status)) {
				verifyStatusText.setText(getResources().getString(R.string.system_settings_verify_error));
			} else {
				verifyStatusText.setText(getResources().getString(R.string.system_settings_verify_no));
			}
		}
	}

	@Override
	public void refreshUserInfo() {
		// With no session user, every row is reset to zeros or blanks, and the max text falls back
		// to a string resource.
		if(UserSession.getInstance().getUser() == null) {
			blackCountText.setText("0");
			nameText.setText("");
			descriptionText.setText("");
			followedCountText.setText("0");
			followerCountText.setText("0");
			groupsCountText.setText("0");
			friendCountText.setText("0");
			blackMaxText.setText(2131100025);
		}else {
			// Unlike initViews, an empty black count is shown as it is here.
			blackCountText.setText(UserSession.getInstance().getUser().getBlackCount());
			nameText.setText(UserSession.getInstance().getUser().getName());
			descriptionText.setText(UserSession.getInstance().getUser().getDescription());
			followedCountText.setText(UserSession.getInstance().getUser().getFollowedCount());
			followerCountText.setText(UserSession.getInstance().getUser().getFollowerCount());
			groupsCountText.setText(UserSession.getInstance().getUser().getGroupsCount());
			friendCountText.setText(UserSession.getInstance().getUser().getFriendCount());
			String max = UserSession.getInstance().getUser().getBlackMax();
			// A non-empty max gets a leading slash, so "100" shows as "/100" next to the count.
			blackMaxText.setText(StringUtils.isEmpty(max) ? getResources().getString(2131100025) : "/" + max);
			DisplayOptions options = new DisplayOptions();
			options.imageOnLoading = (R.drawable.common_default_portrait);
			options.imageOnFail = (R.drawable.common_default_portrait);
			avatarView.loadImage(ImageUtils.getAvatarUrl(0, UserSession.getInstance().getUser().getAvatar()), options, null);
		}
	}

	@Override
	public void reload() {
		// Starts a fetch, then repaints at once from the cached session. The rows show the cached
		// values until the fetch returns.
		this.refreshUserData();
		this.refreshUserInfo();
	}

	public void loadAccountStatus() {
		// Unlike the other requests, this one passes no fragmentActive.
		AccountRequests.loadAccountStatus(getActivity(), new AccountStatusCallback(this, true), UserSession.getInstance().getUid());
	}

	public void loadUserSettings() {
		// A new callback is made on each call, so each resume gets its own handler.
		RequestCallback callback = new LoadUserCallback(this, true);
		AccountRequests.loadUserSettings(callback, fragmentActive);
	}

}
