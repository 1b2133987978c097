package com.rallerel.blued.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.ui.find.model.UserBasicModel;

/**
 * What a relationship value means, and drawing a user's name, badge and VIP icon in lists.
 * Relationship: "0" none, "1" I follow, "2" follows me, "3" mutual; "4" I blocked them, "8" they
 * blocked me, "12" both ways (the block flags are bits 4 and 8).
 */
public class UserRelationshipUtils {

    public static boolean isFollowing(String relationship) {
        return "1".equals(relationship) || "3".equals(relationship);
    }

    /** Blocked either way (by me or by them). */
    public static boolean isBlocked(String relationship) {
        int r = StringDealwith.StringToInteger(relationship, 0);
        return (r & 4) != 0 || (r & 8) != 0;
    }

    public static void setVerifyIcon(ImageView view, String vbadge, int size) {
        CommonMethod.setVerifyIcon(view, vbadge, size);
    }

    /** The VIP icon of a member; hidden for others and for members who hide their VIP look. */
    public static void setVipIcon(ImageView view, UserBasicModel user) {
        if (view == null) {
            return;
        }
        if (user == null || user.is_hide_vip_look == 1) {
            view.setVisibility(android.view.View.GONE);
            return;
        }
        CommonMethod.setVipIcon(view, user.vip_grade, user.is_vip_annual);
    }

    /** A member's name in the VIP colour (unless they hide their VIP look); others in the list's name colour. */
    public static void setNameColor(Context context, TextView view, UserBasicModel user) {
        int grade = user == null || user.is_hide_vip_look == 1 ? 0 : user.vip_grade;
        CommonMethod.setVipNameColor(context, view, grade);
    }

    public static void setVipName(Context context, TextView view, UserBasicModel user) {
        setNameColor(context, view, user);
    }

    /** Opening a user's live room: live video can't be played here, so the user is told so. */
    public static void openLive(Context context, UserBasicModel user, long liveId, String source) {
        CommonMethod.enterLiveRoom(context, null, liveId, source);
    }

    /** Follow/unfollow callbacks (see UserHttpUtils). */
    public interface IAddOrRemoveAttentionDone {
        void onStart();

        void onFinish();

        void onFollowSuccess(String relationship);

        void onFollowFailed();

        /** The relationship the server answered, before the success call. */
        void onRelationshipCheck(String relationship);

        default void onUnfollowSuccess(String relationship) {
        }

        default void onUnfollowFailed() {
        }
    }
}
