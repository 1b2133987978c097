/*
 * Backs a list of notification rows, each drawn from one of two sub-layouts inside the same
 * inflated item: a viewpoint notice or a feed notice, chosen per row by the notice's is_ticktocks
 * value. The adapter owns its notice list and replaces or extends it through setNotices and
 * addNotices, each of which triggers a redraw. getView reuses a cached ViewHolder, hides both
 * sub-layouts, then hands the row to bindUserNotice or bindFeedNotice. Every click handler first
 * sets the notice's has_read to 1 and calls notifyDataSetChanged, so the row is rebound with its
 * read background as the target page opens. Reply lines get a clickable, bold span on the
 * logged-in user's name through RevoClickSpan.
 */
package com.rallerel.blued.ui.viewpoint.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.das.client.feed.FeedProtos;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.circle.fragment.CirclePostDetailsFragment;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.fragment.ReplyCommentFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.fragment.UserInfoFragmentNew;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointDetailFragment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.StringUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;
import com.rallerel.blued.utils.TypefaceUtils;
import com.rallerel.blued.utils.UserRelationshipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ViewPointNoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ViewPointNotice> notices;
    private Context context;
    /**
     * Display width in pixels, read once in the constructor; the avatar decode size is derived
     * from it.
     */
    private int screenWidth;
    private LoadOptions avatarOptions;
    private LoadOptions pictureOptions;
    /**
     * When false, the reply buttons of both sub-layouts are hidden on every bind.
     */
    private boolean showReply;
    /**
     * Only the value 1 is tested: it hides the from label on feed notice rows, while 0 or any
     * other value shows it.
     */
    private int mode = 0;

    public interface USED_IN_PAGE {
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    public ViewPointNoticeAdapter(Context context, boolean isShowReply) {
        this.context = context;
        showReply = isShowReply;
        inflater = LayoutInflater.from(context);
        pictureOptions = new LoadOptions();
        // Viewpoint pictures use a plain colour as their placeholder, both while loading and on
        // failure.
        pictureOptions.imageOnFail = R.color.sara_k;
        pictureOptions.imageOnLoading = R.color.sara_k;
        notices = new ArrayList<>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        avatarOptions = new LoadOptions();
        avatarOptions.imageOnFail = R.drawable.user_bg_round;
        avatarOptions.imageOnLoading = R.drawable.user_bg_round;
        // Avatars are requested as a square of half the screen width, e.g. a 1080 px wide screen
        // gives 540 by 540; the shift by one is an integer halving.
        avatarOptions.setSize(screenWidth >> 1, screenWidth >> 1);
    }

    public void setMode(int m) {
        mode = m;
    }

    /**
     * Scans every held notice and returns the largest notification_id, e.g. ids 5, 12 and 9 give
     * 12. With no notices it returns 0 and skips Collections.max, which throws on an empty
     * collection.
     */
    public long getMaxNotificationId() {
        long maxId = 0;
        List<Long> ids = new ArrayList<>();
        if (notices != null && notices.size() > 0) {
            for (ViewPointNotice notice : notices) {
                ids.add(notice.notification_id);
            }
            maxId = (long) Collections.max(ids);
        }
        return maxId;
    }

    @Override
    public int getCount() {
        // Guards against a null list, although the constructor and the setters leave a list in
        // place.
        return notices != null ? notices.size() : 0;
    }

    /**
     * Keeps the same list instance and only empties it, then redraws so no rows are shown.
     */
    public void clear() {
        if (notices != null) {
            notices.clear();
        }
        notifyDataSetChanged();
    }

    public ViewPointNotice getNotice(int position) {
        return notices.get(position);
    }

    /**
     * Replaces the held rows by copying the given items into the adapter's own list rather than
     * keeping the caller's list; a null argument leaves the adapter empty. Duplicates are not
     * filtered.
     */
    public void setNotices(List<ViewPointNotice> itemNotices) {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        notices.clear();
        if (itemNotices != null) {
            notices.addAll(itemNotices);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows without removing anything, so a notice passed twice shows twice;
     * a null argument adds nothing but still redraws.
     */
    public void addNotices(List<ViewPointNotice> itemNotices) {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        if (itemNotices != null) {
            notices.addAll(itemNotices);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if its tag holds a ViewHolder; any other tag causes the
        // view to be dropped and a fresh row to be inflated.
        if (convertView != null) {
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with attachToRoot false so the list keeps control of adding the row. Both
            // sub-layouts are looked up once here and stored in the holder, so later binds skip
            // findViewById.
            convertView = inflater.inflate(R.layout.item_viewpoint_notice,
                    parent, false);
            // Viewpoint views are found inside their own root because both sub-layouts use some of
            // the same ids, such as img_verify, content_view, time_view and ll_content.
            holder.viewpointRoot = convertView.findViewById(R.id.ll_viewpoint_notice);
            holder.headerImage = (RoundedImageView) holder.viewpointRoot
                    .findViewById(R.id.img_header);
            holder.nameView = (TextView) holder.viewpointRoot
                    .findViewById(R.id.tv_name);
            holder.timeView = (TextView) holder.viewpointRoot
                    .findViewById(R.id.time_view);
            holder.contentView = (TextView) holder.viewpointRoot
                    .findViewById(R.id.content_view);
            holder.fromViewpointView = (TextView) holder.viewpointRoot
                    .findViewById(R.id.tv_from_viewpoint);
            holder.verifyIcon = (ImageView) holder.viewpointRoot
                    .findViewById(R.id.img_verify);
            holder.contentLayout = holder.viewpointRoot.findViewById(R.id.ll_content);
            holder.viewpointPhoto = (AutoAttachRecyclingImageView) holder.viewpointRoot
                    .findViewById(R.id.vp_photo_view);
            holder.viewpointReplyView = holder.viewpointRoot.findViewById(R.id.tv_viewpoint_notice_reply);
            holder.vipIcon = (ImageView) holder.viewpointRoot.findViewById(R.id.img_vip_icon);

            // Feed views are searched from feedRoot, which keeps them apart from the same-named
            // views found above.
            holder.feedRoot = convertView.findViewById(R.id.ll_feed_notice);
            holder.feedHeader = (RoundedImageView) holder.feedRoot.findViewById(R.id.header_view);
            holder.newsView = (TextView) holder.feedRoot.findViewById(R.id.news_view);
            holder.feedNameView = (TextView) holder.feedRoot.findViewById(R.id.name_view);
            holder.likeView = (TextView) holder.feedRoot.findViewById(R.id.zan_view);
            holder.feedContentView = (TextView) holder.feedRoot.findViewById(R.id.content_view);
            holder.feedPhoto = (RoundedImageView) holder.feedRoot.findViewById(R.id.photo_view);
            holder.videoFlag = (ImageView) holder.feedRoot.findViewById(R.id.video_flag);
            holder.feedTimeView = (TextView) holder.feedRoot.findViewById(R.id.time_view);
            holder.feedVerifyIcon = (ImageView) holder.feedRoot
                    .findViewById(R.id.img_verify);
            holder.feedContentLayout = holder.feedRoot.findViewById(R.id.ll_content);
            holder.feedFromView = (TextView) holder.feedRoot.findViewById(R.id.tv_from_feed);
            holder.feedReplyView = (TextView) holder.feedRoot.findViewById(R.id.tv_feed_notice_reply);
            holder.feedVipIcon = (ImageView) holder.feedRoot.findViewById(R.id.img_vip_icon);
            convertView.setTag(holder);
        }

        final ViewPointNotice notice = notices.get(position);
        // Reply buttons are set on both sub-layouts each time, since a recycled row may last have
        // been bound as either type.
        if (showReply) {
            holder.feedReplyView.setVisibility(View.VISIBLE);
            holder.viewpointReplyView.setVisibility(View.VISIBLE);
        } else {
            holder.feedReplyView.setVisibility(View.GONE);
            holder.viewpointReplyView.setVisibility(View.GONE);
        }
        if (notice != null) {
            // Both roots start hidden so a recycled row shows only the type bound below; an
            // is_ticktocks value other than 0 or 1 leaves both hidden.
            holder.feedRoot.setVisibility(View.GONE);
            holder.viewpointRoot.setVisibility(View.GONE);
            switch (notice.is_ticktocks) {
                case 0:
                    bindUserNotice(holder, convertView, notice);
                    break;
                case 1:
                    bindFeedNotice(holder, notice, convertView, position);
                    // Visibility of the from label is set here, after bindFeedNotice, which only
                    // sets its text, so it depends on mode alone.
                    if (mode == 1) {
                        holder.feedFromView.setVisibility(View.GONE);
                    } else {
                        holder.feedFromView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        return convertView;
    }

    public void bindUserNotice(final ViewHolder holder, View convertView, final ViewPointNotice notice) {
        holder.viewpointRoot.setVisibility(View.VISIBLE);
        // Unread notices get the syc_x background and read ones syc_b; the click handlers below
        // set has_read so the next bind switches the colour.
        if (notice.has_read == 0) {
            holder.viewpointRoot.setBackgroundColor(SkinCompatResources.getColor(context, R.color.syc_x));
        } else {
            holder.viewpointRoot.setBackgroundColor(SkinCompatResources.getColor(context, R.color.syc_b));
        }

        // With a uid, the avatar, badges and name are shown; without one only the avatar loads and
        // the name is blanked, and the verify and VIP icons are not touched on that path.
        if (!StringUtils.isEmpty(notice.users_uid)) {
            holder.headerImage.loadImage(AvatarUtils.getAvatarUrl(1, notice.users_avatar), avatarOptions, null);
            UserRelationshipUtils.setVerifyIcon(holder.verifyIcon, notice.users_vbadge, 3);
            UserRelationshipUtils.setVipIcon(holder.vipIcon, notice);
            if (!StringUtils.isEmpty(notice.users_name)) {
                if (!StringUtils.isEmpty(notice.users_note)) {
                    // Colons are stripped from the raw name before display, with or without a note
                    // name.
                    holder.nameView.setText(StringUtils.formatNoteName(notice.users_note, notice.users_name.replace(":", "")));
                } else {
                    holder.nameView.setText(notice.users_name.replace(":", ""));
                }
                UserRelationshipUtils.setNameColor(context, holder.nameView, notice);
            } else {
                holder.nameView.setText("");
            }
        } else {
            holder.headerImage.loadImage(AvatarUtils.getAvatarUrl(1, notice.users_avatar), avatarOptions, null);
            holder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(notice.timestamp + "")) {
            // The timestamp is turned into a string, parsed, and then formatted by
            // TimeAndDateUtils for display.
            holder.timeView.setText(TimeAndDateUtils.formatTime(context, TimeAndDateUtils.parseTimestamp(notice.timestamp + "")));
        } else {
            holder.timeView.setText("");
        }

        // Captured in a final local so the click listener can pass the avatar view along to the
        // profile page.
        final ImageView headerImage = holder.headerImage;
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.has_read = 1;
                notifyDataSetChanged();
                // The profile opens only for another user: an empty uid or the logged-in user's
                // own uid just marks the notice read.
                if (!StringUtils.isEmpty(notice.users_uid)
                        && !notice.users_uid.equals(UserInfo.getInstance().getLoginUserInfo().getUid())) {
                    // 点击个人头像跳转个人详情页
                    UserBasicModel basicModel = new UserBasicModel();
                    basicModel.name = notice.users_name;
                    basicModel.uid = notice.users_uid;
                    basicModel.avatar = notice.users_avatar;
                    UserInfoFragmentNew.show(context, basicModel, "feed_notice", headerImage);
                }
            }
        });

        // An is_replied value of 1 builds a reply line with a clickable name; any other value
        // shows the contents in bold.
        if (notice.is_replied == 1) {
            setReplyText(holder.contentView, notice);
        } else {
            setContentText(holder.contentView, notice);
        }

        // Navigation is wired only when the notice carries a viewpoint with a name. The content
        // area and the whole row both open the same viewpoint detail, using the photo view for the
        // transition.
        if (notice.viewpoints != null && !StringUtils.isEmpty(notice.viewpoints.name)) {
            holder.viewpointPhoto.loadImage(notice.viewpoints.image, pictureOptions, null);
            holder.fromViewpointView.setText(String.format(context.getResources().getString(R.string.viewpoint_from), notice.viewpoints.name));
            //内容布局
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.has_read = 1;
                    notifyDataSetChanged();
                    // 点击观点详情页
                    ViewPointDetailFragment.openDetailWithTransition(context, notice.viewpoints, holder.viewpointPhoto);
                }
            });
            //整个条目布局
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.has_read = 1;
                    notifyDataSetChanged();
                    //点击跳转到详情
                    ViewPointDetailFragment.openDetailWithTransition(context, notice.viewpoints, holder.viewpointPhoto);
                }
            });
            holder.viewpointReplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.has_read = 1;
                    notifyDataSetChanged();
                    // The reply target is built from the notice: the comment being answered, its
                    // author, and the viewpoint's fid and raw_id.
                    ViewPointComment viewPointComment = new ViewPointComment();
                    viewPointComment.replied_id = notice.comments_id;
                    viewPointComment.replied_uid = notice.users_uid;
                    viewPointComment.fid = notice.viewpoints.fid;
                    viewPointComment.vid = notice.viewpoints.raw_id;
                    //点击跳转到回复
                    ReplyCommentFragment.show(context, viewPointComment);
                }
            });
        } else {
            // Without a named viewpoint, the image, the label and all three listeners are cleared
            // so a recycled row keeps no handlers from an earlier notice.
            holder.fromViewpointView.setText("");
            holder.viewpointPhoto.setImageDrawable(null);
            holder.contentLayout.setOnClickListener(null);
            holder.viewpointReplyView.setOnClickListener(null);
            convertView.setOnClickListener(null);
        }
    }

    /**
     * Binds a feed notice. Unlike the viewpoint path, it sets its three listeners on every bind
     * regardless of the notice's fields.
     */
    public void bindFeedNotice(final ViewHolder holder, final ViewPointNotice notice, final View convertView, final int position) {
        holder.feedRoot.setVisibility(View.VISIBLE);
        if (notice.has_read == 0) {
            holder.feedRoot.setBackgroundColor(SkinCompatResources.getColor(context, R.color.syc_x));
        } else {
            holder.feedRoot.setBackgroundColor(SkinCompatResources.getColor(context, R.color.syc_b));
        }

        UserRelationshipUtils.setVerifyIcon(holder.feedVerifyIcon, notice.vbadge, 3);
        holder.feedHeader.loadImage(AvatarUtils.getAvatarUrl(0, notice.avatar), avatarOptions, null);
        holder.feedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.has_read = 1;
                notifyDataSetChanged();

                // 点击用户详情页
                UserInfoFragmentNew.show(context, notice, "", holder.feedHeader);
            }
        });
        //昵称
        if (!TextUtils.isEmpty(notice.note)) {
            // A note name, when present, takes the place of the user's name.
            holder.feedNameView.setText(notice.note);
        } else {
            holder.feedNameView.setText(notice.name);
        }
        UserRelationshipUtils.setNameColor(context, holder.feedNameView, notice);
        UserRelationshipUtils.setVipIcon(holder.feedVipIcon, notice);
        // Type "0" shows the notice's own content in bold. Any other type shows a like message
        // chosen in order: a circle like when is_from is 1, else a comment like when
        // is_comments_liked is 1, else a like on the feed.
        if ("0".equals(notice.type)) {
            holder.newsView.setVisibility(View.VISIBLE);
            holder.likeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(notice.content)) {
                TypefaceUtils.setText(holder.newsView, notice.content,
                        Typeface.BOLD, "");
            } else {
                holder.newsView.setText("");
            }
        } else {
            holder.newsView.setVisibility(View.GONE);
            holder.likeView.setVisibility(View.VISIBLE);
            if (notice.is_from == 1) {
                holder.likeView.setText(R.string.circle_like);
            } else if (notice.is_comments_liked == 1) {
                holder.likeView.setText(context.getResources().getString(R.string.like_your_feed_comment));
            } else {
                holder.likeView.setText(context.getResources().getString(R.string.like_your_feed));
            }
        }
        //时间
        if (!TextUtils.isEmpty(notice.timestamp)) {
            holder.feedTimeView.setText(TimeAndDateUtils.formatTime(
                    context, TimeAndDateUtils.parseTimestamp(notice.timestamp)));
        } else {
            holder.feedTimeView.setText("");
        }

        // Preview priority is the first picture if any, then the first video entry when is_videos
        // is "1", and otherwise the feed text; the video case also shows the play flag. Fresh
        // LoadOptions with the default picture are built on each bind.
        if (notice.feed_pics != null && notice.feed_pics.length > 0) {
            holder.feedContentView.setVisibility(View.GONE);
            holder.feedPhoto.setVisibility(View.VISIBLE);
            holder.videoFlag.setVisibility(View.GONE);
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.imageOnFail = R.drawable.defaultpicture;
            loadOptions.imageOnLoading = R.drawable.defaultpicture;
            holder.feedPhoto.loadImage(notice.feed_pics[0], loadOptions, null);
        } else if ("1".equals(notice.is_videos) && notice.feed_videos != null && notice.feed_videos.length > 0) {
            holder.feedContentView.setVisibility(View.GONE);
            holder.feedPhoto.setVisibility(View.VISIBLE);
            holder.videoFlag.setVisibility(View.VISIBLE);
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.imageOnFail = R.drawable.defaultpicture;
            loadOptions.imageOnLoading = R.drawable.defaultpicture;
            holder.feedPhoto.loadImage(notice.feed_videos[0], loadOptions, null);
        } else {
            holder.feedContentView.setVisibility(View.VISIBLE);
            holder.feedPhoto.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(notice.feed_content)) {
                // The feed content is passed through StringUtils.toDisplayText and flattened to a
                // plain string before display.
                String contentStr = StringUtils.toDisplayText(notice.feed_content, false, true, false, "").toString();
                contentStr = "" + contentStr;
                holder.feedContentView.setText(contentStr);
            } else {
                holder.feedContentView.setText("");
            }
        }
        // An is_from value of 1 marks a circle post, which also decides which detail page the
        // click below opens.
        if (notice.is_from == 1) {
            holder.feedFromView.setText(R.string.from_circle);
        } else {
            holder.feedFromView.setText(R.string.from_feed);
        }

        // A from_top value of 1 turns the reply button into a view button that opens the circle
        // post instead of the reply page.
        if (notice.from_top == 1) {
            holder.feedReplyView.setText(R.string.circle_view);
        } else {
            holder.feedReplyView.setText(R.string.notice_reply);
        }
        // Circle posts open by feed id; other feeds open the feed details page with a minimal
        // BluedIngSelfFeed that holds only the id and the ad fields.
        holder.feedContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notice.has_read = 1;
                notifyDataSetChanged();
                // 点击去详情页
                if (notice.is_from == 1) {
                    CirclePostDetailsFragment.show(context, notice.feed_id,
                            FeedProtos.NoteSource.UNKNOWN_NOTE_SOURCE);
                } else {
                    BluedIngSelfFeed feed = new BluedIngSelfFeed();
                    feed.feed_id = notice.feed_id;
                    feed.aid = notice.aid;
                    feed.is_ads = notice.is_ads;
                    FeedDetailsFragment.show(context, feed, -1, 0);
                }
            }
        });
        // The whole row forwards to the content layout's handler through callOnClick, so row and
        // content clicks share one route, and has_read is set in both handlers.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notice.has_read = 1;
                notifyDataSetChanged();
                holder.feedContentLayout.callOnClick();
            }
        });

        holder.feedReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.has_read = 1;
                notifyDataSetChanged();
                if (notice.from_top == 1) {
                    CirclePostDetailsFragment.show(context, notice.feed_id,
                            FeedProtos.NoteSource.UNKNOWN_NOTE_SOURCE);
                } else {
                    ReplyCommentFragment.show(context, notice);
                }
            }
        });
    }

    /**
     * Shows the raw contents in bold; a null notice leaves the view's earlier text in place.
     */
    private void setContentText(TextView view, ViewPointNotice notice) {
        if (notice != null) {
            String tempStr = notice.contents;
            TypefaceUtils.setText(view, tempStr, Typeface.BOLD, "");
        }
    }

    /**
     * Builds the reply prefix, the logged-in user's name, a colon and the notice contents. The
     * text starts with the prefix, so indexOf(string) is 0, and the clickable range runs from the
     * end of the prefix up to the first colon. For example, with a three-character prefix and the
     * name Amy, the text is the prefix plus "Amy: hi" and the span covers indices 3 to 6, which is
     * "Amy". A bold StyleSpan is set on the same range.
     */
    private void setReplyText(TextView view, ViewPointNotice notice) {
        if (notice != null) {
            String userName = UserInfo.getInstance().getLoginUserInfo().getName();
            String content = notice.contents;
            String uid = UserInfo.getInstance().getLoginUserInfo().getUid();
            String avatar = UserInfo.getInstance().getLoginUserInfo().getAvatar();
            String string = context.getResources()
                    .getString(R.string.reply);
            String tempStr = string + userName + ": " + content;
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                    tempStr);
            // The span carries the logged-in user's uid, name and avatar, not those of the
            // notice's author.
            RevoClickSpan clickSpan = new RevoClickSpan(context,
                    ssbuilder.toString().substring(
                            ssbuilder.toString().indexOf(string) + string.length(),
                            ssbuilder.toString().indexOf(":")), uid, userName, avatar);
            ssbuilder.setSpan(clickSpan,
                    ssbuilder.toString().indexOf(string) + string.length(),
                    ssbuilder.toString().indexOf(":"),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssbuilder.setSpan(new StyleSpan(Typeface.BOLD),
                    ssbuilder.toString().indexOf(string) + string.length(),
                    ssbuilder.toString().indexOf(":"),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            TypefaceUtils.setText(view, ssbuilder, Typeface.BOLD, "");
        }
    }

    /**
     * Holds the views of both sub-layouts so one recycled row can be bound as either notice type.
     */
    public class ViewHolder {
        public RoundedImageView feedHeader, feedPhoto;
        public ImageView feedVerifyIcon;
        public TextView feedTimeView, feedNameView, newsView, likeView, feedReplyView;
        public TextView nameView, contentView, fromViewpointView, timeView, feedContentView, feedFromView;
        public View viewpointRoot, viewpointReplyView, feedRoot, feedContentLayout, contentLayout;
        public RoundedImageView headerImage;
        public ImageView verifyIcon, videoFlag, vipIcon, feedVipIcon;
        public AutoAttachRecyclingImageView viewpointPhoto;
    }

    /**
     * Clickable user name inside a reply line; it stores the user's details so that a click can
     * open that profile.
     */
    public class RevoClickSpan extends ClickableSpan {
        Context context;
        String avatar;
        String uid;
        String name;
        String text;

        public RevoClickSpan(Context c, String text, String uid, String name, String avatar) {
            super();
            this.context = c;
            this.text = text;
            this.uid = uid;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in syc_a without an underline, which replaces ClickableSpan's default
            // link colour and underline.
            ds.setColor(context.getResources().getColor(R.color.syc_a));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Clears any text selection the click left on the widget; the casts expect a TextView
            // showing Spannable text.
            Selection.removeSelection((Spannable) ((TextView) widget)
                    .getText());
            // Opens the profile by uid when one is set, and otherwise by name.
            if (!StringUtils.isEmpty(uid)) {
                UserInfoFragmentNew.showByUid(context, uid, "");
            } else {
                UserInfoFragmentNew.showByName(context, name, "");
            }
        }
    }
}
