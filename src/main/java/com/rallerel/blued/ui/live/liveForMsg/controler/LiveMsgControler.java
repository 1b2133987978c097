package com.rallerel.blued.ui.live.liveForMsg.controler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Drives the live room's pop-ups: a user's card when a name or avatar is tapped in a room panel. */
public class LiveMsgControler {
    private final Context context;
    private String popCardUid;
    private Dialog popCard;

    public LiveMsgControler(Context context) {
        this.context = context;
    }

    /** Shows the card of uid in the room. */
    public void showPopCard(String uid, String avatar) {
        popCardUid = uid;
        if (popCard != null && popCard.isShowing()) {
            popCard.dismiss();
        }
        popCard = new AlertDialog.Builder(context).setTitle(uid).setMessage(avatar == null ? "" : avatar).create();
        popCard.show();
    }

    /** The uid of the card last shown, null before any. */
    public String getPopCardUid() {
        return popCardUid;
    }
}
