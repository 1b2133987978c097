/*
 * Shows a user's profile: a header with avatar, details and three album slots, then that user's
 * feed in a pull-to-refresh list. A bottom chat/follow bar and a more menu appear only when the
 * profile belongs to someone other than the signed-in user. onCreate wires the views and puts the
 * list into the refreshing state. Clicks go through onClick to other activities, dialogs or
 * UserApi calls, and each call gets one of the callback objects built with this activity. The
 * static accessors expose private fields so that code holding an instance, such as those
 * callbacks, can read and set paging, album, follow and profile state. Results from the photo
 * picker, the camera and the album manager come back through onActivityResult, which uploads a
 * photo or reloads the feed.
 */
package com.rallerel.blued.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.model.BluedIngSelfFeed;
import com.rallerel.blued.model.BluedLoginResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.AlbumCallback;
import unnamed.BlackListCallback;
import unnamed.DialogUtils;
import unnamed.UserInfoFeedAdapter;
import unnamed.FeedLikeCallback;
import unnamed.FollowCallback;
import unnamed.FollowStateCallback;
import unnamed.ImageDisplayer;
import unnamed.ItemClickListener;
import unnamed.LoadFeedsCallback;
import unnamed.MoreMenuCallback;
import unnamed.PhotoHelper;
import unnamed.ProfileCallback;
import unnamed.RefreshListener;
import unnamed.ReportCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UploadPhotoCallback;
import unnamed.UnfollowCallback;
import unnamed.UserApi;
import unnamed.UserSession;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key for the profile's user id. If it is missing or empty, onCreate finishes the
	 * activity before any view is set up.
	 */
	public static String EXTRA_UID = "uid";

	private String tag = UserInfoActivity.class.getSimpleName();

	public String userId;

	private PullToRefreshListView pullRefreshListView;
	private ListView listView;
	private LayoutInflater inflater;

	private View headerView;
	private View titleView;
	private RelativeLayout titleBar;
	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;

	private ImageView headImage;
	private TextView detailText;
	private TextView nameText;
	private TextView addressText;
	private TextView timeText;
	private TextView constellationText;
	private TextView descriptionText;
	private TextView hotText;

	private ImageView himFeedImage;
	private ImageView arrowImage;
	private LinearLayout modifyDataLayout;

	private ImageView photoAddImage;
	private ImageView photoOneImage;
	private ImageView photoTwoImage;
	private ImageView photoThreeImage;
	private LinearLayout photoAlbumLayout;

	private ImageView informationTypeImage;
	
	private List<BluedIngSelfFeed> feedList;

	private UserInfoFeedAdapter feedAdapter;

	public Dialog loadingDialog;

	private ImageDisplayer feedManager;

	private String sessionUserId;

	/**
	 * Chooses the upload endpoint in uploadImage: 0 uploads an avatar and 1 uploads an album
	 * photo. The avatar click sets it to 0 before the pick dialog opens.
	 */
	public int photoAction = 0;

	/**
	 * The device's raw UTC offset in seconds, as a binary string; filled in onCreate and exposed
	 * through getTimeZoneBinary.
	 */
	private String timeZoneBinary;

	/**
	 * Feed page number, starting at 1; setting it back to 1 makes loadFeeds reset hasMore and
	 * always request.
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * The static accessors below give direct access to private fields, so values written through
	 * them are seen at once by onClick, loadFeeds and uploadImage.
	 */
	public static String getTag(UserInfoActivity userInfoActivity) {
		return userInfoActivity.tag;
	}

	public static PullToRefreshListView getPullRefreshListView(UserInfoActivity userInfoActivity) {
		return userInfoActivity.pullRefreshListView;
	}

	public static ImageView getHeadImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.headImage;
	}

	public static TextView getDetailText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.detailText;
	}

	public static TextView getNameText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.nameText;
	}

	public static TextView getAddressText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.addressText;
	}

	public static TextView getTimeText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.timeText;
	}

	public static TextView getConstellationText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.constellationText;
	}

	public static TextView getDescriptionText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.descriptionText;
	}

	public static TextView getHotText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.hotText;
	}

	public static LinearLayout getPhotoAlbumLayout(UserInfoActivity userInfoActivity) {
		return userInfoActivity.photoAlbumLayout;
	}

	public static ImageView getPhotoAddImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.photoAddImage;
	}

	public static ImageView getPhotoOneImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.photoOneImage;
	}

	public static ImageView getPhotoTwoImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.photoTwoImage;
	}

	public static ImageView getPhotoThreeImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.photoThreeImage;
	}

	public static ImageView getInformationTypeImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.informationTypeImage;
	}

	public static ImageView getHimFeedImage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.himFeedImage;
	}

	public static ImageDisplayer getFeedManager(UserInfoActivity userInfoActivity) {
		return userInfoActivity.feedManager;
	}

	public static void setAlbumList(UserInfoActivity userInfoActivity, LinkedList albumList) {
		userInfoActivity.albumList = albumList;
	}

	public static LinkedList getAlbumList(UserInfoActivity userInfoActivity) {
		return userInfoActivity.albumList;
	}

	public static void setPage(UserInfoActivity userInfoActivity, int page) {
		userInfoActivity.page = page;
	}

	public static int getPage(UserInfoActivity userInfoActivity) {
		return userInfoActivity.page;
	}

	public static int getPageSize(UserInfoActivity userInfoActivity) {
		return userInfoActivity.pageSize;
	}

	public static String getTimeZoneBinary(UserInfoActivity userInfoActivity) {
		return userInfoActivity.timeZoneBinary;
	}

	public static List getFeedList(UserInfoActivity userInfoActivity) {
		return userInfoActivity.feedList;
	}

	public static UserInfoFeedAdapter getFeedAdapter(UserInfoActivity userInfoActivity) {
		return userInfoActivity.feedAdapter;
	}

	public static TextView getFollowButtonText(UserInfoActivity userInfoActivity) {
		return userInfoActivity.followButtonText;
	}

	public static void setChatName(UserInfoActivity userInfoActivity, String chatName) {
		userInfoActivity.chatName = chatName;
	}

	public static void setChatAvatar(UserInfoActivity userInfoActivity, String chatAvatar) {
		userInfoActivity.chatAvatar = chatAvatar;
	}

	public static void setFollowState(UserInfoActivity userInfoActivity, int followState) {
		userInfoActivity.followState = followState;
	}

	public static void setUserInfo(UserInfoActivity userInfoActivity, BluedLoginResult userInfo) {
		userInfoActivity.userInfo = userInfo;
	}

	public static BluedLoginResult getUserInfo(UserInfoActivity userInfoActivity) {
		return userInfoActivity.userInfo;
	}

	public static String getBlackState(UserInfoActivity userInfoActivity) {
		return userInfoActivity.blackState;
	}

	public static void setBlackState(UserInfoActivity userInfoActivity, String blackState) {
		userInfoActivity.blackState = blackState;
	}

	public static void setAlbumUrls(UserInfoActivity userInfoActivity, String[] albumUrls) {
		userInfoActivity.albumUrls = albumUrls;
	}

	public static String[] getAlbumUrls(UserInfoActivity userInfoActivity) {
		return userInfoActivity.albumUrls;
	}

	public static void setAlbumPids(UserInfoActivity userInfoActivity, String[] albumPids) {
		userInfoActivity.albumPids = albumPids;
	}

	public static String[] getAlbumPids(UserInfoActivity userInfoActivity) {
		return userInfoActivity.albumPids;
	}

	public static void setHasMore(UserInfoActivity userInfoActivity, boolean hasMore) {
		userInfoActivity.hasMore = hasMore;
	}

	public static String getSessionUserId(UserInfoActivity userInfoActivity) {
		return userInfoActivity.sessionUserId;
	}

	public static void setSessionUserId(UserInfoActivity userInfoActivity, String sessionUserId) {
		userInfoActivity.sessionUserId = sessionUserId;
	}

	/**
	 * "1" means the user is blacklisted; onClick then shows the cancel-blacklist text as the
	 * second menu item instead of the blacklist one.
	 */
	private String blackState = "0";

	/**
	 * Album URLs and ids handed to PictureManagerActivity; both stay null until set through
	 * setAlbumUrls and setAlbumPids.
	 */
	private String[] albumUrls;
	private String[] albumPids;

	public static void loadFeedsStatic(UserInfoActivity userInfoActivity) {
		userInfoActivity.loadFeeds();
	}

	/**
	 * Requests the feed when on page 1 or while more pages remain. Otherwise it steps page back by
	 * one, shows a no-more-data toast and ends the refresh indicators. Example: page 3 with
	 * hasMore false leaves page at 2 and sends no request.
	 */
	private void loadFeeds()
	{
		// On page 1 hasMore is forced true, so a reload after an earlier end of data still
		// requests the feed.
		if (page == 1)
		{
			hasMore = true;
		}

		if ((hasMore) || (page == 1))
		{
			UserApi.getFeeds(loadCallback, userId);
			return;
		}
		else
		{
			page--;
		}
		ToastUtils.show(BluedApplication.context.getResources().getString(
				R.string.common_nomore_data));
		stopRefresh();
	}

	/**
	 * Gets the result of every UserApi.getFeeds call made by loadFeeds.
	 */
	private ResponseCallback<String> loadCallback = new LoadFeedsCallback(this);

	private boolean hasMore = true;

	public static void refreshStatic(UserInfoActivity userInfoActivity) {
		userInfoActivity.stopRefresh();
	}

	private void stopRefresh()
	{
		// Ends both the pull-refresh and the load-more states, so whichever one started the load
		// stops spinning.
		pullRefreshListView.onRefreshComplete();
		pullRefreshListView.onLoadMoreComplete();
	}

	private String chatName;
	private String chatAvatar;

	public ResponseCallback<String> followCallback = new FollowCallback(this);

	public ResponseCallback<String> unfollowCallback = new UnfollowCallback(this);

	public ResponseCallback<String> followStateCallback = new FollowStateCallback(this);

	private LinearLayout chatButtonLayout;
	private LinearLayout followButtonLayout;
	private TextView chatButtonText;
	private TextView followButtonText;
	private LinearLayout bottomBar;

	/**
	 * Follow state read by the follow button: 0 and 1 each start a different UserApi call, and any
	 * other value does nothing.
	 */
	private int followState;

	private int screenWidth;

	private LinkedList<BluedAlbum> albumList;

	private BluedLoginResult userInfo;

	public ResponseCallback<String> uploadCallback = new UploadPhotoCallback(this);

	public ResponseCallback<String> albumCallback = new AlbumCallback(this);

	public ResponseCallback<String> feedCallback = new FeedLikeCallback(this);

	public ResponseCallback<String> profileCallback = new ProfileCallback(this);

	/**
	 * File path handed to the pick dialog for the camera; the camera result reads the photo back
	 * from this path.
	 */
	private String photoPath;

	/**
	 * Local path of the image to upload; uploadImage does nothing when it is empty or the file
	 * does not exist.
	 */
	private String pickedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userinfo);

		Intent intent = getIntent();

		// With no intent there is no user id, so the activity closes. The else branch holds all
		// setup, so nothing below runs in that case.
		if (intent == null)
		{
			finish();
		} else {
			this.userId = intent.getStringExtra(EXTRA_UID);

			// An empty user id ends the activity here, so the rest of the code may assume userId
			// is non-empty.
			if (StringUtils.isEmpty(userId)) {
				finish();
				return;
			}
		
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			loadingDialog = DialogUtils.createLoadingDialog((Context) this);

			screenWidth = UserSession.getScreenWidth(this);

			albumList = new LinkedList();

			feedList = new ArrayList();

			// The adapter shares feedList, so callbacks that fill the list through getFeedList
			// change what the adapter shows.
			feedAdapter = new UserInfoFeedAdapter(this, feedList, screenWidth);

			pullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_userinfo_pullrefresh);

			listView = pullRefreshListView.getRefreshableView();
			this.listView.setDivider(null);
			this.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Pull-down refresh and pull-up loading are both turned off for the user; loading
			// starts only through setRefreshing and loadFeeds.
			this.pullRefreshListView.setRefreshEnabled(false);
			this.pullRefreshListView.setPullLoadEnabled(false);
			this.pullRefreshListView.setOnRefreshListener(new RefreshListener(this, (byte) 0));

			chatButtonLayout = ((LinearLayout) findViewById(R.id.ll_button_chat));
			followButtonLayout = ((LinearLayout) findViewById(R.id.ll_button_follow));
			chatButtonText = ((TextView) findViewById(R.id.tv_button_chat));
			followButtonText = ((TextView) findViewById(R.id.tv_button_follow));
			bottomBar = ((LinearLayout) findViewById(R.id.ll_bottom_bar));

			// The header is inflated without a parent and added as a list header, so it scrolls
			// away with the feed.
			headerView = inflater.inflate(R.layout.activity_person_head, null);

			arrowImage = ((ImageView) headerView.findViewById(R.id.user_iv_arrow));
			headImage = ((ImageView) headerView.findViewById(R.id.iv_information_head));
			this.headImage.setOnClickListener(this);

			detailText = ((TextView) headerView.findViewById(R.id.tv_information_detail));
			nameText = ((TextView) headerView.findViewById(R.id.tv_information_name));
			addressText = ((TextView) headerView.findViewById(R.id.tv_information_address));

			timeText = ((TextView) headerView.findViewById(R.id.tv_information_time));
			constellationText = ((TextView) headerView.findViewById(R.id.tv_information_constellation));
			descriptionText = ((TextView) headerView.findViewById(R.id.tv_information_description));
			hotText = ((TextView) headerView.findViewById(R.id.tv_information_hot));

			modifyDataLayout = ((LinearLayout) headerView.findViewById(R.id.ll_modify_data));
			this.modifyDataLayout.setOnClickListener(this);

			photoAlbumLayout = ((LinearLayout) headerView.findViewById(R.id.ll_photo_album_root));
			this.photoAlbumLayout.setOnClickListener(this);

			photoAddImage = ((ImageView) headerView.findViewById(R.id.iv_photo_add));
			photoOneImage = ((ImageView) headerView.findViewById(R.id.iv_photo_one));
			photoTwoImage = ((ImageView) headerView.findViewById(R.id.iv_photo_two));
			photoThreeImage = ((ImageView) headerView.findViewById(R.id.iv_photo_three));

			informationTypeImage = ((ImageView) headerView.findViewById(R.id.iv_information_type));
			
			himFeedImage = ((ImageView) headerView.findViewById(R.id.iv_himfeed));
			
			// The header is added before setAdapter, which older ListView versions require; in the
			// other order the header may not appear.
			listView.addHeaderView(headerView);
			listView.setAdapter(feedAdapter);
			
			this.listView.setOnItemClickListener(new ItemClickListener(this, (byte) 0));
			
			// The title bar lives inside the scrolling header, and a transparent background lets
			// the header show through it.
			titleView = headerView.findViewById(R.id.title);
			titleBar = (RelativeLayout) titleView
					.findViewById(R.id.ll_common_head);
			titleBar.setBackgroundColor(Color.TRANSPARENT);
			leftTitle = ((TextView) titleView.findViewById(R.id.left_title));
			centerTitle = ((TextView) titleView.findViewById(R.id.center_title));
			rightTitle = ((TextView) titleView.findViewById(R.id.right_title));
			this.rightTitle.setOnClickListener(this);
			
			centerTitle.setVisibility(View.GONE);
			rightTitle.setBackgroundResource(R.drawable.icon_more);
			this.leftTitle.setOnClickListener(this);
			
			// Own profile: hide chat/follow bar and the more menu, show the edit arrow
			if ((!StringUtils.isEmpty(userId))
					&& (!StringUtils.isEmpty(UserSession.getUserId())))
				if (userId.equals(UserSession.getUserId())) {
					// If either id is empty, neither branch runs and the bar, more button and
					// arrow keep the visibility their layouts give them.
					this.bottomBar.setVisibility(View.GONE);
					this.rightTitle.setVisibility(View.GONE);
					this.arrowImage.setVisibility(View.VISIBLE);
				} else {
					this.bottomBar.setVisibility(View.VISIBLE);
					this.rightTitle.setVisibility(View.VISIBLE);
					this.arrowImage.setVisibility(View.GONE);
				}
			
			this.chatButtonLayout.setOnClickListener(this);
			this.followButtonLayout.setOnClickListener(this);
			
			this.feedManager = ImageDisplayer.getInstance(this);
			// getRawOffset is in milliseconds, so dividing by 1000 gives seconds. Example: UTC+8
			// is 28800000 ms, which is 28800 s, or "111000010000000". A negative offset gives a
			// 32-character two's-complement string.
			timeZoneBinary = Integer.toBinaryString(Calendar.getInstance().getTimeZone().getRawOffset() / 1000);			
			
			// Puts the list into its refreshing state without any user gesture; this is the only
			// refresh that onCreate starts.
			pullRefreshListView.setRefreshing();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_information_head:

				// Every case that needs profile data ignores the click until userInfo has been
				// set.
				if (userInfo != null)
				{
					// On the user's own profile, the avatar opens the photo pick dialog for an
					// avatar upload; for anyone else it opens the avatar full size.
					if (UserSession.getUserId().equals(userId)) {
						photoAction = 0;
									
						photoPath = PhotoHelper.TEMP_PATH;
						PhotoHelper.showPickDialog(this, "", photoPath, 1, userInfo.getAvatar());
					} else {
						Intent intent = new Intent(this, LoadBigImageActivity.class);
						intent.putExtra("photo", userInfo.getAvatar());
						startActivity(intent);
					}
				}
				break;
			case R.id.ll_modify_data:

				// Only the profile's owner can edit it; the profile goes to ModifyProfileActivity
				// as a Serializable extra under request code 100.
				if ((userInfo == null) || (!UserSession.getUserId().equals(userId))) break;
				Intent modifyIntent = new Intent(this, ModifyProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ModifyProfileActivity.EXTRA_USER_KEY, this.userInfo);

				modifyIntent.putExtras(bundle);
				startActivityForResult(modifyIntent, 100);
				break;
			case R.id.ll_photo_album_root:

				if (userInfo != null)
				{
					// Opens the album manager with the owner id and the current URL and id arrays.
					// Request code 500 brings control back to the reload in onActivityResult.
					Intent intent = new Intent(this, PictureManagerActivity.class);
					intent.putExtra("img_oid", userId);
					intent.putExtra("img_url", this.albumUrls);
					intent.putExtra("img_pid", this.albumPids);
					startActivityForResult(intent, 500);
				}
				break;
			case R.id.ll_button_chat:
				if ((userInfo != null) && (!StringUtils.isEmpty(userId)))
				{
					Intent intent = new Intent(this, ChatActivity.class);
					// The chat user name is the id with a fixed prefix, for example userId "123"
					// gives "blued123". Nick name and avatar are whatever the setters last stored
					// and may be null.
					intent.putExtra(ChatActivity.USER_NAME, "blued" + userId);
					intent.putExtra(ChatActivity.NICK_NAME, chatName);
					intent.putExtra(ChatActivity.AVATAR_URL, chatAvatar);
					intent.putExtra(ChatActivity.FROM_TAG, tag);
					startActivity(intent);
				}
				break;
			case R.id.ll_button_follow:
				if (userInfo != null)
				{
					// If either id is empty, both states show a load-failed toast instead of
					// calling the server.
					if (followState == 0)
					{
						if ((StringUtils.isEmpty(userId)) || (StringUtils.isEmpty(UserSession.getUserId())))
						{
							ToastUtils.show(R.string.failed_load);
						}
						else
						{
							UserApi.follow(unfollowCallback, UserSession.getUserId(), userId);
						}
					}
					else if (followState == 1)
					{
						if (((StringUtils.isEmpty(userId)) || (StringUtils.isEmpty(UserSession.getUserId()))))
						{
							ToastUtils.show(R.string.failed_load);
						}
						else
						{
							UserApi.unfollow(followStateCallback, UserSession.getUserId(), userId);
						}
					}
				}
				break;
			case R.id.left_title:
				finish();
				break;
			case R.id.right_title:

				if (userInfo != null)
				{
					// Builds the three more-menu entries: report, blacklist or cancel-blacklist
					// depending on blackState, and a note entry. Each menu action gets its own
					// callback.
					getResources().getString(R.string.feed_black);
					String item1 = getResources().getString(R.string.feed_report);
					String item2 = "";
					if (blackState.equals("1")) {
						item2 = getResources().getString(R.string.feed_black_cancel);
					} else {
						item2 = getResources().getString(R.string.feed_black);
					}
					String item3 = getResources().getString(R.string.feed_beizhu);

					DialogUtils.showMoreMenu(this, UserSession.getScreenWidth(this), titleView, item1, item2, item3, new MoreMenuCallback(this), new ReportCallback(this), new BlackListCallback(this));
				}
				break;
		}
	}
	
	/**
	 * Opens a stream on pickedImagePath and passes it to the avatar or photo upload chosen by
	 * photoAction. It returns quietly if the path is empty, the file is missing or it cannot be
	 * opened.
	 */
	private void uploadImage()
    {
        if(!StringUtils.isEmpty(pickedImagePath))
        {
        	File picFile = null;
            
            picFile = new File(pickedImagePath);
            if(picFile.exists())
            {
            	File file = new File(pickedImagePath);
            	FileInputStream stream = null;
    			try {
    				stream = new FileInputStream(file);
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    				return;
    			}
    			if (photoAction == 0)
    			{
                    UserApi.uploadAvatar(uploadCallback, UserSession.getUserId(), stream);
            	} else if (photoAction == 1)
            	{
                    UserApi.uploadPhoto(uploadCallback, UserSession.getUserId(), stream);
            	}
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns a content Uri in the result data. Request 2 reads the file written to
		// photoPath. Request 500 returns from the album manager.
		switch (requestCode)
		{
			case PhotoHelper.REQUEST_PICK:
				// A cancelled pick or a result without data leaves pickedImagePath unchanged and
				// uploads nothing.
				if (resultCode != Activity.RESULT_OK || data == null)
					break;
				Uri uri = data.getData();
				if (uri != null)
				{
					// A Uri that cannot be turned into a file path stops here without an upload.
					pickedImagePath = PhotoHelper.getPathFromUri(this, uri);
					if (StringUtils.isEmpty(pickedImagePath))
						break;
				}
				else
					pickedImagePath = null;
				// When the Uri was null, pickedImagePath was just cleared, so uploadImage returns
				// without uploading.
				uploadImage();
				break;
			case PhotoHelper.REQUEST_CAMERA:
				if (resultCode == Activity.RESULT_OK)
				{
					try
					{
						// If resolving the file throws, pickedImagePath is cleared, so the check
						// below skips the upload.
						pickedImagePath = PhotoHelper.getPathFromFile(this, photoPath);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						pickedImagePath = null;
					}
					
					if(!StringUtils.isEmpty(pickedImagePath))
					{
						uploadImage();
					}
				}

				break;
			case 500:

				if (resultCode == Activity.RESULT_OK)
				{
					// After the album manager reports success, the feed is reloaded from page 1.
					page = 1;
					loadFeeds();
				}

				break;
		}
	}
}
