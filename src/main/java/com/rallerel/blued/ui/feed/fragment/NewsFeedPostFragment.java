/*
 * Runs the compose screen for a new feed post, which lets the user write text with #topic#
 * highlighting, emoticons and @mentions, attach up to nine photos, pick a comment permission and a
 * location, and preview a repost or a shared web page. The static launch methods pack a Bundle,
 * and onCreateView reads it once and runs the setup steps in a fixed order. onResume rebuilds the
 * photo grid from the SelectPhotoManager singleton, which the photo picker fills. sendFeed checks
 * the input, builds a NewFeedModel, saves it through NewFeedDao and hands it to FeedSendManager
 * for upload. The send and exit paths clear the shared photo selection.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.FailReason;
import com.bramevo.android.img.recycling.ImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.activity.BroadcastFragment;
import com.bramevo.android.similarity.activity.keyboardpage.KeyboardListenLinearLayout;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.google.gson.Gson;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.NewsFeedDragGridView;
import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.db.model.NewFeedModel;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.adapter.NewsFeedGirdAdapter;
import com.rallerel.blued.ui.feed.manager.ChildPhotoManager;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;
import com.rallerel.blued.ui.feed.model.FeedExtra;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.ui.msg.model.PositionPOIModel;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;
import com.rallerel.blued.ui.share_custom.Model.ShareEntity;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AtChooseUserHelper;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.RegExpUtilsHelper;
import com.rallerel.blued.utils.ShareTool;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the title buttons, the location row, the comment-setting row and
 * the emoji icon, all of which are dispatched by view id in onClick. The base class supplies the
 * keyboard listening set up in initKeyboard and calls back into onKeyboardStatusChanged.
 */
public class  NewsFeedPostFragment extends BroadcastFragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private CommonTopTitleNoTrans topTitle;
    private EditText contentEdit;
    private TextView wordCountText;
    private TextView photoSwapText;
    private ImageView emojiIcon;
    private FrameLayout emojiLayout;
    private NewsFeedDragGridView gridView;
    private NewsFeedGirdAdapter gridAdapter;
    private LinearLayout photosShowLayout;

    /**
     * The type goes under "come_code". readArguments copies it into comeCode, and that value
     * decides the title, the keyboard mode, the upload flag and the exit behaviour.
     */
    public static void launch(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("come_code", type);
        TerminalActivity.showFragment(context, NewsFeedPostFragment.class, bundle);
    }

    /**
     * The topic string is applied by applyTopicArgument as coloured starting text in the editor.
     */
    public static void launch(Context context, int type, String topicDiscussion) {
        Bundle bundle = new Bundle();
        bundle.putInt("come_code", type);
        bundle.putString("topic_discussion", topicDiscussion);
        TerminalActivity.showFragment(context, NewsFeedPostFragment.class, bundle);
    }

    /**
     * Opens the composer for a result that goes back to the given fragment under requestCode.
     * confirmExit's discard path sets RESULT_CANCELED with a "close_page" extra for that caller.
     */
    public static void launch(BaseFragment fragment, int type, String topicDiscussion,int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("come_code", type);
        bundle.putString("topic_discussion", topicDiscussion);
        TerminalActivity.showFragmentForResult(fragment, NewsFeedPostFragment.class, bundle,requestCode);
    }

    /**
     * Opens the composer as a repost of an existing feed. No "come_code" is stored, so
     * readArguments reads the Bundle default of 0 into comeCode.
     */
    public static void launch(Context context, BluedIngSelfFeed feedData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_data", feedData);
        TerminalActivity.showFragment(context, NewsFeedPostFragment.class, bundle);
    }

    /**
     * Reopens a queued draft. sendFeed deletes this draft from the database and from
     * FeedSendManager before it saves the rebuilt model.
     */
    public static void launch(Context context, NewFeedModel feedSendData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_send_data", feedSendData);
        TerminalActivity.showFragment(context, NewsFeedPostFragment.class, bundle);
    }

    /**
     * 分享页面跳转到feed
     */
    public static void launch(Context context, ShareEntity shareEntity) {
        // Converts the share into a draft. The content is the title, or the link URL when the
        // title is empty. The picture is the network image URL, else the local file URL, and it is
        // left unset when both are empty. The entity itself also goes into the Bundle so that
        // readArguments can read its shareType.
        NewFeedModel model = new NewFeedModel();
        if (!StringDealwith.isEmpty(shareEntity.title)) {
            model.setContent(shareEntity.title);
        } else {
            model.setContent(shareEntity.linkUrl);
        }

        if (!StringDealwith.isEmpty(shareEntity.netImgUrl)) {
            model.setPics(shareEntity.netImgUrl);
        } else if (!StringDealwith.isEmpty(shareEntity.fileUrl)) {
            model.setPics(shareEntity.fileUrl);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_send_data", model);
        bundle.putSerializable("shareEntity", shareEntity);
        TerminalActivity.showFragment(context, NewsFeedPostFragment.class, bundle);
    }

    /**
     * Topic text passed in by the launcher; it is kept only after applyTopicArgument reads it.
     */
    private String topicDiscussion;
    /**
     * Written by collectTopics on each match, so after a scan they hold only the bounds of the
     * last topic found.
     */
    private int matchStart, matchEnd;
    /**
     * Parallel lists that share an index: each entry pairs a topic's start offset (inclusive) with
     * its end offset (exclusive), as Matcher reports them. They are cleared and refilled on every
     * text change, and sendFeed rejects the post when they hold more than five topics.
     */
    private List<Integer> topicStarts = new ArrayList<>();
    private List<Integer> topicEnds = new ArrayList<>();
    /**
     * Set after a grid tap opens the picker or the photo viewer, and cleared in onResume. Further
     * taps made before the user comes back are ignored, so the same screen cannot be opened twice.
     */
    private boolean photoClickLocked = false; // 照片点击锁
    /**
     * Holds a value parsed from authKeys. applyFeedState also uses a draft's value directly as an
     * index into authNames, so stored values must be valid positions in that array.
     */
    private int allowComments = 0; // 评论权限
    /**
     * A single "add photo" tile whose null path marks it. refreshPhotos appends the same instance
     * whenever fewer than nine items are selected, and a grid tap on an empty path opens the
     * picker.
     */
    private ChildImageInfo addItem = new ChildImageInfo();
    /**
     * The list backing the grid adapter, shared by reference. refreshPhotos clears and refills it
     * in place and then notifies the adapter, instead of replacing the list.
     */
    private List<ChildImageInfo> imageInfos = new ArrayList<>();
    /**
     * Parallel resource arrays: authNames holds the labels shown in the bottom sheet, and authKeys
     * holds the matching numeric strings that become allowComments.
     */
    private String[] authNames, authKeys;
    private BluedIngSelfFeed feedData; // feed数据
    private NewFeedModel feedSendData; // 待发送的Feed
    private ShareEntity shareEntity; // 网页分享进入的实体
    /**
     * comeCode keeps 5 only when there is no arguments Bundle, because readArguments otherwise
     * overwrites it with getInt. A shareType of -1 means there is no share entity; 0 is the
     * webpage share and 1 fills the editor from the entity content.
     */
    private int comeCode = 5, shareType = -1;
    private LinearLayout commentSettingLayout;
    private LinearLayout forwardLayout;
    private AutoAttachRecyclingImageView forwardImage;
    private TextView forwardName;
    private TextView forwardContent;

    private LinearLayout shareContentLayout;
    private LinearLayout shareRootView;
    private AutoAttachRecyclingImageView shareImage;
    private TextView shareContent;
    private TextView originShareContent;//被分享者内容

    private TextView authText;
    private ImageView feedAuthIcon;

    private LinearLayout locationLayout;
    private TextView locationText;
    private ImageView locationIcon;
    /**
     * The location is kept as strings so it can be stored on the model unchanged. onActivityResult
     * sets all four fields to empty strings when the chosen place has no name.
     */
    private String locationLatitude;
    private String locationLongitude;
    private String locationName;
    private String locationDetail;

    private String videoPath;
    private String videoImagePath;

    private KeyboardListenLinearLayout keyboardLayout;

    /**
     * Its visibility is checked in onKeyboardStatusChanged so that hiding the keyboard does not
     * collapse the bars while the emoticon panel is open.
     */
    public View emoticonLayout;

    private EmoticonsPageView emoticonsPageView;
    private EmoticonsIndicatorView emoticonsIndicatorView;
    private EmoticonsToolBarView emoticonsToolBarView;

    private Emotion emotion;
    /**
     * onClick reads this after toggleEmoticonLayout to choose between the keyboard and emoji
     * icons. onKeyboardStatusChanged sets it false on hide and true on show.
     */
    public boolean emojiShowing = false;


    private AtChooseUserHelper atChooseUserHelper;//@好友帮助类
    /**
     * The key listener sets this to the character before the cursor when delete is pressed, and to
     * '.' for any other key. afterTextChanged looks for '#' here so that deleting a topic
     * delimiter also re-renders the highlighting, then puts '.' back.
     */
    private char lastTypedChar;//按下删除键时光标前的字符

    /**
     * 事件处理
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Snapshots of the text before and during the change, passed to handleAtInput so it can
        // tell what was typed.
        private String beforeText, changedText;

        // Captured at the start of afterTextChanged, before setText below can move the cursor.
        private int selStart, selEnd;

        @Override
        public void afterTextChanged(Editable s) {
            try {
                selStart = contentEdit.getSelectionStart();
                selEnd = contentEdit.getSelectionEnd();
                // The watcher detaches itself so that the setText and setSelection calls below do
                // not fire it again recursively. It is re-attached after the counter is updated.
                contentEdit.removeTextChangedListener(textWatcher);

                String string = contentEdit.getText().toString();

                topicStarts.clear();
                topicEnds.clear();

                // Topic offsets are taken from the plain string before the emoticon spans are
                // built.
                collectTopics(string);

                SpannableStringBuilder stringBuilder = emotion.parseEmotions((CharSequence) string);

                for (int i = 0; i < topicStarts.size(); i++) {
                    // Colours each #topic# range. For example, "#cat# hi" gets one span over
                    // offsets 0 to 5.
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_username_color)), topicStarts.get(i), topicEnds.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The cursor is saved and clamped to zero before setText, because setText resets
                // the selection. It is restored below when the text was replaced.
                int contentEditSelectionStart = Math.max(contentEdit.getSelectionStart(), 0);
                boolean isChangeText = false;
                // The rich text is written back only when the character just before the cursor is
                // '#' or a '#' was just deleted, since those are the edits that can open or close
                // a topic. For example, typing the final '#' of "#abc#" makes cs[selStart - 1]
                // equal '#', so the coloured builder replaces the text.
                if (!StringDealwith.isEmpty(string) && selStart >= 1) {
                    char[] cs = string.toCharArray();
                    if (cs[selStart - 1] == '#' || lastTypedChar == '#') {
                        isChangeText = true;
                        contentEdit.setText(stringBuilder);
                        // The marker is reset so the next ordinary keystroke does not repeat the
                        // re-render.
                        lastTypedChar = '.';
                    }

                }

                // When the helper returns false, the cursor is restored here: to the saved
                // position if the text was replaced, otherwise to the current selection.
                if (!atChooseUserHelper.handleAtInput(NewsFeedPostFragment.this, beforeText, changedText, s, selEnd)) {
                    if (isChangeText) {
                        contentEdit.setSelection(contentEditSelectionStart);
                    } else {
                        contentEdit.setSelection(contentEdit.getSelectionStart());
                    }
                }

                // Counts characters of the editable text, including emoticon codes. Above 500 the
                // counter turns to the warning colour; for example 501 shows "501 " in sara_b.
                // sendFeed refuses to send text over the same limit.
                int charCount = s.length();
                wordCountText.setText(charCount + " ");
                if (charCount > 500) {
                    wordCountText.setTextColor(context.getResources().getColor(R.color.sara_b));
                } else {
                    wordCountText.setTextColor(context.getResources().getColor(R.color.sara_e));
                }
                contentEdit.addTextChangedListener(textWatcher);
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception during the update the counter is blanked rather than left
                // showing a stale value.
                wordCountText.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Concatenation with "" turns the CharSequence into a String snapshot.
            beforeText = "" + s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changedText = "" + s;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        atChooseUserHelper = new AtChooseUserHelper(context);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_feed_post, container, false);
            // Loaded before initViews, which shows authNames[0] as the initial permission label.
            authNames = getResources().getStringArray(R.array.feed_comment_authlist);
            authKeys = getResources().getStringArray(R.array.feed_comment_authlist_key);
            initTopTitle();
            initViews();
            readArguments();
            initEmpty();
            initKeyboard(emoticonLayout, keyboardLayout, contentEdit);
            applyTopicArgument();
            applyComeCodeTitle();
            applyFeedState();
            fillFromData();
            // comeCode 77 hides the photo grid and only sets resize mode. Every other code also
            // hides the keyboard and asks the window to start with it hidden.
            if (comeCode == 77) {
                gridView.setVisibility(View.GONE);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                KeyboardTool.hideKeyboard(getActivity()); // 隐藏键盘
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } else {
            // A reused root must be removed from its previous container before it is returned, or
            // adding it again would fail because the view already has a parent.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from refreshPhotos, so it runs on every resume and after every asynchronous photo
     * download. Type 0 swaps the grid for the share card, and type 1 rewrites the editor from the
     * entity content on each refresh.
     */
    private void updateShareView() {
        if (shareType == 0) {
            // 网页分享
            gridView.setVisibility(View.GONE);
            photoSwapText.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            shareRootView.setVisibility(View.VISIBLE);
            List<ChildImageInfo> lists = SelectPhotoManager.getInstance().getSelectedPhotos();
            // The card image and text are filled only when at least one photo is selected. With no
            // photo the card stays visible without them.
            if (lists != null && lists.size() > 0) {
                LoadOptions options = new LoadOptions();
                options.defaultImageResId = R.drawable.feed_photo_default;
                options.imageOnFail = R.drawable.feed_photo_default;
                options.setSize(320, 320);
                options.sizeLimited = true;
                // Any path containing "http" is loaded as a URL. Other paths are wrapped with the
                // file scheme so the loader reads them from disk.
                if (lists.get(0).mImagePath.contains("http")) {
                    shareImage.loadImage(lists.get(0).mImagePath, options, null);
                } else {
                    shareImage.loadImage(RecyclingUtils.Scheme.FILE.wrap(lists.get(0).mImagePath), options, null);
                }
                if (shareEntity != null) {
                    // The title is preferred over the link, matching how launch(Context,
                    // ShareEntity) built the draft content.
                    if (!StringDealwith.isEmpty(shareEntity.title)) {
                        shareContent.setText(shareEntity.title);
                    } else {
                        shareContent.setText(shareEntity.linkUrl);
                    }
                }
            }
        } else if (shareType == 1) {
            showContent(shareEntity.content);
        }
    }

    /**
     * Fills the editor from the launch data in priority order. A webpage share clears the editor
     * and shows its content on the card and returns. Otherwise the repost content is shown, and
     * then a draft's content replaces it when both are present.
     */
    private void fillFromData() {
        if (shareType == 0 && shareEntity != null) {
            contentEdit.setText("");
            shareContent.setText(shareEntity.content);
            return;
        }
        if (feedData != null) {
            String content = feedData.feed_content;
            // An empty repost content returns at once, so the draft block below is skipped in that
            // case.
            if (TextUtils.isEmpty(content))
                return;
            showContent(content);
        }

        if (feedSendData != null) {
            String content = feedSendData.getContent();
            if (!TextUtils.isEmpty(content)) {
                showContent(content);
            }
        }


    }

    /**
     * Renders emoticons at the editor's text size, then runs parseText, then turns mentions into
     * links. Setting the result fires the text watcher, which applies the topic colours.
     */
    private void showContent(String content) {
        CharSequence spannableString = BluedCommonUtils.linkifyMentionsWithListener(RegExpUtilsHelper.parseText(BluedCommonUtils.applyEmotions(content, (int) contentEdit.getTextSize(), 3)), true, true, true, null, true,"","");
        contentEdit.setText(spannableString);
    }

    /**
     * Unpacks the launch Bundle into fields. A missing "come_code" reads as 0. A webpage share
     * retitles the screen and marks the draft as a URL post. A draft's ';'-separated picture list
     * is loaded into SelectPhotoManager.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            feedData = (BluedIngSelfFeed) args.getSerializable("feed_data");
            feedSendData = (NewFeedModel) args.getSerializable("feed_send_data");
            shareEntity = (ShareEntity) args.getSerializable("shareEntity");
            if (shareEntity != null) shareType = shareEntity.shareType;
            comeCode = args.getInt("come_code");
            videoPath = args.getString("feed_video_path");
            videoImagePath = args.getString("feed_video_image_path");
        }
        if (shareType == 0) {
            topTitle.setCenterText(context.getResources().getString(R.string.share_webpage));
            if (feedSendData != null) feedSendData.is_url = 1;
        }
        if (feedSendData != null) {
            String pics = feedSendData.getPics();
            if (!TextUtils.isEmpty(pics)) {
                String[] dd = pics.split(";");
                for (int i = 0; i < dd.length; i++) {
                    if (!dd[i].contains("http://") && !dd[i].contains("https://")) {
                        SelectPhotoManager.getInstance().addPhoto(new ChildImageInfo(dd[i]));
                    } else {
                        // Loads the image without a view only to get it into the file cache. The
                        // cached file path, not the URL, becomes the selected photo.
                        AutoAttachRecyclingImageView.loadImageWithoutView(dd[i], LoadOptions.defaultOption(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, RecyclingImageView recyclingImageView, LoadOptions options) {
                            }

                            @Override
                            public void onLoadingFailed(String s, RecyclingImageView recyclingImageView, LoadOptions options, FailReason failType) {
                                // 网络图片加载失败时使用默认分享图
                                AutoAttachRecyclingImageView.loadImageWithoutView(ShareTool.DEFAULT_IMAGE_URL, LoadOptions.defaultOption(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, RecyclingImageView recyclingImageView, LoadOptions options) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, RecyclingImageView recyclingImageView, LoadOptions options, FailReason failType) {

                                    }

                                    @Override
                                    public boolean onNeedProgress() {
                                        return false;
                                    }

                                    @Override
                                    public void onLoadingProgress(int current, int total) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, RecyclingImageView recyclingImageView, LoadOptions options, Drawable view, boolean isFromCache) {
                                        // Converts the loaded URL to its on-disk cache path and
                                        // refreshes the grid, because this callback can arrive
                                        // after onResume has already run.
                                        String result = RecyclingUtils.getFileCachePath(s);
                                        SelectPhotoManager.getInstance().addPhoto(new ChildImageInfo(result));
                                        refreshPhotos();
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, RecyclingImageView recyclingImageView, LoadOptions options) {

                                    }
                                });
                            }

                            @Override
                            public boolean onNeedProgress() {
                                return false;
                            }

                            @Override
                            public void onLoadingProgress(int current, int total) {

                            }

                            @Override
                            public void onLoadingComplete(String s, RecyclingImageView recyclingImageView, LoadOptions options, Drawable view, boolean isFromCache) {
                                String result = RecyclingUtils.getFileCachePath(s);
                                SelectPhotoManager.getInstance().addPhoto(new ChildImageInfo(result));
                                refreshPhotos();
                            }

                            @Override
                            public void onLoadingCancelled(String s, RecyclingImageView recyclingImageView, LoadOptions options) {

                            }

                        });

                    }
                }
            }
        }
    }

    /**
     * Sets up the preview for a repost or a reopened draft. A repost of a URL post shows the share
     * card with the author mention and original text. Any other repost uses the forward layout. A
     * draft restores its permission, location and repost preview.
     */
    private void applyFeedState() {
        if (feedData != null) {
            if (feedData.repost != null && feedData.repost.is_url == 1) {
                forwardLayout.setVisibility(View.GONE);
                shareRootView.setVisibility(View.VISIBLE);
                shareRootView.setBackgroundColor(Color.parseColor("#F6F8F9"));
                shareContentLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                // Prefixes the original text with a formatted mention of its author and a ':' and
                // writes it back into feedData.repost. showRepostFeed displays this changed text,
                // and sendFeed copies it into forwardContent.
                String mentionsText = BluedCommonUtils.formatMention(feedData.repost.user_name, feedData.repost.feed_uid) + ":" + feedData.repost.feed_content;
                feedData.repost.feed_content = mentionsText;
                CharSequence spannableString = BluedCommonUtils.linkifyUrls(BluedCommonUtils.linkifyMentions(BluedCommonUtils.applyEmotions(feedData.repost.feed_content, (int) originShareContent.getTextSize(), 0), true, true, true, ""), true);
                originShareContent.setText(spannableString);
                originShareContent.setVisibility(View.VISIBLE);

                if (feedData.repost.feed_extras != null) {
                    if (!StringDealwith.isEmpty(feedData.repost.feed_extras.title)) {
                        shareContent.setText(feedData.repost.feed_extras.title);
                    }
                    LoadOptions options = new LoadOptions();
                    options.defaultImageResId = R.drawable.feed_photo_default;
                    options.imageOnFail = R.drawable.feed_photo_default;
                    // The thumbnail is loaded only when the extras carry at least one thumb URL;
                    // otherwise the default drawable stays.
                    if (feedData.repost.feed_extras.thumb != null && feedData.repost.feed_extras.thumb.size() > 0) {
                        shareImage.loadImage(feedData.repost.feed_extras.thumb.get(0), options, null);
                    }
                }
            } else {
                shareRootView.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.VISIBLE);
            }
            // Reposts never show the photo grid, and showRepostFeed runs even when repost is null,
            // which still sets the forward title.
            gridView.setVisibility(View.GONE);
            showRepostFeed();
        }
        if (feedSendData != null) {
            // The label is looked up with the stored value as an index, so a value of 2 shows
            // authNames[2].
            authText.setText(authNames[feedSendData.allow_comments]);
            allowComments = feedSendData.allow_comments;
            // A value of 0 shows the default globe icon, and any other value shows the selected
            // one; onClick uses the same rule.
            if (allowComments == 0) {
                feedAuthIcon.setImageResource(R.drawable.feed_earth_default_icon);
            } else {
                feedAuthIcon.setImageResource(R.drawable.feed_earth_select_icon);
            }

            // The draft's location is restored into the fields that sendFeed and the location
            // picker read.
            locationLatitude = feedSendData.getLat();
            locationLongitude = feedSendData.getLng();
            locationName = feedSendData.address;
            if (!TextUtils.isEmpty(locationName)) {
                locationText.setText(locationName);
                locationIcon.setImageResource(R.drawable.icon_new_feed_location_selected);
            }

            // 转发的Feed
            if (feedSendData.is_repost == 1) {
                forwardLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                showForwardFromModel();
            }
        }
    }

    /**
     * Shows the post being reposted: the first picture, or the author's avatar when there are
     * none, plus the name and the text. Empty text falls back to a video or picture placeholder
     * string, chosen by is_videos being "1".
     */
    private void showRepostFeed() {
        LoadOptions options = new LoadOptions();
        options.defaultImageResId = R.drawable.defaultpicture;
        options.imageOnFail = R.drawable.defaultpicture;
        // 显示转发Feed
        BluedIngSelfFeed m = feedData.repost;
        if (m != null) {
            if (m.feed_pics != null && m.feed_pics.length > 0) {
                forwardImage.loadImage(m.feed_pics[0], options, null);
            } else {
                forwardImage.loadImage(m.user_avatar, options, null);
            }
            forwardName.setText(m.user_name);
            if (TextUtils.isEmpty(m.feed_content)) {
                if ("1".equals(m.is_videos)) {
                    forwardContent.setText(context.getResources().getString(R.string.repost_share_video));
                } else {
                    forwardContent.setText(context.getResources().getString(R.string.repost_share_pic));
                }
            } else {
                if (TextUtils.isEmpty(m.feed_content))
                    return;
                CharSequence spannableString = BluedCommonUtils.linkifyMentions(BluedCommonUtils.applyEmotions(m.feed_content, (int) contentEdit.getTextSize(), 0), true, false, true, "");
                forwardContent.setText(spannableString);
            }
        }
        topTitle.setCenterText(R.string.feed_forward);
    }

    /**
     * Builds the same forward preview as showRepostFeed from the fields a draft stored when it was
     * created, using isVideo == 1 to choose the placeholder.
     */
    private void showForwardFromModel() {
        LoadOptions options = new LoadOptions();
        options.defaultImageResId = R.drawable.defaultpicture;
        options.imageOnFail = R.drawable.defaultpicture;
        Log.v("dddrb", "mNewFeedModel.forwardImage = " + feedSendData.forwardImage);
        forwardImage.loadImage(feedSendData.forwardImage, options, null);
        forwardName.setText(feedSendData.forwardName);
        if (TextUtils.isEmpty(feedSendData.forwardContent)) {
            if (feedSendData.isVideo == 1) {
                forwardContent.setText(context.getResources().getString(R.string.repost_share_video));
            } else {
                forwardContent.setText(context.getResources().getString(R.string.repost_share_pic));
            }
        } else {
            if (TextUtils.isEmpty(feedSendData.forwardContent))
                return;
            CharSequence spannableString = BluedCommonUtils.linkifyMentions(BluedCommonUtils.applyEmotions(feedSendData.forwardContent, (int) contentEdit.getTextSize(), 0), true, false, true, "");
            forwardContent.setText(spannableString);
        }
        topTitle.setCenterText(R.string.feed_forward);
    }

    /**
     * For comeCode 1 the title becomes the share title and the editor gets the default share text,
     * which fillFromData may later replace.
     */
    private void applyComeCodeTitle() {
        if (comeCode == 1) {
            topTitle.setCenterText(getString( R.string.feed_share));
            // 分享情况默认内容处理
            contentEdit.setText( getString( R.string.feed_share_text));
        }
    }

    /**
     * Puts the topic text into the editor, coloured, with the cursor at the end. This fires the
     * text watcher, which recolours any #...# ranges it finds.
     */
    private void applyTopicArgument() {
        Bundle args = getArguments();
        if (args != null) {
            topicDiscussion = args.getString("topic_discussion");
            if (!StringDealwith.isEmpty(topicDiscussion)) {
                SpannableString spannableString = new SpannableString(topicDiscussion);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_username_color)), 0, topicDiscussion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentEdit.setText(spannableString);
                contentEdit.setSelection(contentEdit.length());
            }
        }
    }


    private void initEmpty() {

    }

    /**
     * Hands the emoticon panel, the keyboard-aware layout and the editor to the base class, which
     * later reports keyboard changes to onKeyboardStatusChanged.
     */
    private void initKeyboard(View enm, KeyboardListenLinearLayout listenLinearLayout, EditText editText) {
        super.initKeyboardListener(enm, listenLinearLayout, editText);
    }

    /**
     * Rebuilds the grid list from the shared selection and adds the add tile while there is room.
     * For example, three photos give four items and the swap hint shows; one photo gives two items
     * and the hint hides. Nine photos give nine items with no add tile.
     */
    private void refreshPhotos() {
        imageInfos.clear();
        imageInfos.addAll(SelectPhotoManager.getInstance().getSelectedPhotos());
        if (imageInfos.size() < 9) {
            addItem.mImagePath = null;
            imageInfos.add(addItem);
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (photoSwapText != null) {
            if (imageInfos.size() <= 2) {
                photoSwapText.setVisibility(View.GONE);
            } else {
                photoSwapText.setVisibility(View.VISIBLE);
            }
        }
        //刷新分享内容显示
        updateShareView();
    }

    /**
     * Finds the views and wires all listeners. emotion must exist before the watcher is attached,
     * because afterTextChanged uses it.
     */
    private void initViews() {
        emotion = new Emotion(context);

        keyboardLayout = (KeyboardListenLinearLayout) rootView.findViewById(R.id.keyboardLinearLayout);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);


        // 图片与编辑控件
        photosShowLayout = (LinearLayout) rootView.findViewById(R.id.ll_photos_show);
        emojiIcon = (ImageView) rootView.findViewById(R.id.icon_feed_emoji);
        emojiLayout = (FrameLayout) rootView.findViewById(R.id.ll_feed_emoji);
        contentEdit = (EditText) rootView.findViewById(R.id.et_news_feed);

        wordCountText = (TextView) rootView.findViewById(R.id.tv_word_count);
        photoSwapText = (TextView) rootView.findViewById(R.id.tv_photo_swap);
        gridView = (NewsFeedDragGridView) rootView.findViewById(R.id.grid_view);
        commentSettingLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment_setting);
        forwardLayout = (LinearLayout) rootView.findViewById(R.id.forward_layout);
        forwardImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.forward_image);
        forwardName = (TextView) rootView.findViewById(R.id.forward_name);
        forwardContent = (TextView) rootView.findViewById(R.id.forward_content);

        commentSettingLayout.setOnClickListener(this);
        authText = (TextView) rootView.findViewById(R.id.tv_auth_txt);
        authText.setText(authNames[0]);


        // 图片入口
        gridAdapter = new NewsFeedGirdAdapter(context, imageInfos); // 图片列表
        // The adapter gets the imageInfos list itself, which is why refreshPhotos edits that list
        // in place.
        gridView.setAdapter(gridAdapter);


        contentEdit.addTextChangedListener(textWatcher);


        shareContentLayout = (LinearLayout) rootView.findViewById(R.id.share_content_layout);
        shareRootView = (LinearLayout) rootView.findViewById(R.id.ll_share_root_view);
        originShareContent = (TextView) rootView.findViewById(R.id.tv_origin_share_content);
        shareImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.img_share);
        shareContent = (TextView) rootView.findViewById(R.id.tv_share_content);
        feedAuthIcon = (ImageView) rootView.findViewById(R.id.feed_auth_icon);

        locationLayout = (LinearLayout) rootView.findViewById(R.id.location_layout);
        locationText = (TextView) rootView.findViewById(R.id.location_text);
        locationIcon = (ImageView) rootView.findViewById(R.id.feed_location_icon);
        locationLayout.setOnClickListener(this);

        emojiIcon.setOnClickListener(this);


        // Any touch on the photo strip is consumed. It hides the keyboard, the emoji bar, the
        // emoticon panel and the strip itself.
        photosShowLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardTool.hideKeyboard(getActivity());
                emojiLayout.setVisibility(View.GONE);
                emoticonLayout.setVisibility(View.GONE);
                photosShowLayout.setVisibility(View.GONE);
                return true;
            }
        });

        // An empty click listener makes the emoji bar clickable, so taps on it are consumed there.
        emojiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On delete, the character just before the cursor is remembered for
                // afterTextChanged. Returning false lets the editor still handle the key normally.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    char[] cs = (contentEdit.getText() + "").toCharArray();
                    int pos = contentEdit.getSelectionStart() - 1;
                    if (pos >= 0 && pos <= cs.length) {
                        lastTypedChar = cs[pos];
                    } else {
                        lastTypedChar = '.';
                    }
                } else {
                    lastTypedChar = '.';
                }

                return false;
            }
        });
        /**照片切换事件*/
        if (imageInfos.size() <= 2) {
            photoSwapText.setVisibility(View.GONE);
        } else {
            photoSwapText.setVisibility(View.VISIBLE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!photoClickLocked) {
                    // The add tile has no path, so tapping it opens the picker. Any other tile
                    // opens the viewer at its position. Either way further taps are locked until
                    // onResume.
                    if (StringDealwith.isEmpty(imageInfos.get(position).mImagePath)) {
                        PhotoSelectFragment.show(NewsFeedPostFragment.this, PhotoSelectFragment.FROM_FEED_POST, 0);
                    } else {
                        BasePhotoFragment.showPhotos(getActivity(), position, 0, null);
                    }
                    photoClickLocked = true;
                }
            }
        });


        //初始化表情
        List<EmoticonPackageModel> list = new ArrayList<EmoticonPackageModel>();
        // Only the system emoticon package is loaded, and the toolbar and pages share the same
        // list.
        list.add(EmotionManager.getSystemPackage());


        emoticonsPageView = (EmoticonsPageView) emoticonLayout.findViewById(R.id.view_epv);
        emoticonsIndicatorView = (EmoticonsIndicatorView) emoticonLayout.findViewById(R.id.view_eiv);
        emoticonsToolBarView = (EmoticonsToolBarView) emoticonLayout.findViewById(R.id.view_etv);
        emoticonsToolBarView.setModel(true);
        emoticonsToolBarView.setData(list);
        emoticonsPageView.setData(list);

        // Keeps the page indicator in step with paging in the emoticon pages.
        emoticonsPageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {
            @Override
            public void onPageSelected(int position) {
                emoticonsIndicatorView.selectPage(position);
            }

            @Override
            public void onIndicatorCountChanged(int pageSize) {
                emoticonsIndicatorView.setIndicatorCount(pageSize);
            }

            @Override
            public void onIndicatorSelected(int position) {
                emoticonsIndicatorView.selectIndicator(position);
            }

            @Override
            public void onPageScrolled(int oldPosition, int newPosition) {
                emoticonsIndicatorView.moveIndicator(oldPosition, newPosition);
            }
        });

        emoticonsPageView.setIViewListener(new IViewStateListener() {
            @Override
            public void onEmoticonClick(EmoticonModel emoticonModel) {
                if (contentEdit != null) {
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    contentEdit.requestFocus();

                    // eventType 1 sends a synthetic delete key to the editor, and type 2 does
                    // nothing. Every other type inserts the emoticon span at the cursor, which
                    // fires the text watcher.
                    if (emoticonModel.eventType == 1L) { // 删除
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                    } else if (emoticonModel.eventType == 2L) {
                    } else {
                        SpannableString spannableString = emotion.getEmotionText(emoticonModel.code);
                        contentEdit.getText().insert(contentEdit.getSelectionStart(), spannableString);
                    }
                }
            }

            @Override
            public void onToolBarSelect(int position) {
                emoticonsToolBarView.setToolBtnSelect(position);
            }
        });

        // Selecting a toolbar item jumps the pages to that package.
        emoticonsToolBarView.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onToolBarItemClick(final int position) {
                emoticonsPageView.setPageSelect(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        // FeedSendManager is released before the base teardown whenever this screen is destroyed.
        FeedSendManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads the grid with any photos picked while the picker was open. The click lock is
        // released only after that, so the next tap sees the current items.
        refreshPhotos();
        photoClickLocked = false;
        super.onResume();
    }


    /**
     * Sets the default title. onClick dispatches the left (cancel) button to confirmExit and the
     * right (send) button to sendFeed.
     */
    private void initTopTitle() {
        topTitle = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
        topTitle.setCenterText(getString(R.string.news_feed_title));
        topTitle.setLeftText(R.string.cancel);
        topTitle.setRightText(R.string.send_feed);
        topTitle.setLeftClickListener(this);
        topTitle.setRightClickListener(this);
    }

    private void collectTopics(String string) {
        // Finds non-overlapping #text# runs with at least one character between the marks. For
        // example, "#a#b#c#" yields "#a#" at 0 to 3 and "#c#" at 4 to 7; the '#' at offset 2 is
        // already used, and "##" never matches.
        Pattern pattern = Pattern.compile("#([^#]+)#");
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            matchStart = matcher.start();
            matchEnd = matcher.end();
            topicStarts.add(matchStart); // 记录开始为止
            topicEnds.add(matchEnd); // 记录结束位置
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After the panel is toggled, the icon shows the keyboard while emoticons are showing
            // and the emoji face otherwise.
            case R.id.icon_feed_emoji: // 显示或隐藏输入变情板
                toggleEmoticonLayout();
                if (emojiShowing) {
                    emojiIcon.setImageResource(R.drawable.feed_post_keyboard);// 由表情换成键盘
                } else {
                    emojiIcon.setImageResource(R.drawable.feed_post_emoji);// 由键盘换成表情
                }
                break;
            case R.id.ctt_left: {
                confirmExit();
                break;
            }
            case R.id.ctt_right: {
                sendFeed();
                break;
            }
            case R.id.location_layout: {
                // Seeds the picker with the current place. Empty coordinates become "0" before
                // parsing. If parsing fails, the error is logged and the picker still opens with
                // whatever was set; the result arrives as request 111.
                PositionPOIModel model = new PositionPOIModel();
                model.name = locationName;
                model.address = locationDetail;
                try {
                    if (TextUtils.isEmpty(locationLatitude)) {
                        locationLatitude = "0";
                    }
                    if (TextUtils.isEmpty(locationLongitude)) {
                        locationLongitude = "0";
                    }
                    model.latitude = Double.parseDouble(locationLatitude);
                    model.longitude = Double.parseDouble(locationLongitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LocationFragment.launchPicker(this, 2, model, 111);
                break;
            }
            case R.id.ll_comment_setting: {
                // Finds the position whose key equals the current allowComments and uses it as the
                // pre-selected row. If no key matches, row 0 is used.
                int index = 0;
                for (int i = 0; i < authKeys.length; i++) {
                    if (authKeys[i].equals("" + allowComments))
                        index = i;
                }

                CommonShowBottomWindow.show(getActivity(), authNames, index, new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet docker, boolean cancelButton) {
                    }

                    @Override
                    public void onItemClick(ActionSheet docker, int which) {
                        // The chosen key becomes the stored permission, and the label and icon
                        // follow the same zero/non-zero rule as applyFeedState.
                        allowComments = Integer.parseInt(authKeys[which]);
                        authText.setText(authNames[which]);
                        if (allowComments == 0) {
                            feedAuthIcon.setImageResource(R.drawable.feed_earth_default_icon);
                        } else {
                            feedAuthIcon.setImageResource(R.drawable.feed_earth_select_icon);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Checks the input, builds the model from the editor, photos, location, permission and any
     * repost or share data, saves it and starts the upload, then closes the screen.
     */
    private void sendFeed() {
        String content = contentEdit.getText().toString();
        if (feedSendData != null) {
        }

        // Rejects an empty post: no text and a single grid item, which is the add tile alone. A
        // plain repost of feedData (no draft) may be empty, and so may a draft that is itself a
        // repost.
        if (
            // 参数校验
                ((feedSendData != null && feedSendData.is_repost != 1) || feedData == null)
                        && TextUtils.isEmpty(content)
                        && imageInfos.size() == 1) { // size == 1是，为空页面一张图片
            AppMethods.showToast((CharSequence) getString( R.string.send_feed_all_null));

        } else if (topicStarts != null && topicStarts.size() > 5) {
            AppMethods.showToast((CharSequence) getString( R.string.feed_topic_max_num));
        } else {
            if (!TextUtils.isEmpty(content)) {
                if (content.length() > 500) {
                    AppMethods.showToastById(R.string.feed_text_max_input);
                    return;
                } else {
                    // Each plain mention key in the editor text is replaced with the tag form
                    // built from it and its mapped value, and formatAtContent then processes the
                    // result.
                    ArrayMap<String, String> mentionsMaps = FeedSendManager.getInstance().getMentionMap();
                    for (String key : mentionsMaps.keySet()) {
                        content = content.contains(key) ? content.replace(key, BluedCommonUtils.formatMentionTag(key, mentionsMaps.get(key))) : content;
                    }
                }
            }

            // Feed 添加到数据库
            NewFeedModel model = new NewFeedModel();
            model.setContent(atChooseUserHelper.formatAtContent(content));
            model.setLat(locationLatitude);
            model.setLng(locationLongitude);
            model.setLoadName(Long.parseLong(UserInfo.getInstance().getLoginUser().getUid()));
            model.allow_comments = allowComments;
            model.address = locationName;

            // 网页分享
            if (shareType == 0 && shareEntity != null) {
                model.is_url = 1;
                FeedExtra feedExtra = new FeedExtra();
                feedExtra.url = shareEntity.linkUrl;
                if (!StringDealwith.isEmpty(feedExtra.url) && Uri.parse(feedExtra.url) != null) {
                    feedExtra.domain = Uri.parse(feedExtra.url).getHost();
                }
                feedExtra.title = shareEntity.title;
                feedExtra.description = shareEntity.content;
                Gson gson = new Gson();
                model.extraJSON = gson.toJson(feedExtra);
            }

            // Joins the real photo paths with a trailing ';' each, skipping the add tile. For
            // example, two photos give "a.jpg;b.jpg;". localPath is the first grid item's path,
            // which is null when only the add tile is present.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < imageInfos.size(); i++) {
                if (i == 0) {
                    model.localPath = imageInfos.get(i).mImagePath;
                }
                if (!StringDealwith.isEmpty(imageInfos.get(i).mImagePath)) {
                    buffer.append(imageInfos.get(i).mImagePath + ";");
                }
            }
            model.setPics(buffer.toString());
            // Below nine items the add tile is present, so it is not counted; for example, four
            // items with three photos record a size of 3.
            if (imageInfos.size() < 9) {
                model.setSize(imageInfos.size() - 1);
            } else {
                model.setSize(imageInfos.size());
            }
            model.setState(1);
            model.setTime(System.currentTimeMillis());

            // A repost of feedData copies the original post's id, author, text and first picture,
            // or the avatar with isForwardHeader 0 when it has no pictures. A draft instead
            // carries its own repost fields forward.
            if (feedData != null) {
                BluedIngSelfFeed f = feedData.repost;
                if (f != null) {
                    model.feed_id = feedData.feed_id;
                    model.is_repost = 1;
                    model.is_ads = f.is_ads;
                    model.forwardName = f.user_name;
                    model.forwardContent = f.feed_content;
                    if (f.feed_pics != null && f.feed_pics.length > 0) {
                        model.forwardImage = f.feed_pics[0];
                        model.isForwardHeader = 1;
                    } else {
                        model.forwardImage = f.user_avatar;
                        model.isForwardHeader = 0;
                    }
                }
            } else if (feedSendData != null) {
                model.feed_id = feedSendData.feed_id;
                model.is_repost = feedSendData.is_repost;
                model.forwardName = feedSendData.forwardName;
                model.forwardContent = feedSendData.forwardContent;
                model.forwardImage = feedSendData.forwardImage;
                model.is_ads = feedSendData.is_ads;
                // The old draft row and its queued entry are removed before the new model is
                // saved, so a resend replaces the draft rather than duplicating it.
                NewFeedDao.getInstance().delNewFeed(feedSendData);
                FeedSendManager.getInstance().removeNewFeed(feedSendData);
            }

            NewFeedDao.getInstance().createNewFeed(model);

            // comeCode 11 starts the upload with the flag set to true. comeCode 1 clears the photo
            // selection first. All other codes start it with false.
            if (comeCode == 11) {
                FeedSendManager.getInstance().startUpload(model, true);
            } else if (comeCode == 1) { // 是否为分享
                SelectPhotoManager.getInstance().clear(); // 首先清除选中的图片
                FeedSendManager.getInstance().startUpload(model, false);
            } else {
                FeedSendManager.getInstance().startUpload(model, false);
            }
            // Logs 2 when the grid is visible and photos were counted, logs 3 when the share card
            // is hidden, and logs nothing otherwise.
            if (gridView.getVisibility() == View.VISIBLE && model.getSize() > 0) {//当前图片列表显示
                InstantLog.log("feed_send_click", 2);

            } else if (shareRootView.getVisibility() == View.GONE) {
                InstantLog.log("feed_send_click", 3);
            }
            clearSelectPhotos(); // 清除图片选择

            KeyboardTool.hideKeyboard(getActivity());
            getActivity().finish();
            // After the activity is told to finish, notifyPostFinished is called unless comeCode
            // is 2.
            if (comeCode != 2) {
                notifyPostFinished();
            }
        }
    }

    @Override
    public void onKeyboardStatusChanged(int status) {

        switch (status) {
            case -2: { // 键盘隐藏
                if (emoticonLayout.getVisibility() != View.VISIBLE) {

                    emojiLayout.setVisibility(View.GONE);
                    contentEdit.setCursorVisible(false);

                    photosShowLayout.setVisibility(View.GONE);

                }
                emojiShowing = false;
                break;
            }

            case -3: { // 键盘弹出
                emojiLayout.setVisibility(View.VISIBLE);
                photosShowLayout.setVisibility(View.VISIBLE);
                emojiIcon.setImageResource(R.drawable.feed_post_emoji);
                emojiShowing = true;
                contentEdit.setCursorVisible(true);

                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return true;
    }


    /**
     * Clears both shared photo managers, so the next composer starts with no selection.
     */
    private void clearSelectPhotos() {
        SelectPhotoManager.getInstance().clear();
        ChildPhotoManager.getInstance().clear();
    }

    private void confirmExit() {
        // comeCode 1 leaves at once after clearing only SelectPhotoManager. Every other entry asks
        // for confirmation first.
        if (comeCode == 1) {// 从分享feed进入不需要弹起取消框
            // 清除选择的图片
            SelectPhotoManager.getInstance().clear();
            getActivity().finish();
        } else {
            CommonAlertDialog.showDialog(
                    getActivity(),
                    null,
                    getResources().getString(R.string.hint),
                    getResources().getString(R.string.news_feed_send_confirm),
                    getResources().getString(R.string.give_up),
                    getResources().getString(R.string.continue_edit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The second listener clears the selection and, after 200 ms, returns
                            // RESULT_CANCELED with "close_page" set, reusing the activity's intent
                            // when it has one.
                            clearSelectPhotos();
                            AppInfo.getUiHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = getActivity().getIntent();
                                    if (intent == null) {
                                        intent = new Intent();
                                    }
                                    intent.putExtra("close_page", true);
                                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                                    getActivity().finish();

                                }
                            }, 200);

                        }
                    },
                    null,
                    true
            );
        }
    }

    /**
     * 网页分享类型
     */
    public interface ShareToFeedType {

    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111: // 选择位置
                    // A result with no data leaves the location unchanged. A result with an empty
                    // name resets all four fields to empty strings and restores the placeholder
                    // text and icon.
                    if (data != null) {
                        locationName = data.getStringExtra("name");
                        locationDetail = data.getStringExtra("detail");
                        locationLatitude = data.getStringExtra("lati");
                        locationLongitude = data.getStringExtra("longti");
                        if (!TextUtils.isEmpty(locationName)) {
                            locationText.setText(locationName);
                            locationIcon.setImageResource(R.drawable.icon_new_feed_location_selected);
                        } else {
                            locationName = "";
                            locationDetail = "";
                            locationLatitude = "";
                            locationLongitude = "";
                            locationText.setText(R.string.position_here);
                            locationIcon.setImageResource(R.drawable.icon_new_feed_location);
                        }
                    }
                    break;
                case AtChooseUserHelper.REQUEST_CHOOSE: // 选择@好友

                    // Inserts the chosen user into the editor. After 300 ms the editor is
                    // refocused and the keyboard is shown, and the case then falls into default,
                    // which only breaks.
                    atChooseUserHelper.insertChosenUser(NewsFeedPostFragment.this.contentEdit, data, textWatcher);
                    AppInfo.getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewsFeedPostFragment.this.contentEdit.requestFocus();
                            KeyboardTool.showKeyboard(getActivity());

                        }
                    }, 300);


                default:
                    break;
            }
        } else {
            // When the @-user chooser is cancelled, the editor is still refocused and the keyboard
            // shown after the same 300 ms delay.
            if (AtChooseUserHelper.REQUEST_CHOOSE == requestCode) {
                AppInfo.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentEdit.requestFocus();
                        KeyboardTool.showKeyboard(getActivity());

                    }
                }, 300);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
