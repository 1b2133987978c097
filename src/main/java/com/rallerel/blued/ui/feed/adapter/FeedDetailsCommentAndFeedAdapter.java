/*
 * Binds the rows of a feed detail screen, where the feed's comments come first and the remaining
 * rows belong to the base feed list adapter. Rows of view type 11 are comment rows and are bound
 * through CommentViewHolder; every other row is handed to the superclass. headerCount holds the
 * number of comment rows, and it places the "more" footer and the recommendation label under the
 * last of them. The adapter also implements the comment data observer, so likes, deletions and new
 * comments reported through CommentListDataObserver change mData in place and refresh the whole
 * list. Long-press actions (copy, report, delete) and like toggles either go through the shared
 * observers or update this adapter directly, depending on sourcePage.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.RegExpUtils;
import com.bramevo.android.similarity.view.shape.ShapeHelper;
import com.bramevo.android.similarity.view.shape.ShapeLinearLayout;
import com.bramevo.das.client.feed.FeedProtos;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.CustomLinkMovementMethod;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.log.trackUtils.EventTrackFeed;
import com.rallerel.blued.ui.feed.fragment.CommentFragment;
import com.rallerel.blued.ui.feed.fragment.HotCommentsFragment;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.observer.CommentListDataObserver;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.fragment.ReportFragmentNew;
import com.rallerel.blued.ui.user.fragment.UserInfoFragmentNew;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AreaUtils;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.PopMenuUtils;
import com.rallerel.blued.utils.StringUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;
import com.rallerel.blued.utils.TypefaceUtils;
import com.rallerel.blued.utils.UserRelationshipUtils;
import com.rallerel.blued.utils.click.SingleClick;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FeedDetailsCommentAndFeedAdapter extends FeedListAdapterForRecyclerView
        implements CommentListDataObserver.ICommentDataObserver {

    /**
     * Feed whose comments are shown. HotCommentsFragment receives it, addComment uses it to filter
     * comments by feed_id, and deleteComment sends its is_ads and aid.
     */
    private BluedIngSelfFeed feed;
    /**
     * Tag passed to content formatters and profile pages. isFloorMode compares it with
     * "feed_comment_floor" to choose between local updates and observer broadcasts.
     */
    private String sourcePage = "feed_detail";
    /** Comment avatars: the round placeholder while loading and on failure. */
    private final com.bramevo.android.img.recycling.LoadOptions loadOptions = new com.bramevo.android.img.recycling.LoadOptions();
    /**
     * Number of comment rows at the start of mData. bind treats the row at position headerCount -
     * 1 as the last comment and puts the footer there; removeComment and the top-level branch of
     * addComment keep this count in step with the list.
     */
    private int headerCount;
    /**
     * Together with hasMoreFeeds, decides whether the footer under the last comment shows the
     * "more" button.
     */
    private boolean hasMoreComments;
    private boolean hasMoreFeeds;
    /**
     * Receives row taps, notice of added top-level comments and load-more requests; may be null,
     * and each call site checks for that.
     */
    private FeedCommentListener commentListener;
    /**
     * Forwarded unchanged to CommentFragment when the reply preview block is tapped.
     */
    private int fromType;


    /**
     * Gate checked by addComment before it applies any incoming comment.
     */
    private boolean acceptUpdates = true;
    /**
     * Callbacks from the adapter to its host: onCommentClicked comes from a row tap when no popup
     * menu is showing, onCommentAdded comes after a new top-level comment is inserted, and
     * onLoadMore comes from the footer's "more" button.
     */
    public interface FeedCommentListener {
        void onCommentClicked(FeedComment comment);

        void onCommentAdded();

        void onLoadMore();
    }

    public void setFeed(BluedIngSelfFeed feed) {
        this.feed = feed;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Refreshes the whole list at once so the footer on the last comment row re-evaluates its
     * "more" button.
     */
    public void setHasMoreComments(boolean hasMore) {
        this.hasMoreComments = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Unlike setHasMoreComments this does not refresh, so the footer only reflects the new value
     * on the next rebind.
     */
    public void setHasMoreFeeds(boolean hasMore) {
        this.hasMoreFeeds = hasMore;
    }

    public FeedDetailsCommentAndFeedAdapter(List<BluedViewPoint> data, Context context, IRequestHost iRequestHost, int type) {
        // The superclass registers its own feed row types; type 11 is added here for comment rows
        // with their own layout.
        super(data, context, iRequestHost, type);
        addItemType(11, R.layout.item_feed_details_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluedViewPoint item) {
        if (helper != null) {
            // Position among data items, with header views of the base adapter subtracted; bind
            // compares it with headerCount - 1.
            int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
            View view = helper.itemView;
            if (helper.getItemViewType() == 11) {
                // A new holder is created on each bind, so the views are looked up again every
                // time and no holder state outlives one bind.
                CommentViewHolder holder = new CommentViewHolder(view);
                holder.bind(item, pos);
            } else {
                super.convert(helper, item);
            }
        }
    }

    /**
     * Binds one comment row. Recycled views may carry state from another comment, so bind sets the
     * visibility, text and listener of each optional part on every branch.
     */
    public class CommentViewHolder {
        private View rootView;
        private RoundedImageView headerView;
        private TextView contentView;
        private TextView nameView;
        private TextView timeView;
        private ImageView verifyView;
        private ImageView vipIconView;
        private ShapeLinearLayout replyLayout;
        private TextView replyFirstView;
        private TextView replySecondView;
        private LinearLayout moreReplyLayout;
        private TextView replyNumView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private LinearLayout moreHotLayout;
        private TextView moreHotText;
        private ImageView arrowView;
        private TextView recommendView;
        private LinearLayout moreFeedLayout;
        private LinearLayout moreLayout;
        private BluedViewPoint point;
        private int position;
        public CommentViewHolder(View view) {
            rootView = view.findViewById(R.id.rl_comment);
            headerView = view.findViewById(R.id.header_view);
            contentView = view.findViewById(R.id.content_view);
            nameView = view.findViewById(R.id.name_view);
            timeView = view.findViewById(R.id.time_view);
            verifyView = view.findViewById(R.id.img_verify);
            likeIcon = view.findViewById(R.id.img_comment_like);
            likeCountView = view.findViewById(R.id.tv_comment_like_count);
            moreHotLayout = view.findViewById(R.id.ll_more_hot_comment);
            moreHotText = view.findViewById(R.id.tv_more_hot_comment);
            arrowView = view.findViewById(R.id.img_arrow);
            vipIconView = view.findViewById(R.id.img_vip_icon);
            replyLayout = view.findViewById(R.id.ll_reply);
            // The reply preview box gets its fill from the current skin color at construction
            // time.
            ShapeHelper.setSolidColor(replyLayout, SkinCompatResources.getColor(mContext, R.color.syc_x));
            replyFirstView = view.findViewById(R.id.tv_reply_first);
            replySecondView = view.findViewById(R.id.tv_reply_second);
            moreReplyLayout = view.findViewById(R.id.ll_more_reply);
            replyNumView = view.findViewById(R.id.tv_reply_num);
            moreFeedLayout = view.findViewById(R.id.ll_more_feed);
            moreLayout = view.findViewById(R.id.ll_more);
            recommendView = view.findViewById(R.id.tv_recommend);
        }

        public void bind(BluedViewPoint item, int position) {
            this.point = item;
            this.position = position;
            final FeedComment comment = item.comment;
            // Only iliked == 1 counts as liked and gets the filled icon and red count; any other
            // value shows the plain icon with the theme color.
            if (comment.iliked == 1) {
                likeIcon.setImageResource(R.drawable.icon_comment_liked);
                likeCountView.setTextColor(Color.parseColor("#f76868"));
            } else {
                likeIcon.setImageResource(R.drawable.icon_comment_like);
                likeCountView.setTextColor(mContext.getResources().getColor(R.color.syc_i));
            }
            // The count is hidden when it is zero or negative; otherwise it is formatted by
            // AreaUtils, so large numbers may be abbreviated.
            if (comment.liked_count > 0) {
                likeCountView.setText(AreaUtils.formatCount(mContext, comment.liked_count));
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.GONE);
            }
            // Both the icon and the count toggle the like, and they are re-bound on each bind to
            // the comment now in this row.
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike(comment, likeIcon, likeCountView);
                }
            });
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike(comment, likeIcon, likeCountView);
                }
            });
            // Only the row flagged as the last hot comment shows the hot-comment footer under it;
            // every other row hides it.
            if (comment.isLastHotComment) {
                moreHotLayout.setVisibility(View.VISIBLE);
                // With more hot comments available, the footer shows an arrow and opens the full
                // hot-comment list for the adapter's feed.
                if (comment.isHasMoreHotComment) {
                    arrowView.setVisibility(View.VISIBLE);
                    moreHotText.setText(mContext.getResources().getString(R.string.more_hot_comment));
                    moreHotLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HotCommentsFragment.show(mContext, feed);
                        }
                    });
                } else {
                    // No more hot comments: the footer only states that all have been shown.
                    moreHotText.setText(mContext.getResources().getString(R.string.above_is_all_hot_comment));
                    arrowView.setVisibility(View.GONE);
                    // An empty listener still makes the footer clickable, so taps on it are
                    // consumed rather than reaching the row beneath.
                    moreHotLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//无更多热评

                        }
                    });
                }
            } else {
                moreHotLayout.setVisibility(View.GONE);
            }
            // The verify badge is drawn from the comment's vbadge; addComment copies user_vbadge
            // into it for comments that arrive locally.
            UserRelationshipUtils.setVerifyIcon(verifyView, comment.vbadge, 3);

            // Avatar URL is built from the raw avatar value with size mode 1 and loaded through
            // the shared loadOptions.
            String url = AvatarUtils.getAvatarUrl(1, comment.user_avatar);
            headerView.loadImage(url, loadOptions, null);
            // An empty or missing timestamp clears the time text, so a recycled row does not keep
            // an old time.
            if (!TextUtils.isEmpty(comment.comment_timestamp)) {
                timeView.setText(TimeAndDateUtils.formatTime(mContext, TimeAndDateUtils.parseTimestamp(comment.comment_timestamp)));
            } else {
                timeView.setText("");
            }
            // Colons are stripped from the user name; when a note exists,
            // StringUtils.formatNoteName combines the note with the stripped name.
            if (!TextUtils.isEmpty(comment.user_name)) {
                if (!TextUtils.isEmpty(comment.note)) {
                    nameView.setText(StringUtils.formatNoteName(comment.note, comment.user_name.replace(":", "")));
                } else {
                    nameView.setText(comment.user_name.replace(":", ""));
                }
            } else {
                nameView.setText("");
            }
            // A throwaway UserBasicModel that carries only the VIP fields, used to color the name
            // and pick the VIP icon.
            UserBasicModel model = new UserBasicModel();
            model.vip_grade = comment.vip_grade;
            model.is_vip_annual = comment.is_vip_annual;
            model.is_hide_vip_look = comment.is_hide_vip_look;
            UserRelationshipUtils.setNameColor(mContext, nameView, model);
            UserRelationshipUtils.setVipIcon(vipIconView, model);
            // is_reply "1" renders the content as a reply with the highlight color, "0" as a plain
            // comment, and any other value or an empty one leaves the content blank.
            if (!TextUtils.isEmpty(comment.is_reply)) {
                if ("1".equals(comment.is_reply)) {
                    FeedMethods.setReplyContent(mContext, contentView, comment, sourcePage, R.color.syc_a);
                } else if ("0".equals(comment.is_reply)) {
                    FeedMethods.setCommentContent(contentView, comment, sourcePage);
                } else {
                    contentView.setText("");
                }
            } else {
                contentView.setText("");
            }
            // The reply preview needs both a positive total count and at least one reply in
            // comments; if either is missing, the whole block is hidden.
            if (comment.comments_count > 0 && (comment.comments != null && comment.comments.size() > 0)) {
                replyLayout.setVisibility(View.VISIBLE);
                // Hidden first so that a single-reply preview never shows the "more replies" line,
                // even when comments_count is above 2.
                moreReplyLayout.setVisibility(View.GONE);

                CharSequence firstComment = null;
                // Each preview line is built as reply text or comment text, depending on that
                // reply's own is_reply flag, at the target view's text size in whole pixels.
                if (!TextUtils.isEmpty(comment.comments.get(0).is_reply) && "1".equals(comment.comments.get(0).is_reply)) {
                    firstComment = FeedMethods.buildReplyText(mContext, (int) replyFirstView.getTextSize(), comment.comments.get(0), 2, R.color.syc_a);
                } else {
                    firstComment = FeedMethods.buildCommentText(mContext, (int) replyFirstView.getTextSize(), comment.comments.get(0), 2, R.color.syc_a);
                }
                if (!TextUtils.isEmpty(firstComment)) {
                    TypefaceUtils.setText(replyFirstView, firstComment, Typeface.NORMAL, sourcePage);
                    replyFirstView.setVisibility(View.VISIBLE);
                } else {
                    replyFirstView.setVisibility(View.GONE);
                }

                // A second preview line is drawn only when at least two replies came with the
                // comment.
                if (comment.comments.size() > 1) {
                    replySecondView.setVisibility(View.VISIBLE);
                    CharSequence secondComment = null;
                    if (!TextUtils.isEmpty(comment.comments.get(1).is_reply) && "1".equals(comment.comments.get(1).is_reply)) {
                        secondComment = FeedMethods.buildReplyText(mContext, (int) replySecondView.getTextSize(), comment.comments.get(1), 2, R.color.syc_a);
                    } else {
                        secondComment = FeedMethods.buildCommentText(mContext, (int) replySecondView.getTextSize(), comment.comments.get(1), 2, R.color.syc_a);
                    }
                    if (!TextUtils.isEmpty(secondComment)) {
                        TypefaceUtils.setText(replySecondView, secondComment, Typeface.NORMAL, sourcePage);
                        replySecondView.setVisibility(View.VISIBLE);
                    } else {
                        replySecondView.setVisibility(View.GONE);
                    }
                    // The "more replies" line uses the total count, not the preview size: with
                    // comments_count 5 and two previews, it shows reply_more formatted with "5".
                    if (comment.comments_count > 2) {//加载更多回复布局
                        String moreReply = String.format(mContext.getResources().getString(R.string.reply_more), comment.comments_count + "");
                        replyNumView.setText(moreReply);
                        moreReplyLayout.setVisibility(View.VISIBLE);
                    } else {
                        moreReplyLayout.setVisibility(View.GONE);
                    }
                } else {
                    replySecondView.setVisibility(View.GONE);
                }

                // Link movement makes spans in the preview text (such as names) clickable inside
                // the TextViews.
                replyFirstView.setMovementMethod(CustomLinkMovementMethod.getInstance());
                replySecondView.setMovementMethod(CustomLinkMovementMethod.getInstance());
                // Tapping the preview block logs a page-show event and opens the reply thread,
                // titled with the total reply count.
                replyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SingleClick
                    public void onClick(View v) {
                        EventTrackFeed.trackPageShow(FeedProtos.Event.FEED_DETAIL_PAGE_SHOW,comment.feed_id);
                        String replyNum = String.format(mContext.getResources().getString(R.string.reply_title), comment.comments_count + "");
                        CommentFragment.show(mContext, replyNum, comment.feed_id, comment.comment_id, fromType);
                    }
                });
            } else {
                replyLayout.setVisibility(View.GONE);
            }
            // Local copy of the avatar view as a plain ImageView, handed to the profile page by
            // both lambdas below.
            ImageView unboxHeaderView = headerView;

            // Name and avatar open the commenter's profile; openNameUserInfo and
            // openAvatarUserInfo do the same thing and ignore taps on the user's own comments.
            nameView.setOnClickListener(v -> openNameUserInfo(comment, unboxHeaderView, v));
            headerView.setOnClickListener(v -> openAvatarUserInfo(comment, unboxHeaderView, v));

            // The long press returns true, which consumes the gesture so the row's click listener
            // does not fire after it.
            setLongClickMenu(rootView,comment);
            rootView.setOnClickListener(v -> onCommentItemClick(comment, v));

            //具体评论moreFeedView的判断
            if (position == headerCount-1) {
                // Reached only on the last comment row; the footer holds the optional "more"
                // button and the recommendation label.
                moreFeedLayout.setVisibility(View.VISIBLE);
                // The show event is tracked on every bind of this row, not once per item, so a row
                // rebound by a refresh logs it again.
                if (hasMoreComments || hasMoreFeeds) {
                    EventTrackFeed.track(FeedProtos.Event.FEED_DETAIL_COMMENT_MORE_SHOW,comment.feed_id);

                    moreLayout.setVisibility(View.VISIBLE);
                    moreLayout.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View view) {
                            if (commentListener != null) {
                                EventTrackFeed.track(FeedProtos.Event.FEED_DETAIL_COMMENT_MORE_CLICK,comment.feed_id);
                                commentListener.onLoadMore();
                            }
                        }
                    });
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                // The recommendation label is shown only when rows follow the comments in mData,
                // that is when feed rows come after them.
                if(mData.size() > headerCount) {
                    recommendView.setVisibility(View.VISIBLE);
                } else{
                    recommendView.setVisibility(View.GONE);
                }
            } else {
                moreFeedLayout.setVisibility(View.GONE);
            }
            // The draw event is logged once per item: the flag is kept on the BluedViewPoint, so
            // it survives rebinding and new holders.
            if(!item.isShowUrlVisited){
                EventTrackFeed.track(FeedProtos.Event.FEED_DETAIL_COMMENT_DRAW,comment.feed_id,comment.feed_uid, comment.comment_id);
                item.isShowUrlVisited=true;
            }

        }

        private void openNameUserInfo(FeedComment comment, ImageView fi_header_icon, View v) {
            // The login user's own comment opens nothing; comment_uid must be non-null for this
            // comparison.
            if (!comment.comment_uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                UserBasicModel userBasicModel = new UserBasicModel();
                userBasicModel.name = comment.user_name;
                userBasicModel.uid = comment.comment_uid;
                userBasicModel.avatar = comment.user_avatar;
                UserInfoFragmentNew.show(mContext, userBasicModel, sourcePage, fi_header_icon);
            }
        }
        private void openAvatarUserInfo(FeedComment comment, ImageView fi_header_icon, View v) {
            if (!comment.comment_uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                UserBasicModel userBasicModel = new UserBasicModel();
                userBasicModel.name = comment.user_name;
                userBasicModel.uid = comment.comment_uid;
                userBasicModel.avatar = comment.user_avatar;
                UserInfoFragmentNew.show(mContext, userBasicModel, sourcePage, fi_header_icon);
            }
        }

        /**
         * Taps are ignored while a popup menu is showing, so closing the long-press menu does not
         * also open the comment.
         */
        private void onCommentItemClick(FeedComment comment, View v) {
            if (!PopMenuUtils.isShowing(mContext) && commentListener != null) {
                commentListener.onCommentClicked(comment);
            }
        }
    }
    public void setCommentListener(FeedCommentListener listener) {
        this.commentListener = listener;
    }

    /**
     * Builds the long-press menu each time the row is pressed: copy is always offered, report only
     * for other users' comments, and delete only when comment_allow_delete is "1".
     */
    private void setLongClickMenu(View itemView,final FeedComment comment) {
        if(comment != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    List<String> items = new ArrayList<>();
                    items.add(mContext.getResources().getString(R.string.qr_copy));
                    if (!comment.comment_uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                        items.add(mContext.getResources().getString(R.string.report));
                    }
                    if ("1".equals(comment.comment_allow_delete)) {
                        items.add(mContext.getResources().getString(R.string.delete));
                    }
                    CommonShowBottomWindow.show((FragmentActivity) mContext, items.toArray(new String[items.size()]),
                            new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onItemClick(ActionSheet actionSheet, int index) {
                            // Items are matched by their label rather than by index, because the
                            // menu's length and order depend on which items were added.
                            String value = actionSheet.getItems()[index];
                            if (value.equals(mContext.getResources().getString(R.string.qr_copy))) {
                                copyComment(comment);
                            } else if (value.equals(mContext.getResources().getString(R.string.delete))) {
                                deleteComment(comment);
                            } else if (value.equals(mContext.getResources().getString(R.string.report))) {
                                ReportFragmentNew.show(mContext, comment.comment_id, comment.feed_id, comment.user_name);
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }
                    });
                    return true;
                }
            });
        }
    }
    /**
     * Chooses between two update paths: in floor mode likes and deletions change this adapter
     * directly, otherwise they are broadcast through the shared observers.
     */
    private boolean isFloorMode() {
        return sourcePage.equals("feed_comment_floor");
    }

    /**
     * Registers this adapter with the shared comment observer; call unregisterObserver when the
     * screen goes away so the observer stops calling into it.
     */
    public void registerObserver() {
        CommentListDataObserver.getInstance().register(this);
    }

    public void unregisterObserver() {
        CommentListDataObserver.getInstance().unregister(this);
    }

    /**
     * Observer callback for a like change. Every comment row with the id is updated and the count
     * moves by one per call, up for iliked 1 and down otherwise; it does not look at the previous
     * iliked, so a liked_count of 3 becomes 4 on iliked 1.
     */
    @Override
    public void updateCommentLiked(String commentId, int iliked) {
        if (StringUtils.isEmpty(commentId)) {
            return;
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isDetailsComment && mData.get(i).comment != null) {
                    FeedComment comment = mData.get(i).comment;
                    if (commentId.equals(comment.comment_id)) {
                        comment.iliked = iliked;
                        if (iliked == 1) {
                            comment.liked_count++;
                        } else {
                            comment.liked_count--;
                        }
                    }
                }
            }
            // Rebinds all rows; the refresh runs even when no row matched the id.
            notifyDataSetChanged();
        }
    }

    /**
     * Observer callback for a deleted comment, in two passes: the first moves the hot-comment
     * footer flags to the row above if needed, the second removes the rows.
     */
    @Override
    public void removeComment(String commentId) {
        if (StringUtils.isEmpty(commentId)) {
            return;
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isDetailsComment && mData.get(i).comment != null) {
                    FeedComment comment = mData.get(i).comment;
                    if (commentId.equals(comment.comment_id)) {
                        // A match that is not the last hot comment needs no flag handoff, so the
                        // scan keeps going.
                        if (!comment.isLastHotComment){
                            continue;
                        } else {
                            // When the last hot comment is deleted and a comment row sits above
                            // it, that row takes over isLastHotComment and isHasMoreHotComment.
                            // For example, with hot rows A and B (B last), deleting B makes A
                            // carry the footer; a match at index 0 has no row above and the scan
                            // continues.
                            if (i-1 >=0){
                                if (mData.get(i-1) != null &&mData.get(i-1).isDetailsComment && mData.get(i-1).comment != null) {        // 如果上一个评论是评论
                                    mData.get(i-1).comment.isLastHotComment = mData.get(i).comment.isLastHotComment;
                                    mData.get(i-1).comment.isHasMoreHotComment = mData.get(i).comment.isHasMoreHotComment;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The removal runs through the iterator so rows can be dropped during the loop without
            // skipping items. Each removed row also lowers headerCount by one, which keeps the
            // footer on the new last comment.
            Iterator<BluedViewPoint> iter = mData.iterator();
            while (iter.hasNext()) {
                BluedViewPoint viewPoint = iter.next();
                if (viewPoint.isDetailsComment && viewPoint.comment != null) {
                    FeedComment comment = viewPoint.comment;
                    if (comment.comment_id.equals(commentId)) {
                        iter.remove();
                        headerCount -= 1;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Observer callback for a new comment. The comment is applied only when updates are accepted,
     * a feed is set and the feed_id matches the feed; otherwise only the vbadge copy and refresh
     * at the end take place.
     */
    @Override
    public void addComment(FeedComment comment, String replyToCommentId) {
        if (comment != null && acceptUpdates) {
            if (feed != null && comment.feed_id.equals(feed.feed_id)) {
                comment.vbadge= comment.user_vbadge;
                // Floor mode inserts the comment as its own row directly after the last hot
                // comment (or at the top if there is none) and leaves headerCount unchanged.
                if(isFloorMode()) {
                    int pos = -1;
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).isDetailsComment && mData.get(i).comment != null) {
                            FeedComment temp = mData.get(i).comment;
                            String tempId = temp.comment_id;
                            if (temp.isLastHotComment) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    BluedViewPoint point = new BluedViewPoint();
                    point.isDetailsComment = true;
                    point.comment = comment;
                    if (pos == -1) {
                        mData.add(0, point);
                    } else {
                        mData.add(pos + 1, point);
                    }
                } else {
                    // A reply to another comment does not become a row: it is put at the front of
                    // the first matching parent's preview list and that parent's comments_count
                    // goes up by one, so it appears as the first preview line.
                    if (!TextUtils.isEmpty(replyToCommentId)) {
                        for (BluedViewPoint item : mData) {
                            if (item.isDetailsComment && item.comment != null) {
                                FeedComment temp = item.comment;
                                if (replyToCommentId.equals(temp.comment_id)) {
                                    if (temp.comments == null) {
                                        temp.comments = new ArrayList();
                                    }
                                    temp.comments_count++;
                                    temp.comments.add(0, comment);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A new top-level comment goes right after the last hot comment. With hot
                        // rows at 0 and 1, row 1 being the last, pos is 1 and the comment is
                        // inserted at index 2; with no hot row it goes to index 0.
                        int pos = -1;
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).isDetailsComment && mData.get(i).comment != null) {
                                FeedComment temp = mData.get(i).comment;
                                String tempId = temp.comment_id;
                                if (temp.isLastHotComment) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                        BluedViewPoint point = new BluedViewPoint();
                        point.isDetailsComment = true;
                        point.comment = comment;
                        if (pos == -1) {
                            mData.add(0, point);
                        } else {
                            mData.add(pos + 1, point);
                        }
                        // The new row counts as a comment row, so the last-comment footer moves
                        // down with it, and the host is told about the addition.
                        headerCount += 1;
                        if (commentListener != null) {
                            commentListener.onCommentAdded();
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
        // Runs for any non-null comment while updates are accepted, also for comments of other
        // feeds, and refreshes the list a second time after a matched insert.
        if(comment != null && acceptUpdates) {
            comment.vbadge= comment.user_vbadge;
            notifyDataSetChanged();
        }
    }
    /**
     * Copies the comment text as plain text. From Honeycomb onward, except on API 18, it goes
     * through the content ClipboardManager with a ClipData labelled "simple text"; otherwise the
     * legacy text ClipboardManager is used.
     */
    public void copyComment(FeedComment comment) {
        String temp = comment.comment_content;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ClipboardManager cmb = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            String tmpStr = RegExpUtils.toPlainText(temp);
            ClipData tempData = ClipData.newPlainText("simple text", tmpStr);
            cmb.setPrimaryClip(tempData);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(RegExpUtils.toPlainText(temp));
        }
        AppMethods.showToast((CharSequence) mContext.getResources().getString(R.string.copy));
    }
    /**
     * Asks for confirmation before deleting. The quoted text is the display form of the comment
     * cut to 14 characters, so a 20-character comment shows its first 14 characters followed by
     * "...".
     */
    public void deleteComment(final FeedComment comment) {
        String title = mContext.getString(R.string.hint);
        String commentText = StringUtils.toDisplayText(comment.comment_content, false, true, false, "feed_detail").toString();
        commentText = commentText.length() > 14 ? (commentText.subSequence(0, 14) + "...") : commentText;
        String format = String.format(mContext.getResources().getString(R.string.delete_comment_confirm), commentText);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Ids are captured when the confirm button is tapped and sent with the feed's ad
                // fields and the adapter's request host.
                String feedId = comment.feed_id;
                final String commentId = comment.comment_id;
                FeedHttpUtils.deleteComment(mContext, new BluedUIHttpResponse<BluedEntity>() {

                    @Override
                    public void onUIUpdate(BluedEntity entity) {
                        onDeleted((BluedEntityA<Object>) entity);
                    }

                    @Override
                    public BluedEntity parseData(String result) {
                        // parseData goes through parseEntity, which casts the superclass result to
                        // BluedEntityA so onUIUpdate can pass it on.
                        return parseEntity(result);
                    }
                    protected BluedEntityA<Object> parseEntity(String result) {
                        return (BluedEntityA<Object>) super.parseData(result);
                    }

                    public void onDeleted(BluedEntityA<Object> result) {
                        // Outside floor mode the deletion is broadcast to both the comment list
                        // observer and the feed observer; in floor mode this adapter removes the
                        // row itself.
                        if(!isFloorMode()) {
                            CommentListDataObserver.getInstance().notifyCommentDeleted(comment.comment_id);
                            FeedDataObserver.getInstance().notifyCommentDeleted(feedId, commentId);
                        } else {
                            removeComment(comment.comment_id);
                        }
                        AppMethods.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.del_success));
                    }


                    @Override
                    public void onFailure(Throwable error, int errorCode, String msg) {
                        // Shows the network error toast before handing the failure on to the
                        // superclass handler.
                        AppMethods.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                        super.onFailure(error, errorCode, msg);
                    }
                }, feedId, commentId,feed.is_ads,feed.aid,requestHost);
            }
        };
        // The negative button has an empty listener, so cancelling only closes the dialog.
        DialogInterface.OnClickListener nouse = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        CommonAlertDialog.showDialog(mContext, null, title, format,
                null, mContext.getResources().getString(R.string.delete), listener, nouse, null, true);
    }

    /**
     * Logs the interaction first, with the location set by mode and NO_LIKE when the comment is
     * currently liked, then flips the state and sends the request.
     */
    private void toggleLike(FeedComment comment, ImageView likeIcon, TextView likeCountView) {
        if(isFloorMode()) {
            EventTrackFeed.track(FeedProtos.Event.FEED_INTERACTIVE,comment.feed_id,
                    comment.iliked == 1? FeedProtos.InteractiveType.NO_LIKE:FeedProtos.InteractiveType.LIKE, FeedProtos.Location.COMMENT_DETAIL, comment.comment_id);
        } else {
            EventTrackFeed.track(FeedProtos.Event.FEED_INTERACTIVE,comment.feed_id,
                    comment.iliked == 1? FeedProtos.InteractiveType.NO_LIKE:FeedProtos.InteractiveType.LIKE, FeedProtos.Location.FEED_DETAIL, comment.comment_id);
        }
        String commentId = comment.comment_id;
        String feedId = comment.feed_id;
        // Flips 0 to 1; any other value, 1 included, becomes 0, so a liked comment (iliked 1) is
        // sent as 0.
        int iliked = comment.iliked == 0 ? 1 : 0;
        // Outside floor mode the observer is notified, which updates registered adapters through
        // updateCommentLiked; in floor mode only this adapter is updated.
        if(!isFloorMode()) {
            CommentListDataObserver.getInstance().notifyCommentLiked(comment.comment_id, iliked);
        } else {
            updateCommentLiked(commentId, iliked);
        }
        // No callback is passed, so the local like state and count change before and apart from
        // the server's reply.
        FeedHttpUtils.likeComment(feedId, commentId, iliked, null, requestHost);
    }
}
