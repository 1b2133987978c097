/*
 * Shows a verification card built in code from its arguments: an 80dp rounded avatar, the name, a
 * verified line with the date when one is given, and, on the own card, a tappable line that leads
 * to PersonalVerifyFragment. The show overloads put name, avatar, time, uid and the self flag in a
 * Bundle and open the card in a TerminalActivity page. The short overload works out the self flag
 * by comparing uid with UserSession.getUid.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;

/**
 * A verified user's verification card: avatar, name, "Verified" and, when known, the date the
 * verification passed. On the own card a button leads to the verification page.
 */
public class ShowVerifyFragment extends BaseFragment {
    static final String ARG_NAME = "name";
    static final String ARG_AVATAR = "avatar";
    static final String ARG_TIME = "verified_time";
    static final String ARG_UID = "uid";
    static final String ARG_SELF = "is_self";

    /** The card of uid; the own card when uid is the signed-in user's. */
    public static void show(Context context, String name, String avatar, String verifiedTime, String uid) {
        // A null uid is never self. The call is uid.equals, so a null session uid gives false, not
        // an exception.
        show(context, name, avatar, verifiedTime, uid, uid != null && uid.equals(unnamed.UserSession.getUid()));
    }

    public static void show(Context context, String name, String avatar, String verifiedTime, String uid, boolean isSelf) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_AVATAR, avatar);
        args.putString(ARG_TIME, verifiedTime);
        args.putString(ARG_UID, uid);
        args.putBoolean(ARG_SELF, isSelf);
        TerminalActivity.showFragment(context, ShowVerifyFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // Missing arguments become an empty Bundle, so every read below falls back to null, an
        // empty name or false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding of 40dp moves the card down; with a density of 2 it is 80 px.
        root.setPadding(0, (int) (40 * d), 0, 0);

        RoundedImageView avatar = new RoundedImageView(context);
        root.addView(avatar, new LinearLayout.LayoutParams((int) (80 * d), (int) (80 * d)));
        String avatarUrl = args.getString(ARG_AVATAR);
        // The image is requested only for a non-empty URL; otherwise the avatar view stays blank.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            avatar.loadImage(avatarUrl, new LoadOptions(), null);
        }

        TextView name = new TextView(context);
        name.setTextSize(18);
        name.setText(args.getString(ARG_NAME, ""));
        root.addView(name);

        TextView state = new TextView(context);
        String time = args.getString(ARG_TIME);
        // An empty or missing time shows the plain verified text; otherwise verified_on gets the
        // time as its format argument.
        state.setText(time == null || time.length() == 0 ? getString(R.string.verified)
                : getString(R.string.verified_on, time));
        root.addView(state);

        if (args.getBoolean(ARG_SELF)) {
            TextView manage = new TextView(context);
            manage.setPadding(0, (int) (24 * d), 0, 0);
            manage.setText(R.string.verify_manage);
            manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 1, the value PersonalVerifyFragment's from uses for the own profile.
                    PersonalVerifyFragment.show(getActivity(), 1);
                }
            });
            root.addView(manage);
        }
        return root;
    }
}
