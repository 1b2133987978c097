/*
 * Hosts a preview fragment built by the application's short-video module and acts as that module's
 * two-way trigger, so control passes both ways through invoke. When the module returns its root
 * view, the activity wires the caption editor, emoji panel and comment-permission picker into it.
 * Sending takes a cover image from the draft or from the video's first frame, builds a feed
 * record, saves it, starts its upload and finishes with RESULT_OK. A text watcher caps the caption
 * at 256 characters and records the #...# topic ranges that the send handler checks. Back press
 * and one module signal both open a confirmation dialog before finishing.
 */
package com.rallerel.blued.ui.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevo.android.activity.keyboardpage.KeyBoardActivity;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout;
import com.bramevo.android.utils.AppMethods;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.rallerel.blued.R;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.db.model.NewFeedModel;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.GlobalValue;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.RegExpUtilsHelper;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPreviewFragment extends KeyBoardActivity implements ModInterface.Trigger.TwowaysTrigger {
	
	/**
	 * Static fallback for the fragment's "middle_state" bundle, used by initFragment only when the
	 * launching intent carries no such extra.
	 */
	public static Bundle middle_state;
	/**
	 * Trigger the module hands over through registCallback.
	 */
	ModInterface.Trigger callback;
	/**
	 * Preview fragment created by the module; removeFragment clears it so repeated removals do
	 * nothing.
	 */
	Fragment fragment;
	private String filePath;// 视频文件路径
	private String firstPath;// 第一张图
	private NewFeedModel mNewFeedModel;// 草稿箱过来的数据
	private Dialog loadingDialog;
	private LinearLayout ll_comment_setting;// 评论设置
	private TextView tv_auth_txt;
	/**
	 * Labels shown in the comment-permission sheet, parallel to itemsKey: index i in both arrays
	 * describes the same option.
	 */
	private String[] items;
	/**
	 * Numeric strings parsed by setCommentSetting into commentSetting.
	 */
	private String[] itemsKey;

	public EditText editView;
	private LinearLayout frameLayout;
	public KeyboardListenLinearLayout keyboardLayout;

	public Button mBtnSave;
	private FrameLayout ll_feed_emoji;
	public ImageView emotionBtn;
	public View emoticon_layout;

	private EmoticonsIndicatorView mEmoticonsIndicatorView;
	private EmoticonsPageView mEmoticonsPageView;
	private EmoticonsToolBarView mEmoticonsToolBarView;

	/**
	 * Calls removeFragment when run.
	 */
	private Runnable removeFragmentTask = new Runnable() {
		@Override
		public void run() {
			removeFragment();
		}
	};
	/**
	 * Comment permission copied into allow_comments on send; 0 is drawn in dark gray and any other
	 * value in blue.
	 */
	private int commentSetting = 0;
	View previewView;// 添加自定义组件
	
	/**
	 * Starts the preview for a result. initFragment forwards the filter, frames and topic extras
	 * to the module, and video_path becomes both filePath and the module's "mp4_copy_to" value.
	 */
	public static void show(Activity ctx, String frames_data, int filter_type, boolean filter_used, int code, String topic, String videopath) {
		Intent it = new Intent(ctx, VideoPreviewFragment.class);
		it.putExtra("filter_type", filter_type);
		it.putExtra("frames_data", frames_data);
		it.putExtra("filter_used", filter_used);
		it.putExtra("topic", topic);
		it.putExtra("video_path", videopath);
		ctx.startActivityForResult(it, code);
	}

	// 草稿箱带入预览框
	public static void show(Activity ctx, String path, int code, String videoFile, NewFeedModel newFeedModel) {
		Intent it = new Intent(ctx, VideoPreviewFragment.class);
		it.putExtra("frames_data", path);
		it.putExtra("video_path", videoFile);
		Bundle bundle = new Bundle();
		bundle.putSerializable("feed_send_data", newFeedModel);
		it.putExtras(bundle);
		ctx.startActivityForResult(it, code);
	}

	@Override
	public void onCreate(Bundle arg0) {
		// Lets the window resize around the soft keyboard and asks for the keyboard to be shown
		// when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onCreate(arg0);
		
		this.setContentView(R.layout.activity_fragment_container);

		loadingDialog = CommonMethod.getLoadingDialog(this);
		// The fragment transaction is committed asynchronously, so filePath and mNewFeedModel are
		// assigned here before the module can build its views.
		initFragment();
		filePath = getIntent().getStringExtra("video_path");
		mNewFeedModel = (NewFeedModel) getIntent().getSerializableExtra("feed_send_data");

	}

	/**
	 * Passes the host's layout, drawable and view ids under fixed keys so the module can inflate
	 * and look up the host's own resources; the launch extras are copied alongside them.
	 */
	private void initFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_feed_send_video", R.layout.fragment_feed_send_video);
		bundle.putInt("shortvideo_button", R.drawable.shortvideo_button);
		bundle.putInt("shortvideo_button_selected", R.drawable.shortvideo_button_selected);
		bundle.putInt("btnBack", R.id.ctt_left);
		bundle.putInt("btnNextStep", R.id.btnNextStep);
		bundle.putInt("btnBackward", R.id.btnBackward);
		bundle.putInt("btnSelectCover", R.id.btnSelectCover);
		bundle.putInt("labelNotice", R.id.labelNotice);
		bundle.putInt("frameLayout", R.id.frameLayout);
		bundle.putInt("imageView", R.id.imageView);
		bundle.putInt("backSurfaceView", R.id.backSurfaceView);
		bundle.putInt("btn_no_audio", R.id.btnNoAudio);
		bundle.putInt("btn_save", R.id.btnSave);
		bundle.putString("frames_data", getIntent().getStringExtra("frames_data"));
		bundle.putInt("filter_type", getIntent().getIntExtra("filter_type", 0));
		bundle.putBoolean("filter_used", getIntent().getBooleanExtra("filter_used", false));
		bundle.putString("topic", getIntent().getStringExtra("topic"));
		bundle.putString("mp4_copy_to", getIntent().getStringExtra("video_path"));
		// An intent extra wins over the static middle_state; if neither exists, no state bundle is
		// passed.
		if (getIntent().hasExtra("middle_state"))
			bundle.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
		else if (middle_state != null)
			bundle.putBundle("middle_state", middle_state);
		// The module receives this activity as its trigger; commitAllowingStateLoss avoids an
		// exception if the activity state has already been saved.
		fragment = BluedApplication.getModShortVideo().newPreview(bundle, this);
		getSupportFragmentManager().beginTransaction().replace(R.id.anchorFragment, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void removeFragment() {
		if (fragment != null) {
			// Any failure during removal is swallowed and the field is then left set.
			try {
				getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
				fragment = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void registCallback(ModInterface.Trigger callback) {
		this.callback = callback;
	}

	/**
	 * Dispatches on the module's signal numbers and always returns null; signals without a case
	 * are ignored.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	@Override
	public Object invoke(int signal, Object data, Object extra) {
		switch (signal) {
		case 16777217:
			goBack();
			break;
		case 16777219:
			// Posting to the UI thread lets the toast be shown from whichever thread calls invoke.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An Exception shows its message; any other object shows its toString, and
					// null shows "?".
					if (data != null && Exception.class.isAssignableFrom(data.getClass())) {
						Toast.makeText(VideoPreviewFragment.this, "异常: " + ((Exception) data).getMessage(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(VideoPreviewFragment.this, "未定义的异常：" + (data == null ? "?" : data.toString()), Toast.LENGTH_LONG).show();
					}
				}
			});
			break;
		case 16777220:
			Log.v("ddrb", "event_click_complete_got_mp4");
			break;
		case 16777223:// 添加自定义组建
			// data is the module's root view; every lookup below runs against it, so editView and
			// the other views stay null until this signal arrives.
			previewView = (View) data;
			CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) previewView.findViewById(R.id.top_title);
			title.hideRight();
			title.setCenterText(getString(R.string.news_feed_title));
			title.setLeftText(getResources().getString(R.string.cancel));
			title.setRightText(getResources().getString(R.string.send_feed));
			title.setRightTextColor(R.color.sara_a);
			title.setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("ddrb", "preview filepath = " + filePath);
					// Ignores a rapid second tap so the feed is not created twice.
					if (KeyBoardActivity.isFastDoubleClick()) {
						return;
					}
					// startPositions is filled by the text watcher, one entry per #...# match: six
					// topics block the send with a toast, five are allowed.
					if (startPositions != null && startPositions.size() > 5) {
						AppMethods.showToast(getString(R.string.feed_topic_max_num));
						return;
					}
					NewFeedModel newFeedModel = new NewFeedModel();
					// A draft with a saved cover reuses that cover and the draft's videoPath, and
					// is removed from both the database and the send manager before the new record
					// is created.
					if (mNewFeedModel != null && !TextUtils.isEmpty(mNewFeedModel.localPath)) {
						firstPath = mNewFeedModel.localPath;
						newFeedModel.videoPath = mNewFeedModel.videoPath;
						NewFeedDao.getInstance().delNewFeed(mNewFeedModel);
						FeedSendManager.getInstance().removeNewFeed(mNewFeedModel);
					} else {
						// 截取视频首帧保存为本地封面图
						MediaMetadataRetriever media = new MediaMetadataRetriever();
						// Grabs the frame at time 0 and writes it as a JPEG at quality 90 named
						// "<current millis>.jpg" under the image root directory.
						media.setDataSource(filePath);
						Bitmap bitmap = media.getFrameAtTime(0);
						// Release errors are ignored; the bitmap has already been extracted.
						try {
							media.release();
						} catch (java.io.IOException ignored) {
						}
						String mRootPath = GlobalValue.getInstance().getRootPathImage();
						String mFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
						firstPath = mRootPath + mFileName;
						ImageUtils.compressBmpToFile(bitmap, firstPath, 90);
						newFeedModel.videoPath = filePath;
					}
					// localVideoPath is always the current filePath, while videoPath may come from
					// the draft.
					newFeedModel.setContent(editView.getText().toString());
					newFeedModel.setLat(BluedPreferences.getLatitude());
					newFeedModel.setLng(BluedPreferences.getLongitude());
					// The uid string must be numeric, since parseLong throws on anything else.
					newFeedModel.setLoadName(Long.parseLong(UserInfo.getInstance().getMyUid()));
					newFeedModel.localVideoPath = filePath;
					newFeedModel.setState(1);
					newFeedModel.setTime(System.currentTimeMillis());
					newFeedModel.localPath = firstPath;
					newFeedModel.isVideo = 1;
					newFeedModel.allow_comments = commentSetting;
					newFeedModel.frames_data = getIntent().getStringExtra("frames_data");
					// Order matters: the record is persisted, its upload started and observers
					// notified with code 3 before the activity finishes with RESULT_OK.
					NewFeedDao.getInstance().createNewFeed(newFeedModel);
					FeedSendManager.getInstance().startUpload(newFeedModel, true);
					FeedRefreshObserver.getInstance().notifyObserver(null, 3);
					loadingDialog.dismiss();
					setResult(RESULT_OK);
					finish();

				}

			});
			frameLayout = (LinearLayout) previewView.findViewById(R.id.frameLayout);
			keyboardLayout = (KeyboardListenLinearLayout) previewView.findViewById(R.id.keyboardRelativeLayout);
			editView = (EditText) previewView.findViewById(R.id.edit_view);
			String topic = getIntent().getStringExtra("topic");
			// A non-empty topic extra pre-fills the caption through initTopic.
			if (!StringDealwith.isEmpty(topic)) {
				initTopic();
			}
			emotionBtn = (ImageView) previewView.findViewById(R.id.expression_btn);
			emoticon_layout = previewView.findViewById(R.id.emoticon_layout);
			ll_feed_emoji = (FrameLayout) previewView.findViewById(R.id.ll_feed_emoji);
			mBtnSave = (Button) previewView.findViewById(R.id.btnSave);
			// Hands the emoji panel, keyboard layout and editor to the base class before listeners
			// are attached.
			setSuperView(emoticon_layout, keyboardLayout, editView);
			editView.addTextChangedListener(mTextWatcher);
			// Runs before Backspace edits the text: it stores the character left of the cursor in
			// delChar so the watcher can tell whether a '#' was removed. For "a#b" with the cursor
			// at 2, delChar becomes '#'. Any other key resets it to '.'.
			editView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						String editTextBeforeChange = "" + editView.getText();
						char[] content = editTextBeforeChange.toCharArray();
						int editStart = editView.getSelectionStart() - 1;
						if (editStart >= 0 && editStart <= content.length) {
							delChar = content[editStart];
						} else {
							delChar = '.';
						}
					} else {
						delChar = '.';
					}
					// Returning false lets the editor handle the key normally.
					return false;
				}
			});
			emotion = new Emotion(this);
			ll_comment_setting = (LinearLayout) previewView.findViewById(R.id.ll_comment_setting);
			tv_auth_txt = (TextView) previewView.findViewById(R.id.tv_auth_txt);
			items = getResources().getStringArray(R.array.feed_comment_authlist);
			itemsKey = getResources().getStringArray(R.array.feed_comment_authlist_key);
			// Starts from the first option; a draft below may replace it.
			setCommentSetting(0);
			ll_comment_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int selectedIndex = 0;
					for (int i = 0; i < itemsKey.length; i++) {
						if (itemsKey[i].equals(commentSetting + "")) {
							selectedIndex = i;
						}
					}
					CommonShowBottomWindow.showActionSheet(VideoPreviewFragment.this, items, new ActionSheet.ActionSheetListener() {
						@Override
						public void onItemClick(ActionSheet actionSheet, int index) {
							// The sheet index goes through itemsKey, so the stored value is the
							// key, not the index.
							setCommentSetting(index);
						}

						@Override
						public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						}
					});

				}
			});
			// 构造数据
			List<EmoticonPackageModel> mEmoticonPackageModelList = new ArrayList<EmoticonPackageModel>();
			// Only the system emoticon package is offered.
			mEmoticonPackageModelList.add(EmotionManager.getSystemPackage());

			mEmoticonsPageView = (EmoticonsPageView) emoticon_layout.findViewById(R.id.view_epv);
			mEmoticonsIndicatorView = (EmoticonsIndicatorView) emoticon_layout.findViewById(R.id.view_eiv);
			mEmoticonsToolBarView = (EmoticonsToolBarView) emoticon_layout.findViewById(R.id.view_etv);
			mEmoticonsToolBarView.setModel(true);

			mEmoticonsToolBarView.setData(mEmoticonPackageModelList);
			mEmoticonsPageView.setData(mEmoticonPackageModelList);
			// Keeps the page indicator in step with paging in the emoticon view.
			mEmoticonsPageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {

				@Override
				public void onIndicatorCountChanged(int pageCount) {
					mEmoticonsIndicatorView.setIndicatorCount(pageCount);

				}

				@Override
				public void onIndicatorSelected(int pageCount) {
					mEmoticonsIndicatorView.selectIndicator(pageCount);

				}

				@Override
				public void onPageSelected(int position) {
					mEmoticonsIndicatorView.selectPage(position);
				}

				@Override
				public void onPageScrolled(int oldPosition, int newPosition) {
					mEmoticonsIndicatorView.moveIndicator(oldPosition, newPosition);

				}

			});

			mEmoticonsPageView.setIViewListener(new IViewStateListener() {

				@Override
				public void onEmoticonClick(EmoticonModel bean) {

				 if (editView != null) {
					editView.setFocusable(true);
					editView.setFocusableInTouchMode(true);
					editView.requestFocus();

					if (bean.eventType == 1) {
					    int action = KeyEvent.ACTION_DOWN;
					    int code = KeyEvent.KEYCODE_DEL;
					    KeyEvent event = new KeyEvent(action, code);
					    editView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					} else if (bean.eventType != 2) {
					    SpannableString spannableString = emotion.getEmotionText(bean.code);
					    editView.getText().insert((editView.getSelectionStart()), spannableString);
					}
				 }
				}

				@Override
				public void onToolBarSelect(int position) {
					mEmoticonsToolBarView.setToolBtnSelect(position);
				}
			});

			// Toolbar taps select a page, while page changes call onToolBarSelect to highlight the
			// toolbar, so the two stay in sync.
			mEmoticonsToolBarView.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {

				@Override
				public void onToolBarItemClick(int position) {
					mEmoticonsPageView.setPageSelect(position);
				}
			});

			emotionBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setViewState();
				}
			});
			// Restores the draft's comment permission and caption; the text goes through
			// topic-link parsing and mention linkifying before display, and setText then fires the
			// watcher.
			if (mNewFeedModel != null) {
				tv_auth_txt.setText(items[mNewFeedModel.allow_comments]);
				commentSetting = mNewFeedModel.allow_comments;
				if (commentSetting == 0) {
					tv_auth_txt.setTextColor(Color.parseColor("#323232"));
				} else {
					tv_auth_txt.setTextColor(getResources().getColor(R.color.topic_font_blue));
				}
				String text = mNewFeedModel.getContent();
				CharSequence charSequence = RegExpUtilsHelper.parseTopicLink(text);
				charSequence = BluedCommonUtils.linkifyMentions(charSequence, false, true, true, "");
				editView.setText(charSequence);
			}
			// Focuses the caption and raises the keyboard once the view is wired.
			editView.setFocusable(true);
			editView.setFocusableInTouchMode(true);
			editView.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editView, 0);

			break;
		case 16777221:

			// data is a button and extra a Boolean choosing the selected or normal background; any
			// other types are ignored.
			View btn = (View) data;
			if (btn != null && extra != null && extra.getClass().equals(Boolean.class)) {
				if ((Boolean) extra) {
					btn.setBackgroundResource(R.drawable.shortvideo_button_selected);
				} else {
					btn.setBackgroundResource(R.drawable.shortvideo_button);
				}
			}
			break;
		}
		return null;
	}
	private void setSuperView(View gv_emotion, KeyboardListenLinearLayout  keyboardLayout, EditText editView) {
		// Forwards to the base class's initAllView unchanged.
		super.initAllView(gv_emotion, keyboardLayout, editView);
		
	}
	/**
	 * Maps a sheet index to its key and label; if itemsKey[1] were "1", commentSetting becomes 1
	 * and the label turns blue.
	 */
	private void setCommentSetting(int index) {
		// 评论权限
		commentSetting = Integer.parseInt(itemsKey[index]);
		tv_auth_txt.setText(items[index]);
		if (commentSetting == 0) {
			tv_auth_txt.setTextColor(Color.parseColor("#323232"));
		} else {
			tv_auth_txt.setTextColor(getResources().getColor(R.color.topic_font_blue));
		}
	}
	@Override
	public void onKeyboardChanged(int flag) {
		// Flag -2 hides the emoji container unless the panel is showing and switches the button to
		// the keyboard icon; -3 shows the container with the emoji icon; other flags do nothing.
		switch (flag) {
		case -2:
			if (emoticon_layout.getVisibility() != View.VISIBLE) {
				ll_feed_emoji.setVisibility(View.GONE);
			}
			emotionBtn.setImageResource(R.drawable.feed_post_keyboard);
			break;
		case -3:
            ll_feed_emoji.setVisibility(View.VISIBLE);
            emotionBtn.setImageResource(R.drawable.feed_post_emoji);
			break;
		}
	}

	/**
	 * Hold only the last match found; the full set lives in startPositions and endPositions.
	 */
	private int startPos;
	private int endPos;

	/**
	 * Appends every #...# match without clearing first, so the caller must clear the lists. End
	 * offsets are exclusive: "#a# x #b#" yields starts [0, 6] and ends [3, 9]. At least one
	 * non-'#' character is required, so "##" never matches.
	 */
	private void findResult(String strTopic) {
		String regEx = "#([^#]+)#";
		Pattern pattern = Pattern.compile(regEx);
		Matcher macher = pattern.matcher(strTopic);
		while (macher.find()) {
			startPos = macher.start();
			endPos = macher.end();
			startPositions.add(startPos);
			endPositions.add(endPos);
		}
	}

	/**
	 * Colors the whole topic string and puts the cursor at its end so typing continues after it.
	 */
	private void initTopic() {
		String str = this.getIntent().getStringExtra("topic");
		if (!StringDealwith.isEmpty(str)) {
			SpannableString spannableStr = new SpannableString(str);
			spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_username_color)), 0, str.length(), 33);
			editView.setText(spannableStr);
			editView.setSelection(editView.length());
		}
	}

	/**
	 * Shared between the text watcher, which refills them on each change, and the send handler's
	 * topic limit.
	 */
	private List<Integer> startPositions = new ArrayList<Integer>();
	private List<Integer> endPositions = new ArrayList<Integer>();
	private Emotion emotion;

	/**
	 * '.' means no '#' was just deleted.
	 */
	private char delChar = '.';
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				editStart = editView.getSelectionStart();
				editEnd = editView.getSelectionEnd();
				// Detached while the handler edits s and calls setText, so those changes do not
				// re-enter it; it is reattached at the end.
				editView.removeTextChangedListener(mTextWatcher);
				String topicContents = editView.getText().toString();
				startPositions.clear();
				endPositions.clear();
				// Trims characters just before the cursor until 256 remain: pasting to 258
				// characters with the cursor at 200 deletes the characters at 199 and then 198.
				while (s.length() > 256) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				topicContents = s.toString();

				// 找到输入中符合#..#的范围
				findResult(topicContents);
				SpannableStringBuilder spannableStr = new SpannableStringBuilder(Emotion.parseEmotion(topicContents, 0, 0));

				// 给#..#之间的字符设置颜色
				for (int i = 0; i < startPositions.size(); i++) {
					spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_username_color)), startPositions.get(i), endPositions.get(i), 33);
				}

				// Captured before a possible setText, which moves the cursor, so it can be put
				// back afterwards.
				int currentIndex = Math.max(editView.getSelectionStart(), 0);

				boolean isIndex = false;
				char numberSign = '#';
				// The styled text is applied only when the character just typed before the cursor
				// is '#' or a '#' was just deleted. Typing the closing '#' of "#tag#" re-renders
				// and colors the whole "#tag#".
				if (!StringDealwith.isEmpty(topicContents) && editStart >= 1) {
					char[] topics = topicContents.toCharArray();
					char lastInput = topics[editStart - 1];

					if (lastInput == numberSign || delChar == numberSign) {
						editView.setText(spannableStr);
						isIndex = true;
						delChar = '.';
					}

				}

				if (isIndex) {
					editView.setSelection(currentIndex);
				} else {
					editView.setSelection(editView.getSelectionStart());
				}
				editView.addTextChangedListener(mTextWatcher);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Asks for confirmation instead of leaving at once.
		goBack();
	};

	/**
	 * One dialog listener does nothing; the other finishes without calling setResult, so the
	 * caller receives RESULT_CANCELED.
	 */
	private void goBack() {
		CommonAlertDialog.showDialog(this, null, getResources().getString(R.string.hint), getResources().getString(R.string.news_feed_send_confirm),
				getResources().getString(R.string.give_up), getResources().getString(R.string.continue_edit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null, true);
	}

}
