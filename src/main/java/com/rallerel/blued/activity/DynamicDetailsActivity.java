/*
 * Shows one feed post with its paged comment list, and lets the user comment, reply, like or
 * unlike, and delete or report the post. onCreate builds the title bar, the input bar and a header
 * view placed above the comment list, greys out the header controls, then reads the post id, an
 * optional reply target and optional picture size from the Intent. Comment pages are requested
 * through UserApi in loadPage, and the result arrives in the ResponseCallback fields. Those
 * callbacks and the listener classes reach this activity's private state only through the public
 * static getters and setters, so the fields they touch are shared between this class and them.
 * Likes update the counts and avatars at once, before the server replies, and keep praiseState,
 * praiseCount and praisedList in step.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;
import com.rallerel.blued.chat.customview.TextViewFixTouch;
import com.rallerel.blued.model.BluedIngComment;
import com.rallerel.blued.model.BluedIngCommentAdd;
import com.rallerel.blued.model.BluedLiked;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.UserApi;
import unnamed.DialogUtils;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.DisplayOptions;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.FeedDetailCallback;
import unnamed.DeleteConfirmListener;
import unnamed.ReportConfirmListener;
import unnamed.MentionClickSpan;
import unnamed.ReplyCallback;
import unnamed.SendCommentCallback;
import unnamed.PraiseCallback;
import unnamed.CancelPraiseCallback;
import unnamed.DeleteFeedCallback;
import unnamed.ReportFeedCallback;
import unnamed.AvatarLoadListener;
import unnamed.InputTouchListener;
import unnamed.CommentItemClickListener;
import unnamed.FeedDetailsRefreshListener;
import unnamed.CommentListAdapter;
import unnamed.ImageDisplayer;
import unnamed.EmotionGridAdapter;
import unnamed.CommentDataHelper;

/** @Description: 详情页 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys; every value, including the image width and height, is read back with
	 * getStringExtra, so callers must put Strings.
	 */
	public static String EXTRA_FEED_ID = "feed_id";
	public static String EXTRA_FEED_NAME = "feed_name";
	public static String EXTRA_REPLY_ID = "reply_id";
	public static String EXTRA_IMG_WIDTH = "imgWidth";
	public static String EXTRA_IMG_HEIGHT = "imgHeight";
	/**
	 * Author uid of the post; set by a callback through setFeedUid and compared with the session
	 * uid when the more button is tapped.
	 */
	private String feedUid;
	private String feedId;
	private String replyId;
	private String replyName;
	private String TAG;
	/**
	 * Whether further comment pages may exist; loadPage forces it back to true whenever the page
	 * index is 1.
	 */
	private boolean hasMore = true;
	/**
	 * Raw offset of the default time zone in seconds, written as a base-2 string and sent with
	 * comment loads and new comments; +1 hour gives 3600 and the string "111000010000".
	 */
	private String timezoneOffset;// 获取时区差值
	/**
	 * pageIndex is 1-based and sent as text; pageSize is the number of comments asked for per
	 * page.
	 */
	private int pageSize = 10, pageIndex = 1, praiseCount;
	/**
	 * True when the next send is a plain comment, false when it is a reply to replyId.
	 */
	private boolean isNewComment = true;
	private LayoutInflater inflater;
	/**
	 * praiseState holds "0" or "1" and picks the branch in the like handlers; any other value,
	 * such as null before it is set, makes a like tap do nothing. Only pictureUrls[0] is opened in
	 * the large-image viewer.
	 */
	private String praiseState, pictureUrls[];
	private LinearLayout praiseLayout, commentsLayout, praisedLayout, pictureLayout;
	private RelativeLayout hideLayout;
	private ImageView pictureImage, praisePicImage, praisedPicImage, dividerImage;
	private TextView timeText, sumText, nameText, addressText, commentsNumText, praisedNumText, praiseNumText;
	private EditText commentEditText;
	private GridView emotionGrid;
	private Button emotionButton, sendButton, moreButton;
	private TextView leftTitleView, centerTitleView, rightTitleView;
	private PullToRefreshListView pullRefreshListView;// 上拉下拉
	private ListView listView;
	private CommentListAdapter commentAdapter;// 评论数据适配器
	private CommentDataHelper commentDataHelper;// 评论数据处理类
	private ImageDisplayer imageLoader;
	/**
	 * Backing list for commentAdapter; the adapter is built on this same instance, so it must not
	 * be replaced, only changed in place.
	 */
	private List<BluedIngCommentAdd> commentAddList;// 数据
	private ImageView headImage, avatarOne, avatarTwo, avatarThree, avatarFour, avatarFive;
	private TextViewFixTouch descriptionText;//点击内容
	private BluedIngComment replyComment;// 回复的评论
	/**
	 * Users who liked the post, newest first; entries 0 to 4 fill the five avatar views.
	 */
	private List<BluedLiked> praisedList;// 颂扬数据
	private Dialog loadingDialog;
	private View titleBar;
	/**
	 * Screen width minus 20, used as the base for the picture's size limit.
	 */
	private int screenWidth; // 屏幕宽度

	/* 回调接口 */
	public ResponseCallback<String> detailCallback = new FeedDetailCallback(this);
	/**
	 * Each callback is built with this activity during field setup, so it can reach the activity
	 * through the static accessors before onCreate runs.
	 */
	public ResponseCallback<String> replyCallback = new ReplyCallback(this);
	public ResponseCallback<String> sendCallback = new SendCommentCallback(this);
	public ResponseCallback<String> praiseCallback = new PraiseCallback(this);
	public ResponseCallback<String> cancelPraiseCallback = new CancelPraiseCallback(this);
	public ResponseCallback<String> deleteCallback = new DeleteFeedCallback(this);
	public ResponseCallback<String> reportCallback = new ReportFeedCallback(this);

	/* 供回调类访问的方法 */
	public static String getTag(DynamicDetailsActivity activity) {
		return activity.TAG;
	}

	public static PullToRefreshListView getPullRefreshListView(DynamicDetailsActivity activity) {
		return activity.pullRefreshListView;
	}

	public static void setHasMore(DynamicDetailsActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
	}

	public static ListView getListView(DynamicDetailsActivity activity) {
		return activity.listView;
	}

	public static String getFeedId(DynamicDetailsActivity activity) {
		return activity.feedId;
	}

	public static void setReplyId(DynamicDetailsActivity activity, String replyId) {
		activity.replyId = replyId;
	}

	/**
	 * Used with getPageIndex by the paging code; loadPage reads the value set here on its next
	 * call.
	 */
	public static void setPageIndex(DynamicDetailsActivity activity, int pageIndex) {
		activity.pageIndex = pageIndex;
	}

	public static int getPageIndex(DynamicDetailsActivity activity) {
		return activity.pageIndex;
	}

	public static int getPageSize(DynamicDetailsActivity activity) {
		return activity.pageSize;
	}

	public static Dialog getLoadingDialog(DynamicDetailsActivity activity) {
		return activity.loadingDialog;
	}

	public static EditText getCommentEditText(DynamicDetailsActivity activity) {
		return activity.commentEditText;
	}

	public static GridView getEmotionGrid(DynamicDetailsActivity activity) {
		return activity.emotionGrid;
	}

	/**
	 * Returns the list shared with commentAdapter; the caller is expected to notify the adapter
	 * after changing it.
	 */
	public static List getCommentAddList(DynamicDetailsActivity activity) {
		return activity.commentAddList;
	}

	public static ImageView getHeadImage(DynamicDetailsActivity activity) {
		return activity.headImage;
	}

	public static TextView getNameText(DynamicDetailsActivity activity) {
		return activity.nameText;
	}

	public static TextView getAddressText(DynamicDetailsActivity activity) {
		return activity.addressText;
	}

	public static TextView getTimeText(DynamicDetailsActivity activity) {
		return activity.timeText;
	}

	public static RelativeLayout getHideLayout(DynamicDetailsActivity activity) {
		return activity.hideLayout;
	}

	public static ImageView getPictureImage(DynamicDetailsActivity activity) {
		return activity.pictureImage;
	}

	public static LinearLayout getPraiseLayout(DynamicDetailsActivity activity) {
		return activity.praiseLayout;
	}

	public static ImageView getPraisePicImage(DynamicDetailsActivity activity) {
		return activity.praisePicImage;
	}

	public static TextView getPraiseNumText(DynamicDetailsActivity activity) {
		return activity.praiseNumText;
	}

	public static TextViewFixTouch getDescriptionText(DynamicDetailsActivity activity) {
		return activity.descriptionText;
	}

	public static LinearLayout getCommentsLayout(DynamicDetailsActivity activity) {
		return activity.commentsLayout;
	}

	public static TextView getCommentsNumText(DynamicDetailsActivity activity) {
		return activity.commentsNumText;
	}

	public static LinearLayout getPraisedLayout(DynamicDetailsActivity activity) {
		return activity.praisedLayout;
	}

	public static ImageView getPraisedPicImage(DynamicDetailsActivity activity) {
		return activity.praisedPicImage;
	}

	public static TextView getPraisedNumText(DynamicDetailsActivity activity) {
		return activity.praisedNumText;
	}

	public static Button getMoreButton(DynamicDetailsActivity activity) {
		return activity.moreButton;
	}

	public static ImageView getDividerImage(DynamicDetailsActivity activity) {
		return activity.dividerImage;
	}

	public static LinearLayout getPictureLayout(DynamicDetailsActivity activity) {
		return activity.pictureLayout;
	}

	public static TextView getSumText(DynamicDetailsActivity activity) {
		return activity.sumText;
	}

	public static void setFeedUid(DynamicDetailsActivity activity, String feedUid) {
		activity.feedUid = feedUid;
	}

	public static void setPraiseCount(DynamicDetailsActivity activity, int praiseCount) {
		activity.praiseCount = praiseCount;
	}

	/**
	 * Expected to be "0" or "1", the values onClick tests for.
	 */
	public static void setPraiseState(DynamicDetailsActivity activity, String praiseState) {
		activity.praiseState = praiseState;
	}

	public static void setPictureUrls(DynamicDetailsActivity activity, String[] pictureUrls) {
		activity.pictureUrls = pictureUrls;
	}

	public static CommentDataHelper getCommentDataHelper(DynamicDetailsActivity activity) {
		return activity.commentDataHelper;
	}

	public static void setNewComment(DynamicDetailsActivity activity, boolean isNewComment) {
		activity.isNewComment = isNewComment;
	}

	public static void setReplyComment(DynamicDetailsActivity activity, BluedIngComment replyComment) {
		activity.replyComment = replyComment;
	}

	public static BluedIngComment getReplyComment(DynamicDetailsActivity activity) {
		return activity.replyComment;
	}

	public static ImageDisplayer getImageLoader(DynamicDetailsActivity activity) {
		return activity.imageLoader;
	}

	/**
	 * Replaces the whole list; later like and unlike taps add to and remove from the list given
	 * here.
	 */
	public static void setPraisedList(DynamicDetailsActivity activity, List praisedList) {
		activity.praisedList = praisedList;
	}

	public static CommentListAdapter getCommentAdapter(DynamicDetailsActivity activity) {
		return activity.commentAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Header controls are looked up from a separately inflated view, while the title and input
		// bar come from this layout.
		setContentView(R.layout.activity_dynamic_details);
		this.TAG = DynamicDetailsActivity.class.getSimpleName();

		titleBar = findViewById(R.id.title);
		leftTitleView = (TextView) titleBar.findViewById(R.id.left_title);
		centerTitleView = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitleView = (TextView) titleBar.findViewById(R.id.right_title);
		leftTitleView.setOnClickListener(this);
		centerTitleView.setText(R.string.dynamic_details);
		rightTitleView.setBackgroundResource(R.drawable.icon_more);
		// The right title view gets an icon but stays hidden.
		rightTitleView.setVisibility(View.GONE);

		commentAddList = new ArrayList<BluedIngCommentAdd>();
		// With a 720-pixel screen this gives 700, so the picture box below is capped at 525 by
		// 525.
		screenWidth = UserSession.getScreenWidth(this) - 20;
		inflater = LayoutInflater.from(this);
		commentAdapter = new CommentListAdapter(this, commentAddList);// 数据适配器
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_details_pullrefresh);
		listView = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setPullLoadEnabled(true);// 显示上拉
		// Pull-down refresh and pull-up load-more both go to this listener; the byte argument
		// selects its behaviour.
		pullRefreshListView.setOnRefreshListener(new FeedDetailsRefreshListener(this, (byte) 0));
		commentEditText = (EditText) findViewById(R.id.et_details_sendMsg);
		emotionButton = (Button) findViewById(R.id.bt_details_emotion);
		sendButton = (Button) findViewById(R.id.bt_details_send);
		emotionGrid = (GridView) findViewById(R.id.gv_details_emotion);// 表情
		emotionButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// 头部信息
		View view = inflater.inflate(R.layout.activity_dynamicdetails_head, null);
		headImage = (ImageView) view.findViewById(R.id.iv_details_head);// 用户头像
		nameText = (TextView) view.findViewById(R.id.tv_details_name);// 用户昵称
		addressText = (TextView) view.findViewById(R.id.tv_details_address);// 地址
		timeText = (TextView) view.findViewById(R.id.tv_details_time);// 时间
		hideLayout = (RelativeLayout) view.findViewById(R.id.rl_details_hide);// 消息图片
		pictureImage = (ImageView) view.findViewById(R.id.iv_details_picture);
		praiseLayout = (LinearLayout) view.findViewById(R.id.ll_details_praise);// 我的赞布局
		praisePicImage = (ImageView) view.findViewById(R.id.iv_details_praisepic);// 我的赞图片
		praiseNumText = (TextView) view.findViewById(R.id.tv_details_praisenum);// 我的赞总数
		descriptionText = (TextViewFixTouch) view.findViewById(R.id.tv_details_description);// 内容详情
		commentsLayout = (LinearLayout) view.findViewById(R.id.ll_details_comments);// 留言
		commentsNumText = (TextView) view.findViewById(R.id.tv_details_commentsnum);// 留言数量
		praisedLayout = (LinearLayout) view.findViewById(R.id.ll_details_praised);// 被赞布局
		praisedPicImage = (ImageView) view.findViewById(R.id.iv_details_praisedpic);// 被赞图片
		praisedNumText = (TextView) view.findViewById(R.id.tv_details_praisednum);// 被赞总数
		moreButton = (Button) view.findViewById(R.id.iv_details_more);// 更多
		dividerImage = (ImageView) view.findViewById(R.id.iv_details_dividline);// 分割线
		pictureLayout = (LinearLayout) view.findViewById(R.id.ll_details_picture);
		avatarOne = (ImageView) view.findViewById(R.id.iv_details_one);
		avatarTwo = (ImageView) view.findViewById(R.id.iv_details_two);
		avatarThree = (ImageView) view.findViewById(R.id.iv_details_three);
		avatarFour = (ImageView) view.findViewById(R.id.iv_details_four);
		avatarFive = (ImageView) view.findViewById(R.id.iv_details_five);
		sumText = (TextView) view.findViewById(R.id.tv_details_sum);
		// Header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listView.addHeaderView(view);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new CommentItemClickListener(this, (byte) 0));

		praiseLayout.setOnClickListener(this);
		praisedLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		commentsLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		pictureImage.setOnClickListener(this);
		// 刚开始进入这个界面的时候把按钮什么的都灰化掉
		pictureLayout.setEnabled(false);
		commentsLayout.setEnabled(false);
		praiseLayout.setEnabled(false);
		praisedLayout.setEnabled(false);
		moreButton.setEnabled(false);
		headImage.setEnabled(false);

		commentDataHelper = new CommentDataHelper(this);// 评论数据处理类
		imageLoader = ImageDisplayer.getInstance(this);
		replyComment = new BluedIngComment();
		loadingDialog = DialogUtils.createLoadingDialog((Context) this);
		// getRawOffset ignores daylight saving time; a negative offset yields a 32-digit
		// two's-complement string.
		timezoneOffset = Integer.toBinaryString(Calendar.getInstance().getTimeZone().getRawOffset() / 1000);
		// 加载图片
		if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_IMG_WIDTH))
				&& !StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_IMG_HEIGHT))) {
			String width = getIntent().getStringExtra(EXTRA_IMG_WIDTH);
			String height = getIntent().getStringExtra(EXTRA_IMG_HEIGHT);
			int imgWidth = StringUtils.toInt(width, 0);
			int imgHeight = StringUtils.toInt(height, 0);
			// Fits the image inside a square of three quarters of screenWidth; a result with a
			// zero or negative side, for example from an unparsable extra that became 0, hides the
			// whole box instead.
			int finalSize[] = DialogUtils.scaleToFit(imgWidth, imgHeight, screenWidth * 3 / 4, screenWidth * 3 / 4);
			if (finalSize[0] > 0 && finalSize[1] > 0) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(finalSize[0], finalSize[1]);
				linearParams.topMargin = 10;
				hideLayout.setLayoutParams(linearParams);
			} else {
				hideLayout.setVisibility(View.GONE);
			}
		} else {// 没有指定图片的尺寸
			pictureImage.setVisibility(View.GONE);
		}
		this.praisedList = new ArrayList<BluedLiked>();
		emotionGrid.setAdapter(new EmotionGridAdapter(this, new AvatarLoadListener(this)));// 表情
		commentEditText.setOnTouchListener(new InputTouchListener(this));

		Intent intent = getIntent();
		if (intent != null) {
			feedId = intent.getStringExtra(EXTRA_FEED_ID);
			String tempreplyId = intent.getStringExtra(EXTRA_REPLY_ID);
			String tempreplyName = intent.getStringExtra(EXTRA_FEED_NAME);
			// Reply mode starts only when both the reply id and the name are given; with either
			// missing the first send is a new comment.
			if (!StringUtils.isEmpty(tempreplyName) && !StringUtils.isEmpty(tempreplyId)) {
				replyId = tempreplyId;
				replyName = tempreplyName;
				isNewComment = false;
				commentEditText.setHint("回复:" + replyName);
			}
		}

		// Shows the refreshing state as soon as the screen opens, so the user sees loading while
		// the first comments are fetched.
		pullRefreshListView.setRefreshing();
	}

	/** 加载评论 */
	public static void loadPage(DynamicDetailsActivity activity, boolean isRefresh) {
		if (isRefresh) {
			activity.pageIndex = 1;
		}

		if (activity.pageIndex == 1) {
			activity.hasMore = true;
		}

		if (!activity.hasMore && activity.pageIndex != 1) {
			activity.pageIndex--;
			ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
			activity.stopRefreshing();
		} else {
			UserApi.getFeedComments(activity.detailCallback, activity.feedId, activity.pageIndex + "",
					activity.pageSize + "", activity.timezoneOffset);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_title:
				finish();
				break;
			case R.id.bt_details_emotion:// 表情
				if (emotionGrid.getVisibility() == View.GONE) {
					emotionGrid.setVisibility(View.VISIBLE);
					// Keyboard is hidden when the emotion grid opens so the two do not both cover
					// the list; closing the grid does not reopen the keyboard.
					DialogUtils.hideSoftInput(this);
				} else {
					emotionGrid.setVisibility(View.GONE);
				}
				break;
			case R.id.bt_details_send:// 发送评论
				// Empty input sends nothing. A new comment goes with type "0" and an empty reply
				// id; a reply goes with type "1" and the current replyId.
				if (!StringUtils.isEmpty(commentEditText.getText().toString())) {
					if (isNewComment) {
						UserApi.sendComment(this.sendCallback, this.feedId, commentEditText.getText().toString(),
								this.timezoneOffset, "0", "");
					} else {
						UserApi.sendComment(this.sendCallback, this.feedId, commentEditText.getText().toString(),
								this.timezoneOffset, "1", replyId);
					}
				}
				break;
			case R.id.ll_details_picture:// 详细页面被赞者头像
				Intent inte = new Intent(this, PraiseListActivity.class);
				inte.putExtra(PraiseListActivity.feedIdExtra, feedId);
				this.startActivity(inte);
				break;
			case R.id.iv_details_head:
				Intent intent = new Intent();
				intent.putExtra(UserInfoActivity.EXTRA_UID, feedUid);
				intent.setClass(this, UserInfoActivity.class);
				this.startActivity(intent);
				break;
			case R.id.iv_details_picture:
				// Opens the large image only when there is a non-empty first URL; further URLs are
				// not used here.
				if (this.pictureUrls != null && this.pictureUrls.length > 0 && !StringUtils.isEmpty(this.pictureUrls[0])) {
					Intent bigImageIntent = new Intent(this, LoadBigImageActivity.class);
					bigImageIntent.putExtra("photo", this.pictureUrls[0]);
					this.startActivity(bigImageIntent);
				}
				break;
			case R.id.ll_details_praise:
				// Like: the request goes out and praiseState flips at once, without waiting for
				// praiseCallback. The current user is put at the front of praisedList, the count
				// goes up and both count texts are set; for example 4 becomes 5 and the summary
				// reads "5人觉得赞". The second count and the summary are parsed back from the first
				// count's text, with 0 if it is not a number.
				if ("0".equals(this.praiseState)) {
					UserApi.praiseFeed(this.praiseCallback, UserSession.getUid(), this.feedId);
					this.praiseState = "1";
					BluedLiked liked = new BluedLiked();
					liked.setUid(UserSession.getUid());
					liked.setName(UserSession.getUser().getName());
					liked.setAvatar(UserSession.getUser().getAvatar());
					this.praisedList.add(0, liked);// 刚刚点赞的用户信息充进去
					this.praisePicImage.setImageResource(R.drawable.zaniconblue);
					this.praisedPicImage.setImageResource(R.drawable.icon_zanblue);
					this.praiseCount++;
					praiseNumText.setTextColor(getResources().getColor(R.color.common_bg_top));
					praisedNumText.setTextColor(getResources().getColor(R.color.common_bg_top));
					this.praiseNumText.setText(this.praiseCount + "");
					this.praisedNumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "");
					this.dividerImage.setVisibility(View.VISIBLE);
					this.pictureLayout.setVisibility(View.VISIBLE);
					this.updatePraisedAvatars();
					this.sumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "人觉得赞");
				} else if ("1".equals(this.praiseState)) {
					UserApi.cancelPraiseFeed(this.cancelPraiseCallback, UserSession.getUid(), this.feedId);
					this.praiseState = "0";
					for (int i = 0; i < this.praisedList.size(); i++) {
						if (UserSession.getUid().equals(this.praisedList.get(i).getUid())) {
							this.praisedList.remove(i);
							break;
						}
					}
					this.praiseCount--;
					this.praisePicImage.setImageResource(R.drawable.zanicon);
					this.praisedPicImage.setImageResource(R.drawable.icon_zan);
					praiseNumText.setTextColor(getResources().getColor(R.color.light_gray));
					praisedNumText.setTextColor(getResources().getColor(R.color.light_gray));
					this.praiseNumText.setText(this.praiseCount + "");
					this.praisedNumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "");
					if (this.praisedList.size() == 0) {
						this.dividerImage.setVisibility(View.GONE);
						this.pictureLayout.setVisibility(View.GONE);
					} else {
						this.updatePraisedAvatars();
						this.sumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "人觉得赞");
					}
				}
				break;
			case R.id.ll_details_comments:
				// Switches back to a plain comment, clearing any reply hint and typed text before
				// showing the keyboard.
				this.isNewComment = true;
				this.commentEditText.setHint("");
				this.commentEditText.setText("");
				DialogUtils.showSoftInput(this);
				break;
			case R.id.ll_details_praised:
				// Same like and unlike steps as the praise layout branch above, so taps on either
				// view give the same result.
				if ("0".equals(this.praiseState)) {
					UserApi.praiseFeed(this.praiseCallback, UserSession.getUid(), feedId);
					this.praiseState = "1";
					BluedLiked liked = new BluedLiked();
					liked.setUid(UserSession.getUid());
					liked.setName(UserSession.getUser().getName());
					liked.setAvatar(UserSession.getUser().getAvatar());
					this.praisedList.add(0, liked);// 刚刚点赞的用户信息充进去
					this.praisePicImage.setImageResource(R.drawable.zaniconblue);
					this.praisedPicImage.setImageResource(R.drawable.icon_zanblue);
					this.praiseCount++;
					praiseNumText.setTextColor(getResources().getColor(R.color.common_bg_top));
					praisedNumText.setTextColor(getResources().getColor(R.color.common_bg_top));
					this.praiseNumText.setText(this.praiseCount + "");
					this.praisedNumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "");
					this.dividerImage.setVisibility(View.VISIBLE);
					this.pictureLayout.setVisibility(View.VISIBLE);
					this.updatePraisedAvatars();
					this.sumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "人觉得赞");
				} else if ("1".equals(this.praiseState)) {
					UserApi.cancelPraiseFeed(this.cancelPraiseCallback, UserSession.getUid(), this.feedId);
					this.praiseState = "0";
					for (int i = 0; i < this.praisedList.size(); i++) {
						if (UserSession.getUid().equals(this.praisedList.get(i).getUid())) {
							this.praisedList.remove(i);
							break;
						}
					}
					this.praisePicImage.setImageResource(R.drawable.zanicon);
					this.praisedPicImage.setImageResource(R.drawable.icon_zan);
					praiseNumText.setTextColor(getResources().getColor(R.color.light_gray));
					praisedNumText.setTextColor(getResources().getColor(R.color.light_gray));
					this.praiseCount--;
					this.praiseNumText.setText(this.praiseCount + "");
					this.praisedNumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "");

					if (this.praisedList.size() == 0) {
						this.dividerImage.setVisibility(View.GONE);
						this.pictureLayout.setVisibility(View.GONE);
					} else {
						this.updatePraisedAvatars();
						this.sumText.setText(StringUtils.toInt(this.praiseNumText.getText().toString(), 0) + "人觉得赞");
					}
				}
				break;
			case R.id.iv_details_more:
				// The author of the post is offered delete; anyone else is offered report. Each
				// choice is carried out by its confirm listener.
				if (this.feedUid.equals(UserSession.getUid())) {
					DialogUtils.showDialog(this, null, getResources().getString(R.string.feed_delete_one), null, null, null, null, null,
							new DeleteConfirmListener(this), null, null, null, null);
				} else {
					DialogUtils.showDialog(this, null, getResources().getString(R.string.feed_report_one), null, null, null, null, null,
							new ReportConfirmListener(this), null, null, null, null);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Static entry point so callbacks can redraw the avatar row after replacing praisedList.
	 */
	public static void refreshPraisedAvatars(DynamicDetailsActivity activity) {
		activity.updatePraisedAvatars();
	}

	/** 更新被赞用户头像 */
	private void updatePraisedAvatars() {
		// All five avatars are set INVISIBLE first, so the row keeps its width, and then as many
		// as praisedList has, up to five, are shown in order. With three likers, avatars one to
		// three show and four and five stay blank. An entry with an empty avatar URL shows the
		// local placeholder; otherwise the image is loaded with that placeholder as its default
		// bitmap.
		this.avatarOne.setVisibility(View.INVISIBLE);
		this.avatarTwo.setVisibility(View.INVISIBLE);
		this.avatarThree.setVisibility(View.INVISIBLE);
		this.avatarFour.setVisibility(View.INVISIBLE);
		this.avatarFive.setVisibility(View.INVISIBLE);
		DisplayOptions options = new DisplayOptions();
		options.cornerRadius = -1;
		if (this.praisedList.size() > 0) {
			avatarOne.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(this.praisedList.get(0).getAvatar())) {
				options.defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_bg_nie);
				imageLoader.displayImage(avatarOne, this.praisedList.get(0).getAvatar(), options);
			} else {
				avatarOne.setImageResource(R.drawable.user_bg_nie);
			}
		}
		if (this.praisedList.size() >= 2) {
			avatarTwo.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(this.praisedList.get(1).getAvatar())) {
				options.defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_bg_nie);
				imageLoader.displayImage(avatarTwo, this.praisedList.get(1).getAvatar(), options);
			} else {
				avatarTwo.setImageResource(R.drawable.user_bg_nie);
			}
		}
		if (this.praisedList.size() >= 3) {
			avatarThree.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(this.praisedList.get(2).getAvatar())) {
				options.defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_bg_nie);
				imageLoader.displayImage(avatarThree, this.praisedList.get(2).getAvatar(), options);
			} else {
				avatarThree.setImageResource(R.drawable.user_bg_nie);
			}
		}
		if (this.praisedList.size() >= 4) {
			avatarFour.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(this.praisedList.get(3).getAvatar())) {
				options.defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_bg_nie);
				imageLoader.displayImage(avatarFour, this.praisedList.get(3).getAvatar(), options);
			} else {
				avatarFour.setImageResource(R.drawable.user_bg_nie);
			}
		}
		if (this.praisedList.size() >= 5) {
			avatarFive.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(this.praisedList.get(4).getAvatar())) {
				options.defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_bg_nie);
				imageLoader.displayImage(avatarFive, this.praisedList.get(4).getAvatar(), options);
			} else {
				avatarFive.setImageResource(R.drawable.user_bg_nie);
			}
		}
	}

	/**
	 * Static entry point so callbacks can end the refresh indicators.
	 */
	public static void finishRefreshing(DynamicDetailsActivity activity) {
		activity.stopRefreshing();
	}

	/** 下拉刷新完成 */
	private void stopRefreshing() {
		// Both are called so the indicator stops whether the load came from pulling down or from
		// pulling up.
		this.pullRefreshListView.onRefreshComplete();
		this.pullRefreshListView.onLoadMoreComplete();
	}

	/** 处理@的人 */
	public static String extractMentions(String message) {
		Pattern pattern = Pattern.compile("@.*?\\s");
		Matcher matcher = pattern.matcher(message);
		StringBuffer at = new StringBuffer();
		while (matcher.find()) {
			// Skips one character at each end of the match, the "@" and the closing whitespace; "@
			// " therefore yields an empty name.
			String mention = message.substring(matcher.start() + 1, matcher.end() - 1);// 获取@出的名字，去掉@与空格
			at.append(mention + ",,");
		}
		if (!"".equals(at.toString())) {
			// Removes only the last ",," separator; the check prevents this on an empty buffer,
			// where the range would be negative.
			at.replace(at.length() - 2, at.length(), "");
		}
		return at.toString();
	}

	/** 高亮显示所有的@ */
	public static SpannableStringBuilder highlightMentions(DynamicDetailsActivity activity, SpannableStringBuilder builder,
			String mentionNames) {
		if (!"".equals(mentionNames)) {
			String mentions[] = mentionNames.split(",,");
			for (String name : mentions) {
				String target = "@" + name;
				int start = builder.toString().indexOf(target);
				if (start != -1) {
					// SPAN_EXCLUSIVE_EXCLUSIVE stops text typed right next to the mention from
					// joining the clickable range.
					builder.setSpan(new MentionClickSpan(activity, name), start, start + target.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return builder;
	}
}
