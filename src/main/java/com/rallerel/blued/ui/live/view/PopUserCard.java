/*
 * Builds and shows a small dialog for one user: a name line (the uid when the name is null or
 * empty) over a cancel link. Each instance keeps at most one such dialog open, because show closes
 * any earlier dialog before building a new one. getShownUser answers only while a dialog is
 * showing. A set listener hears onCardShow after the dialog appears, onCardDismiss whenever it
 * goes away, and onCloseRequested when the cancel link is tapped. Without a listener, the link
 * closes the card itself.
 */
package com.rallerel.blued.ui.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.ui.user.model.UserInfoEntity;

/**
 * The card a live or claw room shows for a user (name and id) with a close link. The room hears of
 * the card opening, closing and the close request through its listener.
 */
public class PopUserCard {
    private final Context context;
    private final UserCardOnclickListner listener;
    private Dialog dialog;
    private int cardStyle;
    private UserInfoEntity shownUser;

    public interface UserCardOnclickListner {
        void onAtUser(String name);

        void onOptionClick(String option, String uid);

        void onReport(String uid);

        void onCommonAction(String commmon, String uid);

        void onManageClick(String option, String uid);

        void onCardShow();

        void onCardDismiss();

        void onCloseRequested();

        void onLiveClick(String livename, String name);

        void onRefresh();
    }

    public PopUserCard(Context context, IRequestHost requestHost, String liveType, long liveId, short sessionType,
                       UserCardOnclickListner listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCardStyle(int style) {
        cardStyle = style;
    }

    public UserInfoEntity getShownUser() {
        // shownUser is not cleared on dismiss, so the showing check is what keeps a stale user
        // from being returned.
        return isShowing() ? shownUser : null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showCard(String uid) {
        // A card opened by uid alone has no name, so it shows the uid.
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        show(user);
    }

    public void show(UserInfoEntity user) {
        if (user == null) {
            return;
        }
        // Dismissing first fires the old dialog's onCardDismiss before the new card's onCardShow.
        dismissCard();
        shownUser = user;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(user.name != null && user.name.length() > 0 ? user.name : user.uid);
        card.addView(name);
        TextView close = new TextView(context);
        close.setText(android.R.string.cancel);
        // With a listener, the room decides whether to close, and the card does not dismiss
        // itself.
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseRequested();
            } else {
                dismissCard();
            }
        });
        card.addView(close);
        dialog = new Dialog(context);
        dialog.setContentView(card);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onCardDismiss();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onCardShow();
        }
    }

    public void dismissCard() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
