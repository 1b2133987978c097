/*
 * Feeds a ListView of feed posts: getItemViewType classifies each BluedViewPoint once and caches
 * the row type on the model, and getView inflates or reuses the matching holder and binds it. Most
 * post rows share BaseFeedViewHolder (header, menus, like/comment/share bar, comment previews),
 * extended by RepostAndTextFeedViewHolder (repost styling and text) and by per-type subclasses for
 * images, video, web cards and votes; ad, viewpoint and live-recommendation rows use their own
 * standalone holders. The adapter registers with FeedDataObserver, so likes, comments, reposts,
 * votes, removals and setting changes announced here or elsewhere come back through its callbacks.
 * Those callbacks update the matching item in the shared feedList and refresh the list. Video rows
 * start through autoPlayVideo after onResume arms pendingAutoPlay, or through playVisibleVideo
 * when the screen asks, and onPause stops the last video started.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amap.api.location.CoordinateConverter;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.image.ImageLoader;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.foundation.media.model.VideoPlayConfig;
import com.bramevo.android.foundation.media.view.PLVideoPageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.similarity.utils.EncryptTool;
import com.bramevo.android.similarity.utils.RegExpUtils;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.bramevo.android.similarity.view.shape.ShapeHelper;
import com.bramevo.android.similarity.view.shape.ShapeLinearLayout;
import com.bramevo.das.client.feed.FeedProtos;
import com.bramevo.das.client.vote.VoteProtos;
import com.bramevo.das.message.MessageProtos;
import com.bramevo.das.superexpose.SuperExposeProtos;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.constant.FeedConstants;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.FeedVoteGroup;
import com.rallerel.blued.customview.FollowStatusView;
import com.rallerel.blued.customview.LinkMovementClickMethod;
import com.rallerel.blued.customview.PhotoGridView;
import com.rallerel.blued.customview.TextViewFixTouchForDynamic;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.http.LiveHttpUtils;
import com.rallerel.blued.http.UserHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.model.LogData;
import com.rallerel.blued.log.trackUtils.EventTrackFeed;
import com.rallerel.blued.log.trackUtils.EventTrackSuperExpose;
import com.rallerel.blued.log.trackUtils.EventTrackVote;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.fragment.SuperTopicDetailFragment;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedADExtra;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.FeedParse;
import com.rallerel.blued.ui.feed.model.FeedRepost;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.feed.observer.FeedShowVisitedObserver;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.observer.PersonalVerifyObserver;
import com.rallerel.blued.ui.live.adapter.LiveHorizontalRecommendAdapter;
import com.rallerel.blued.ui.live.model.LiveRecommendExtra;
import com.rallerel.blued.ui.live.model.LiveRecommendModel;
import com.rallerel.blued.ui.live.view.RecommendLoadMoreView;
import com.rallerel.blued.ui.msg.ShowPositionActivity;
import com.rallerel.blued.ui.msg.model.MsgSourceEntity;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;
import com.rallerel.blued.ui.user.fragment.ReportFragmentNew;
import com.rallerel.blued.ui.user.fragment.UserInfoFragmentNew;
import com.rallerel.blued.ui.user.presenter.VIPPayUtils;
import com.rallerel.blued.ui.video.fragment.VideoScanFragment;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointDetailFragment;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.BitmapUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.DialogUtils;
import com.rallerel.blued.utils.DistanceUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.Logger;
import com.rallerel.blued.utils.PopMenuUtils;
import com.rallerel.blued.utils.ShareUtils;
import com.rallerel.blued.utils.StringUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;
import com.rallerel.blued.utils.UserRelationshipUtils;
import com.rallerel.blued.utils.click.SingleClick;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Holds the list and all per-row state as plain fields. The holders are non-static inner classes,
 * so every bind and click reads context, pageType, logFrom, the load options and the shared
 * feedList straight from this adapter instance.
 */
@Deprecated
public class FeedListAdapter extends BaseAdapter implements FeedDataObserver.IFeedDataObserver {
    private static final String TAG = "FeedListAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list object is kept, not copied: every removal, insertion and count change
     * below mutates it in place, so the owner sees the same contents. getCount reports 0 for a
     * null list.
     */
    private List<BluedViewPoint> feedList;
    /**
     * Filled lazily by getFeedParse with one FeedParse per feed object, looked up through that
     * object's equals and hashCode. A feed's text, comment list and counters are therefore parsed
     * once and reused on every rebind. Entries are only ever added here.
     */
    private ArrayMap<BluedIngSelfFeed, FeedParse> feedParseCache = new ArrayMap<>();
    /**
     * Set only by the sticky-feed request when it fails with the code it checks. It is read and
     * reset in that request's onUIFinish, which then opens the VIP purchase screen.
     */
    private boolean needVipForTop = false;
    private Dialog progressDialog;
    /**
     * Passed to the photo and video viewers. Nothing in this class assigns either one, so both
     * stay at their default 0.
     */
    private int photoFrom;
    /**
     * Seven eighths of the screen width, fixed at construction. With a 1080-pixel screen this is
     * 1080 * 7 / 8 = 945 pixels, the width of both grid row types.
     */
    private int photoGridWidth;
    private int videoFromType;
    /**
     * 270 dp in pixels, used as the fixed width and the max width of every expandable text view in
     * bindExpandText. At density 3 this is 810 pixels.
     */
    private int contentWidth;
    private LoadOptions avatarOptions;
    private LoadOptions imageOptions;
    /**
     * Decides page-specific behaviour across the holders. 1 is what isPersonalPage tests and 6 is
     * what isPlazaPage tests; 0, 4 and 6 enable the recommendation line. 5 selects the indexed
     * show log (when recommendIndex is 0 or more) and the super-topic draw event. The
     * five-argument constructor leaves it at 0.
     */
    private int pageType;
    /**
     * Handed unchanged to every FeedParse built in getFeedParse.
     */
    private String parseFrom;
    /**
     * Copied into the from field of click, share and play logs only when it is not empty.
     */
    private String logFrom;
    /**
     * Starts at -1, meaning no index. Every log built here adds an index only when the value
     * differs from -1, and the indexed show log also needs it to be 0 or more.
     */
    private int recommendIndex;
    /**
     * 30% and 62.3% of the screen width. They serve as the lower and upper bounds for both sides
     * of single images, vote images and videos. On a 1080-pixel screen they are 324 and 672 pixels
     * (672.84 truncated).
     */
    private int imageMinSize;
    private int imageMaxSize;
    /**
     * One-shot handshake between sendLike and updateLikeStatus. sendLike sets it just before
     * announcing the like. updateLikeStatus turns it into isPlayLikeAnim on the liked feed and
     * clears it, so only a like made in this list plays the big animation.
     */
    public boolean likeAnimPending = false;
    /**
     * Written as the source of feed_pic_click logs from single images and grid photos. It is
     * public, and nothing in this class sets it.
     */
    public int logSource;
    /**
     * The last video started by autoPlayVideo or playVisibleVideo; onPause pauses it. It is not
     * cleared afterwards.
     */
    PLVideoPageView currentVideoView;
    /**
     * Set by onResume and consumed by the first autoPlayVideo call that finds the list idle and
     * its video visible. Each resume therefore schedules at most one delayed auto-play.
     */
    public boolean pendingAutoPlay;
    /**
     * Compared with SCROLL_STATE_IDLE twice: when autoPlayVideo schedules playback, and again when
     * the delayed runnable fires. Its initial 0 equals SCROLL_STATE_IDLE.
     */
    public int scrollState;
    /**
     * The last AbsListView that asked getView for a row.
     */
    AbsListView listView;
    int visibleItemCount;
    int firstVisibleIndex;
    /**
     * Passed to every HTTP request and ImageLoader call made from the rows.
     */
    private IRequestHost requestHost;
    /**
     * One horizontal recommendation adapter for the whole list. Every live row attaches this same
     * instance, and loadRecommend appends pages to it.
     */
    public LiveHorizontalRecommendAdapter liveRecommendAdapter;
    /**
     * Paging state for the recommendation row. recommendHasMore must equal 1 before a load-more
     * sends a request, and it starts at 0. lastLiveId and lastAiUid are the cursor sent with that
     * request; each is overwritten from the response's extra.
     */
    public int recommendHasMore;
    public String lastLiveId;
    public String lastAiUid;

    /**
     * Five-argument form: pageType stays 0 and recommendIndex is -1. It registers with
     * FeedDataObserver before the size and option fields are set, then derives every pixel size
     * once from AppInfo.screenWidth, so a later change of screen width is not picked up.
     */
    public FeedListAdapter(Context context, List<BluedViewPoint> arr_list, String parseFrom, String logFrom, IRequestHost requestHost) {
        this.recommendIndex = -1;
        this.context = context;
        this.feedList = arr_list;
        this.inflater = LayoutInflater.from(this.context);
        this.parseFrom = parseFrom;
        this.requestHost = requestHost;
        this.logFrom = logFrom;
        // Registering here makes the IFeedDataObserver callbacks below run for changes announced
        // through FeedDataObserver, including the ones this adapter announces itself. The screen
        // holding the adapter unregisters it in its onDestroy.
        FeedDataObserver.getInstance().register(this);
        this.photoGridWidth = ((AppInfo.screenWidth * 7) / 8);
        this.contentWidth = DensityUtils.dip2px(this.context, 270.0F);
        this.imageMinSize = (int) (AppInfo.screenWidth * 0.3D);
        this.imageMaxSize = (int) (AppInfo.screenWidth * 0.623D);
        // Shared by all post images. The syc_r colour is both the placeholder and the failure
        // image, there is no fade-in, and createMemory is on. avatarOptions is built from these
        // same settings right after.
        this.imageOptions = new LoadOptions();
        this.imageOptions.defaultImageResId = com.rallerel.blued.R.color.syc_r;
        this.imageOptions.imageOnFail = com.rallerel.blued.R.color.syc_r;
        this.imageOptions.animationForAsync = false;
        this.imageOptions.createMemory = true;
        this.avatarOptions = new LoadOptions(this.imageOptions);
        // Created empty. Rows and paging state arrive through loadRecommend once a live row is
        // bound and a load-more fires.
        this.liveRecommendAdapter = new LiveHorizontalRecommendAdapter(new ArrayList<>());
        this.liveRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the five-argument constructor, then it overrides pageType, which the holders read on
     * every bind and click.
     */
    public FeedListAdapter(Context context, List<BluedViewPoint> arr_list, int pageType, String parseFrom, String logFrom, IRequestHost requestHost) {
        this(context, arr_list, parseFrom, logFrom, requestHost);
        this.pageType = pageType;
    }

    /**
     * ListView recycles a convertView only into rows of the same type, which is what lets getView
     * cast getTag() to that type's holder class. Every value getItemViewType returns (0 to 8) must
     * stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return FeedConstants.FEED_TYPE_COUNT;
    }

    /**
     * Classifies an item once and caches the result in feed_type, where -1 means not yet
     * classified; later calls return the cached value at once. The tests run in order: dataType 3
     * gives the live-recommendation row (6). Otherwise dataType becomes 2 when raw_id is
     * non-empty, which gives the viewpoint row (7). Then come a vote (8), a web card (4: is_url 1
     * with feed_extras), a video (3), and finally the picture count. Example: an ordinary post
     * with three pictures gets 2.
     */
    @Override
    public int getItemViewType(int position) {
        BluedViewPoint viewPoint = this.feedList.get(position);
        if (viewPoint.feed_type != -1) {
            return viewPoint.feed_type;
        } else {
            // dataType is overwritten here on every first classification, so any value other than
            // 3 that the item arrived with is replaced by 1 or 2.
            if (viewPoint.dataType != 3) {
                viewPoint.dataType = (StringUtils.isEmpty(viewPoint.raw_id) ? 1 : 2);

                if (viewPoint.dataType == 2) {
                    viewPoint.feed_type = 7;
                    return viewPoint.feed_type;
                } else if (viewPoint.is_vote == 1) {
                    viewPoint.feed_type = 8;
                    return viewPoint.feed_type;
                } else if (viewPoint.getContentData().is_url == 1 && viewPoint.getContentData().feed_extras != null) {
                    viewPoint.feed_type = 4;
                    return viewPoint.feed_type;
                } else {
                    if ("1".equals(viewPoint.getContentData().is_videos)) {
                        viewPoint.feed_type = 3;
                        // The picture count picks the layout. One picture gives 0, or 5 for an ad;
                        // two or four give the 2-by-2 grid type 1; three, or five and more, give
                        // type 2. No pictures also falls back to 0.
                        return viewPoint.feed_type;
                    } else if (viewPoint.getContentData().feed_pics != null && viewPoint.getContentData().feed_pics.length > 0) {
                        if (viewPoint.getContentData().feed_pics.length == 1) {
                            if (viewPoint.getContentData().is_ads == 1) {
                                viewPoint.feed_type = 5;
                            } else {
                                viewPoint.feed_type = 0;
                            }
                            return viewPoint.feed_type;
                        } else if (viewPoint.getContentData().feed_pics.length == 2 || viewPoint.getContentData().feed_pics.length == 4) {
                            viewPoint.feed_type = 1;
                            return viewPoint.feed_type;
                        } else {
                            viewPoint.feed_type = 2;
                            return viewPoint.feed_type;
                        }
                    } else {
                        viewPoint.feed_type = 0;
                        return viewPoint.feed_type;
                    }
                }
            } else {
                viewPoint.feed_type = 6;
                return viewPoint.feed_type;
            }
        }
    }

    @Override
    public int getCount() {
        return this.feedList != null ? this.feedList.size() : 0;
    }

    /**
     * Returns the position itself, not the feed; code that needs the item reads feedList.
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
     * Dispatches on the cached type. The first time, each case inflates its layout and stores a
     * new holder as the view's tag; when ListView hands back a recycled view of the same type, it
     * reuses the tagged holder. Binding always runs, so every holder must reset each view it
     * touches. Type 0, and any value without its own case, uses the single-image holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Records the AbsListView this adapter currently serves; a parent that is not an
        // AbsListView leaves the field unchanged.
        if (this.listView != parent && parent instanceof AbsListView) {
            this.listView = (AbsListView) parent;
        }

        // Read before the switch so all holders bind the same item object whose feed_type was just
        // cached.
        BluedViewPoint viewPoint = this.feedList.get(position);

        switch ((getItemViewType(position))) {
            case 1: {
                ImageTwoFourFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_image_two_four, null);
                    viewHolder = new ImageTwoFourFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ImageTwoFourFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                break;
            }

            case 2: {
                ImageOtherFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_image_other, null);
                    viewHolder = new ImageOtherFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ImageOtherFeedViewHolder) convertView.getTag();
                }
                viewHolder.bind(viewPoint, position);
                break;
            }

            case 3: {
                VideoFeedViewHolder viewHolder;

                Logger.info(TAG, "FeedConstants.FEED_TYPE.VIDEO");
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_video, null);
                    viewHolder = new VideoFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (VideoFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                // Called after bind, so the holder already carries this position's video config
                // when a pending auto-play is scheduled.
                autoPlayVideo(viewHolder);
                break;
            }

            case 4: {
                WebFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_web, null);
                    viewHolder = new WebFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (WebFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                break;
            }

            case 5: {
                AdFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_ad, null);
                    viewHolder = new AdFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (AdFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                break;
            }

            case 6: {
                LiveFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_recommend_user, null);
                    viewHolder = new LiveFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (LiveFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                break;
            }

            case 7: {
                ViewpointFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_viewpoint, null);
                    viewHolder = new ViewpointFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewpointFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                break;
            }

            case 8: {
                VoteFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_vote, null);
                    viewHolder = new VoteFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (VoteFeedViewHolder) convertView.getTag();
                }

                viewHolder.bind(viewPoint, position);
                break;
            }

            default: {
                ImageOneFeedViewHolder viewHolder;

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_feed_image_one, null);
                    viewHolder = new ImageOneFeedViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ImageOneFeedViewHolder) convertView.getTag();
                }
                viewHolder.bind(viewPoint, position);
                break;
            }
        }

        return convertView;
    }

    /**
     * Finds the first item whose feed_id matches the comment's. It bumps that item's comment
     * count, puts the comment at the front of its comments list (creating the list if needed) and
     * refreshes. With no match, nothing changes and there is no refresh. A null comment feed_id
     * never matches, because equals is called on the item's id.
     */
    public void addComment(FeedComment comment) {
        for (int i = 0; i < this.feedList.size(); i++) {
            BluedIngSelfFeed feed = this.feedList.get(i);
            if (feed.feed_id != null && feed.feed_id.equals(comment.feed_id)) {
                feed.feed_comment++;
                if (feed.comments == null) {
                    feed.comments = new java.util.ArrayList<FeedComment>();
                }
                feed.comments.add(0, comment);
                this.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * An empty id is ignored. Only the first item with that feed_id is updated, and the list then
     * refreshes once; no match means no refresh.
     */
    @Override
    public void updateAllowComments(String feedId, int allowComments) {
        if (StringUtils.isEmpty(feedId)) {
            return;
        }

        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (feedId.equals(this.feedList.get(index).feed_id)) {
                    this.feedList.get(index).allow_comments = allowComments;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Same first-match rule. reading_scope drives bindActions, which hides share for any non-zero
     * value, and the visibility label on the author's own rows.
     */
    @Override
    public void updateReadingScope(String feedId, int readingScope) {
        if (StringUtils.isEmpty(feedId)) {
            return;
        }

        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (feedId.equals(this.feedList.get(index).feed_id)) {
                    this.feedList.get(index).reading_scope = readingScope;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Only the first match is removed. The ad row's not-interest choice and the ad popup only
     * announce a removal, so when the announcement reaches this adapter, this is where those rows
     * leave the list. Menus that remove locally first usually leave nothing to find here.
     */
    @Override
    public void removeFeed(String feedId) {
        if (StringUtils.isEmpty(feedId)) {
            return;
        }

        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (feedId.equals(this.feedList.get(index).feed_id)) {
                    this.feedList.remove(index);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Needs both ids. For the first feed with feedId, it removes the first comment whose
     * comment_id matches and lowers feed_comment by one (3 becomes 2, 0 stays 0). The list
     * refreshes whenever that feed had a non-empty comments list, whether or not a comment
     * matched. A matching feed ends the search either way.
     */
    @Override
    public void removeComment(String feedId, String commentId) {
        if (StringUtils.isEmpty(feedId) || StringUtils.isEmpty(commentId)) {
            return;
        }

        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (feedId.equals(this.feedList.get(index).feed_id)) {
                    BluedIngSelfFeed feed;
                    feed = this.feedList.get(index);

                    if (feed != null && feed.comments != null && feed.comments.size() > 0) {
                        for (int i = 0; i < feed.comments.size(); i++) {
                            if (commentId.equals(feed.comments.get(i).comment_id)) {
                                feed.comments.remove(i);
                                try {
                                    int commentCount = feed.feed_comment;
                                    //do not let comment count < 0;
                                    feed.feed_comment = commentCount > 0 ? commentCount - 1 : commentCount;
                                } catch (Exception e) {
                                    feed.feed_comment = 0;
                                }
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * like must be 0 or 1 to change anything; other values only refresh. Trace for a like made in
     * this list: onLikeClick sets iliked to 1, and sendLike sets likeAnimPending and announces 1.
     * Here feed_dig goes from 5 to 6 and isPlayLikeAnim is set, then the refresh makes bindActions
     * play both like animations. Announcing 0 moves 6 back to 5, and a count already at 0 stays at
     * 0.
     */
    @Override
    public void updateLikeStatus(String feedId, int like) {
        if (StringUtils.isEmpty(feedId)) {
            return;
        }

        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (feedId.equals(this.feedList.get(index).feed_id)) {
                    if (like == 0 || like == 1) {
                        this.feedList.get(index).iliked = like;
                        try {
                            int dig = this.feedList.get(index).feed_dig;

                            if (like == 1) {
                                ++dig;
                                if (likeAnimPending) {
                                    this.feedList.get(index).isPlayLikeAnim = true;
                                    likeAnimPending = false;
                                }
                            } else {
                                --dig;
                            }
                            //do not let feed_digs < 0;
                            if (dig < 0) {
                                dig = 0;
                            }

                            this.feedList.get(index).feed_dig = dig;
                        } catch (Exception e) {
                            this.feedList.get(index).feed_dig = 0;
                        }
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onCommentAdded(FeedComment comment) {
        addComment(comment);
    }

    /**
     * The first feed whose id equals the repost's feed_id gets one more repost, followed by one
     * refresh.
     */
    @Override
    public void onRepostAdded(FeedRepost repost) {
        if (StringUtils.isEmpty(repost.feed_id)) {
            return;
        }
        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (repost.feed_id.equals(this.feedList.get(index).feed_id)) {
                    this.feedList.get(index).repost_count++;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * deleteFeed announces the id of the reposted original here. If that original is in this list,
     * its count drops by one, floored at 0.
     */
    @Override
    public void onRepostRemoved(String feedId) {
        if (StringUtils.isEmpty(feedId)) {
            return;
        }
        if (this.feedList != null && this.feedList.size() > 0) {
            for (int index = 0; index < this.feedList.size(); index++) {
                if (feedId.equals(this.feedList.get(index).feed_id)) {
                    this.feedList.get(index).repost_count--;
                    if (this.feedList.get(index).repost_count < 0) {
                        this.feedList.get(index).repost_count = 0;
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Unlike the id-based callbacks, this updates every item by that author and refreshes even
     * when none matched. bindMenuAndFollow reads relationship to show or hide the follow button.
     */
    @Override
    public void updateRelationship(String uid, String status) {
        for (int i = 0; i < this.feedList.size(); i++) {
            if (!StringUtils.isEmpty(this.feedList.get(i).feed_uid) && this.feedList.get(i).feed_uid.equals(uid)) {
                this.feedList.get(i).relationship = status;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the vote fields onto every item with the same feed_id. When the announcement comes
     * from this list's own onVote, the matching item is usually the very object passed in, so only
     * the refresh has an effect.
     */
    @Override
    public void updateVoteStatus(BluedIngSelfFeed feed) {
        for (int i = 0; i < this.feedList.size(); i++) {
            if (feed.feed_id != null && feed.feed_id.equals(this.feedList.get(i).feed_id)) {
                this.feedList.get(i).is_vote = feed.is_vote;
                this.feedList.get(i).a_vote_count = feed.a_vote_count;
                this.feedList.get(i).b_vote_count = feed.b_vote_count;
                this.feedList.get(i).vote_count = feed.vote_count;
                this.feedList.get(i).ivoted = feed.ivoted;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Row for items whose raw_id is set (type 7): a cover image with name, vote count, comment
     * count and deadline. It requests show URLs once per item, opens the detail screen when the
     * cover is tapped, and offers a single not-interest action from the option icon.
     */
    class ViewpointFeedViewHolder implements View.OnClickListener {
        private BluedViewPoint viewPoint;
        private int position;
        private LinearLayout adTitleLayout;
        private ImageView adOption;
        private AutoAttachRecyclingImageView coverImage;
        private TextView titleText;
        private TextView peopleCountText;
        private TextView commentCountText;
        private TextView dateText;

        public ViewpointFeedViewHolder(View contentView) {
            adTitleLayout = (LinearLayout) contentView.findViewById(R.id.ll_vp_ad_title);
            adOption = (ImageView) contentView.findViewById(R.id.ad_option);
            coverImage = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.img_cover);
            titleText = (TextView) contentView.findViewById(R.id.tv_title);
            peopleCountText = (TextView) contentView.findViewById(R.id.tv_people_count);
            commentCountText = (TextView) contentView.findViewById(R.id.tv_comment_count);
            dateText = (TextView) contentView.findViewById(R.id.tv_date);
        }

        public void bind(BluedViewPoint viewPoint, int position) {
            this.viewPoint = viewPoint;
            this.position = position;

            markShowUrlsVisited();
            bindListeners();
            fillViews();
        }

        /**
         * A fresh LoadOptions is built on each bind, with the sara_k colour as both placeholder
         * and failure image.
         */
        private void fillViews() {
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.defaultImageResId = R.color.sara_k;
            loadOptions.imageOnFail = R.color.sara_k;
            coverImage.loadImage(viewPoint.image, loadOptions, null);
            coverImage.setOnClickListener(this);

            titleText.setText(viewPoint.name);

            String peopleCountString = String.format(context.getResources().getString(R.string.vote_count), StringUtils.formatCount(Long.toString(viewPoint.votes_count)));
            peopleCountText.setText(peopleCountString);

            String commentCountString = String.format(context.getResources().getString(R.string.comment_count), StringUtils.formatCount(Long.toString(viewPoint.comments_count)));
            commentCountText.setText(commentCountString);

            String pattern;
            // end_time is in seconds, so it is multiplied by 1000 for the same-year test. A
            // deadline in the current year then shows only month, day and time; any other year
            // adds the year in front.
            if (TimeAndDateUtils.isSameYear(viewPoint.end_time * 1000L)) {
                pattern = "MM-dd HH:mm";
            } else {
                pattern = "yyyy-MM-dd HH:mm";
            }

            String deadlineString = TimeAndDateUtils.formatTime(String.valueOf(viewPoint.end_time), pattern) + context.getResources().getString(R.string.deadline);
            dateText.setText(deadlineString);
        }

        private void bindListeners() {
            this.adOption.setOnClickListener(this);
        }

        /**
         * Each show URL is requested once per item: the isShowUrlVisited flag lives on the model,
         * so rebinding or recycling the row does not repeat the requests. The flag is set only
         * when there were URLs to request.
         */
        private void markShowUrlsVisited() {
            if (viewPoint.show_url != null && viewPoint.show_url.length > 0 && !viewPoint.isShowUrlVisited) {
                for (int i = 0; i < viewPoint.show_url.length; i++) {
                    FindHttpUtils.visitUrl(viewPoint.show_url[i]);
                }
                viewPoint.isShowUrlVisited = true;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cover:
                    onCoverClick(v);
                    break;
                case R.id.ad_option:
                    showNotInterestMenu();
                    break;
            }
        }

        /**
         * Logs discovery_hot and requests every click URL, then opens the detail screen with the
         * tapped view as the transition source.
         */
        private void onCoverClick(View v) {
            InstantLog.logEvent("discovery_hot");
            if (viewPoint.click_url != null && viewPoint.click_url.length > 0) {
                for (int i = 0; i < viewPoint.click_url.length; i++) {
                    FindHttpUtils.visitUrl(viewPoint.click_url[i]);
                }
            }

            ViewPointDetailFragment.openDetailWithTransition(context, viewPoint, v);
        }

        /**
         * The sheet has one entry, and the tapped entry is recognised by comparing its text with
         * the not_interest string. The item is removed from feedList locally before it is
         * announced. A BluedADExtra with the local time and the item's close_time is stored in
         * preferences, and any hidden URLs are requested. context must be a FragmentActivity, or
         * the cast throws ClassCastException.
         */
        private void showNotInterestMenu() {
            final String feedId = viewPoint.feed_id;
            final List<String> list = new ArrayList<String>();
            list.add(context.getResources().getString(R.string.not_interest));
            CommonShowBottomWindow.show((FragmentActivity) context, list.toArray(new String[list.size()]), new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCanceled) {
                }

                @Override
                public void onItemClick(ActionSheet actionSheet, int index) {
                    String itemTitle = actionSheet.getItems()[index];
                    if (itemTitle.equals(context.getResources().getString(R.string.not_interest))) {
                        feedList.remove(viewPoint);
                        notifyDataSetChanged();
                        FeedDataObserver.getInstance().notifyFeedRemoved(feedId);

                        BluedADExtra extra = new BluedADExtra();
                        extra.local_closed_time = System.currentTimeMillis();
                        extra.close_time = viewPoint.close_time;
                        BluedPreferences.addClosedAd(extra);

                        if (viewPoint.hidden_url != null && viewPoint.hidden_url.length > 0) {
                            for (int i = 0; i < viewPoint.hidden_url.length; i++) {
                                FindHttpUtils.visitUrl(viewPoint.hidden_url[i]);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Row of type 6: a pull-to-refresh wrapper whose inner RecyclerView is given a horizontal
     * LinearLayoutManager once per row view and shows the shared liveRecommendAdapter.
     */
    class LiveFeedViewHolder {
        private BluedViewPoint viewPoint;
        private int position;
        private PullToRefreshRecyclerView refreshView;
        private RecyclerView recyclerView;

        public LiveFeedViewHolder(View contentView) {
            refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.pull_recycler_view);
            recyclerView = refreshView.getRefreshableView();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        public void bind(BluedViewPoint viewPoint, int position) {
            this.viewPoint = viewPoint;
            this.position = position;

            setupRecycler();
        }

        /**
         * The body runs only the first time a given RecyclerView is bound, so the load-more view
         * and listener are attached once per row view. The listener reads the holder's viewPoint
         * field when it fires, so it targets the item most recently bound to this view.
         */
        private void setupRecycler() {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(liveRecommendAdapter);
                liveRecommendAdapter.notifyDataSetChanged();
                liveRecommendAdapter.setLoadMoreView(new RecommendLoadMoreView());
                liveRecommendAdapter.setOnLoadMoreListener(
                        new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                if (recommendHasMore == 1) {
                                    loadRecommend(viewPoint);
                                }
                            }
                        },
                        recyclerView
                );
            }
        }

        /**
         * Requests the next page with the current cursor. When the response has an extra, its data
         * is appended, the paging state and cursor are replaced from the extra, and the row may be
         * removed. A response without extra changes nothing, but onUIFinish still runs.
         */
        private void loadRecommend(BluedViewPoint viewPoint) {
            LiveHttpUtils.getLiveRecommend(lastLiveId, lastAiUid, null, requestHost,
                    new BluedUIHttpResponse<BluedEntity<LiveRecommendModel, LiveRecommendExtra>>() {
                        @Override
                        public void onUIUpdate(BluedEntity<LiveRecommendModel, LiveRecommendExtra> user) {
                            if (user != null && user.extra != null) {
                                liveRecommendAdapter.addData((Collection) user.data);
                                liveRecommendAdapter.notifyDataSetChanged();
                                recommendHasMore = user.extra.hasmore;
                                lastLiveId = user.extra.last_lid;
                                lastAiUid = user.extra.ai_last_uid;

                                // When getData() holds 3 or fewer items after the append, the whole
                                // recommendation row is removed from the feed.
                                if (liveRecommendAdapter.getData().size() <= 3) {
                                    feedList.remove(viewPoint);
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onUIFinish() {
                            super.onUIFinish();
                            liveRecommendAdapter.loadMoreComplete();
                            if (recommendHasMore != 1) {
                                liveRecommendAdapter.loadMoreEnd();
                                liveRecommendAdapter.setEnableLoadMore(false);
                            }
                        }
                    });
        }
    }

    /**
     * Row of type 5, ads with exactly one picture. Header and name open target_url and the picture
     * opens detail_url; both open actions then request the click URLs. The close icon, shown only
     * when can_close is 1, offers not-interest.
     */
    class AdFeedViewHolder implements View.OnClickListener {
        private BluedViewPoint viewPoint;
        private int position;
        private RoundedImageView headerView;
        private TextView nameText;
        private ImageView adOption;
        private TextView contentText;
        private AutoAttachRecyclingImageView adImage;
        private ImageView adIcon;

        public AdFeedViewHolder(View contentView) {
            headerView = (RoundedImageView) contentView.findViewById(R.id.header_view);
            nameText = (TextView) contentView.findViewById(R.id.name_view);
            adOption = (ImageView) contentView.findViewById(R.id.ad_option);
            contentText = (TextView) contentView.findViewById(R.id.tv_ad_content);
            adImage = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.img_ad);
            adIcon = (ImageView) contentView.findViewById(R.id.img_ad_icon);
        }

        public void bind(BluedViewPoint viewPoint, int position) {
            this.viewPoint = viewPoint;
            this.position = position;

            markShowUrlsVisited();
            fillContent();
            updateCloseButton();
        }

        /**
         * The listener is removed together with the icon, so a recycled row that showed a closable
         * ad does not keep a handler for a non-closable one.
         */
        private void updateCloseButton() {
            if (viewPoint.can_close == 1) {
                adOption.setVisibility(View.VISIBLE);
                adOption.setOnClickListener(this);
            } else {
                adOption.setVisibility(View.GONE);
                adOption.setOnClickListener(null);
            }
        }

        /**
         * note takes precedence over user_name when it is non-empty. Header and name are clickable
         * only when target_url is set; otherwise their listeners are cleared so a recycled row
         * drops another ad's handler. feed_pics[0] must exist, which type 5 classification
         * provides for rows reached through getItemViewType.
         */
        private void fillContent() {
            String avatarUrl = AvatarUtils.getAvatarUrl(0, viewPoint.user_avatar);
            headerView.loadImage(avatarUrl, avatarOptions, null);
            nameText.setText(!TextUtils.isEmpty(viewPoint.note) ? viewPoint.note : viewPoint.user_name);

            if (!StringUtils.isEmpty(viewPoint.target_url)) {
                headerView.setOnClickListener(this);
                nameText.setOnClickListener(this);
            } else {
                headerView.setOnClickListener(null);
                nameText.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(viewPoint.feed_content)) {
                contentText.setText(viewPoint.feed_content);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }

            String contentUrl = AvatarUtils.getPicUrl(viewPoint.feed_pics[0]);
            adImage.loadImage(contentUrl, imageOptions, null);
            adImage.setOnClickListener(this);
            if (viewPoint.is_show_adm_icon == 1) {
                adIcon.setVisibility(View.VISIBLE);
            } else {
                adIcon.setVisibility(View.GONE);
            }

            // Once the first layout pass gives the image a width, its height becomes width times
            // the picture's height/width ratio, and the listener removes itself so it runs once.
            // Example: a 600x400 picture in a 900-pixel-wide view gets 900 * (400 / 600) = 600
            // pixels. A non-numeric size or a missing height entry is caught, and the height stays
            // as it was.
            try {
                ViewTreeObserver vto = adImage.getViewTreeObserver();
                if (viewPoint.feed_pics_width != null && viewPoint.feed_pics_width.length > 0) {
                    int pw = Integer.parseInt(viewPoint.feed_pics_width[0]);
                    int ph = Integer.parseInt(viewPoint.feed_pics_height[0]);
                    final float ratio = (float) ph / pw;
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = adImage.getMeasuredWidth();
                            int height = (int) (width * ratio);
                            android.view.ViewGroup.LayoutParams params = adImage.getLayoutParams();
                            params.height = height;
                            adImage.setLayoutParams(params);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        private void markShowUrlsVisited() {
            // Same once-per-item guard as the post rows. It logs the show (with an index only on
            // pageType 5 with a recommendIndex of 0 or more), requests every show URL, announces
            // through FeedShowVisitedObserver, then sets the flag.
            if (!viewPoint.isShowUrlVisited) {
                if (pageType == 5 && recommendIndex >= 0) {
                    InstantLog.logFeedShowWithIndex(viewPoint.feed_id, logFrom, recommendIndex, viewPoint.feed_uid);
                } else {
                    InstantLog.logFeedShow(FeedMethods.getPageSource(pageType), viewPoint.feed_id, viewPoint.recommend_text, viewPoint.feed_uid);
                }

                if (viewPoint.show_url != null && viewPoint.show_url.length > 0) {
                    for (int i = 0; i < viewPoint.show_url.length; i++) {
                        FindHttpUtils.visitUrl(viewPoint.show_url[i]);
                    }
                }

                FeedShowVisitedObserver.getInstance().notifyShowVisited(viewPoint.feed_id);
                viewPoint.isShowUrlVisited = true;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_view:
                case R.id.name_view:
                    openTargetUrl();
                    break;
                case R.id.img_ad:
                    openDetailUrl();
                    break;
                case R.id.ad_option:
                    showNotInterestMenu();
                    break;
            }
        }

        /**
         * Unlike the viewpoint row, this only announces the removal; the row leaves this list when
         * that announcement reaches removeFeed. The closed-ad record carries ads_id, so feed_id
         * must hold a decimal long for Long.parseLong.
         */
        private void showNotInterestMenu() {
            final String feedId = viewPoint.feed_id;
            final List<String> list = new ArrayList<String>();
            list.add(context.getResources().getString(R.string.not_interest));
            CommonShowBottomWindow.show((FragmentActivity) context, list.toArray(new String[list.size()]), new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCanceled) {
                }

                @Override
                public void onItemClick(ActionSheet actionSheet, int index) {
                    String itemTitle = actionSheet.getItems()[index];
                    if (itemTitle.equals(context.getResources().getString(R.string.not_interest))) {
                        FeedDataObserver.getInstance().notifyFeedRemoved(feedId);

                        BluedADExtra extra = new BluedADExtra();
                        extra.ads_id = Long.parseLong(viewPoint.feed_id);
                        extra.local_closed_time = System.currentTimeMillis();
                        extra.close_time = viewPoint.close_time;
                        BluedPreferences.addClosedAd(extra);

                        if (viewPoint.hidden_url != null && viewPoint.hidden_url.length > 0) {
                            for (int i = 0; i < viewPoint.hidden_url.length; i++) {
                                FindHttpUtils.visitUrl(viewPoint.hidden_url[i]);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Opens detail_url in the web screen, passing 9 as its third argument, then requests every
         * click URL.
         */
        private void openDetailUrl() {
            WebViewShowInfoFragment.show(context, viewPoint.detail_url, 9);
            if (viewPoint.click_url != null && viewPoint.click_url.length > 0) {
                for (int i = 0; i < viewPoint.click_url.length; i++) {
                    FindHttpUtils.visitUrl(viewPoint.click_url[i]);
                }
            }
        }

        /**
         * Same as openDetailUrl but for target_url, used by header and name taps.
         */
        private void openTargetUrl() {
            WebViewShowInfoFragment.show(context, viewPoint.target_url, 9);
            if (viewPoint.click_url != null && viewPoint.click_url.length > 0) {
                for (int i = 0; i < viewPoint.click_url.length; i++) {
                    FindHttpUtils.visitUrl(viewPoint.click_url[i]);
                }
            }
        }
    }

    /**
     * Row of type 8 for A/B picture votes. The fields below are initialised after the
     * BaseFeedViewHolder constructor has stored rootView, which findView needs. Several of these
     * ids are the same views the base holder binds: feed_location, location_layout, location_text,
     * ll_zan_view and ll_details_share.
     */
    class VoteFeedViewHolder extends RepostAndTextFeedViewHolder implements
            View.OnClickListener {
        private CardView cardView = findView(R.id.card_view);
        private FeedVoteGroup voteGroup = findView(R.id.feed_vote);
        private View locationLine = findView(R.id.feed_location);
        private LinearLayout locationBox = findView(R.id.location_layout);
        private TextView locationTextView = findView(R.id.location_text);
        private LinearLayout voteNumLayout = findView(R.id.vote_num_layout);
        private TextView voteText = findView(R.id.vote_text);

        private View likeView = findView(R.id.ll_zan_view);
        private View shareView = findView(R.id.ll_details_share);

        public VoteFeedViewHolder(View contentView) {
            super(contentView);
        }

        /**
         * Runs the shared binding first, then overrides parts of it. The location divider and
         * vote-count line are forced visible, the like button is hidden, and the share button is
         * shown even when bindActions hid it for a non-public reading scope. onShareClick handles
         * that case.
         */
        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            showVoteLayout();
            showShareOnly();
            bindVote();
        }

        private void showShareOnly() {
            likeView.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(this);

        }

        private void showVoteLayout() {

            locationLine.setVisibility(View.VISIBLE);
            voteNumLayout.setVisibility(View.VISIBLE);
        }

        /**
         * feed_pics_width and feed_pics_height need an entry whenever feed_pics has one.
         * Unparseable sizes become 0 through StringUtils.toInt before they go to getImageSize with
         * imageMinSize and imageMaxSize as bounds. Without pictures the group is reset and hidden.
         */
        private void bindVote() {
            if (this.feed.feed_pics != null && this.feed.feed_pics.length > 0) {
                voteGroup.setVisibility(View.VISIBLE);

                String url = this.feed.feed_pics[0];
                int[] imageSize = ImageUtils.getImageSize(StringUtils.toInt(this.feed.feed_pics_width[0], 0), StringUtils.toInt(this.feed.feed_pics_height[0], 0), imageMinSize, imageMinSize, imageMaxSize, imageMaxSize);
                voteGroup.loadImage(AvatarUtils.getPicUrlWithWidth(url, imageSize[0]), imageOptions, null);

                voteText.setText(context.getString(R.string.feed_votes) + "：" + this.feed.vote_count);

                // ivoted is 0 before voting, 1 after choosing A and 2 after choosing B, matching
                // what onVote stores. The A share is truncated to a whole percent and B gets the
                // rest: 3 of 7 votes gives 42 and 58. A vote_count of 0 makes the float division
                // NaN, which the int cast turns into 0.
                if (this.feed.ivoted != 0) {
                    voteGroup.setVoted(true, this.feed.ivoted == 1);
                    int progress = (int) ((float) this.feed.a_vote_count / (float) this.feed.vote_count * 100);
                    voteGroup.setProgress(progress, 100 - progress);
                } else {
                    voteGroup.setVote(false);
                }
                voteGroup.setOnViewClickListener(new FeedVoteGroup.OnViewClickListener() {

                    // The request's response is ignored, and the counts change locally right away.
                    // Trace: with a=3, b=4 and 7 votes, choosing A gives a=4 and 8 votes, so the
                    // bars read 50 and 50 and the label shows 8. notifyVoteChanged then lets
                    // registered lists copy the counts; for this list that means a refresh through
                    // updateVoteStatus.
                    @Override
                    public void onVote(boolean isA) {
                        FeedHttpUtils.vote(new BluedUIHttpResponse<BluedEntityA>() {
                            @Override
                            public void onUIUpdate(BluedEntityA entity) {
                                onVoteResult(entity);
                            }

                            public void onVoteResult(BluedEntityA bluedEntityA) {
                            }
                        }, feed.feed_id, UserInfo.getInstance().getLoginUserInfo().uid, isA, requestHost);

                        feed.is_vote = 1;
                        feed.vote_count++;

                        if (isA) {
                            EventTrackVote.pushOption(VoteProtos.Event.VOTE_FEED_CHOOSE_PHOTO_CLICK, VoteProtos.PhotoOption.PHOTO_A, feed.feed_uid, feed.feed_id);
                            feed.a_vote_count++;
                            feed.ivoted = 1;
                        } else {
                            EventTrackVote.pushOption(VoteProtos.Event.VOTE_FEED_CHOOSE_PHOTO_CLICK, VoteProtos.PhotoOption.PHOTO_B, feed.feed_uid, feed.feed_id);
                            feed.b_vote_count++;
                            feed.ivoted = 2;
                        }

                        voteGroup.setVoted(true, isA);

                        int progress = (int) ((float) feed.a_vote_count / (float) feed.vote_count * 100);
                        voteGroup.setProgress(progress, 100 - progress);
                        voteGroup.playProgressAnimation();
                        voteText.setText(context.getString(R.string.feed_votes) + "：" + feed.vote_count);
                        FeedDataObserver.getInstance().notifyVoteChanged(feed);
                    }

                    @Override
                    public void onImageClick(boolean isA) {
                        EventTrackVote.push(VoteProtos.Event.VOTE_FEED_ENLARGE_PHOTO_CLICK, feed.feed_uid, feed.feed_id);
                        BasePhotoFragment.showPhotos(context, new String[]{url}, 0, photoFrom, imageOptions, feed.user_name, null, url);
                    }
                });
            } else {
                voteGroup.setVote(false);
                voteGroup.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            switch (v.getId()) {
            }
        }

        /**
         * Only a feed with reading_scope 0 is shared; any other scope shows a toast. This is
         * needed because showShareOnly keeps the share button visible on every vote row.
         */
        @Override
        protected void onShareClick() {
            if (feed.reading_scope == 0) {
                super.onShareClick();
            } else {
                AppMethods.showToastRes(R.string.feed_votes_not_share);
            }
        }
    }

    /**
     * Row of type 4: the post text plus a link card built from feed_extras (title and first
     * thumbnail) that opens the link's URL.
     */
    class WebFeedViewHolder extends RepostAndTextFeedViewHolder implements
            View.OnClickListener {
        private LinearLayout webShareLayout = (LinearLayout) findView(R.id.ll_web_share);
        private AutoAttachRecyclingImageView webShareImage = (AutoAttachRecyclingImageView) findView(R.id.img_web_share);
        private TextView webShareText = (TextView) findView(R.id.tv_web_share_content);

        public WebFeedViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            bindWebPadding();
            bindWebCard();
        }

        /**
         * Uses the layout's current bottom padding as the value for the sides. A repost drops the
         * top padding so the card joins the tinted repost block above it.
         */
        private void bindWebPadding() {
            int padding = this.webShareLayout.getPaddingBottom();
            if (isRepost()) {
                this.webShareLayout.setPadding(padding,
                        0, padding, padding);

            } else {
                this.webShareLayout.setPadding(padding,
                        padding, padding, padding);
            }
        }

        private void bindWebCard() {
            this.webShareLayout.setOnClickListener(this);

            // feed_extras is read from resolveImageSource, which is the reposted feed for a
            // repost, and must be non-null there.
            this.webShareText.setText(resolveImageSource().feed_extras.title);
            this.webShareImage.loadImage(getThumbUrl(), imageOptions, null);
        }

        /**
         * Called from BaseFeedViewHolder.bind through prepareShareInfo, after feed is set. Prefers
         * the first thumbnail of the resolved feed's extras, then the outer feed's extras, with
         * every semicolon removed. Returns null when neither has a thumbnail.
         */
        @Override
        protected String getThumbUrl() {
            if (resolveImageSource().feed_extras.thumb != null && resolveImageSource().feed_extras.thumb.size() > 0) {
                return resolveImageSource().feed_extras.thumb.get(0).replace(";", "");

            } else if (feed.feed_extras.thumb != null && feed.feed_extras.thumb.size() > 0) {
                return feed.feed_extras.thumb.get(0).replace(";", "");

            }
            return null;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            switch (v.getId()) {
                case R.id.ll_web_share:
                    openWebCard();
                    break;
            }
        }

        /**
         * Logs a web-card click and opens the link URL of the resolved feed's extras with -1 as
         * the web screen's third argument.
         */
        private void openWebCard() {
            InstantLog.logClick("feed_web_card_click", 1);
            WebViewShowInfoFragment.show(context, resolveImageSource().feed_extras.url, -1);
        }
    }

    /**
     * Row of type 3. getContentView returns the player view, so prepareShareInfo makes it the
     * transition view used by onShareClick.
     */
    class VideoFeedViewHolder extends RepostAndTextFeedViewHolder implements
            View.OnClickListener {
        private PLVideoPageView videoView = (PLVideoPageView) findView(R.id.video_view);

        public VideoFeedViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            bindVideo();

            videoView.setOnClickListener(this);
        }

        /**
         * Normalises the resolved feed's size arrays on the model itself: null arrays become
         * empty, and if either one is empty both become {"480"}. Sizes that do not parse become
         * 480. Example: width "720" and height "1280" give videoW 720 and videoH 1280, which
         * getVideoSize maps into the min and max bounds to size the player. The existing layout
         * params object is changed in place.
         */
        private void bindVideo() {
            if (resolveImageSource().feed_videos_height == null) {
                resolveImageSource().feed_videos_height = new String[]{};
            }

            if (resolveImageSource().feed_videos_width == null) {
                resolveImageSource().feed_videos_width = new String[]{};
            }

            if (resolveImageSource().feed_videos_width.length == 0 || resolveImageSource().feed_videos_height.length == 0) {
                resolveImageSource().feed_videos_width = new String[]{"480"};
                resolveImageSource().feed_videos_height = new String[]{"480"};
            }

            int videoH = 480;
            int videoW = StringUtils.toInt(resolveImageSource().feed_videos_width[0], 480);
            int parsedH = StringUtils.toInt(resolveImageSource().feed_videos_height[0], 480);
            // a zero width or height falls back to 480x480
            if (videoW != 0 && parsedH != 0) {
                videoH = parsedH;
            } else {
                videoW = 480;
            }
            int[] imageSize = ImageUtils.getVideoSize(videoW, videoH,
                    imageMinSize, imageMinSize,
                    imageMaxSize, imageMaxSize);

            int playW = imageSize[0];
            int playH = imageSize[1];

            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = playW;
            lp.height = playH;

            // feed_videos holds the cover URL at index 0 and the video URL at index 1, as read
            // just below, so it needs at least two entries.
            String[] videos = resolveImageSource().feed_videos;
            String videoSize = resolveImageSource().feed_video_size;
            VideoPlayConfig videoInfo = new VideoPlayConfig();
            videoInfo.coverUrl = resolveImageSource().feed_videos[0];
            videoInfo.videoUrl = resolveImageSource().feed_videos[1];
            videoInfo.viewWidth = playW;
            videoInfo.viewHeight = playH;
            videoInfo.setVideoWidth(videoW);
            videoInfo.setVideoHeight(videoH);
            // A feed_video_size that is empty or not an integer leaves videoSize at its default
            // and is only logged.
            try {
                videoInfo.videoSize = Integer.parseInt(resolveImageSource().feed_video_size);
            } catch (Exception e) {
                Logger.debug(FeedListAdapter.class.getSimpleName(), " initVideo Integer.parseInt(getContentData().feed_video_size) Exception");
            }
            // The click handler parses the same size string as a float and truncates it, so
            // "2048.7" gives 2048; a bad value stays 0. It logs feed_video_play and opens the
            // full-screen video with the cover URL, the video URL and the resolved feed's id.
            videoInfo.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videos != null && videos.length >= 2) {
                        float video_size = 0;
                        if (!TextUtils.isEmpty(videoSize)) {
                            try {
                                video_size = Float.parseFloat(videoSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        long size = (long) video_size;

                        InstantLog.logEventValue("feed_video_play", Integer.valueOf(1));
                        BasePhotoFragment.showVideo(context,
                                videos[0], videos[1],
                                resolveImageSource().feed_id,
                                videoFromType, size);
                    }
                }
            };
            videoView.initVideo(videoInfo);
        }

        @Override
        protected View getContentView() {
            return videoView;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            switch (v.getId()) {
                case R.id.video_view:
                    onVideoClick();
                    break;
            }
        }

        /**
         * A normal video, or a repost whose original still exists, opens the video screen; the
         * flag is true only for pageType 1 or 5. A repost whose original was deleted opens the
         * outer feed's detail instead, because clearDeletedRepost has removed the original's video
         * flag.
         */
        private void onVideoClick() {
            if (!isRepostDeleted()) {
                if (pageType == 1 || pageType == 5) {
                    openVideo(resolveImageSource(), true);
                } else {
                    openVideo(resolveImageSource(), false);
                }
            } else {
                openDetail(feed, false);
            }
        }
    }

    /**
     * Row of type 2: three pictures, or five and more.
     */
    class ImageOtherFeedViewHolder extends RepostAndTextFeedViewHolder implements
            View.OnClickListener {
        private PhotoGridView photoGrid = (PhotoGridView) findView(R.id.image_other);

        public ImageOtherFeedViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            bindPhotoGrid();
        }

        /**
         * Fixes the grid width at photoGridWidth and lets its height follow the content, then
         * attaches a fresh PhotoAdapter over the resolved feed, so a repost shows the original's
         * pictures.
         */
        private void bindPhotoGrid() {
            ViewGroup.LayoutParams lp = photoGrid.getLayoutParams();
            lp.width = photoGridWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            photoGrid.setLayoutParams(lp);

            PhotoAdapter adapter = new PhotoAdapter(resolveImageSource());
            photoGrid.setAdapter(adapter);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
            }
        }
    }

    /**
     * Row of type 1 (two or four pictures). It binds the same way as the other grid row, but with
     * its own grid layout and id.
     */
    class ImageTwoFourFeedViewHolder extends RepostAndTextFeedViewHolder implements
            View.OnClickListener {
        private PhotoGridView photoGrid = (PhotoGridView) findView(R.id.image_two_four);

        public ImageTwoFourFeedViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            bindPhotoGrid();
        }

        private void bindPhotoGrid() {
            ViewGroup.LayoutParams lp = photoGrid.getLayoutParams();
            lp.width = photoGridWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            photoGrid.setLayoutParams(lp);

            PhotoAdapter adapter = new PhotoAdapter(resolveImageSource());
            photoGrid.setAdapter(adapter);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            switch (v.getId()) {
            }
        }
    }

    /**
     * Row for type 0 and any type without its own case: at most one picture, sized by
     * getImageSize, or text only when there is no picture.
     */
    class ImageOneFeedViewHolder extends RepostAndTextFeedViewHolder implements
            View.OnClickListener {
        private String imageUrl;
        private CardView cardView = (CardView) findView(R.id.cv_image_one);
        private AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) findView(R.id.image_one);

        public ImageOneFeedViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            bindImage();

            this.imageView.setOnClickListener(this);
        }

        private void bindImage() {
            BluedIngSelfFeed data = resolveImageSource();

            if (data.feed_pics != null && data.feed_pics.length > 0) {
                cardView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

                try {
                    // Missing or empty size arrays are replaced on the model with 480 x 480.
                    // Anything else thrown in this block is swallowed, and the image keeps
                    // whatever the recycled view showed.
                    if (data.feed_pics_width == null || data.feed_pics_height == null || data.feed_pics_width.length == 0 || data.feed_pics_height.length == 0) {
                        data.feed_pics_width = new String[]{"480"};
                        data.feed_pics_height = new String[]{"480"};
                    }

                    // Both sides go to getImageSize with imageMinSize as minimum and imageMaxSize
                    // as maximum (324 and 672 on a 1080-pixel screen). The returned width also
                    // sets the requested width in getPicUrlWithWidth, so the URL fits the
                    // displayed size.
                    int[] imageSize = ImageUtils.getImageSize(StringUtils.toInt(data.feed_pics_width[0], 0), StringUtils.toInt(data.feed_pics_height[0], 0), imageMinSize, imageMinSize, imageMaxSize, imageMaxSize);

                    ViewGroup.LayoutParams lp = this.imageView.getLayoutParams();
                    lp.width = imageSize[0];
                    lp.height = imageSize[1];

                    imageUrl = AvatarUtils.getPicUrlWithWidth(data.feed_pics[0], imageSize[0]);
                    this.imageView.loadImage(imageUrl, imageOptions, null);
                    this.imageView.setOnClickListener(this);
                    // thumbUrl is set to the raw first picture URL rather than the sized one. This
                    // is the same value RepostAndTextFeedViewHolder.getThumbUrl already returned
                    // in prepareShareInfo.
                    thumbUrl = data.feed_pics[0];

                    // The transition name is the raw picture URL on API 21 and later; PhotoAdapter
                    // names its cells the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.imageView.setTransitionName(data.feed_pics[0]);
                    }


                } catch (Exception e) {
                }

            } else {
                cardView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.image_one:
                    openImage();
                    break;
            }
        }

        /**
         * Skipped for blocked authors. The viewer gets the sized URL already shown in the list as
         * both image and defaultUri, decoded at half the screen width (1080 >> 1 = 540 pixels
         * square). A feed_pic_click log follows, with recommendation text and, when set, from and
         * index.
         */
        private void openImage() {
            if (!UserRelationshipUtils.isBlocked(resolveImageSource().relationship)) {
                LoadOptions options = new LoadOptions();
                options.defaultUri = this.imageUrl;
                options.createMemory = true;
                options.animationForAsync = false;
                options.defaultImageResId = R.drawable.defaultpicture;
                options.isProcessTransfer = false;
                int width = context.getResources().getDisplayMetrics().widthPixels >> 1;
                options.setSize(width, width);

                BasePhotoFragment.showPhotos(context, new String[]{this.imageUrl}, 0, photoFrom, options, resolveImageSource().user_name, this.imageView, this.imageUrl);

                LogData log = new LogData();
                log.feedId = resolveImageSource().feed_id;
                log.source = "" + logSource;
                log.event = "feed_pic_click";
                //推荐语
                log.recommendText = resolveImageSource().recommend_text;

                if (!TextUtils.isEmpty(logFrom)) {
                    log.from = logFrom;
                }

                if (recommendIndex != -1) {
                    log.index = "" + recommendIndex;
                }

                InstantLog.log(log);
            }
        }
    }

    /**
     * Shared layer for every post row with text. For reposts, the upper text view holds the repost
     * content and a tinted block holds the feed content; plain posts show only the content.
     * resolveImageSource picks which feed supplies pictures, video, extras and detail navigation.
     */
    abstract class RepostAndTextFeedViewHolder extends BaseFeedViewHolder implements
            View.OnClickListener {
        private LinearLayout infoLayout = findView(R.id.feed_info);
        private TextViewFixTouchForDynamic repostContentView = findView(R.id.repost_content_view);
        private LinearLayout contentAllLayout = findView(R.id.ll_content_all);
        private TextViewFixTouchForDynamic contentView = findView(R.id.content_view);
        private View repostLine = findView(R.id.repost_line);

        private RepostAndTextFeedViewHolder(View contentView) {
            super(contentView);
        }

        /**
         * Base binding runs first. clearDeletedRepost then strips a deleted original before the
         * repost style, text and click targets are set from it.
         */
        @Override
        public void bind(BluedIngSelfFeed feed, int position) {
            super.bind(feed, position);
            clearDeletedRepost();
            bindRepostStyle();
            bindContentText();
            bindContentClicks();
        }

        /**
         * First picture of the resolved feed, or null when it has none. It runs during
         * prepareShareInfo.
         */
        @Override
        protected String getThumbUrl() {
            if (this.resolveImageSource().feed_pics != null && this.resolveImageSource().feed_pics.length > 0) {
                return this.resolveImageSource().feed_pics[0];

            }
            return null;
        }

        private void bindContentClicks() {
            this.repostContentView.setOnClickListener(this);
            this.contentAllLayout.setOnClickListener(this);
        }

        /**
         * For a repost, the upper view gets FeedParse's repost content and the lower view its feed
         * content, coloured sara_d. A plain post shows the content only when the resolved feed has
         * text, coloured sara_c, and otherwise hides the view.
         */
        private void bindContentText() {
            if (isRepost()) {
                bindExpandText(this.repostContentView, this.repostContentView, getFeedParse().getFeedRepostContent());
                this.contentView.setVisibility(View.VISIBLE);
                bindExpandText(this.contentAllLayout, this.contentView, getFeedParse().getFeedContent());
                contentView.setTextColor(context.getResources().getColor(R.color.sara_d));

            } else {
                if (!TextUtils.isEmpty(resolveImageSource().feed_content)) {
                    bindExpandText(this.contentAllLayout, this.contentView, getFeedParse().getFeedContent());
                    this.contentView.setVisibility(View.VISIBLE);
                } else {
                    this.contentView.setVisibility(View.GONE);
                }
                contentView.setTextColor(context.getResources().getColor(R.color.sara_c));
            }
        }

        /**
         * Fixes the text at contentWidth and five lines before handing the content to
         * setExpandText. The long press goes on clickView, which is the text itself for the repost
         * line and the whole content block for the main text. It copies the text currently
         * displayed, after RegExpUtils.filterText, and consumes the press by returning true.
         */
        private void bindExpandText(View clickView, final TextViewFixTouchForDynamic textView, CharSequence feedContent) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = contentWidth;
            textView.setLayoutParams(layoutParams);
            textView.setMaxWidth(contentWidth);
            textView.setMaxLines(5);

            textView.setExpandText(feedContent);
            textView.setMovementMethod(LinkMovementClickMethod.getInstance());
            clickView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String msg = textView.getText().toString();
                    // API levels below 11, and exactly 18, use the older text ClipboardManager;
                    // all other levels store a plain-text ClipData.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        android.text.ClipboardManager clip = (android.text.ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(RegExpUtils.filterText(msg)); // 复制
                    } else {
                        ClipboardManager clip = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("simple text",
                                RegExpUtils.filterText(msg)); // 复制
                        clip.setPrimaryClip(clipData);
                    }
                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.copy));
                    return true;
                }
            });
        }

        /**
         * The block behind the content gets the light #F6F8F9 fill only for reposts. Other rows
         * get the transparent colour, so a recycled row loses the fill.
         */
        private void bindRepostStyle() {
            if (isRepost()) {
                this.repostContentView.setVisibility(View.VISIBLE);
                this.contentAllLayout.setBackgroundColor(Color.parseColor("#F6F8F9"));
                this.repostLine.setVisibility(View.VISIBLE);

            } else {
                this.repostContentView.setVisibility(View.GONE);
                this.contentAllLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                this.repostLine.setVisibility(View.GONE);
            }
        }

        /**
         * Changes the model, not just the view. A deleted original loses its pictures and video
         * flag and takes the reposter's relationship and recommend_type, so later image, block and
         * log checks on resolveImageSource see the outer feed's values. The row type cached in
         * feed_type is not recalculated.
         */
        private void clearDeletedRepost() {
            if (isRepost() && feed.repost.feed_is_delete == 1) {
                feed.repost.feed_pics = null;
                feed.repost.is_videos = "0";
                feed.repost.relationship = feed.relationship;
                feed.repost.recommend_type = feed.recommend_type;
            }
        }

        /**
         * Base ids are handled first by super. The repost text opens the outer feed's detail; the
         * content block opens the resolved feed's detail and does nothing when the original was
         * deleted.
         */
        @Override
        @SingleClick
        public void onClick(View v) {
            super.onClick(v);

            switch (v.getId()) {
                case R.id.repost_content_view:
                    openOriginalDetail();
                    break;
                case R.id.ll_content_all:
                    openContentDetail();
                    break;
            }
        }

        private void openContentDetail() {
            if (!isRepostDeleted()) {
                openDetail(resolveImageSource(), false);

            }
        }

        private void openOriginalDetail() {
            openDetail(feed, false);
        }

        /**
         * For a repost whose repost object is non-null this is the reposted feed; otherwise it is
         * the feed itself.
         */
        protected BluedIngSelfFeed resolveImageSource() {
            if (isRepost()) {
                return this.feed.repost;
            } else {
                return this.feed;
            }
        }

        /**
         * No transition view by default; VideoFeedViewHolder overrides this.
         */
        @Override
        protected View getContentView() {
            return null;
        }
    }

    /**
     * Binds and handles what all post rows share: visibility badge, author header, menu or ad
     * option, follow button, read count, distance and time, location and super topic,
     * like/comment/share bar and up to two comment previews. Its onClick handles these ids, and
     * subclasses call super.onClick before checking their own.
     */
    abstract class BaseFeedViewHolder implements View.OnClickListener {
        private View rootView;
        private View feedContainer;
        private View visibleContainer;
        private ImageView visibleIcon;
        private TextView visibleText;
        private ImageView visibleMenu;
        private ImageView promotionBubble;
        private View userInfoLayout;
        private RoundedImageView headerView;
        private ImageView livingAnim;
        private ImageView livingIcon;
        private ImageView verifyIcon;
        private TextView nameText;
        private AutoAttachRecyclingImageView medalImage;
        private LinearLayout adOptionLayout;
        private TextView adText;
        private ImageView adArrow;
        private ImageView menuView;
        private FollowStatusView followStatus;
        private ShapeLinearLayout readLayout;
        private LinearLayout readNumLayout;
        private TextView readNumText;
        private ImageView readExtendIcon;
        private LinearLayout distanceTimeLayout;
        private TextView distanceText;
        private TextView timeText;
        //推荐语
        private TextView recommendSourceText;
        private ImageView stickyIcon;
        private View locationDivider;
        private View locationLayout;
        private ImageView locationIcon;
        private TextView locationText;
        private View superTopicLayout;
        private TextView superTopicText;
        private View feedInfoLayout;
        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private TextView likeCountText;
        private LinearLayout commentLayout;
        private ImageView commentIcon;
        private TextView commentCountText;
        private LinearLayout shareLayout;
        private ImageView shareIcon;
        private TextView shareText;
        private ImageView likeAnimView;
        private View commentArea;
        private TextView replyOneText;
        private TextView replyTwoText;
        private LinearLayout replyMoreLayout;

        protected String thumbUrl;
        protected BluedIngSelfFeed feed;
        protected View transitionView;
        private int feedPosition;

        /**
         * rootView must be set before any findView call. An id missing from a layout leaves a null
         * field, and the bind methods call setVisibility on these views without checks, so every
         * layout used by a subclass must contain them.
         */
        public BaseFeedViewHolder(View contentView) {
            this.rootView = contentView;
            this.feedContainer = findView(R.id.feed);
            this.feedContainer.setOnClickListener(this);

            this.visibleContainer = findView(R.id.feed_visible);
            this.visibleIcon = (ImageView) findView(R.id.iv_visible);
            this.visibleText = (TextView) findView(R.id.tv_visible);
            this.visibleMenu = (ImageView) findView(R.id.visible_menu_view);
            this.promotionBubble = (ImageView) findView(R.id.img_promotion_bubble);

            this.userInfoLayout = findView(R.id.feed_user_info);
            this.headerView = (RoundedImageView) findView(R.id.header_view);
            this.livingAnim = (ImageView) findView(R.id.img_living_anim);
            this.livingIcon = (ImageView) findView(R.id.img_living);
            this.verifyIcon = (ImageView) findView(R.id.img_verify);
            this.nameText = (TextView) findView(R.id.name_view);
            this.medalImage = (AutoAttachRecyclingImageView) this.findView(R.id.img_blued_medal);
            this.adOptionLayout = (LinearLayout) contentView.findViewById(R.id.ll_ad_option);
            this.adText = (TextView) contentView.findViewById(R.id.tv_feed_ad);
            this.adArrow = (ImageView) contentView.findViewById(R.id.img_feed_ad_arrow);
            this.menuView = (ImageView) findView(R.id.menu_view);
            this.followStatus = (FollowStatusView) findView(R.id.follow_status_view);
            this.readLayout = (ShapeLinearLayout) findView(R.id.ll_read);
            // The read-count capsule takes its fill from the current skin's syc_x colour once,
            // when the holder is created.
            ShapeHelper.setSolidColor(this.readLayout, SkinCompatResources.getColor(contentView.getContext(), R.color.syc_x));
            this.readNumLayout = (LinearLayout) findView(R.id.ll_read_num);
            this.readNumText = (TextView) findView(R.id.tv_read_num);
            this.readExtendIcon = (ImageView) findView(R.id.iv_read_extend);
            this.distanceTimeLayout = (LinearLayout) findView(R.id.ll_distance_and_time);
            this.distanceText = (TextView) findView(R.id.distance_view);
            this.timeText = (TextView) findView(R.id.time_view);
            this.recommendSourceText = (TextView) findView(R.id.tv_feed_recommend_source);
            this.stickyIcon = (ImageView) findView(R.id.img_feed_sticky);
            this.locationDivider = findView(R.id.feed_location);
            this.locationLayout = findView(R.id.location_layout);
            this.locationIcon = (ImageView) findView(R.id.location_icon);
            this.locationText = (TextView) findView(R.id.location_text);
            this.superTopicLayout = findView(R.id.layout_super_topic);
            this.superTopicText = (TextView) findView(R.id.tv_super_topic);
            this.feedInfoLayout = findView(R.id.feed_feed_info);
            this.likeLayout = (LinearLayout) findView(R.id.ll_zan_view);
            this.likeIcon = (ImageView) findView(R.id.icon_like);
            this.likeCountText = (TextView) findView(R.id.zan_num_text);
            this.commentLayout = (LinearLayout) findView(R.id.ll_details_comments);
            this.commentIcon = (ImageView) findView(R.id.icon_comments);
            this.commentCountText = (TextView) findView(R.id.comment_num_text);
            this.shareLayout = (LinearLayout) findView(R.id.ll_details_share);
            this.shareIcon = (ImageView) findView(R.id.icon_share);
            this.shareText = (TextView) findView(R.id.tv_share);
            this.likeAnimView = (ImageView) findView(R.id.img_like_anim);
            this.commentArea = findView(R.id.feed_comment);
            this.replyOneText = (TextView) findView(R.id.reply_view_one);
            this.replyTwoText = (TextView) findView(R.id.reply_view_two);
            this.replyMoreLayout = (LinearLayout) findView(R.id.reply_view_more);
        }

        /**
         * Order matters. prepareShareInfo calls the subclass's getThumbUrl and getContentView,
         * which read the feed stored just above, and markShown runs before any view is filled.
         * Each later step resets the views it owns, so a recycled row shows only this feed's
         * state.
         */
        public void bind(BluedIngSelfFeed feed, int position) {
            this.feed = feed;
            this.feedPosition = position;

            prepareShareInfo();
            markShown();
            bindVisibility();
            bindUserInfo();
            bindMenuAndFollow();
            bindReadNum();
            bindDistanceAndTime();
            bindLocation();
            bindActions();
            bindComments();
        }

        /**
         * thumbUrl and transitionView are recomputed on every bind, so share always uses the
         * currently bound feed.
         */
        private void prepareShareInfo() {
            this.thumbUrl = getThumbUrl();
            this.transitionView = getContentView();
        }

        /**
         * Shows up to two parsed comments, plus the more link when feed_comment is above 2. With 5
         * comments and two parsed lines, both lines show along with the link; with exactly 2,
         * there is no link. The listeners are set even when the area is hidden.
         */
        private void bindComments() {
            List<CharSequence> commentList = getFeedParse().getCommentList();
            if (commentList != null && commentList.size() > 0) {
                this.commentArea.setVisibility(View.VISIBLE);
                this.replyOneText.setText(commentList.get(0));
                this.replyOneText.setMovementMethod(LinkMovementClickMethod.getInstance());
                this.replyOneText.setOnClickListener(this);

                if (commentList.size() >= 2) {
                    this.replyTwoText.setVisibility(View.VISIBLE);
                    this.replyTwoText.setText(commentList.get(1));
                    this.replyTwoText.setMovementMethod(LinkMovementClickMethod.getInstance());
                    this.replyTwoText.setOnClickListener(this);

                } else {
                    this.replyTwoText.setVisibility(View.GONE);
                }

                if (this.feed.feed_comment > 2) {
                    this.replyMoreLayout.setVisibility(View.VISIBLE);

                } else {
                    this.replyMoreLayout.setVisibility(View.GONE);
                }

            } else {
                this.commentArea.setVisibility(View.GONE);
            }
            this.commentArea.setOnClickListener(this);
            this.replyMoreLayout.setOnClickListener(this);
        }

        /**
         * The like icon and the count colour follow iliked. When updateLikeStatus has set
         * isPlayLikeAnim, a large animation plays in likeAnimView and a small one on the icon. The
         * flag is cleared at once, so later rebinds show the static liked icon. The icon
         * animation's end checks iliked again, so an unlike during the animation keeps the plain
         * icon.
         */
        private void bindActions() {
            this.likeLayout.setOnClickListener(this);
            if (feed.iliked == 0) {
                ImageLoader.loadResource(requestHost, R.drawable.icon_feed_like)
                        .into(likeIcon);
                this.likeCountText.setTextColor(context.getResources().getColor(R.color.syc_h));
            } else {
                if (feed.isPlayLikeAnim) {
                    ImageLoader.loadAsset(requestHost, "feed_like_big_anim_708.png")
                            .asAnimation().setAnimationListener(new ImageLoader.OnAnimationStateListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {
                            likeAnimView.setImageDrawable(null);
                        }
                    }).into(likeAnimView);

                    ImageLoader.loadAsset(requestHost, "feed_list_like_anim_708.png")
                            .asAnimation().setAnimationListener(new ImageLoader.OnAnimationStateListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {
                            if (feed.iliked != 0) {
                                ImageLoader.loadResource(requestHost, R.drawable.icon_feed_liked)
                                        .into(likeIcon);
                            }
                        }
                    }).into(likeIcon);
                    feed.isPlayLikeAnim = false;
                } else {
                    ImageLoader.loadResource(requestHost, R.drawable.icon_feed_liked)
                            .into(likeIcon);
                }
                this.likeCountText.setTextColor(context.getResources().getColor(R.color.syc_a));
            }

            this.likeCountText.setText(getFeedParse().getFeedDig(context, feed.feed_dig));
            this.commentLayout.setOnClickListener(this);
            this.commentCountText.setText(getFeedParse().getFeedComment(context, feed.feed_comment));

            // Share is hidden for any non-zero reading scope. For a repost whose original was
            // deleted, the button stays visible but uses the unshare icon and has no listener.
            if (feed.reading_scope != 0) {
                this.shareLayout.setVisibility(View.GONE);
            } else {
                this.shareLayout.setVisibility(View.VISIBLE);

                if (isRepostDeleted()) {
                    this.shareIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_feed_unshare));
                    this.shareText.setTextColor(context.getResources().getColor(R.color.syc_i));
                    this.shareLayout.setOnClickListener(null);

                } else {
                    this.shareIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_feed_share));
                    this.shareText.setTextColor(context.getResources().getColor(R.color.syc_h));
                    this.shareLayout.setOnClickListener(this);
                }
            }
        }

        /**
         * The divider shows when there is a location, or a super topic with is_super_topics 1 and
         * a name. Inside that branch each of the two chips is then shown or hidden on its own.
         */
        private void bindLocation() {
            if (TextUtils.isEmpty(feed.location) && (feed.is_super_topics != 1 || TextUtils.isEmpty(feed.super_topics_name))) {
                this.locationDivider.setVisibility(View.GONE);
                this.locationLayout.setVisibility(View.GONE);

            } else {
                this.locationDivider.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(feed.location)) {
                    this.locationLayout.setVisibility(View.VISIBLE);
                    this.locationLayout.setOnClickListener(this);
                    this.locationText.setText(feed.location);

                } else {
                    this.locationLayout.setVisibility(View.GONE);
                }

                if (feed.is_super_topics == 1 && !TextUtils.isEmpty(feed.super_topics_name)) {
                    this.superTopicLayout.setVisibility(View.VISIBLE);
                    this.superTopicLayout.setOnClickListener(this);
                    this.superTopicText.setText(feed.super_topics_name);

                } else {
                    this.superTopicLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * On pageType 0, 4 or 6 with is_recommend_ticktocks 1, the recommendation text, or the
         * find_feed string when it is empty, replaces the distance. Otherwise the distance shows
         * only for other users' feeds with a non-empty distance, and DistanceUtils adjusts it for
         * is_hide_distance.
         */
        private void bindDistanceAndTime() {
            if (showsRecommendText() && feed.is_recommend_ticktocks == 1) {
                this.distanceText.setVisibility(View.GONE);
                this.recommendSourceText.setVisibility(View.VISIBLE);
                recommendSourceText.setText(
                        !TextUtils.isEmpty(feed.recommend_text) ?
                                feed.recommend_text
                                : context.getString(R.string.find_feed)
                );
            } else {
                this.recommendSourceText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(feed.distance) && !isSelf()) {
                    this.distanceText.setVisibility(View.VISIBLE);
                    this.distanceText.setText(feed.distance);
                    Logger.info(TAG, "feed list", feed.is_hide_distance);
                    DistanceUtils.setDistanceView(context, distanceText, feed.is_hide_distance, 0);

                } else {
                    this.distanceText.setVisibility(View.GONE);
                }
            }

            String timeUtils = TimeAndDateUtils.formatRelativeTime(context, TimeAndDateUtils.parseTimestamp(feed.feed_timestamp));
            if (!TextUtils.isEmpty(timeUtils)) {
                this.timeText.setText(timeUtils);
                this.timeText.setVisibility(View.VISIBLE);

            } else {
                this.timeText.setText("");
                this.timeText.setVisibility(View.GONE);
            }

            // The name sits at the top of its constraint (bias 0) when any line shows under it,
            // and is centred (bias 0.5) when all three are gone.
            if (this.distanceText.getVisibility() == View.VISIBLE || this.timeText.getVisibility() == View.VISIBLE || this.recommendSourceText.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams ll = this.nameText.getLayoutParams();
                if (ll instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) ll).verticalBias = 0f;
                }
            } else {
                ViewGroup.LayoutParams ll = this.nameText.getLayoutParams();
                if (ll instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) ll).verticalBias = 0.5f;
                }
            }
        }

        /**
         * Read count shows on the author's own feeds only, with the extend icon when can_promotion
         * is 1.
         */
        private void bindReadNum() {
            if (isSelf()) {
                this.readNumLayout.setVisibility(View.VISIBLE);
                this.readNumLayout.setOnClickListener(this);
                this.readNumText.setText(getFeedParse().getFeedFeedShow(context, feed.feed_show));
                if (feed.can_promotion == 1) {
                    this.readExtendIcon.setVisibility(View.VISIBLE);

                } else {
                    this.readExtendIcon.setVisibility(View.GONE);
                }

            } else {
                this.readNumLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Own feeds get neither the menu nor the ad option. Other feeds get the menu, with the
         * delete icon on pageType 6 and the more icon elsewhere, unless is_recommend is 1; in that
         * case the ad option with its popup replaces the menu.
         */
        private void bindMenuAndFollow() {
            if (isSelf()) {
                this.menuView.setVisibility(View.GONE);
                this.adOptionLayout.setVisibility(View.GONE);

            } else {
                if (feed.is_recommend != 1) {
                    this.menuView.setVisibility(View.VISIBLE);
                    this.menuView.setOnClickListener(this);
                    if (isPlazaPage()) {
                        this.menuView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_list_icon_delete));
                    } else {
                        this.menuView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_list_icon_more));
                    }
                    this.adOptionLayout.setVisibility(View.GONE);

                } else {
                    this.menuView.setVisibility(View.GONE);
                    this.adOptionLayout.setVisibility(View.VISIBLE);
                    this.adOptionLayout.setOnClickListener(this);
                }
            }

            // The follow button appears only on pageType 6, for other users whose relationship is
            // neither "1" nor "3". It always starts in state "0", and onFollowClick switches it to
            // "1".
            if (isPlazaPage() && !isSelf() && !"1".equalsIgnoreCase(feed.relationship) && !"3".equalsIgnoreCase(feed.relationship)) {
                this.followStatus.setOnClickListener(this);
                this.followStatus.setVisibility(View.VISIBLE);
                this.followStatus.setRelationShip("0");

            } else {
                this.followStatus.setVisibility(View.GONE);
            }

            // The pin icon appears only on pageType 1, for other users' feeds with feed_views 1.
            // Own feeds show pinning in the visibility badge instead.
            if (!isSelf()) {
                if (isPersonalPage() && (feed.feed_views == 1)) {
                    this.stickyIcon.setVisibility(View.VISIBLE);
                } else {
                    this.stickyIcon.setVisibility(View.GONE);
                }

            } else {
                this.stickyIcon.setVisibility(View.GONE);
            }
        }

        /**
         * A live author (live > 0) has the verify badge swapped for the living icon and its
         * animation started. Otherwise the animation is cleared, so a recycled row does not keep
         * it running.
         */
        private void bindUserInfo() {
            String url0 = AvatarUtils.getAvatarUrl(0, feed.user_avatar);
            this.headerView.loadImage(url0, avatarOptions, null);
            this.headerView.setOnClickListener(this);

            this.nameText.setText(!TextUtils.isEmpty(feed.note) ? feed.note : feed.user_name);
            this.nameText.setOnClickListener(this);

            UserBasicModel userBasic = new UserBasicModel();
            userBasic.vip_grade = feed.vip_grade;
            userBasic.is_vip_annual = feed.is_vip_annual;
            userBasic.is_hide_vip_look = feed.is_hide_vip_look;
            UserRelationshipUtils.setVipName(context, nameText, userBasic);
            UserRelationshipUtils.setVipIcon(medalImage, userBasic);
            UserRelationshipUtils.setVerifyIcon(verifyIcon, feed.vbadge, 3);

            if (feed.live > 0) {
                this.verifyIcon.setVisibility(View.GONE);
                this.livingIcon.setVisibility(View.VISIBLE);
                this.livingAnim.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_feed_list_living);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                this.livingAnim.startAnimation(animation);

            } else {
                this.livingIcon.setVisibility(View.GONE);
                this.livingAnim.setVisibility(View.GONE);
                this.livingAnim.clearAnimation();
            }
        }

        /**
         * Own feeds only. feed_views 1 shows the pinned label; any other value lets FeedMethods
         * render the reading scope.
         */
        private void bindVisibility() {
            if (isSelf()) {
                this.visibleContainer.setVisibility(View.VISIBLE);

                if (feed.feed_views == 1) {
                    this.visibleIcon.setImageResource(R.drawable.feed_visible_top);
                    this.visibleText.setText(context.getString(R.string.feed_top));
                    this.visibleText.setTextColor(context.getResources().getColor(R.color.nafio_f));

                } else {
                    this.visibleText.setTextColor(context.getResources().getColor(R.color.nafio_i));
                    FeedMethods.setReadingScope(context, feed.reading_scope, this.visibleIcon, this.visibleText);
                }

                // The promotion bubble loads as an animation and becomes clickable. Its show event
                // is pushed on every bind, not once per feed.
                if (!TextUtils.isEmpty(feed.promotion_bubble)) {
                    ImageLoader.loadUrl(requestHost, feed.promotion_bubble)
                            .asAnimation().into(this.promotionBubble);
                    this.promotionBubble.setVisibility(View.VISIBLE);
                    promotionBubble.setOnClickListener(this);

                    EventTrackSuperExpose.push(SuperExposeProtos.Event.PERSONAL_PAGE_HISTORY_BUBBLE_SHOW,
                            feed.feed_id, feed.promotion_bubble_type);

                } else {
                    this.promotionBubble.setVisibility(View.GONE);
                }

                this.visibleMenu.setOnClickListener(this);

            } else {
                this.visibleContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Guarded by the model's isShowUrlVisited, so each item logs its show, requests its show
         * URLs and notifies FeedShowVisitedObserver only once, however often the row is rebound.
         * pageType 5 also pushes the super-topic draw event.
         */
        private void markShown() {
            if (!feed.isShowUrlVisited) {
                if (pageType == 5 && recommendIndex >= 0) {
                    InstantLog.logFeedShowWithIndex(feed.feed_id, logFrom, recommendIndex, feed.feed_uid);
                } else {
                    InstantLog.logFeedShow(FeedMethods.getPageSource(pageType), feed.feed_id, feed.recommend_text, feed.feed_uid);
                }

                if (feed.show_url != null && feed.show_url.length > 0) {
                    for (int i = 0; i < feed.show_url.length; i++) {
                        FindHttpUtils.visitUrl(feed.show_url[i]);
                    }
                }

                FeedShowVisitedObserver.getInstance().notifyShowVisited(feed.feed_id);

                if (pageType == 5) {
                    EventTrackFeed.pushFeedId(FeedProtos.Event.SUPER_TOPIC_DETAIL_FEED_DRAW, feed.feed_id);
                }

                feed.isShowUrlVisited = true;
            }
        }

        /**
         * Compares the logged-in uid with the feed's author uid. getUid() must not return null; a
         * null feed_uid simply means the feed is not the user's own.
         */
        protected boolean isSelf() {
            return UserInfo.getInstance().getLoginUserInfo().getUid().equals(this.feed.feed_uid);
        }

        protected boolean isPersonalPage() {
            return pageType == 1;
        }

        protected boolean isPlazaPage() {
            return pageType == 6;
        }

        protected boolean showsRecommendText() {
            return pageType == 0
                    || pageType == 6
                    || pageType == 4;
        }

        /**
         * Both conditions are needed; a repost flag with a null repost object is treated as a
         * plain post everywhere.
         */
        protected boolean isRepost() {
            return this.feed.is_repost == 1 && this.feed.repost != null;
        }

        protected boolean isRepostDeleted() {
            return this.isRepost() && this.feed.repost.feed_is_delete == 1;
        }

        protected abstract String getThumbUrl();

        protected abstract View getContentView();

        /**
         * Looks the feed object up in the cache. The first bind of a feed builds its FeedParse
         * with the current pageType and parseFrom, and later binds reuse it.
         */
        protected FeedParse getFeedParse() {
            FeedParse feedParse = feedParseCache.get(feed);
            if (feedParse == null) {
                feedParse = new FeedParse(context, feed, pageType, parseFrom);
                feedParseCache.put(feed, feedParse);
            }
            return feedParse;
        }

        /**
         * Unchecked cast: the assignment target picks T, so an id whose view has another class
         * throws ClassCastException at the line where the field is assigned.
         */
        protected final <T extends View> T findView(int id) {
            return (T) this.rootView.findViewById(id);
        }

        /**
         * Nothing happens for blocked authors. Otherwise one page event (discovery_hot on pageType
         * 6, featured_all_to_detail elsewhere) and a recommend_to_detail log are sent before the
         * detail screen opens; showComment is passed through.
         */
        protected void openDetail(BluedIngSelfFeed feed, boolean showComment) {
            if (!UserRelationshipUtils.isBlocked(feed.relationship)) {
                if (pageType == 6) {
                    InstantLog.logEvent("discovery_hot");
                } else {
                    InstantLog.logEvent("featured_all_to_detail");
                }
                LogData log = new LogData();
                log.event = "recommend_to_detail";
                log.feedId = feed.feed_id;
                log.recommendText = feed.recommend_text;
                log.recommendType = feed.recommend_type;
                if (!TextUtils.isEmpty(logFrom)) {
                    log.from = logFrom;
                }

                if (recommendIndex != -1) {
                    log.index = "" + recommendIndex;
                }
                InstantLog.log(log);
                FeedDetailsFragment.show(context, feed, pageType, photoFrom, showComment);
            }
        }

        /**
         * Blocked authors are skipped. The video screen gets the result of feed.clone() rather
         * than the list's object, after a square_video_click log.
         */
        protected void openVideo(BluedIngSelfFeed feed, boolean fromPersonalOrTopic) {
            if (!UserRelationshipUtils.isBlocked(feed.relationship)) {
                LogData log = new LogData();
                log.event = "square_video_click";
                log.feedId = feed.feed_id;
                log.recommendText = feed.recommend_text;
                InstantLog.log(log);
                BluedIngSelfFeed feedCopy = (BluedIngSelfFeed) feed.clone();
                VideoScanFragment.show(context, feedCopy, fromPersonalOrTopic, pageType);
            }
        }

        /**
         * Subclass layouts reuse these ids, and each subclass's onClick calls this method first.
         * The promotion bubble and read count share one handler, as do both comment previews and
         * the comment area, and the card menu and the visibility menu.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feed:
                    onContentClick();
                    break;
                case R.id.header_view:
                    onAvatarClick(true);
                    break;
                case R.id.name_view:
                    onAvatarClick(false);
                    break;
                case R.id.img_promotion_bubble:
                case R.id.ll_read_num:
                    onReadCountClick();
                    break;
                case R.id.ll_ad_option:
                    showAdPopup(v);
                    break;
                case R.id.menu_view:
                    showMoreMenu();
                    break;
                case R.id.follow_status_view:
                    onFollowClick();
                    break;
                case R.id.location_layout:
                    onLocationClick();
                    break;
                case R.id.ll_zan_view:
                    onLikeClick();
                    break;
                case R.id.ll_details_comments:
                    onDetailsCommentsClick();
                    break;
                case R.id.ll_details_share:
                    onShareClick();
                    break;
                case R.id.reply_view_one:
                case R.id.reply_view_two:
                case R.id.feed_comment:
                    onCommentClick();
                    break;
                case R.id.reply_view_more:
                    onMoreClick();
                    break;
                case R.id.visible_menu_view:
                    showMoreMenu();
                    break;
                case R.id.layout_super_topic:
                    onSuperTopicClick();
                    break;
            }
        }

        private void onContentClick() {
            openDetail(feed, false);
        }

        private void onMoreClick() {
            openDetail(feed, false);
        }

        /**
         * Opens the detail first, then logs the comment-area click with page source and
         * recommendation text, plus from and index when set.
         */
        private void onCommentClick() {
            openDetail(feed, false);
            LogData log = new LogData();
            log.event = "feed_comment_area_click";
            log.feedId = feed.feed_id;
            log.source = "" + FeedMethods.getPageSource(pageType);
            //推荐语
            log.recommendText = feed.recommend_text;
            if (!TextUtils.isEmpty(logFrom)) {
                log.from = logFrom;
            }

            if (recommendIndex != -1) {
                log.index = "" + recommendIndex;
            }
            InstantLog.log(log);
        }

        /**
         * The click is logged even for blocked authors, but only other authors reach the share
         * sheet. A single non-ad picture is fetched at a recalculated size; several pictures or an
         * ad use thumbUrl (empty when null); no pictures uses the avatar. The checks read
         * this.feed, not resolveImageSource.
         */
        protected void onShareClick() {
            InstantLog.logShareClick(FeedMethods.getPageSource(pageType), feed, logFrom, recommendIndex);

            if (!UserRelationshipUtils.isBlocked(feed.relationship)) {
                Bitmap drawable = null;
                if (this.feed.feed_pics != null && this.feed.feed_pics.length > 0) {
                    if (this.feed.feed_pics.length == 1 && this.feed.is_ads != 1) {
                        int pw = StringUtils.toInt(feed.feed_pics_width[0], 0);
                        int ph = StringUtils.toInt(feed.feed_pics_height[0], 0);
                        // Example on a 1080-pixel screen: part = 0.77 * 1080 = 831 and max = 0.73
                        // * 831 = 606. These are passed as the min and max bounds for both sides.
                        int part = (int) (0.77 * AppInfo.screenWidth);
                        int max = (int) (0.73 * part);
                        int[] imageSize = ImageUtils.getImageSize(pw, ph, part, part, max, max);
                        String area = AvatarUtils.getPicUrlWithWidth(feed.feed_pics[0], imageSize[0]);
                        drawable = BitmapUtils.getBitmap(area, imageOptions);
                    } else {
                        String area = (thumbUrl == null ? "" : thumbUrl);
                        drawable = BitmapUtils.getBitmap(area, imageOptions);
                    }
                } else {
                    String area = AvatarUtils.getAvatarUrl(0, feed.user_avatar);
                    drawable = BitmapUtils.getBitmap(area, avatarOptions);
                }

                // Only pageType 0 and 6 name a share source; every other page sends an empty
                // string.
                String shareFrom = "";
                if (pageType == 0) {
                    shareFrom = "discovery_attention";
                } else if (pageType == 6) {
                    shareFrom = "discovery_square";
                }

                ShareUtils.getInstance().shareFeed(context, transitionView, null,
                        drawable, feed, shareFrom, false, FeedMethods.getPageSource(pageType),
                        logFrom, recommendIndex, -1);
            }
        }

        /**
         * Always logged. The detail opens with comments shown only when no PopMenuUtils menu is
         * showing.
         */
        private void onDetailsCommentsClick() {
            InstantLog.logCommentClick(FeedMethods.getPageSource(pageType), feed, logFrom, recommendIndex);

            if (!PopMenuUtils.isShowing(context)) {
                openDetail(this.feed, true);
            }

        }

        /**
         * Blocked authors cannot be liked or unliked. Liking sets iliked locally and leaves the
         * count to updateLikeStatus through sendLike. Unliking switches the icon immediately, then
         * clears iliked and cancels through cancelLike.
         */
        private void onLikeClick() {
            if (!UserRelationshipUtils.isBlocked(feed.relationship)) {
                if (feed.iliked == 0) {
                    this.feed.iliked = 1;
                    InstantLog.logLikeClick(FeedMethods.getPageSource(pageType), feed, logFrom, recommendIndex);
                    sendLike(this.feed, feed.is_ads, feed.liked_url);
                } else {
                    this.likeIcon.setImageResource(R.drawable.icon_feed_like);
                    this.feed.iliked = 0;
                    cancelLike(feed);
                }
            }


        }

        /**
         * likeAnimPending is set before notifyLikeChanged, so updateLikeStatus finds it set when
         * the announcement arrives. The request result is ignored; the list already shows the
         * like.
         */
        private void sendLike(final BluedIngSelfFeed feed, int isAds, String likedUrl) {

            likeAnimPending = true;

            FeedDataObserver.getInstance().notifyLikeChanged(feed.feed_id, 1);

            FeedHttpUtils.like(context, new BluedUIHttpResponse<BluedEntity>() {
                @Override
                public void onUIUpdate(BluedEntity bluedEntity) {
                }
            }, UserInfo.getInstance().getLoginUserInfo().getUid(), feed.feed_id, "", isAds, feed.aid, likedUrl, requestHost);
        }

        /**
         * The announcement comes before the request, and the request result is ignored, so the
         * count drops even if the server call fails.
         */
        private void cancelLike(final BluedIngSelfFeed feed) {
            FeedDataObserver.getInstance().notifyLikeChanged(feed.feed_id, 0);
            FeedHttpUtils.cancelLike(context, new BluedUIHttpResponse<BluedEntity>() {
                @Override
                public void onUIUpdate(BluedEntity bluedEntity) {

                }
            }, UserInfo.getInstance().getLoginUserInfo().getUid(), feed.feed_id, feed.is_ads, feed.aid, requestHost);
        }

        /**
         * super_topics_status 0 only shows the under-review toast. Otherwise the detail-show event
         * records DetailFrom FIND_FOLLOW, FIND_PLAZA, PERSONAL_PAGE or FIND_NEARBY for pageType 0,
         * 6, 1 or 4. Other pages open the topic with no event.
         */
        private void onSuperTopicClick() {
            if (this.feed.super_topics_status == 0) {
                AppMethods.showToastRes(R.string.super_topic_under_review);
                return;
            }
            switch (pageType) {
                case 0:
                    EventTrackFeed.pushDetailFrom(FeedProtos.Event.SUPER_TOPIC_DETAIL_SHOW, FeedProtos.DetailFrom.FIND_FOLLOW);
                    break;

                case 6:
                    EventTrackFeed.pushDetailFrom(FeedProtos.Event.SUPER_TOPIC_DETAIL_SHOW, FeedProtos.DetailFrom.FIND_PLAZA);
                    break;

                case 1:
                    EventTrackFeed.pushDetailFrom(FeedProtos.Event.SUPER_TOPIC_DETAIL_SHOW, FeedProtos.DetailFrom.PERSONAL_PAGE);
                    break;

                case 4:
                    EventTrackFeed.pushDetailFrom(FeedProtos.Event.SUPER_TOPIC_DETAIL_SHOW, FeedProtos.DetailFrom.FIND_NEARBY);
                    break;
            }
            SuperTopicDetailFragment.show(context,
                    this.feed.super_did);
        }

        /**
         * The map opens only for coordinates that isLocationValid accepts. The activity receives
         * location_lot before location_lat, together with the location text.
         */
        private void onLocationClick() {
            if (isLocationValid()) {
                ShowPositionActivity.show(context,
                        feed.location_lot,
                        feed.location_lat,
                        feed.location, 1);
            }
        }

        /**
         * A value that is not a number makes parseDouble throw NumberFormatException out of this
         * check. isAMapDataAvailable takes latitude first, and a false result rejects the
         * location.
         */
        private boolean isLocationValid() {
            // both coordinates are parsed below, so an empty one cannot be shown
            if (TextUtils.isEmpty(feed.location_lot) || TextUtils.isEmpty(feed.location_lat)) {
                return false;
            }
            CoordinateConverter converter = new CoordinateConverter(context);
            boolean isOk = converter.isAMapDataAvailable(Double.parseDouble(feed.location_lat), Double.parseDouble(feed.location_lot));
            if ((TextUtils.isEmpty(feed.location_lot) && TextUtils.isEmpty(feed.location_lat)) || !isOk) {
                return false;
            }
            return true;
        }

        /**
         * Optimistic: the button shows "1" before the request. Success stores relationship "1" on
         * the model and hides the button one second later. Failure puts the button back to "0" and
         * leaves the model unchanged.
         */
        private void onFollowClick() {
            LogData log = new LogData();
            log.event = "square_attention_click";
            log.targetUid = feed.feed_uid;
            //推荐语
            log.recommendText = feed.recommend_text;
            InstantLog.log(log);

            this.followStatus.setRelationShip("1");
            UserHttpUtils.addAttention(context, new UserRelationshipUtils.IAddOrRemoveAttentionDone() {
                @Override
                public void onFollowSuccess(String relationship) {
                    feed.relationship = "1";
                    AppInfo.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            followStatus.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onRelationshipCheck(String relationship) {
                }

                @Override
                public void onFollowFailed() {
                    followStatus.setRelationShip("0");
                }
            }, feed.feed_uid, "shine_video_list", requestHost);
        }

        /**
         * Does nothing on pageType 1. Otherwise it logs the click. A header tap on a live author
         * then opens the live room; a name tap, or any tap on a non-live author, opens the profile
         * with an encrypted feed id and a stranger source. Only the profile path requests the
         * click URLs.
         */
        private void onAvatarClick(final boolean isHeaderClick) {
            if (!isPersonalPage()) {
                String source = FeedMethods.getUserSource(pageType, feed.is_vote);
                UserBasicModel userBasic = new UserBasicModel();
                userBasic.uid = feed.feed_uid;
                userBasic.name = feed.user_name;
                userBasic.avatar = feed.user_avatar;
                userBasic.is_show_vip_page = feed.is_show_vip_page;

                LogData log = new LogData();
                log.event = "feed_avatar_click";
                log.feedId = feed.feed_id;
                //推荐语
                log.recommendText = feed.recommend_text;
                log.targetUid = feed.feed_uid;
                log.source = "" + FeedMethods.getPageSource(pageType);
                if (!TextUtils.isEmpty(logFrom)) {
                    log.from = logFrom;
                }

                if (recommendIndex != -1) {
                    log.index = "" + recommendIndex;
                }
                InstantLog.log(log);

                if (feed.live > 0 && isHeaderClick) {
                    UserRelationshipUtils.openLive(context, userBasic,
                            feed.live, source);
                } else {
                    String encryptedId = EncryptTool.encrypt(feed.feed_id);
                    // in_promotion feeds both the stranger source and the isPromotion log flag,
                    // which is true only when the value equals 1.
                    MessageProtos.StrangerSource strangerSource = FeedMethods.getStrangerSource(pageType, feed.in_promotion);
                    LogData logData = new LogData();
                    logData.distance = feed.distance;
                    logData.isPromotion = feed.in_promotion == 1;
                    UserInfoFragmentNew.show(context, userBasic, source,
                            headerView, logData,
                            new MsgSourceEntity(strangerSource, encryptedId));
                    if (feed.click_url != null && feed.click_url.length > 0) {
                        for (int i = 0; i < feed.click_url.length; i++) {
                            FindHttpUtils.visitUrl(feed.click_url[i]);
                        }
                    }
                }

            }
        }

        /**
         * The arrow points up while the popup is open and back down on dismiss. The popup is
         * focusable (the last constructor argument), has a transparent background and hangs below
         * the tapped view. The message is recommend_text, or bigdata_message when that is empty.
         */
        private void showAdPopup(View v) {
            this.adArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_feed_arrow_up));
            final String feedId = this.feed.feed_id;
            final PopupWindow popupWindow;
            View contentView = LayoutInflater.from(context).inflate(R.layout.feed_ad_pop, null);
            TextView message = (TextView) contentView.findViewById(R.id.tv_adopt_msg);
            TextView notInterested = (TextView) contentView.findViewById(R.id.tv_adopt_notinterested);

            if (!StringUtils.isEmpty(feed.recommend_text)) {
                message.setText(feed.recommend_text);
            } else {
                message.setText(context.getResources().getString(R.string.bigdata_message));
            }

            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            popupWindow.showAsDropDown(v);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    adArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_feed_arrow_down));
                }
            });
            // Announces the removal, dismisses and stores a closed-ad record whose ads_id needs
            // feed_id to be a decimal long, then requests hidden URLs.
            notInterested.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedDataObserver.getInstance().notifyFeedRemoved(feedId);
                    popupWindow.dismiss();
                    BluedADExtra extra = new BluedADExtra();
                    extra.ads_id = Long.parseLong(feed.feed_id);
                    extra.local_closed_time = System.currentTimeMillis();
                    extra.close_time = feed.close_time;
                    BluedPreferences.addClosedAd(extra);

                    if (feed.hidden_url != null && feed.hidden_url.length > 0) {
                        for (int i = 0; i < feed.hidden_url.length; i++) {
                            FindHttpUtils.visitUrl(feed.hidden_url[i]);
                        }
                    }
                }
            });
        }

        /**
         * The event is logged only when promotion_url is set, but the web screen opens with
         * promotion_url either way.
         */
        private void onReadCountClick() {
            if (!TextUtils.isEmpty(feed.promotion_url)) {
                InstantLog.logEventValue("feed_read_count_click", Integer.valueOf(FeedMethods.getPageSource(pageType)));
            }
            WebViewShowInfoFragment.show(context, feed.promotion_url, 0);
        }

        /**
         * Entries depend on ownership. Own feeds get visibility, super exposure (when
         * can_promotion is 1), comment setting, sticky or unsticky on pageType 1 (sticky when
         * feed_views is 0), and delete. Other feeds get each dislike entry whose URL array is
         * non-empty, and report. The tapped entry is matched by its text against the same string
         * resources.
         */
        private void showMoreMenu() {
            final List<String> list = new ArrayList<String>();
            if (isSelf()) {
                list.add(context.getResources().getString(R.string.feed_visible));

                if (feed.can_promotion == 1) {
                    list.add(context.getResources().getString(R.string.feed_super_exposure_post));
                }
                list.add(context.getResources().getString(R.string.comment_setting));

                if (isPersonalPage()) {
                    if (feed.feed_views == 0) {
                        list.add(context.getResources().getString(R.string.sticky_feed));
                    } else {
                        list.add(context.getResources().getString(R.string.cancel_sticky_feed));
                    }
                }

                list.add(context.getResources().getString(R.string.delete));

            } else {
                if (feed.unliked_users_url != null && feed.unliked_users_url.length > 0) {
                    list.add(context.getResources().getString(R.string.dont_like_this_person_feed));
                }
                if (feed.unliked_url != null && feed.unliked_url.length > 0) {
                    list.add(context.getResources().getString(R.string.dont_like_this_post_feed));
                }

                list.add(context.getResources().getString(R.string.report));
            }

            CommonShowBottomWindow.show(((FragmentActivity) context), list.toArray(new String[list.size()]), new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCanceled) {
                }

                @Override
                public void onItemClick(ActionSheet actionSheet, int index) {
                    String itemTitle = actionSheet.getItems()[index];

                    if (itemTitle.equals(context.getResources().getString(R.string.delete))) {
                        CommonAlertDialog.showDialog(context,
                                context.getResources().getString(R.string.common_string_notice), null,
                                context.getResources().getString(R.string.feed_confirm_delete_hint),
                                context.getResources().getString(R.string.feed_wait_edit),
                                context.getResources().getString(R.string.feed_confirm_delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteFeed(feed);
                                    }
                                }, null, null, true);

                    } else if (itemTitle.equals(context.getResources().getString(R.string.report))) {
                        ReportFragmentNew.show(context,
                                ReportFragmentNew.TYPE_FEED, feed.feed_id, "" + nameText.getText());

                    } else if (itemTitle.equals(context.getResources().getString(R.string.dont_like_this_person_feed))) {
                        // The visited flags make each dislike fire once per item. The removal is
                        // local only and is not announced to other lists.
                        if (!feed.isIs_unliked_users_url_visited) {
                            if (feed.unliked_users_url != null && feed.unliked_users_url.length > 0) {
                                FindHttpUtils.visitUrls(feed.unliked_users_url);
                            }
                            feed.isIs_unliked_users_url_visited = true;
                            removeFeedFromList(feed);
                        }
                    } else if (itemTitle.equals(context.getResources().getString(R.string.dont_like_this_post_feed))) {
                        if (!feed.is_unliked_url_visited) {
                            if (feed.unliked_url != null && feed.unliked_url.length > 0) {
                                FindHttpUtils.visitUrls(feed.unliked_url);
                            }
                            feed.is_unliked_url_visited = true;
                            removeFeedFromList(feed);
                        }
                    } else if (itemTitle.equals(context.getResources().getString(R.string.comment_setting))) {
                        FeedMethods.showCommentSetting(((FragmentActivity) context), feed, requestHost);

                    } else if (context.getResources().getString(R.string.sticky_feed).equalsIgnoreCase(itemTitle)) {
                        // A failure with the code tested below is marked handled and only sets
                        // needVipForTop. onUIFinish then opens VIP payment, logs status 0 and
                        // resets the flag. Any other outcome, whether success or another failure,
                        // logs status 1.
                        FeedHttpUtils.stickFeed(new BluedUIHttpResponse<BluedEntity>() {

                            @Override
                            public void onUIUpdate(BluedEntity bluedEntity) {
                                AppMethods.showToastRes(R.string.done);
                            }

                            @Override
                            public boolean onUIFailure(int code, String msg) {
                                if (code == 4031201) {
                                    needVipForTop = true;
                                    return true;
                                }
                                return super.onUIFailure(code, msg);
                            }

                            @Override
                            public void onUIFinish() {
                                if (needVipForTop && context != null) {
                                    VIPPayUtils.showVipPay(context, 9, "feed_stay_top");
                                    InstantLog.logEventStatus("feed_stay_top_click", 0);
                                    needVipForTop = false;
                                } else {
                                    InstantLog.logEventStatus("feed_stay_top_click", 1);
                                }
                                super.onUIFinish();
                            }
                        }, feed.feed_id, requestHost);

                    } else if (itemTitle.equalsIgnoreCase(context.getResources().getString(R.string.cancel_sticky_feed))) {
                        // On success it shows a toast and notifies PersonalVerifyObserver
                        // observers; failures fall to the default handling.
                        FeedHttpUtils.cancelStickFeed(new BluedUIHttpResponse<BluedEntity>() {

                            @Override
                            public void onUIUpdate(BluedEntity bluedEntity) {
                                AppMethods.showToastRes(R.string.done);
                                PersonalVerifyObserver.getInstance().notifyObservers();
                            }
                        }, feed.feed_id, requestHost);

                    } else if (context.getResources().getString(R.string.feed_visible).equals(itemTitle)) {
                        FeedMethods.showReadingScopeSetting(((FragmentActivity) context), feed, requestHost);

                    } else if (context.getResources().getString(R.string.feed_super_exposure_post).equals(itemTitle)) {
                        WebViewShowInfoFragment.show(context, feed.promotion_url, 0);
                    }
                }
            });

        }

        /**
         * On success it removes the feed locally, refreshes and announces the removal. When the
         * feed carries a repost, it also announces a repost removal for the original, so the
         * original's repost_count drops in lists that hold it. Then it shows a toast. The progress
         * dialog opens on start and closes on finish.
         */
        private void deleteFeed(final BluedIngSelfFeed feed) {
            FeedHttpUtils.deleteFeed(context, new BluedUIHttpResponse<BluedEntity>() {
                @Override
                public void onUIUpdate(BluedEntity bluedEntity) {
                    feedList.remove(feed);
                    notifyDataSetChanged();
                    FeedDataObserver.getInstance().notifyFeedRemoved(feed.feed_id);
                    if (feed.repost != null) {
                        FeedDataObserver.getInstance().notifyRepostRemoved(feed.repost.feed_id);
                    }
                    AppMethods.showToastRes(R.string.del_success);
                }

                @Override
                public void onUIStart() {
                    super.onUIStart();
                    DialogUtils.showDialog(progressDialog);
                }

                @Override
                public void onUIFinish() {
                    super.onUIFinish();
                    DialogUtils.closeDialog(progressDialog);
                }
            }, feed.feed_id, requestHost);
        }

        /**
         * Removes by List.remove(Object), which relies on equals; the removal is not announced.
         */
        private void removeFeedFromList(final BluedIngSelfFeed feed) {
            feedList.remove(feed);
            notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter for one feed's pictures, created anew on each bind of a grid row. feed_pics
     * must be non-null, because getCount reads its length.
     */
    public class PhotoAdapter extends BaseAdapter {
        private BluedIngSelfFeed feed;

        public PhotoAdapter(BluedIngSelfFeed feed) {
            this.feed = feed;
        }

        @Override
        public int getCount() {
            return feed.feed_pics.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A tap opens the viewer on all of the feed's pictures at this cell's position, with the
         * tapped view as the transition source, after a feed_pic_click log. Blocked authors get
         * nothing.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_feed_grid_item, null);

                viewHolder = new ViewHolder();
                viewHolder.photoView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.photo_view);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final String url = feed.feed_pics[position];
            viewHolder.photoView.loadImage(url, imageOptions, null);

            // The final copy lets the listener pass this cell's image view to the viewer.
            final ViewHolder holder = viewHolder;

            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserRelationshipUtils.isBlocked(feed.relationship)) {
                        LogData log = new LogData();
                        log.feedId = feed.feed_id;
                        log.source = "" + logSource;
                        log.event = "feed_pic_click";
                        if (!TextUtils.isEmpty(logFrom)) {
                            log.from = logFrom;
                        }

                        if (recommendIndex != -1) {
                            log.index = "" + recommendIndex;
                        }
                        //推荐语
                        log.recommendText = feed.recommend_text;
                        InstantLog.log(log);
                        BasePhotoFragment.showPhotos(context, feed.feed_pics, position, photoFrom, imageOptions, feed.user_name, holder.photoView, url);
                        Logger.verbose("dddrb", "AAA url = ", url);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.photoView.setTransitionName(url);
            }

            return convertView;
        }

        class ViewHolder {
            AutoAttachRecyclingImageView photoView;
        }
    }

    /**
     * Schedules playback one second later only when a resume is pending, the list is idle and the
     * video is visible; the pending flag is cleared as soon as one is scheduled. The runnable
     * checks idle and visibility again, so a scroll started within that second cancels it. The
     * holder may have been rebound by then, and it plays whatever it then shows.
     */
    private synchronized void autoPlayVideo(final VideoFeedViewHolder holder) {
        if (pendingAutoPlay
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && holder.videoView != null
                && holder.videoView.getVisibility() == View.VISIBLE) {

            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && holder.videoView.getVisibility() == View.VISIBLE) {

                        LogData log = new LogData();
                        log.event = "feed_video_play";
                        log.source = "0";
                        if (!TextUtils.isEmpty(logFrom)) {
                            log.from = logFrom;
                        }

                        if (recommendIndex != -1) {
                            log.index = "" + recommendIndex;
                        }
                        InstantLog.log(log);

                        holder.videoView.startPlay();
                        currentVideoView = holder.videoView;
                    }
                }
            }, 1000L);
            pendingAutoPlay = false;
        }
    }

    /**
     * Scans the first visibleItemCount children in order and starts the first video that lies
     * within the list, allowing 10 dp of slack at the top and bottom. Example with 30 pixels of
     * slack, a list top of 200 and a height of 1600: a 600-pixel video at 180 has relaY -20, and
     * -20 + 30 >= 0 and -20 + 600 < 1630, so it plays. Returns true only when a video was started.
     */
    public boolean playVisibleVideo(AbsListView listView, int firstVisibleItem, int visibleItemCount) {
        int topOffset = DensityUtils.dip2px(context, 10.0F);
        PLVideoPageView playable = null;

        if (listView != null) {
            for (int i = 0; i < visibleItemCount; i++) {
                View view = listView.getChildAt(i);
                if (view != null && view.getTag() instanceof VideoFeedViewHolder) {
                    VideoFeedViewHolder holder = (VideoFeedViewHolder) view.getTag();
                    if (holder.videoView != null && holder.videoView.getVisibility() == View.VISIBLE) {
                        //视频项Y坐标
                        int[] videoLocation = new int[2];
                        holder.videoView.getLocationOnScreen(videoLocation);
                        int videoX = videoLocation[0];
                        int videoY = videoLocation[1];
                        // 列表项Y坐标
                        int[] aLocation = new int[2];
                        listView.getLocationOnScreen(aLocation);
                        int aX = aLocation[0];
                        int aY = aLocation[1];
                        // 视频Y坐标
                        int relaY = videoY - aY;
                        // 视频高度
                        int vHeight = holder.videoView.getHeight();
                        // 列表高度
                        int aHeight = listView.getHeight();

                        Logger.debug("xpf", "aY:", aY, "  videoY:", videoY, "  relaY:",
                                relaY);
                        Logger.debug("xpf", "aHeight:", aHeight, "  vHeight:", vHeight);
                        Logger.debug("xpf", "relaY + vHeight:", (relaY + vHeight), "  aHeight:",
                                aHeight);

                        if (relaY + topOffset >= 0 && (relaY + vHeight) < (aHeight + topOffset)) {
                            playable = holder.videoView;
                            break;
                        }
                    }
                }
            }
        }

        if (playable != null) {
            LogData log = new LogData();
            log.event = "feed_video_play";
            log.source = "0";
            if (!TextUtils.isEmpty(logFrom)) {
                log.from = logFrom;
            }

            if (recommendIndex != -1) {
                log.index = "" + recommendIndex;
            }
            InstantLog.log(log);

            playable.startPlay();
            currentVideoView = playable;
            return true;
        }

        return false;
    }

    /** The profile page's feed list: it starts empty and is filled through setData/addData. */
    public FeedListAdapter(Context context, IRequestHost requestHost, int pageType) {
        // No parseFrom or logFrom is passed, so FeedParse gets null and the logs omit from.
        this(context, new ArrayList<BluedViewPoint>(), pageType, null, null, requestHost);
    }

    /** The list's scroll events, passed on by the screen: they keep the visible range and start the visible video when the list stays idle. */
    public final AbsListView.OnScrollListener scrollListener = new FeedScrollListener();

    {
        ((FeedScrollListener) scrollListener).adapter = this;
    }

    /**
     * Clears in place and reuses addData, so the list object held since construction stays the
     * same.
     */
    public void setData(List<BluedViewPoint> feeds) {
        feedList.clear();
        addData(feeds);
    }

    /**
     * A null list only triggers the refresh.
     */
    public void addData(List<BluedViewPoint> feeds) {
        if (feeds != null) {
            feedList.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        feedList.clear();
        notifyDataSetChanged();
    }

    /** A feed just posted goes to the top of the list (copied into a list item when it is a plain feed). */
    public void addFeedToTop(BluedIngSelfFeed feed) {
        // A plain BluedIngSelfFeed becomes a new BluedViewPoint by a Gson round trip. Fields match
        // by name, and the new item is separate from the passed object, so later changes to that
        // object do not reach the list.
        BluedViewPoint item = feed instanceof BluedViewPoint ? (BluedViewPoint) feed
                : AppInfo.getGson().fromJson(AppInfo.getGson().toJson(feed), BluedViewPoint.class);
        feedList.add(0, item);
        notifyDataSetChanged();
    }

    /** The screen came back: the visible video may play again. */
    public void onResume() {
        // Arms auto-play and rebinds the visible rows, so the first bound video row that passes
        // autoPlayVideo's checks is scheduled to play.
        pendingAutoPlay = true;
        notifyDataSetChanged();
    }

    /** The screen went away: the playing video stops. */
    public void onPause() {
        // Only the last video started through this adapter is paused.
        if (currentVideoView != null) {
            currentVideoView.pausePlayback();
        }
    }

    /** The screen showing this list. */
    public android.support.v4.app.Fragment hostFragment;

    public void setHostFragment(android.support.v4.app.Fragment fragment) {
        hostFragment = fragment;
    }
}
