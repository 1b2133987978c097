/*
 * Drives a ListView of feed posts. It keeps the feed models, builds each row (author header, rich
 * text, photo grid, single photo or video, ad card, comment previews, like and repost counters)
 * and binds the row's taps to detail, repost, share, report, delete and comment-permission
 * actions. Rows are recycled through a view holder, so getView sets or resets every view it may
 * have changed for an earlier feed. While a list observes it, the adapter also listens on the
 * shared FeedDataObserver and applies like, comment, repost, removal and comment-permission
 * changes to the matching feed by id. Likes and deletes made from a row go to the server through
 * FeedHttpUtils and are broadcast through that same observer. The feed whose comment button was
 * tapped last is remembered, and the host reads it back through getters.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.BlueAppLocal;
import com.bramevo.android.utils.KeyboardTool;
import com.bramevo.android.utils.RegExpUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.LinkMovementClickMethod;
import com.rallerel.blued.customview.PhotoGridView;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.FeedRepost;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.find.fragment.RecommendUsersFragment;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;
import com.rallerel.blued.ui.user.fragment.ReportFragmentNew;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.video.SuperVideoView;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.RegExpUtilsHelper;
import com.rallerel.blued.utils.ShareTool;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Every FeedDataObserver callback below scans mDataList for the first feed whose feed_id matches.
 * It mutates that model in place and calls notifyDataSetChanged so visible rows rebind. Empty ids
 * or an empty list make the callbacks no-ops.
 */
public class HotFeedListAdapter extends BaseAdapter implements FeedDataObserver.IFeedDataObserver {
    /**
     * Display order of the rows; the position that getView receives indexes straight into this
     * list. Models are mutated in place by callbacks and click handlers, so the list holds the
     * live state of each row.
     */
    protected List<BluedIngSelfFeed> mDataList = new ArrayList<>();
    /**
     * Dedup keys for addFeedItems, formed as feed_id followed by is_ads; for example "123" with
     * is_ads 0 gives "1230". The same id can therefore appear once as a normal feed and once as an
     * ad. Only setFeedItems and clearData empty the set. Removals do not touch it, so a removed
     * feed is not added back by addFeedItems until one of those runs.
     */
    private HashSet<String> mSet = new HashSet<String>();
    /**
     * Fixed pixel width of the video view (200 dp); getView derives the video height from the
     * clip's aspect ratio.
     */
    private int mVideoWeight;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared image options for feed photos, requested at half the screen width. The same instance
     * is handed to the photo viewer and is used to fetch the share bitmap.
     */
    private LoadOptions loadOptions;
    /**
     * Shown while the delete and comment-permission requests run, and closed when they finish.
     */
    private Dialog loadingDialog;
    /**
     * The three comment-permission arrays are parallel: index i in the keys matches index i in the
     * menu items and in the label texts. A key is the string form of an allow_comments value.
     */
    private String[] commentAuthitems;
    private String[] commentAuthKeys;
    private String[] commentAuthTxts;
    /**
     * Passed on to the detail page, to mention links and to the like request.
     */
    private String from;
    /**
     * Width of the nine-photo grid: portrait screen width minus 30 dp.
     */
    private int mNinePhotoMaxWH;// 初始化图片默认宽高
    /**
     * Two thirds of the nine-grid width, used for the two-by-two grid and as the single-photo
     * upper bound.
     */
    private int mFourPhotoMaxWH;
    private int mComeCode;
    private int mPhotoMaxWH;
    private int mPhotoMinWH;
    /**
     * Set only by a tap on a row's comment button and read through getFeedId. It keeps its value
     * after that row scrolls away, until another comment button is tapped.
     */
    private String feed_id ;// 点击回复位置的feedid
    private String mTopicName;
    /**
     * The ad id, is_ads flag and comments URL are recorded together with feed_id by the same tap.
     */
    private String aid;//广告的id
    private int isAD;
    private String aDAfterCommentUrl;//评论广告的after_like_url
    /**
     * Only the third constructor sets this flag, and it must be set before initData runs, because
     * initData turns it into mComeCode.
     */
    private boolean ifUsedInUserinfoFragment = false;//是否用在userinfofragment中
    /**
     * Host passed to each HTTP request made from this adapter.
     */
    private IRequestHost fragmentActive;

    /**
     * Stores the new permission on the first feed with this id and refreshes the rows. The owner's
     * permission label is recomputed from allow_comments on the next bind.
     */
    @Override
    public void updateAllowComments(String feedid, int allow_comment) {
        if (!StringDealwith.isEmpty(feedid) && null != mDataList && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (feedid.equals(mDataList.get(i).feed_id)) {
                    mDataList.get(i).allow_comments = allow_comment;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first matching feed. mSet keeps its key, so a later addFeedItems skips that
     * feed.
     */
    @Override
    public void removeFeed(String feedid) {
        if (!StringDealwith.isEmpty(feedid) && null != mDataList && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (feedid.equals(mDataList.get(i).feed_id)) {
                    mDataList.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Removes the comment only from the feed's preview list and lowers feed_comment by one. The
     * outer loop stops at the first feed with this id, whether or not the comment was found. Rows
     * are refreshed only when that feed had a non-empty preview list.
     */
    @Override
    public void removeComment(String feedid, String commentid) {
        if (!StringDealwith.isEmpty(feedid) && !StringDealwith.isEmpty(commentid) && null != mDataList
                && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (feedid.equals(mDataList.get(i).feed_id)) {
                    BluedIngSelfFeed data = mDataList.get(i);
                    if (null != data && null != data.comments && data.comments.size() > 0) {
                        for (int j = 0; j < data.comments.size(); j++) {
                            if (commentid.equals(data.comments.get(j).comment_id)) {
                                data.comments.remove(j);
                                try {
                                    // The count never drops below zero: a feed that shows 0 stays
                                    // at 0 even though a comment was removed.
                                    int commentCount = data.feed_comment;
                                    if (commentCount > 0) {
                                        commentCount = commentCount - 1;
                                    }
                                    data.feed_comment = commentCount;
                                } catch (Exception e) {
                                    data.feed_comment = 0;
                                }
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only liked values 0 and 1 change state; any other value just refreshes the rows. The count
     * moves on each call without comparing against the previous iliked. For example, feed_dig 5
     * with liked 1 becomes 6, and feed_dig 0 with liked 0 goes to -1 and is clamped to 0.
     */
    @Override
    public void updateLikeStatus(String feedid, int liked) {
        if (!StringDealwith.isEmpty(feedid) && null != mDataList && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (feedid.equals(mDataList.get(i).feed_id)) {
                    if (liked == 0 || liked == 1) {
                        mDataList.get(i).iliked = liked;
                        int likeCount = 0;
                        try {
                            likeCount = mDataList.get(i).feed_dig;
                            if (liked == 1) {
                                likeCount = likeCount + 1;
                            } else {
                                likeCount = likeCount - 1;
                            }
                            if (likeCount < 0) {
                                likeCount = 0;
                            }
                        } catch (Exception e) {
                        }
                        mDataList.get(i).feed_dig = likeCount;
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * A comment added anywhere is routed to setReply, which puts it at the top of the matching
     * feed's previews.
     */
    @Override
    public void onCommentAdded(FeedComment comments) {
        setReply(comments);
    }

    /**
     * Adds one to repost_count of the first matching feed. repost must not be null, because its
     * feed_id is read before any check.
     */
    @Override
    public void onRepostAdded(FeedRepost repost) {
        if (!StringDealwith.isEmpty(repost.feed_id) && null != mDataList && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (repost.feed_id.equals(mDataList.get(i).feed_id)) {
                    LogUtils.LogLjx("HotFeedListAdapter", "added repost feed finded");
                    int repostCount = mDataList.get(i).repost_count;
                    repostCount = repostCount + 1;
                    mDataList.get(i).repost_count = repostCount;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unlike the id-based callbacks, this updates every feed by this author, not just the first.
     * It sets relationship to "4" when blocked and "0" otherwise, which is the field that
     * CommonMethod.isBlockTarget checks before each row action. Every feed_uid must be non-null.
     */
    public void notifyBlockUserChanged(String uid, boolean ifBlockedTarget) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).feed_uid.equals(uid)) {
                if (ifBlockedTarget) {
                    mDataList.get(i).relationship = "4";
                } else {
                    mDataList.get(i).relationship = "0";
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Plain list constructor; only the context, host and source tag are kept.
     */
    public HotFeedListAdapter(Context context, IRequestHost fragmentActive, ListView mListTop, String from) {
        this.fragmentActive = fragmentActive;
        this.mContext = context;
        this.from = from;
        initData();
    }

    /**
     * Keeps the topic name next to the usual fields.
     */
    public HotFeedListAdapter(Context context, IRequestHost fragmentActive, String topicName, String from) {
        this.fragmentActive = fragmentActive;
        this.mContext = context;
        this.mTopicName = topicName;
        this.from = from;
        initData();
    }

    /**
     * Sets the user-info flag before initData, so mComeCode comes out as 1 in this mode.
     */
    public HotFeedListAdapter(Context mContext, IRequestHost fragmentActive, String from,
                              boolean ifUserInfoFragment) {
        this.fragmentActive = fragmentActive;
        this.mContext = mContext;
        this.from = from;
        this.ifUsedInUserinfoFragment = ifUserInfoFragment;
        initData();
    }

    /**
     * Computes every size and resource array the rows need. It runs once per constructor, and its
     * last step depends on ifUsedInUserinfoFragment already being set.
     */
    private void initData() {
        mInflater = LayoutInflater.from(mContext);
        loadingDialog = CommonMethod.getLoadingDialog(mContext);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        loadOptions = new LoadOptions();
        loadOptions.isProcessTransfer = true;
        loadOptions.animationForAsync = false;
        loadOptions.imageOnFail = R.drawable.defaultpicture;
        loadOptions.defaultImageResId = R.drawable.defaultpicture;
        // Halving by shift: a 1080-pixel-wide screen requests 540 by 540 images.
        loadOptions.setSize(screenWidth >> 1, screenWidth >> 1);
        mVideoWeight = DensityUtils.dip2px(mContext, 200);
        commentAuthitems = mContext.getResources().getStringArray(R.array.feed_comment_authlist);
        commentAuthKeys = mContext.getResources().getStringArray(R.array.feed_comment_authlist_key);
        commentAuthTxts = mContext.getResources().getStringArray(R.array.feed_comment_authtext);
        // Worked sizes for a 1080-pixel portrait width at density 3: 30 dp is 90 pixels, so the
        // nine-grid is 990. The four-grid is (990 / 3) * 2 = 660, and the single-photo minimum is
        // 660 * 0.64 = 422.4, truncated to 422.
        mNinePhotoMaxWH = AppInfo.screenWidthForPortrait - DensityUtils.dip2px(mContext, 30);
        mFourPhotoMaxWH = (mNinePhotoMaxWH / 3) * 2;
        mPhotoMaxWH = mFourPhotoMaxWH;
        mPhotoMinWH = (int) (mFourPhotoMaxWH * 0.64);
        // mComeCode is forwarded to the photo viewer, the video view and the detail page.
        if (ifUsedInUserinfoFragment) {
            mComeCode = 1;
        } else {
            mComeCode = 0;
        }
    }

    /**
     * Joins exclude_id of every row whose is_ads is 1 or 2 with commas; rows with ids a and b give
     * "a,b". The result is an empty string when no such row exists.
     */
    public String getADExludeIds() {
        StringBuffer sb = new StringBuffer();

        if (null != mDataList && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).is_ads == 1 || mDataList.get(i).is_ads == 2) {
                    if (StringDealwith.isEmpty(sb.toString())) {
                        sb.append(mDataList.get(i).exclude_id);
                    } else {
                        sb.append("," + mDataList.get(i).exclude_id);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the contents and restarts deduplication. The refresh comes from addFeedItems, which
     * only fires for a non-empty list.
     */
    public void setFeedItems(List<BluedIngSelfFeed> newFeedList) {
        mDataList.clear();
        mSet.clear();
        addFeedItems(newFeedList);
    }

    /**
     * Empties both the rows and the dedup keys and refreshes, so the list shows nothing.
     */
    public void clearData() {
        if (null != mDataList) {
            mDataList.clear();
        }
        mSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without the time and distance formatting, without deduplication and
     * without touching mSet.
     */
    public void setFeedItemsForTopic(List<BluedIngSelfFeed> newFeedList) {
        mDataList.clear();
        if (null != newFeedList && newFeedList.size() > 0) {
            mDataList.addAll(newFeedList);
        }
        notifyDataSetChanged();
    }

    /**
     * Rewrites feed_timestamp and distance in place on the caller's models before the duplicate
     * check, so duplicates are formatted too. Only feeds whose id plus is_ads key is new are
     * appended. A null or empty list changes nothing and does not refresh.
     */
    public void addFeedItems(List<BluedIngSelfFeed> newFeedList) {
        if (null != newFeedList && newFeedList.size() > 0) {
            //处理下时间和距离
            for (int i = 0; i < newFeedList.size(); i++) {
                BluedIngSelfFeed feed = newFeedList.get(i);
                feed.feed_timestamp = TimeAndDateUtils.formatRelativeTime(mContext,
                        CommonMethod.toDateLong(feed.feed_timestamp));
                feed.distance = CommonMethod.getDistanceString(feed.distance, BlueAppLocal.getDefault(), false);

                // The key mixes the id string with the is_ads number, so the same id arriving with
                // a different is_ads value is kept as a separate row.
                if (!mSet.contains(feed.feed_id + feed.is_ads)) {
                    mDataList.add(feed);
                    mSet.add(feed.feed_id + feed.is_ads);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts a single feed at the top unless a feed with the same feed_id is already listed.
     * Unlike addFeedItems, this check ignores is_ads and never records a key in mSet.
     */
    public void addFeed(BluedIngSelfFeed feed) {
        for (int i = 0; i < mDataList.size(); i++) {
            BluedIngSelfFeed selfFeed = mDataList.get(i);
            if (selfFeed.feed_id.equals(feed.feed_id)) {
                return;
            }
        }
        Log.v("drb", "111feed.feed_timestamp = " + feed.feed_timestamp);
        feed.feed_timestamp = TimeAndDateUtils.formatRelativeTime(mContext, CommonMethod.toDateLong(feed.feed_timestamp));
        Log.v("drb", "222feed.feed_timestamp = " + feed.feed_timestamp);

        feed.distance = CommonMethod.getDistanceString(feed.distance, BlueAppLocal.getDefault(), false);
        // Position 0 puts the new feed first, ahead of every loaded row.
        mDataList.add(0, feed);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position itself rather than the feed model; callers that need the model read
     * mDataList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. The view holder is made or reused, shared header fields are set, and the
     * action listeners are attached. Then the shown content is chosen: the original of a repost or
     * the feed itself. That content drives the ad card, the video or photo layout and the body
     * text. setADViewVisible makes the final call on the ad strip. Because views are recycled,
     * each branch below sets visibility, colors and listeners in both directions.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below can capture this row's model.
        final BluedIngSelfFeed mData = mDataList.get(position);
        // A row renders as a repost only when the flag is 1 and the embedded original is present;
        // a flagged feed without repost renders as a plain feed.
        final boolean ifRepost = (mData.is_repost == 1 && null != mData.repost);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each lookup below runs once per inflated row; later binds reuse the holder stored as
            // the view's tag.
            convertView = mInflater.inflate(R.layout.fragment_feed_list_item, null);
            holder.llRepostAndOrig = (LinearLayout) convertView.findViewById(R.id.ll_repost_and_orig);
            holder.headerView = (RoundedImageView) convertView.findViewById(R.id.header_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_view);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance_view);
            holder.contentView = (TextView) convertView.findViewById(R.id.content_view);
            holder.repostContentView = (TextView) convertView.findViewById(R.id.repost_content_view);
            holder.llRepost = (LinearLayout) convertView.findViewById(R.id.ll_repost_content);
            holder.commentNumView = (TextView) convertView.findViewById(R.id.comment_num_view);
            holder.zanNumIcon = (ImageView) convertView.findViewById(R.id.zan_num_icon);
            holder.zanNumText = (TextView) convertView.findViewById(R.id.zan_num_text);
            holder.reportView = convertView.findViewById(R.id.report_view);
            holder.replyView = (LinearLayout) convertView.findViewById(R.id.reply_view);
            holder.zanView = (LinearLayout) convertView.findViewById(R.id.zan_view);
            holder.replyViewOne = (TextView) convertView.findViewById(R.id.reply_view_one);
            holder.replyViewTwo = (TextView) convertView.findViewById(R.id.reply_view_two);
            holder.replyViewMore = (TextView) convertView.findViewById(R.id.reply_view_more);
            holder.convert_view = (LinearLayout) convertView.findViewById(R.id.convert_view);
            holder.mGridPhotoView = (PhotoGridView) convertView.findViewById(R.id.photo_gridview);
            holder.mGridPhotoView4 = (PhotoGridView) convertView.findViewById(R.id.photo_gridview4);
            holder.mSinglePhotoView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.photo_singleview);
            holder.mPhotoLayout1 = (LinearLayout) convertView.findViewById(R.id.photo_layout_1);
            holder.mPhotoLayout4 = (LinearLayout) convertView.findViewById(R.id.photo_layout_4);
            holder.mPhotoLayout9 = (LinearLayout) convertView.findViewById(R.id.photo_layout_9);
            holder.llContentAll = (LinearLayout) convertView.findViewById(R.id.ll_content_all);
            holder.ll_details_comments = (LinearLayout) convertView.findViewById(R.id.ll_details_comments);
            holder.ll_details_share = (LinearLayout) convertView.findViewById(R.id.ll_details_share);
            holder.my_relativeLayout = (RelativeLayout) convertView.findViewById(R.id.my_relativeLayout);
            holder.img_verify = (ImageView) convertView.findViewById(R.id.img_verify);
            holder.llDistanceAndTime = (LinearLayout) convertView.findViewById(R.id.ll_distance_and_time);
            holder.mVideoView = (SuperVideoView) convertView.findViewById(R.id.video_view);
            holder.ll_comment_setting = (LinearLayout) convertView.findViewById(R.id.ll_comment_setting);
            holder.tv_comment_setting = (TextView) convertView.findViewById(R.id.tv_comment_setting);
            holder.viewShareLeftCut = convertView.findViewById(R.id.view_share_left_cut);
            holder.llAdOption = (LinearLayout) convertView.findViewById(R.id.ll_ad_option);
            holder.tvFeedAd = (TextView) convertView.findViewById(R.id.tv_feed_ad);
            holder.imgFeedAdArrow = (ImageView) convertView.findViewById(R.id.img_feed_ad_arrow);
            holder.imgBluedMedal = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_blued_medal);
            holder.tvRepostCount = (TextView) convertView.findViewById(R.id.tv_repost_count);
            holder.icon_repost = (ImageView) convertView.findViewById(R.id.icon_repost);
            holder.llFeedAd = (LinearLayout) convertView.findViewById(R.id.ll_feed_ad);
            holder.imgAd = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_ad);
            holder.tv_ad_tittle = (TextView) convertView.findViewById(R.id.tv_ad_tittle);
            holder.tv_ad_content = (TextView) convertView.findViewById(R.id.tv_ad_content);
            holder.tv_ad_button = (TextView) convertView.findViewById(R.id.tv_ad_button);
            holder.ll_userinfo = (LinearLayout) convertView.findViewById(R.id.ll_userinfo);
            convertView.setTag(holder);
        } else {
            // The video reset depends on the incoming feed, not on what the recycled view last
            // showed. A recycled view that held a video and now binds a photo feed is not reset
            // here.
            holder = (ViewHolder) convertView.getTag();

            // 这是重用convertview的原因，视频初始化
            if (ifRepost) {
                if (!TextUtils.isEmpty(mData.repost.is_videos) && mData.repost.is_videos.equals("1")) {
                    holder.mVideoView.resetLayout();
                }
            } else {
                if (!TextUtils.isEmpty(mData.is_videos) && mData.is_videos.equals("1")) {
                    holder.mVideoView.resetLayout();
                }
            }
        }

        // The tag holds the image URL that sharing uses. It is cleared first so a recycled row
        // never shares the previous feed's picture, and the photo setters or the first grid cell
        // fill it in again.
        holder.ll_details_share.setTag("");
        CommonMethod.setVerifyImg(holder.img_verify, mData.vbadge, 3);
        // Listeners capture this holder. Recycling hands the same holder to another position
        // later, and each bind replaces the listeners.
        final ViewHolder holderCopy = holder;
        holder.ll_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFeedDetailFragment(mData, holderCopy, true);
            }
        });

        // A positive count shows the number; zero shows the repost label instead.
        if (mData.repost_count > 0) {
            holder.tvRepostCount.setText("" + mData.repost_count);
        } else {
            holder.tvRepostCount.setText(mContext.getResources().getString(R.string.feed_repost));
        }
        // ------------ Header view ------------
        if (!TextUtils.isEmpty(mData.user_avatar)) {
            // Avatars use their own options so a failed or pending load shows the round
            // placeholder rather than the feed photo placeholder.
            LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.user_bg_round;
            options.defaultImageResId = R.drawable.user_bg_round;
            holder.headerView.loadImage(AvatarUtils.getAvatarUrl(0, mData.user_avatar), options, null);
        } else {
            holder.headerView.setImageResource(R.drawable.user_bg_round);
        }

        // The viewer's note for this author takes priority over the author's own name.
        if (!TextUtils.isEmpty(mData.note)) {
            holder.nameView.setText(mData.note);
        } else {
            holder.nameView.setText(mData.user_name);
        }
        // The medal view is hidden when there is no medal URL, so a recycled row does not keep an
        // old medal.
        if (!StringDealwith.isEmpty(mData.blued_pic)) {
            LoadOptions options = new LoadOptions();
            options.defaultImageResId = R.drawable.blued_medal_default;
            holder.imgBluedMedal.setVisibility(View.VISIBLE);
            holder.imgBluedMedal.loadImage(mData.blued_pic, options, null);
        } else {
            holder.imgBluedMedal.setVisibility(View.GONE);
        }

        // feed_timestamp was already rewritten into relative text by addFeedItems or addFeed;
        // feeds loaded through setFeedItemsForTopic show their raw value.
        if (!TextUtils.isEmpty(mData.feed_timestamp)) {
            holder.timeView.setText(mData.feed_timestamp);
        } else {
            holder.timeView.setText("");
        }

        if (!TextUtils.isEmpty(mData.distance)) {
            holder.distanceView.setText(mData.distance);
        } else {
            holder.distanceView.setText("");
        }

        //--------------- Replys View  -------------
        int commentsSize = mData.feed_comment;
        // The label uses the server count feed_comment, while the previews below come from the
        // comments list, so the two can differ.
        if (commentsSize == 0) {
            holder.commentNumView.setText(R.string.comment);
        } else {
            holder.commentNumView.setText(mData.feed_comment + "");
        }

        if (null != mData.comments && mData.comments.size() > 0) {
            holder.replyView.setVisibility(View.VISIBLE);
            setCommentsView(holder, mData, mData.comments.size());
        } else {
            holder.replyView.setVisibility(View.GONE);
        }

        // "More" appears when the total count exceeds two, whatever the size of the preview list.
        if (commentsSize > 2) {
            holder.replyViewMore.setVisibility(View.VISIBLE);
        } else {
            holder.replyViewMore.setVisibility(View.GONE);
        }

        // -------- Zan View ---------------
        setZanView(holder, mData);

        // Only the author sees the permission label. It matches allow_comments against the keys as
        // strings, for example 2 against "2", and shows the text at the same index. With no match
        // it falls back to the first text.
        if (UserInfo.getInstance().getMyUid().equals(mData.feed_uid)) {
            holder.ll_comment_setting.setVisibility(View.VISIBLE);
            String authtext = "";
            for (int i = 0; i < commentAuthKeys.length; i++) {
                if (commentAuthKeys[i].equals(mData.allow_comments + "")) {
                    authtext = commentAuthTxts[i];
                    break;
                }
            }
            holder.tv_comment_setting.setText(StringDealwith.isEmpty(authtext) ? commentAuthTxts[0]
                    : authtext);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout is the same
            // for authors and others.
            holder.ll_comment_setting.setVisibility(View.INVISIBLE);
        }

        // The menu depends on ownership. The author's sheet (feed_item_del) maps indexes 0 to 3 to
        // delete, comment permission, share and recommend. Other users' sheet (feed_item) maps 0
        // to 2 to report, share and recommend. Reordering either resource array changes which
        // action runs. The context must be a FragmentActivity for the cast to succeed.
        holder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mData.feed_uid.equals(UserInfo.getInstance().getMyUid())) {
                    CommonShowBottomWindow.showActionSheet((FragmentActivity) mContext,
                            mContext.getResources().getStringArray(R.array.feed_item_del),
                            new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    switch (index) {
                                        case 0:
                                            // Deletion runs only after the confirm button; cancel
                                            // has no listener.
                                            CommonAlertDialog.showDialog(mContext, null,
                                                    mContext.getResources().getString(R.string.common_string_notice),
                                                    mContext.getResources().getString(R.string.del_feed), null, null,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            delFeed(mData);
                                                        }
                                                    }, null, null, true);

                                            break;
                                        case 1:
                                            int selectedIndex = 0;
                                            for (int i = 0; i < commentAuthKeys.length; i++) {
                                                if (commentAuthKeys[i].equals(mData.allow_comments + "")) {
                                                    selectedIndex = i;
                                                }
                                            }
                                            CommonShowBottomWindow.showActionSheet((FragmentActivity) mContext,
                                                    commentAuthitems, new ActionSheet.ActionSheetListener() {
                                                        @Override
                                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                                        }

                                                        @Override
                                                        public void onOtherButtonClick(ActionSheet actionSheet,
                                                                                       final int index) {
                                                            // The tapped index picks the key at the same
                                                            // position, so commentAuthitems and commentAuthKeys
                                                            // must stay aligned. Each key must parse as an
                                                            // integer.
                                                            final int commentSetting = Integer
                                                                    .parseInt(commentAuthKeys[index]);
                                                            FeedHttpUtils.postCommentSetting(mData.feed_id,
                                                                    commentSetting,
                                                                    new BluedUIHttpResponse(null) {
                                                                        @Override
                                                                        public void onFailure(Throwable error,
                                                                                              int statusCode,
                                                                                              String content) {
                                                                            super.onFailure(error, statusCode, content);
                                                                            AppMethods.showToast(R.string.operate_failed);
                                                                        }

                                                                        @Override
                                                                        public void onUIStart() {
                                                                            super.onUIStart();
                                                                            CommonMethod.showDialog(loadingDialog);
                                                                        }

                                                                        @Override
                                                                        public void onFinish() {
                                                                            super.onFinish();
                                                                            CommonMethod.closeDialog(loadingDialog);
                                                                        }

                                                                        @Override
                                                                        public void onUIUpdate(BluedEntity bluedEntity) {
                                                                            AppMethods.showToast(mContext
                                                                                    .getResources().getString(
                                                                                            R.string.done));
                                                                            // The model changes only after the server reports
                                                                            // success; on failure only the toast appears and the
                                                                            // old permission stays.
                                                                            mData.allow_comments = commentSetting;

                                                                            notifyDataSetChanged();
                                                                            // Sets the label directly as well as refreshing the
                                                                            // list, using the text that matches the chosen
                                                                            // index.
                                                                            holderCopy.tv_comment_setting
                                                                                    .setText(commentAuthTxts[index]);
                                                                        }

                                                                    }, fragmentActive);

                                                        }
                                                    });

                                            break;
                                        case 2:
                                            shareFeed(holderCopy, mData);
                                            break;
                                        case 3:
                                            RecommendUsersFragment.show(mContext, 2, mData.feed_id, mData.is_ads,
                                                    mData.aid);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                } else {
                    CommonShowBottomWindow.showActionSheet((FragmentActivity) mContext,
                            mContext.getResources().getStringArray(R.array.feed_item), new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // Index 0 opens the report page for this feed with the
                                    // author's name as shown context.
                                    switch (index) {
                                        case 0:
                                            // --------------举报--------------
                                            ReportFragmentNew.show(mContext, ReportFragmentNew.TYPE_FEED, mData.feed_id, mData.user_name);
                                            break;
                                        case 1:
                                            shareFeed(holderCopy, mData);
                                            break;
                                        case 2:
                                            RecommendUsersFragment.show(mContext, 2, mData.feed_id, mData.is_ads,
                                                    mData.aid);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                }
            }
        });

        // Tapping the preview area opens the detail page of the outer feed.
        holder.replyView.setOnClickListener(new View.OnClickListener() {//点击进入详情
            @Override
            public void onClick(View arg0) {
                toFeedDetailFragment(mData, holderCopy, true);
            }
        });
        holder.replyViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFeedDetailFragment(mData, holderCopy, true);
            }
        });
        // Opens the keyboard and records which feed the reply belongs to. The host then reads it
        // through getFeedId, getIsAD, getAID and getAfterCommentUrl. Blocked authors get no
        // keyboard, and the previous target stays.
        holder.ll_details_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonMethod.isBlockTarget(mData.relationship)) {
                    KeyboardTool.openKeyboard((Activity) mContext);
                    feed_id = mData.feed_id;
                    isAD = mData.is_ads;
                    aid = mData.aid;
                    aDAfterCommentUrl = mData.comments_url;
                }
            }
        });

        // Final copy of the repost flag for the listeners below.
        final boolean isRepost = ifRepost;
        // The single photo opens the viewer at index 0, using the original's photos when the row
        // is a repost, because those are the photos the row shows.
        holder.mSinglePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonMethod.isBlockTarget(mData.relationship)) {
                    if (isRepost) {//转发的图片和原图区分
                        BasePhotoFragment.show(mContext, mData.repost.feed_pics, 0, mComeCode, loadOptions,
                                holderCopy.mSinglePhotoView, mData.repost.feed_pics[0]);
                    } else {
                        BasePhotoFragment.show(mContext, mData.feed_pics, 0, mComeCode, loadOptions,
                                holderCopy.mSinglePhotoView, mData.feed_pics[0]);
                    }
                    holderCopy.mSinglePhotoView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Impression URLs are requested once per model. The flag is stored on the model, so
        // rebinding the same row does not count again.
        if (!mData.isShowUrlVisited && mData.show_url != null && mData.show_url.length > 0) {
            for (int i = 0; i < mData.show_url.length; i++) {
                CommonHttpUtils.visitUrl(mData.show_url[i]);
            }
            mData.isShowUrlVisited = true;
        }


        // The feed whose media, card and body are shown: the original for reposts and the feed
        // itself otherwise.
        BluedIngSelfFeed contentData;
        // 这里设置原动态的内容和地址
        if (ifRepost) {
            contentData = mData.repost;
            // A deleted original has its pictures and video flag wiped on the model, so every
            // later bind also shows no media. Repost, body taps and the header tap are switched
            // off, and the repost icon and count are greyed.
            if (contentData.feed_is_delete == 1) {
                contentData.feed_pics = null;
                contentData.is_videos = "0";
                holder.ll_details_share.setClickable(false);
                holder.ll_details_share.setOnClickListener(null);
                holder.llContentAll.setOnClickListener(null);
                holder.my_relativeLayout.setOnClickListener(null);
                holder.icon_repost.setImageResource(R.drawable.feed_list_icon_repost_disable);
                holder.tvRepostCount.setTextColor(mContext.getResources().getColor(R.color.sara_e));
            } else {
                // Taps on the body and header of a live original open the original's detail page
                // without the transition.
                final BluedIngSelfFeed repostData = contentData;
                holder.my_relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toFeedDetailFragment(repostData, holderCopy, false);
                    }
                });
                holder.llContentAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toFeedDetailFragment(repostData, holderCopy, false);
                    }
                });
                holder.ll_details_share.setClickable(true);
                holder.ll_details_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toRepost(isRepost, mData);
                    }
                });
                holder.tvRepostCount.setTextColor(mContext.getResources().getColor(R.color.sara_d));
                holder.icon_repost.setImageResource(R.drawable.feed_list_icon_repost);
            }
            // The reposter's own text opens the outer feed, not the original.
            holder.llRepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toFeedDetailFragment(mData, holderCopy, true);
                }
            });

            holder.repostContentView.setVisibility(View.VISIBLE);
            // The original is drawn on a tinted block; the non-repost branch resets it to
            // transparent for recycled views.
            holder.llContentAll.setBackgroundColor(mContext.getResources().getColor(R.color.sara_l));
        } else {
            // Restores the normal repost icon and color, since this view may last have shown a
            // deleted original.
            holder.tvRepostCount.setTextColor(mContext.getResources().getColor(R.color.sara_d));
            holder.icon_repost.setImageResource(R.drawable.feed_list_icon_repost);
            contentData = mData;
            holder.repostContentView.setVisibility(View.GONE);
            holder.llContentAll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            holder.ll_details_share.setClickable(true);
            holder.ll_details_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toRepost(isRepost, mData);
                }
            });
            holder.my_relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toFeedDetailFragment(mData, holderCopy, true);
                }
            });
            holder.llContentAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toFeedDetailFragment(mData, holderCopy, true);
                }
            });
        }
        // The ad body text appears only together with a title; a body without a title stays
        // hidden.
        if (!StringDealwith.isEmpty(contentData.card_text_1)) {
            holder.tv_ad_tittle.setVisibility(View.VISIBLE);
            holder.tv_ad_tittle.setText(contentData.card_text_1);
            if (!StringDealwith.isEmpty(contentData.card_text_2)) {
                holder.tv_ad_content.setVisibility(View.VISIBLE);
                holder.tv_ad_content.setText(contentData.card_text_2);
            } else {
                holder.tv_ad_content.setVisibility(View.GONE);
            }
        } else {
            holder.tv_ad_tittle.setVisibility(View.GONE);
            holder.tv_ad_content.setVisibility(View.GONE);
        }
        if (!StringDealwith.isEmpty(contentData.card_button)) {
            holder.tv_ad_button.setVisibility(View.VISIBLE);
            holder.tv_ad_button.setText(contentData.card_button);
        } else {
            holder.tv_ad_button.setVisibility(View.GONE);
        }

        // Video path. Missing or empty dimension arrays on the model are replaced with 480 by 480,
        // and zero dimensions also fall back to that square. The chosen sizes are written back to
        // the model.
        if ("1".equals(contentData.is_videos)) {
            if (null == contentData.feed_videos_height) {
                contentData.feed_videos_height = new String[]{};
            }
            if (null == contentData.feed_videos_width) {
                contentData.feed_videos_width = new String[]{};
            }
            if (contentData.feed_videos_width.length == 0 || contentData.feed_videos_height.length == 0) {
                contentData.feed_videos_width = new String[]{"480"};
                contentData.feed_videos_height = new String[]{"480"};
            }
            // 480 is the fallback handed to the parser for a value it cannot read.
            int videoWidth = StringDealwith.StringToInteger(contentData.feed_videos_width[0], 480);
            int videoHeight = StringDealwith.StringToInteger(contentData.feed_videos_height[0], 480);

            if (videoWidth == 0 || videoHeight == 0) {
                videoWidth = 480;
                videoHeight = 480;
            }
            // Both sides are divided by the same value from getMaxGY, which keeps their ratio and
            // shrinks the numbers used in the height formula. If it returned 80 for 1280 by 720,
            // the pair would become 16 and 9.
            int gy = CommonMethod.getMaxGY(videoWidth, videoHeight);
            videoWidth = videoWidth / gy;
            videoHeight = videoHeight / gy;
            // The height multiplies before dividing. For example, mVideoWeight 600 with a reduced
            // 16 : 9 gives (600 * 9) / 16 = 337.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mVideoWeight, (mVideoWeight * videoHeight)
                    / videoWidth);
            holder.mVideoView.setLayoutParams(params);
            holder.mPhotoLayout4.setVisibility(View.GONE);
            holder.mPhotoLayout9.setVisibility(View.GONE);
            holder.mPhotoLayout1.setVisibility(View.GONE);
            holder.mVideoView.setVisibility(View.VISIBLE);
            // The second argument is true only for a square clip after reduction.
            holder.mVideoView.loadVideo(contentData.feed_videos, videoWidth == videoHeight, mComeCode);

        } else {
            // All three photo layouts are made visible first; the setter chosen below then hides
            // the ones it does not use.
            holder.mPhotoLayout4.setVisibility(View.VISIBLE);
            holder.mPhotoLayout9.setVisibility(View.VISIBLE);
            holder.mPhotoLayout1.setVisibility(View.VISIBLE);
            holder.mVideoView.setVisibility(View.GONE);
            if (contentData.feed_pics != null && contentData.feed_pics.length > 0) {
                // Two and four pictures use the two-by-two grid. Three, and five or more, use the
                // nine-grid. One picture is an ad card when is_ads is 1 and a sized single photo
                // otherwise.
                switch (contentData.feed_pics.length) {
                    case 1:
                        if (contentData.is_ads == 1) {
                            setADPhoto(holder, contentData);
                        } else {
                            setPhotoOne(holder, contentData);
                        }
                        break;
                    case 2:
                        setPhotoFour(holder, contentData);
                        break;
                    case 4:
                        setPhotoFour(holder, contentData);
                        break;
                    default:
                        setPhotoNine(holder, contentData);
                        break;
                }
            } else {
                // A feed with no pictures hides every photo layout.
                holder.mPhotoLayout4.setVisibility(View.GONE);
                holder.mPhotoLayout9.setVisibility(View.GONE);
                holder.mPhotoLayout1.setVisibility(View.GONE);
            }
        }

        // For reposts, the reposter's text goes in repostContentView. The main text view shows the
        // original as a mention of its author followed by ": " and the original's text, or a
        // deleted notice when the original is gone.
        if (ifRepost) {
            setContentText(holder.llRepost, holder.repostContentView, mData.feed_content);
            String feedContent = contentData.feed_content;
            if (contentData.feed_is_delete == 1) {//判断是否被删除
                feedContent = mContext.getResources().getString(R.string.feed_deleted);
            } else {
                feedContent = BluedCommonUtils.formatMention(contentData.user_name, contentData.feed_uid) + ": "
                        + feedContent;
            }
            holder.my_relativeLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            setContentText(holder.llContentAll, holder.contentView, feedContent);
            holder.contentView.setTextColor(mContext.getResources().getColor(R.color.sara_d));
        } else {
            // Plain feeds hide the whole header and content block when there is no text.
            if (!TextUtils.isEmpty(contentData.feed_content)) {
                setContentText(holder.llContentAll, holder.contentView, contentData.feed_content);
                holder.my_relativeLayout.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.my_relativeLayout.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            }

            // Original text color for plain feeds; reposts use a lighter color for the embedded
            // original.
            holder.contentView.setTextColor(mContext.getResources().getColor(R.color.sara_c));
        }

        // Runs last because the photo setters also change llFeedAd; this check decides its final
        // visibility.
        setADViewVisible(holder, mData);
        return convertView;
    }

    /**
     * One instance per inflated row, stored as the row view's tag. Its fields are filled once, on
     * inflation.
     */
    public class ViewHolder {
        /**
         * Also carries the image URL used for sharing, as its tag.
         */
        public View ll_details_share;
        public LinearLayout convert_view;
        public TextView commentNumView;
        public ImageView zanNumIcon;
        public TextView replyViewOne;
        public TextView timeView;
        public LinearLayout ll_details_comments;
        public PhotoGridView mGridPhotoView;
        public RelativeLayout my_relativeLayout;
        public PhotoGridView mGridPhotoView4;
        public LinearLayout mPhotoLayout4;
        public LinearLayout mPhotoLayout9;
        public LinearLayout llRepost;
        public LinearLayout llContentAll;
        public LinearLayout mPhotoLayout1;
        public AutoAttachRecyclingImageView mSinglePhotoView;
        public AutoAttachRecyclingImageView imgBluedMedal;
        public TextView nameView;
        public TextView distanceView;
        public SuperVideoView mVideoView;
        public LinearLayout zanView;
        public RoundedImageView headerView;
        public LinearLayout ll_userinfo;
        public TextView contentView;
        public TextView repostContentView;
        public ImageView icon_repost;
        public TextView replyViewTwo;
        public TextView replyViewMore;
        public View reportView;
        public TextView zanNumText;
        public LinearLayout replyView;
        public ImageView img_verify;
        public LinearLayout ll_comment_setting;
        public LinearLayout llDistanceAndTime;
        public TextView tv_comment_setting;
        public View viewShareLeftCut;
        public LinearLayout llAdOption;
        public TextView tvFeedAd;
        public ImageView imgFeedAdArrow;
        public TextView tvRepostCount;

        public LinearLayout llFeedAd;
        public AutoAttachRecyclingImageView imgAd;
        public TextView tv_ad_tittle;
        public TextView tv_ad_content;
        public TextView tv_ad_button;
        public LinearLayout llRepostAndOrig;
    }

    /**
     * @param isRepost
     * @param mData    转发处理方法
     */
    private void toRepost(boolean isRepost, BluedIngSelfFeed mData) {
        // Builds a model for the repost composer. When the row is already a repost, the target
        // stays the same original, and the text is prefilled with " //", a mention of the
        // reposter, ":" and their text, so the chain of comments is kept. Otherwise the row itself
        // becomes the target with empty text. Blocked authors do nothing.
        if (!CommonMethod.isBlockTarget(mData.relationship)) {
            BluedIngSelfFeed repostData = new BluedIngSelfFeed();
            if (isRepost) {
                repostData.feed_id = mData.feed_id;
                repostData.repost = mData.repost;
                repostData.feed_content = " //"
                        + BluedCommonUtils.formatMention(mData.user_name, mData.feed_uid) + ":"
                        + mData.feed_content;
            } else {
                repostData.feed_id = mData.feed_id;
                repostData.repost = mData;
                repostData.feed_content = "";
            }
            FeedMethods.startRepost(mContext, repostData);
        }
    }

    /**
     * Shares the outer feed's fields. The bitmap is fetched from the URL the photo setters stored
     * in the share tag, or an empty string when no image was bound.
     */
    private void shareFeed(ViewHolder holderCopy, BluedIngSelfFeed mData) {
        if (!CommonMethod.isBlockTarget(mData.relationship)) {
            String facebookImage = "";
            // The first video address, if any, is passed on as the share image.
            if (mData.feed_videos != null && mData.feed_videos.length > 0) {
                facebookImage = mData.feed_videos[0];
            }
            String imgUrl = holderCopy.ll_details_share.getTag() == null ? "" : (String) holderCopy.ll_details_share.getTag();
            Bitmap picDrawable = ImageUtils.getNetImageBitmap(imgUrl, loadOptions);
            ShareTool.getInstance().shareForFeed(mContext, holderCopy.mVideoView, null, picDrawable,
                    mData.is_videos, mData.feed_id, mData.user_name, mData.feed_pics,
                    mData.user_avatar, mData.feed_content, facebookImage, mData.share_url, mData.is_ads);
        }
    }

    /**
     * The flag is shared by every row, so taps on any row within 500 ms of an opened detail page
     * do nothing. The reset is posted on the row's content view and runs only when the author is
     * not blocked.
     */
    private void toFeedDetailFragment(final BluedIngSelfFeed mData, final ViewHolder holder, boolean ifWithTransition) {
        if (!CommonMethod.isBlockTarget(mData.relationship)) {
            if (!ifAlreadyShowDetailFragment) {
                ifAlreadyShowDetailFragment = true;
                if (ifWithTransition) {
                    FeedDetailsFragment.show(mContext, mData, from, mComeCode);
                } else {
                    FeedDetailsFragment.show(mContext, mData, from, mComeCode);
                }
            }

            holder.contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ifAlreadyShowDetailFragment = false;
                }
            }, 500);
        }
    }

    /**
     * Debounce flag for toFeedDetailFragment, set on open and cleared by the delayed runnable.
     */
    private boolean ifAlreadyShowDetailFragment = false;


    /**
     * Rich text runs in a fixed order: emotions at the view's text size, then
     * RegExpUtilsHelper.parseText, then mention links, then URL links. The link movement method
     * makes those spans tappable. A long press on the container copies the shown text.
     */
    private void setContentText(View contain, final TextView contentView, final String feedContent) {
        CharSequence text = BluedCommonUtils.applyEmotions(feedContent, (int) contentView.getTextSize(), 0);
        text = RegExpUtilsHelper.parseText(text);
        text = BluedCommonUtils.linkifyMentions(text, true, true, true, from);
        text = BluedCommonUtils.linkifyUrls(text, true);
        contentView.setText(text);
        contentView.setMovementMethod(LinkMovementClickMethod.getInstance());
        // The copied text is the view's plain string, so spans are dropped, and it is passed
        // through filteCopyText before it reaches the clipboard.
        contain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                String content = contentView.getText().toString();
                // API 11 and up, except API 18, use the content ClipboardManager with a ClipData;
                // the others use the older text ClipboardManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = null;
                    clip = ClipData.newPlainText("simple text", RegExpUtils.filteCopyText(content));
                    copy.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clip = (android.text.ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(RegExpUtils.filteCopyText(content));
                }
                AppMethods.showToast(mContext.getResources().getString(R.string.copy));
                return true;
            }
        });
    }

    /**
     * Observer registration rides on the list's own registration, so this adapter receives feed
     * broadcasts while a list observes it.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        FeedDataObserver.getInstance().register(this);
    }

    /**
     * Leaves the shared observer when the list detaches, so a dropped list stops receiving feed
     * callbacks.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        FeedDataObserver.getInstance().unregister(this);
    }

    /**
     * Picks one of four like icons: liked or not, and normal or "super" above 39 likes. For
     * example, 40 likes shows the super icon and 39 the plain one. The text color follows the
     * liked state.
     */
    private void setZanIconFont(final ViewHolder holder, BluedIngSelfFeed mData) {
        int feed_dig = mData.feed_dig;

        if (mData.iliked == 0) {
            if (feed_dig > 39) {
                holder.zanNumIcon.setImageResource(R.drawable.feed_list_icon_like_super);
            } else {
                holder.zanNumIcon.setImageResource(R.drawable.feed_list_icon_like);
            }
            holder.zanNumText.setTextColor(mContext.getResources().getColor(R.color.sara_d));
        } else {
            if (feed_dig > 39) {
                holder.zanNumIcon.setImageResource(R.drawable.feed_list_icon_liked_super);
            } else {
                holder.zanNumIcon.setImageResource(R.drawable.feed_list_icon_liked);
            }
            holder.zanNumText.setTextColor(mContext.getResources().getColor(R.color.sara_b));
        }
    }

    /**
     * A tap flips iliked on the model at once, sends the like or unlike request and redraws the
     * icon. The count text shows feed_dig, which this handler does not change; the count moves
     * when updateLikeStatus runs. The comment count label is set again here, duplicating getView.
     */
    private void setZanView(final ViewHolder holder, final BluedIngSelfFeed mData) {
        setZanIconFont(holder, mData);
        holder.zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonMethod.isBlockTarget(mData.relationship)) {
                    // iliked decides the direction: 0 means like, anything else means unlike.
                    if (mData.iliked == 0) {
                        mData.iliked = 1;
                        addPraise(mData, mData.is_ads, mData.liked_url);
                    } else {
                        mData.iliked = 0;
                        delPraise(mData);
                    }
                    setZanIconFont(holder, mData);
                    if (mData.feed_dig == 0) {
                        holder.zanNumText.setText(R.string.zan);
                    } else {
                        holder.zanNumText.setText("" + mData.feed_dig);
                    }
                }
            }
        });
        if (mData.feed_dig == 0) {
            holder.zanNumText.setText(R.string.zan);
        } else {
            holder.zanNumText.setText("" + mData.feed_dig);
        }
        if (mData.feed_comment == 0) {
            holder.commentNumView.setText(R.string.comment);
        } else {
            holder.commentNumView.setText("" + mData.feed_comment);
        }
    }

    /**
     * The nine-grid gets a fixed width and wraps its height to the rows of cells. A new
     * PhotoAdapter is set on every bind so the grid always reflects this feed.
     */
    private void setPhotoNine(ViewHolder holder, BluedIngSelfFeed mData) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mNinePhotoMaxWH, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mPhotoLayout9.setLayoutParams(params);
        holder.mPhotoLayout4.setVisibility(View.GONE);
        holder.mPhotoLayout9.setVisibility(View.VISIBLE);
        holder.mPhotoLayout1.setVisibility(View.GONE);
        holder.llFeedAd.setVisibility(View.GONE);
        PhotoAdapter adapter = new PhotoAdapter(mData, holder);
        holder.mGridPhotoView.setAdapter(adapter);
    }

    /**
     * Same as the nine-grid but at two-thirds width, which gives the two-by-two layout for two or
     * four pictures.
     */
    private void setPhotoFour(ViewHolder holder, BluedIngSelfFeed mData) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mFourPhotoMaxWH, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mPhotoLayout4.setLayoutParams(params);
        holder.llFeedAd.setVisibility(View.GONE);
        holder.mPhotoLayout4.setVisibility(View.VISIBLE);
        holder.mPhotoLayout9.setVisibility(View.GONE);
        holder.mPhotoLayout1.setVisibility(View.GONE);
        PhotoAdapter adapter4 = new PhotoAdapter(mData, holder);
        holder.mGridPhotoView4.setAdapter(adapter4);
    }

    /**
     * Missing or empty size arrays fall back to 480 by 480. getImageSize fits the picture between
     * mPhotoMinWH and mPhotoMaxWH on both sides. Any exception is swallowed, which leaves the
     * layout as it was.
     */
    private void setPhotoOne(final ViewHolder holder, BluedIngSelfFeed mData) {
        holder.llFeedAd.setVisibility(View.GONE);
        try {
            if (mData.feed_pics_width == null || mData.feed_pics_height == null
                    || mData.feed_pics_width.length == 0 || mData.feed_pics_height.length == 0) {
                mData.feed_pics_width = new String[]{"480"};
                mData.feed_pics_height = new String[]{"480"};
            }
            int feedPicWidth = StringDealwith.StringToInteger(mData.feed_pics_width[0], 0);
            int feedPicHeight = StringDealwith.StringToInteger(mData.feed_pics_height[0], 0);
            // A 0 from the parser means the width or height could not be read, and that 0 is
            // passed on to getImageSize.
            int[] WandH = ImageUtils.getImageSize(feedPicWidth, feedPicHeight, mPhotoMinWH, mPhotoMinWH, mPhotoMaxWH,
                    mPhotoMaxWH);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WandH[0], WandH[1]);
            holder.mPhotoLayout1.setLayoutParams(params);
            holder.mPhotoLayout4.setVisibility(View.GONE);
            holder.mPhotoLayout9.setVisibility(View.GONE);
            holder.mPhotoLayout1.setVisibility(View.VISIBLE);
            holder.mSinglePhotoView.loadImage(mData.feed_pics[0], loadOptions, null);
            holder.ll_details_share.setTag(mData.feed_pics[0]);

            // The first URL doubles as the transition name, matching what BasePhotoFragment
            // receives as its key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.mSinglePhotoView.setTransitionName(mData.feed_pics[0]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the ad card. A tap opens detail_url when present and requests every click_url. The
     * card image height is fitted to the ratio in the model after layout. Any exception, such as a
     * size that is not a number or a missing height, is swallowed, leaving the card at its
     * previous height.
     */
    private void setADPhoto(final ViewHolder holder, final BluedIngSelfFeed mData) {
        holder.llFeedAd.setVisibility(View.VISIBLE);
        holder.llFeedAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the page and reporting the click are independent: a missing detail_url
                // still sends the click URLs.
                if (!StringDealwith.isEmpty(mData.detail_url)) {
                    WebViewShowInfoFragment.show(mContext, mData.detail_url, 9);
                }
                if (null != mData.click_url && mData.click_url.length > 0) {
                    for (int i = 0; i < mData.click_url.length; i++) {
                        CommonHttpUtils.visitUrl(mData.click_url[i]);
                    }
                }
            }
        });
        try {
            holder.mPhotoLayout4.setVisibility(View.GONE);
            holder.mPhotoLayout9.setVisibility(View.GONE);
            holder.mPhotoLayout1.setVisibility(View.GONE);

            String imageUrl = AvatarUtils.getPicUrl(mData.feed_pics[0]);
            holder.imgAd.loadImage(imageUrl, loadOptions, null);
            ViewTreeObserver vto = holder.imgAd.getViewTreeObserver();
            if (null != mData.feed_pics_width && mData.feed_pics_width.length > 0) {
                int widthFromData = Integer.parseInt(mData.feed_pics_width[0]);
                int heightFromData = Integer.parseInt(mData.feed_pics_height[0]);
                // Height over width from the model; 1080 by 540 gives 0.5.
                final float hwRate = (float) heightFromData / widthFromData;
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call so the height is set once;
                        // the method name changed at API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.imgAd.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.imgAd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Measured width times the ratio: a 900-pixel-wide image with ratio 0.5
                        // gets height 450.
                        int imgWidth = holder.imgAd.getMeasuredWidth();
                        int heightResult = ((int) (imgWidth * hwRate));
                        LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) holder.imgAd.getLayoutParams();
                        imgLP.height = heightResult;
                        holder.imgAd.setLayoutParams(imgLP);
                    }
                });
            }
            holder.ll_details_share.setTag(mData.feed_pics[0]);
        } catch (Exception e) {
        }
    }

    /**
     * Adds one to feed_comment and puts the new comment first in the preview list, creating that
     * list if needed. Only the first feed with this id changes. Every listed feed must have a
     * non-null feed_id.
     */
    private void setReply(FeedComment comments) {
        for (int i = 0; i < mDataList.size(); i++) {
            BluedIngSelfFeed feed = mDataList.get(i);
            if (feed.feed_id.equals(comments.feed_id)) {
                int num = feed.feed_comment;
                feed.feed_comment = ++num;
                if (feed.comments == null) {
                    feed.comments = new ArrayList<FeedComment>();
                }
                // Index 0 makes the newest comment the first preview line.
                feed.comments.add(0, comments);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Span over a commenter's name: a tap opens that user's profile by uid, or by name when the
     * uid is empty.
     */
    public class RevoClickSpan extends ClickableSpan { // 可点击的内容
        String mId;
        Context mContext;
        String Id, name, ava;

        @Override
        public void onClick(View widget) {
            // Clears the text selection that the link tap leaves, so the name is not shown
            // highlighted.
            Spannable spannable = (Spannable) ((TextView) widget).getText();
            Selection.removeSelection(spannable);
            // Records a behaviour event with the current time before opening the profile.
            DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "UT");
            if (!StringDealwith.isEmpty(Id)) {
                UserInfoFragment.showFromID(mContext, Id);
            } else {
                UserInfoFragment.showFromName(mContext, name);
            }
        }

        public RevoClickSpan(Context con, String mid, String id, String name, String ava) {
            mContext = con;
            mId = mid;
            Id = id;
            this.name = name;
            this.ava = ava;
        }

        /**
         * Draws the name in the feed user-name color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.feed_username_color));
            ds.setUnderlineText(false); // 去掉下划线
        }

    }

    /**
     * Feeds one cell per picture to a photo grid of the parent row. The first cell also stores its
     * URL as the parent's share image.
     */
    public class PhotoAdapter extends BaseAdapter {

        private BluedIngSelfFeed selfFeed;
        private HotFeedListAdapter.ViewHolder parentHolder;

        public PhotoAdapter(BluedIngSelfFeed selfFeed, HotFeedListAdapter.ViewHolder parentHolder) {
            this.selfFeed = selfFeed;
            this.parentHolder = parentHolder;
        }

        @Override
        public int getCount() {
            // The cell count is the picture count, so a two-picture feed in the four-grid shows
            // two cells.
            return selfFeed.feed_pics.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_feed_grid_item, null);
                holder = new ViewHolder();
                holder.headerView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.photo_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position 0 sets the parent's share tag, so a grid row shares its first picture.
            final String url = selfFeed.feed_pics[position];
            if (position == 0) {
                parentHolder.ll_details_share.setTag(url);
            }
            holder.headerView.loadImage(url, loadOptions, null);
            final ViewHolder holderCopy = holder;
            holderCopy.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!CommonMethod.isBlockTarget(selfFeed.relationship)) {
                        // Opens the viewer at the tapped cell with the whole picture array, so the
                        // user can page through the feed.
                        BasePhotoFragment.show(mContext, selfFeed.feed_pics, position, mComeCode, loadOptions,
                                holderCopy.headerView, url);
                        Log.v("dddrb", "AAA url = " + url);
                    }
                }
            });

            // The URL is also the transition name, as for the single photo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.headerView.setTransitionName(url);
            }
            return convertView;
        }

        /**
         * Holds the one image view of a grid cell.
         */
        private class ViewHolder {
            AutoAttachRecyclingImageView headerView;
        }
    }

    /**
     * The getters below return what the last comment-button tap recorded; they are null or 0 until
     * the first tap.
     */
    public String getFeedId() {
        return feed_id;
    }

    public int getIsAD() {
        return isAD;
    }

    public String getAID() {
        return aid;
    }

    public String getAfterCommentUrl() {
        return aDAfterCommentUrl;
    }

    /**
     * 删除feed_id对应的条目
     *
     * @param feed_id
     */
    public void delFeedData(String feed_id) {
        // Drops the first feed with this id without a server call or broadcast, unlike delFeed.
        // mSet is left unchanged.
        for (int i = 0; i < mDataList.size(); i++) {
            BluedIngSelfFeed selfFeed = mDataList.get(i);
            if (selfFeed.feed_id.equals(feed_id)) {
                mDataList.remove(selfFeed);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Every size of two or more shows the first two comments in the two preview lines; a size of
     * one shows the first and hides the second. The caller only calls this with a non-empty list,
     * and every size must match the list's real length.
     */
    private void setCommentsView(ViewHolder holder, BluedIngSelfFeed mData, int commentsSize) {
        switch (commentsSize) {
            case 1:
                // is_reply "1" renders as a reply to another user, with two name spans; anything
                // else renders with one name span.
                if ("1".equals(mData.comments.get(0).is_reply)) {
                    hasReply(holder.replyViewOne, 0, mData.comments);
                } else {
                    noReply(holder.replyViewOne, 0, mData.comments);
                }
                holder.replyViewOne.setVisibility(View.VISIBLE);
                holder.replyViewTwo.setVisibility(View.GONE);
                break;
            case 2:
                if ("1".equals(mData.comments.get(0).is_reply)) {
                    hasReply(holder.replyViewOne, 0, mData.comments);
                } else {
                    noReply(holder.replyViewOne, 0, mData.comments);
                }
                if ("1".equals(mData.comments.get(1).is_reply)) {
                    hasReply(holder.replyViewTwo, 1, mData.comments);
                } else {
                    noReply(holder.replyViewTwo, 1, mData.comments);
                }
                holder.replyViewOne.setVisibility(View.VISIBLE);
                holder.replyViewTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                if ("1".equals(mData.comments.get(0).is_reply)) {
                    hasReply(holder.replyViewOne, 0, mData.comments);
                } else {
                    noReply(holder.replyViewOne, 0, mData.comments);
                }
                if ("1".equals(mData.comments.get(1).is_reply)) {
                    hasReply(holder.replyViewTwo, 1, mData.comments);
                } else {
                    noReply(holder.replyViewTwo, 1, mData.comments);
                }
                holder.replyViewOne.setVisibility(View.VISIBLE);
                holder.replyViewTwo.setVisibility(View.VISIBLE);
                break;
            case 4:
                if ("1".equals(mData.comments.get(0).is_reply)) {
                    hasReply(holder.replyViewOne, 0, mData.comments);
                } else {
                    noReply(holder.replyViewOne, 0, mData.comments);
                }
                if ("1".equals(mData.comments.get(1).is_reply)) {
                    hasReply(holder.replyViewTwo, 1, mData.comments);
                } else {
                    noReply(holder.replyViewTwo, 1, mData.comments);
                }
                holder.replyViewOne.setVisibility(View.VISIBLE);
                holder.replyViewTwo.setVisibility(View.VISIBLE);
                break;
            case 5:
                if ("1".equals(mData.comments.get(0).is_reply)) {
                    hasReply(holder.replyViewOne, 0, mData.comments);
                } else {
                    noReply(holder.replyViewOne, 0, mData.comments);
                }
                if ("1".equals(mData.comments.get(1).is_reply)) {
                    hasReply(holder.replyViewTwo, 1, mData.comments);
                } else {
                    noReply(holder.replyViewTwo, 1, mData.comments);
                }
                holder.replyViewOne.setVisibility(View.VISIBLE);
                holder.replyViewTwo.setVisibility(View.VISIBLE);
                break;
            default:
                if ("1".equals(mData.comments.get(0).is_reply)) {
                    hasReply(holder.replyViewOne, 0, mData.comments);
                } else {
                    noReply(holder.replyViewOne, 0, mData.comments);
                }
                if ("1".equals(mData.comments.get(1).is_reply)) {
                    hasReply(holder.replyViewTwo, 1, mData.comments);
                } else {
                    noReply(holder.replyViewTwo, 1, mData.comments);
                }
                holder.replyViewOne.setVisibility(View.VISIBLE);
                holder.replyViewTwo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * @param textView
     * @param index
     * @param comments 有回复,还得处理昵称备注
     */
    private void hasReply(TextView textView, int index, List<FeedComment> comments) {
        // Builds the line as name, reply word, reply target, ": ", content. For Ann replying to Bo
        // with "hi", that is "Ann" + reply word + "Bo: hi". Colons are stripped from both names so
        // the first ":" ends the target name. Any exception leaves the TextView with its previous
        // text.
        try {
            String note = comments.get(index).note;
            String userName = comments.get(index).user_name.replace(":", "");
            String replyName = comments.get(index).reply_name.replace(":", "");
            String content = comments.get(index).comment_content;
            String commentUid = comments.get(index).comment_uid;
            String replyUid = comments.get(index).reply_uid;

            String avatar = comments.get(index).user_avatar;
            String replyAvatar = comments.get(index).reply_avatar;
            String reply = mContext.getResources().getString(R.string.reply);
            String addr;
            // A non-empty note replaces the commenter's name in the text, while the span still
            // opens the profile by uid or by the user name.
            if (!StringDealwith.isEmpty(note)) {
                addr = (StringDealwith.isEmpty(note) ? userName : note) + reply + replyName + ": " + content;
            } else {
                addr = userName + reply + replyName + ": " + content;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(addr);
            // First span: from 0 to the first occurrence of the reply word, which covers the
            // commenter's shown name.
            RevoClickSpan clickSpann = new RevoClickSpan(mContext, spannableStringBuilder.toString().substring(0,
                    spannableStringBuilder.toString().indexOf(reply)), commentUid, userName, avatar);
            spannableStringBuilder.setSpan(clickSpann, 0,
                    spannableStringBuilder.toString().indexOf(reply), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Second span: from just after the reply word up to the first colon, which covers the
            // reply target's name and opens that user's profile.
            RevoClickSpan clickSpannd = new RevoClickSpan(mContext, spannableStringBuilder.toString().substring(
                    spannableStringBuilder.toString().indexOf(reply) + reply.length(),
                    spannableStringBuilder.toString().indexOf(":")), replyUid, replyName, replyAvatar);
            spannableStringBuilder.setSpan(clickSpannd,
                    spannableStringBuilder.toString().indexOf(reply) + reply.length(),
                    spannableStringBuilder.toString().indexOf(":"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Emotions are applied last so the spans set above stay on the builder.
            textView.setText(BluedCommonUtils.applyEmotions(spannableStringBuilder, (int) textView.getTextSize()));
        } catch (Exception e) {
        }
    }

    /**
     * @param textView
     * @param index
     * @param comments 无回复
     */
    private void noReply(TextView textView, int index, List<FeedComment> comments) {
        // Builds "name: content" with one span over the name. user_name must not be null, and
        // there is no exception handling here.
        String note = comments.get(index).note;
        String userName = comments.get(index).user_name.replace(":", "");
        String content = comments.get(index).comment_content;
        String commentUid = comments.get(index).comment_uid;
        String avatar = comments.get(index).user_avatar;
        String addr;
        if (!StringDealwith.isEmpty(note)) {
            addr = (StringDealwith.isEmpty(note) ? userName : note) + ": " + content;
        } else {
            addr = userName + ": " + content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(addr);
        // The span ends at the first colon; names have colons stripped, so that colon is the one
        // added after the name.
        RevoClickSpan clickSpann = new RevoClickSpan(mContext, spannableStringBuilder.toString().substring(0,
                spannableStringBuilder.toString().indexOf(":")), commentUid, userName, avatar);
        spannableStringBuilder.setSpan(clickSpann, 0, spannableStringBuilder.toString().indexOf(":"),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(BluedCommonUtils.applyEmotions(spannableStringBuilder, (int) textView.getTextSize()));
    }

    /**
     * Sends the delete request and shows the loading dialog while it runs. On success the feed is
     * removed from this list by identity, and the removal is broadcast so other lists drop it too.
     */
    private void delFeed(final BluedIngSelfFeed mData) {
        StringHttpResponseHandler mCheckHandler = new StringHttpResponseHandler(true) {
            @Override
            public void onStart() {
                CommonMethod.showDialog(loadingDialog);
            }

            @Override
            public void onFinish() {
                CommonMethod.closeDialog(loadingDialog);
            }

            @Override
            public void onSuccess(String content) {
                mDataList.remove(mData);
                notifyDataSetChanged();
                FeedDataObserver.getInstance().notifyFeedRemoved(mData.feed_id);
                AppMethods.showToast(R.string.del_success);
            }

            // Failures go to the shared response judge; the row stays in the list.
            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                BluedHttpUtils.judgeResponse(error, statusCode, content);
            }
        };
        FeedHttpUtils.deleteFeed(mContext, mCheckHandler, mData.feed_id, fragmentActive);
    }

    /**
     * Broadcasts the like before the request is sent, so counts change right away. The handler
     * ignores both success and failure, so a failed request leaves the like shown.
     */
    private void addPraise(final BluedIngSelfFeed mData, int isAD, String afterLikeUrl) {
        FeedDataObserver.getInstance().notifyLikeChanged(mData.feed_id, 1);
        BluedUIHttpResponse handler = new BluedUIHttpResponse(null) {
            @Override
            public void onUIUpdate(BluedEntity bluedEntity) {

            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {

            }
        };
        FeedHttpUtils.like(mContext, handler, UserInfo.getInstance().getMyUid(), mData.feed_id, from, isAD,
                mData.aid, afterLikeUrl, fragmentActive);

    }

    /**
     * Mirror of addPraise for unlike: the broadcast is sent first and the result is ignored.
     */
    private void delPraise(BluedIngSelfFeed mData) {
        FeedDataObserver.getInstance().notifyLikeChanged(mData.feed_id, 0);
        BluedUIHttpResponse handler = new BluedUIHttpResponse(null) {
            @Override
            public void onUIUpdate(BluedEntity bluedEntity) {

            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
            }
        };
        FeedHttpUtils.cancelLike(mContext, handler, UserInfo.getInstance().getMyUid(), mData.feed_id, mData.is_ads,
                mData.aid, fragmentActive);
    }


    // Rows whose shown content is a one-photo ad show the ad strip; other rows hide it.
    private void setADViewVisible(ViewHolder holder, BluedIngSelfFeed data) {
        if (holder.llFeedAd != null) {
            // Uses the same repost rule as getView, so the decision follows the content the row
            // actually shows.
            BluedIngSelfFeed content = (data.is_repost == 1 && null != data.repost) ? data.repost : data;
            // Video ads and ads with any picture count other than one hide the strip; this matches
            // the single-picture case that calls setADPhoto.
            boolean showAd = content.is_ads == 1 && !"1".equals(content.is_videos)
                    && content.feed_pics != null && content.feed_pics.length == 1;
            holder.llFeedAd.setVisibility(showAd ? View.VISIBLE : View.GONE);
        }
    }

}
