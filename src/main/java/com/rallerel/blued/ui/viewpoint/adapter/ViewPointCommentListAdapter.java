/*
 * Shows the comments on one viewpoint item as list rows, and handles their like, delete, copy,
 * reply-name and "more hot comments" actions. The rows come from an internal list that
 * setComments, appendComments, removeComment and clearComments change in place, and each change
 * that alters the list calls notifyDataSetChanged. toggleLike does not edit a row itself. It
 * reports the new like state to the ViewPointCommentListDataObserver singleton, and this adapter
 * registers itself with that singleton whenever a DataSetObserver is registered, so the change
 * comes back through onCommentChanged. Deleting goes through a confirmation dialog and a delete
 * request, and only a successful response removes the row locally and calls listener.onRefresh.
 */
package com.rallerel.blued.ui.viewpoint.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.similarity.utils.RegExpUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.fragment.UserInfoFragmentNew;
import com.rallerel.blued.ui.viewpoint.fragment.ViewpointHotCommentsFragment;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.observer.ViewPointCommentListDataObserver;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AreaUtils;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.PopMenuUtils;
import com.rallerel.blued.utils.StringUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;
import com.rallerel.blued.utils.TypefaceUtils;
import com.rallerel.blued.utils.UserRelationshipUtils;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说评论Adapter
 */
public class ViewPointCommentListAdapter extends BaseAdapter implements ViewPointCommentListDataObserver.ICommentDataObserver {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Set by setSourceInfo and only passed on, together with sourceType and sortKey, to
     * ViewpointHotCommentsFragment.launch when the "more hot comments" footer is tapped.
     */
    private String sourceId;

    private String sourceType;

    /**
     * Its raw_id names the parent item in the delete and like requests, and it is handed to the
     * hot comments screen.
     */
    private BluedViewPoint viewPoint;


    /**
     * Read once in the constructor and used only to size the avatar decode.
     */
    private int screenWidth;/**屏幕宽度*/


    private LoadOptions avatarOptions;
    /**
     * Backing list for every row; the mutators change this instance in place and never replace it.
     */
    private List<ViewPointComment> comments = new ArrayList<>();

    /**
     * Receives row taps and a refresh call after a successful delete; it is called without a null
     * check, so callers must pass one.
     */
    private FeedCommentListner listener;

    /**
     * Starts empty until setSortKey is called, and is forwarded unchanged to the hot comments
     * screen.
     */
    private String sortKey="";

    /**
     * Passed to the delete and like requests.
     */
    private IRequestHost requestHost;

    /**
     * When false, onCommentAdded ignores new comments entirely.
     */
    private boolean showHotComments=true;

    interface LIKED {
    }

    /**
     * Avatars use the round background both as placeholder and on failure, and decode at half the
     * screen width in each direction, for example 540x540 on a 1080-pixel-wide screen.
     */
    public ViewPointCommentListAdapter(Context context, IRequestHost requestHost,
                                       BluedViewPoint viewPoint, FeedCommentListner listner,boolean isShowHotComments) {
        this.context = context;
        this.listener = listner;
        this.viewPoint = viewPoint;
        this.requestHost = requestHost;
        inflater = LayoutInflater.from(context);
        this.showHotComments=isShowHotComments;

        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        avatarOptions = new LoadOptions();
        avatarOptions.imageOnFail = R.drawable.user_bg_round;
        avatarOptions.defaultImageResId = R.drawable.user_bg_round;
        avatarOptions.setSize(screenWidth >> 1, screenWidth >> 1);
    }
    
    /**
     * Registration with the comment observer singleton follows the AdapterView's own observer
     * registration, and unregisterDataSetObserver mirrors it, so like and added events arrive only
     * while a view is observing this adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        ViewPointCommentListDataObserver.getInstance().addObserver(this);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        ViewPointCommentListDataObserver.getInstance().removeObserver(this);
    }

    /**
     * Same as the full constructor with hot comments shown.
     */
    public ViewPointCommentListAdapter(Context context, IRequestHost requestHost,
                                       BluedViewPoint viewPoint, FeedCommentListner listner) {
        this(context,requestHost,viewPoint,listner,true);
    }


    public void setSourceInfo(String sourceId, String sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
        notifyDataSetChanged();
    }


    /**
     * Copies the given entries into the adapter's own list; a null or empty argument leaves the
     * list empty, and the view is refreshed either way.
     */
    public void setComments(List<ViewPointComment> comments) {
        this.comments.clear();
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void clearComments() {
        this.comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when something was actually added.
     */
    public void appendComments(List<ViewPointComment> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }


    /**
     * Removes only the first comment whose id matches and stops there; an empty id or an id that
     * is not found changes nothing and triggers no refresh.
     */
    public void removeComment(String commentId) {
        if (!StringUtils.isEmpty(commentId)) {
            for (int i = 0; i < this.comments.size(); i++) {
                if (commentId.equals(this.comments.get(i).id)) {
                    this.comments.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (this.comments != null) {
            return comments.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the position itself, boxed, not the comment at that position.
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
     * A recycled view is reused only if its tag holds this adapter's ViewHolder; any other view is
     * discarded and a fresh row is inflated.
     */
    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder viewHolder = null;
        if (view != null) {
            if (view.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = null;
            }
        }
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_feed_details_item, container, false);

            viewHolder.avatarView = (RoundedImageView) view.findViewById(R.id.header_view);
            viewHolder.contentView = (TextView) view.findViewById(R.id.content_view);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name_view);
            viewHolder.timeView = (TextView) view.findViewById(R.id.time_view);
            viewHolder.verifyIcon = (ImageView) view.findViewById(R.id.img_verify);
            viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.img_delete);
            viewHolder.likeIcon= (ImageView) view.findViewById(R.id.img_comment_like);
            viewHolder.likeCountView= (TextView) view.findViewById(R.id.tv_comment_like_count);

            viewHolder.hotCommentLayout= (LinearLayout) view.findViewById(R.id.ll_more_hot_comment);
            viewHolder.arrowView =view.findViewById(R.id.img_arrow);
            viewHolder.moreHotCommentView= (TextView) view.findViewById(R.id.tv_more_hot_comment);
            viewHolder.vipIcon = (ImageView) view.findViewById(R.id.img_vip_icon);
            view.setTag(viewHolder);
        }
        // Every field below is set in both branches of each check, because a recycled row still
        // shows the previous comment's state.
        final ViewPointComment comment = this.comments.get(position);
        if (comment != null) {

            // Only an iliked value of 1 counts as liked; any other value shows the unliked icon
            // and grey count colour.
            if(comment.iliked==1){
                viewHolder.likeIcon.setImageResource(R.drawable.icon_comment_liked);
                viewHolder.likeCountView.setTextColor(context.getResources().getColor(R.color.sara_b));
            }else {
                viewHolder.likeIcon.setImageResource(R.drawable.icon_comment_like);
                viewHolder.likeCountView.setTextColor(context.getResources().getColor(R.color.sara_d));
            }
            // The count is hidden at zero or below, and otherwise formatted by
            // AreaUtils.formatCount.
            if(comment.liked_count>0){
                viewHolder.likeCountView.setText(AreaUtils.formatCount(context, comment.liked_count));
                viewHolder.likeCountView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.likeCountView.setVisibility(View.GONE);
            }



            // The icon and the count both toggle the like; listeners are set again on every bind
            // so that they capture this row's comment rather than a recycled one.
            viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike(comment);
                }
            });

            viewHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike(comment);
                }
            });
            
            // The footer appears only on the row flagged isLastHotComment. With more hot comments
            // it shows an arrow and opens the hot comments list; otherwise it says the list is
            // complete and its click listener is cleared, so a recycled row does not keep the old
            // action.
            if(comment.isLastHotComment){
                viewHolder.hotCommentLayout.setVisibility(View.VISIBLE);
                if(comment.isHasMoreHotComment){
                    viewHolder.moreHotCommentView.setText(context.getResources().getString(R.string.more_hot_comment) );

                    viewHolder.hotCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewpointHotCommentsFragment.launch(context,viewPoint,sortKey,sourceId,sourceType);
                        }
                    });
                    viewHolder.arrowView.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.moreHotCommentView.setText(context.getResources().getString(R.string.above_is_all_hot_comment) );
                    viewHolder.arrowView.setVisibility(View.GONE);
                    viewHolder.hotCommentLayout.setOnClickListener(null);
                }
            }else {
                viewHolder.hotCommentLayout.setVisibility(View.GONE);
            }
            // User details are bound only when the author object has a uid. Colons are stripped
            // from the name, for example "a:b" becomes "ab", and a non-empty note is combined with
            // it through StringUtils.getDisplayName.
            if (comment.u != null && !StringUtils.isEmpty(comment.u.uid)) {
                viewHolder.avatarView.loadImage(
                        AvatarUtils.getAvatarUrl(1, comment.u.avatar),
                        avatarOptions, null);

                UserRelationshipUtils.setVerifyIcon(viewHolder.verifyIcon, comment.u.vbadge, 3);
                UserRelationshipUtils.setVipIcon(viewHolder.vipIcon,comment.u);
                if (!StringUtils.isEmpty(comment.u.name)) {
                    if (!StringUtils.isEmpty(comment.u.note)) {
                        viewHolder.nameView.setText(StringUtils.getDisplayName(comment.u.note, comment.u.name.replace(":", "")));
                    } else {
                        viewHolder.nameView.setText(comment.u.name.replace(":", ""));
                    }
                    UserRelationshipUtils.setVipName(context,viewHolder.nameView,comment.u);

                } else {
                    viewHolder.nameView.setText("");
                }
            } else {
                viewHolder.avatarView.setImageResource(R.drawable.default_square_head);
                viewHolder.nameView.setText("");
            }
            // The timestamp is turned into a string, parsed and shown as relative time.
            if (!TextUtils.isEmpty("" + comment.comments_time)) {
                viewHolder.timeView.setText(TimeAndDateUtils.formatRelativeTime(context, (TimeAndDateUtils.parseTimestamp("" + comment.comments_time))));
            } else {
                viewHolder.timeView.setText("");
            }
            // A reply prefix is shown only when is_replied is 1, replied_uid is not "0" and the
            // replied user differs from the author; a reply to oneself is shown as plain text.
            if (comment.is_replied == 1 && !"0".equals(comment.replied_uid)) {
                if (!comment.replied_uid.equals(comment.uid)) {
                    bindReplyText(viewHolder.contentView, comment);
                } else {
                    bindPlainText(viewHolder.contentView, comment);
                }
            } else {
                bindPlainText(viewHolder.contentView, comment);
            }

            // Kept in a final local so the click handlers can pass it to UserInfoFragmentNew.show
            // as the source view.
            final ImageView avatarView = viewHolder.avatarView;

            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a profile only for another user; tapping your own name or a comment
                    // without a uid does nothing. The avatar handler below repeats this check.
                    if (comment.u != null && !StringUtils.isEmpty(comment.u.uid) && !comment.u.uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                        UserBasicModel userBasicModel=new UserBasicModel();
                        userBasicModel.name=comment.u.name;
                        userBasicModel.uid=comment.u.uid;
                        userBasicModel.avatar=comment.u.avatar;
                        UserInfoFragmentNew.show(context, userBasicModel, "", avatarView);
                    }
                }
            });

            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (comment.u != null && !StringUtils.isEmpty(comment.u.uid) && !comment.u.uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                        UserBasicModel userBasicModel=new UserBasicModel();
                        userBasicModel.name=comment.u.name;
                        userBasicModel.uid=comment.u.uid;
                        userBasicModel.avatar=comment.u.avatar;
                        UserInfoFragmentNew.show(context, userBasicModel, "", avatarView);
                    }
                }
            });
            bindLongClickMenu(view, comment);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap is ignored while a pop menu is showing, so it does not fire
                    // onCommentClick at the same time.
                    if(!PopMenuUtils.isPopMenuShowing(context)) {
                        listener.onCommentClick(comment);
                    }
                }
            });

            // The delete icon is driven only by the comment's comment_allow_delete flag, where 1
            // means it is shown.
            if (comment.comment_allow_delete == 1) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDeleteComment(comment);
                    }
                });
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Shows an items dialog where item 0 copies the text and item 1 asks to delete the comment.
     * The full item array is offered only when the author's uid equals the logged-in uid; a
     * comment with no author, or one by someone else, gets only the copy item.
     */
    private void bindLongClickMenu(View view, final ViewPointComment target) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (target != null) {
                    String[] options = AppInfo.getAppContext().getResources().getStringArray(R.array.feedComment_items);
                    if (target.u == null || !target.u.uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())
                            && !target.u.uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                        options = new String[] { AppInfo.getAppContext().getResources().getStringArray(R.array.feedComment_items)[0] };
                    }
                    CommonAlertDialog.showItemsDialog(context, null, options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    String contents = target.contents;
                                    // ClipData is used from Honeycomb onward except on
                                    // JELLY_BEAN_MR2, which falls back to the older text
                                    // ClipboardManager; in both cases the markup is first
                                    // converted by RegExpUtils.toPlainText.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clipData = ClipData.newPlainText("simple text", RegExpUtils.toPlainText(contents));
                                        cmb.setPrimaryClip(clipData);
                                    } else {
                                        android.text.ClipboardManager clip = (android.text.ClipboardManager) context
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        clip.setText(RegExpUtils.toPlainText(contents));
                                    }
                                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.copy));
                                    break;
                                case 1:
                                    confirmDeleteComment(target);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire; this happens even when target is null.
                return true;
            }
        });
    }

    /**
     * Does nothing without a comment id. The preview is cut to 14 characters plus "...", so a
     * 20-character comment shows its first 14. Confirming sends the delete request; only the
     * success callback removes the row, calls listener.onRefresh and shows a toast. Cancelling
     * does nothing.
     */
    public void confirmDeleteComment(ViewPointComment comment) {
        if (comment == null || StringUtils.isEmpty(comment.id)) {
            return;
        }
        String title = context.getString(R.string.hint);
        CharSequence content = StringUtils.formatContent(comment.contents, false, true, false, "");
        if (content.length() > 14) {
            content = content.subSequence(0, 14) + "...";
        }
        String msg = String.format(context.getResources().getString(R.string.delete_comment_confirm), content);
        CommonAlertDialog.showDialog(context, null, title, msg, null, context.getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FindHttpUtils.deleteComment(new BluedUIHttpResponse<BluedEntity>() {
                            @Override
                            public void onUIUpdate(BluedEntity entity) {
                                removeComment(comment.id);
                                listener.onRefresh();
                                AppMethods.showToastRes(R.string.done);
                            }
                        }, viewPoint.raw_id, comment.id, requestHost);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null, true);
    }

    /**
     * The new state is 1 when iliked is 0 and 0 for any other value. It is broadcast before the
     * request so the rows update at once, and the request has no response handler, so the shown
     * state is not revisited after it.
     */
    public void toggleLike(final ViewPointComment comment) {
        if (comment == null || StringUtils.isEmpty(comment.id)) {
            return;
        }
        String comment_id=comment.id;
        int liked=comment.iliked==0?1:0;
        
        ViewPointCommentListDataObserver.getInstance().notifyCommentChanged(comment_id,liked);

        FindHttpUtils.likeComment(null, viewPoint.raw_id, comment_id,liked, requestHost);
    }

    /**
     * Builds the text "<reply label><name>: <contents>" and makes the name clickable. The span
     * starts right after the first occurrence of the label and ends at the first colon in the
     * whole text, so a colon inside the label or the name shortens it; with a label "Re " and name
     * "ab" the text "Re ab: hi" spans "ab". Without replied-user data it falls back to plain text.
     */
    private void bindReplyText(TextView view, ViewPointComment comment) {
        if (comment == null || comment.replied == null) {
            bindPlainText(view, comment);
            return;
        }
        String replyName = comment.replied.name;
        String commentText = comment.contents;
        String replyUid = "" + comment.replied.uid;
        String avatar = comment.replied.avatar;

        String reply = context.getResources().getString(R.string.reply);
        String text = reply + replyName + ": " + commentText;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        RevoClickSpan span = new RevoClickSpan(context,
                builder.toString().substring(builder.toString().indexOf(reply) + reply.length(), builder.toString().indexOf(":")), replyUid, replyName, avatar);
        builder.setSpan(span, builder.toString().indexOf(reply) + reply.length(), builder.toString().indexOf(":"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TypefaceUtils.setContentText(view, builder, 1, "");
    }

    /**
     * A null comment leaves the view's current text untouched.
     */
    private void bindPlainText(TextView view, ViewPointComment comment) {
        if (comment == null) {
            return;
        }
        TypefaceUtils.setContentText(view, comment.contents, 1, "");
    }

    /**
     * Holds the child views found once at inflation, so binding a recycled row needs no
     * findViewById lookups.
     */
    class ViewHolder {
        public RoundedImageView avatarView;
        public TextView timeView, nameView, contentView;
        public ImageView verifyIcon;
        public ImageView deleteIcon;
        public ImageView likeIcon;
        public TextView likeCountView;
        public LinearLayout hotCommentLayout;
        public TextView moreHotCommentView;
        public View arrowView;
        public ImageView vipIcon;

        private ViewHolder() {
        }
    }

    /**
     * onCommentClick runs when a row is tapped while no pop menu is showing; onRefresh runs after
     * a delete succeeds.
     */
    public interface FeedCommentListner {

        void onCommentClick(ViewPointComment comment);

        void onRefresh();
    }

    /**
     * Sets the like state on every row with this id, with no early exit, and moves each one's
     * count by one; for example a count of 3 becomes 4 on a like and 2 on an unlike. An empty id
     * is ignored, and the list is refreshed only when it is not empty.
     */
    @Override
    public void onCommentChanged(String commentID, int isLiked) {
        if(StringUtils.isEmpty(commentID)){
            return;
        }
        if(this.comments!=null&&this.comments.size()>0){
            for (int i = 0; i < this.comments.size(); i++) {
                if(commentID.equals(this.comments.get(i).id)){
                    this.comments.get(i).iliked=isLiked;
                    if(isLiked==1){
                        this.comments.get(i).liked_count++;
                    }else {
                        this.comments.get(i).liked_count--;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the new comment right after the first row flagged isLastHotComment, or at the top when
     * there is none; with hot comments at indexes 0 to 2 and index 2 flagged, it lands at index 3.
     */
    @Override
    public void onCommentAdded(ViewPointComment comment) {
        if(comment==null||!showHotComments){
            return;
        }
        int lastHotIndex=-1;
        for (int i = 0; i < comments.size(); i++) {
            if(comments.get(i).isLastHotComment){
                lastHotIndex=i;
                break;
            }
        }
        if(lastHotIndex==-1){
            comments.add(0,comment);
        }else {
            comments.add(lastHotIndex+1,comment);
        }
        notifyDataSetChanged();
    }


    /**
     * Clickable name span in reply text. A tap opens the profile by uid when that is non-empty and
     * by name otherwise, and the name is drawn in the nafio_v colour without underline.
     */
    public class RevoClickSpan extends ClickableSpan {

        Context context;
        String text, name, uid, avatar;

        public RevoClickSpan(Context context, String text, String uid, String name, String avatar) {
            super();
            this.context = context;
            this.text = text;
            this.uid = uid;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public void onClick(View widget) {
            TextView textView = (TextView) widget;
            // The cast assumes the TextView holds Spannable text, which it does when a
            // ClickableSpan receives the click. The call clears any selection left in that text.
            Selection.removeSelection((Spannable) textView.getText());
            if (!StringUtils.isEmpty(uid)) {
                UserInfoFragmentNew.showByUid(context, uid, "");
            } else {
                UserInfoFragmentNew.showByName(context, name, "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.nafio_v));
            ds.setUnderlineText(false);
        }

    }

}
