/*
 * Builds and shows a bottom-anchored dialog in code, with three parts in order: a Share row, a
 * horizontal RecyclerView of option labels, and a Cancel row. options() turns the entity into a
 * list of string resource ids. show() stores that list in lastOptions, hands it to
 * ShareOptionRecyclerAdapter, and forwards the picked id to the caller's listener. Every row
 * closes the dialog before it acts. After the dialog appears, onShow receives the root view.
 */
package com.rallerel.blued.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.share_custom.Adapter.ShareOptionRecyclerAdapter;
import com.rallerel.blued.ui.share_custom.Model.PeopleShareEntity;
import com.rallerel.blued.utils.ShareTool;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's "more" menu from the bottom: Share (the profile link) and a row of options. On the
 * own profile the only option is the QR code; on another's: block/unblock (by the relationship),
 * note, report, private-album access (revoke when viewerRelation is 1, else allow) and QR code.
 * Each option is reported by its label's string id and closes the menu.
 */
public class MoreOptionFromBtm {
    private final Context context;
    private final int type;
    private final boolean isSelf;
    /**
     * May be null. When set, it is called once per show with the menu's root layout.
     */
    private final View.OnClickListener onShow;
    private Dialog dialog;
    /**
     * Starts empty and is replaced by each show call, so it holds the list used by the most recent
     * menu.
     */
    private List<Integer> lastOptions = new ArrayList<Integer>();

    public MoreOptionFromBtm(Context context, int type, boolean isSelf, View.OnClickListener onShow) {
        this.context = context;
        this.type = type;
        this.isSelf = isSelf;
        this.onShow = onShow;
    }

    /** The options shown for a share entity, in menu order. */
    public List<Integer> options(PeopleShareEntity entity) {
        List<Integer> options = new ArrayList<Integer>();
        // For the own profile, or for a null entity, the list holds only the QR code entry.
        if (!isSelf && entity != null) {
            options.add(hasOwnBlock(entity.relationship)
                    ? R.string.remove_from_black : R.string.add_to_black);
            options.add(R.string.add_comment);
            options.add(R.string.report);
            // viewerRelation of exactly 1 offers revoking album access. Any other value offers
            // granting it.
            options.add(entity.viewerRelation == 1 ? R.string.no_access_privacy_photo_album
                    : R.string.allow_visit_privacy_photo_album);
        }
        options.add(R.string.qr_code);
        return options;
    }

    /** Bit 4 of the relationship: the viewer blocked this user. */
    private static boolean hasOwnBlock(String relationship) {
        // Tests the value 4 in the parsed number. For example, "5" gives 5&4=4, so the option is
        // unblock; "3" gives 0, so the option is block. Null or non-numeric text counts as not
        // blocked.
        try {
            return (Integer.parseInt(relationship) & 4) != 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public List<Integer> getLastOptions() {
        return lastOptions;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the menu for entity; a picked option goes to listener. */
    public void show(final PeopleShareEntity entity, final ShareOptionRecyclerAdapter.ShareOptionsItemClickListener listener) {
        // Computed before the views are built, so getLastOptions returns exactly the list the
        // adapter shows.
        lastOptions = options(entity);
        float d = context.getResources().getDisplayMetrics().density;
        // Each call creates a new Dialog and overwrites the field. dismiss and isShowing then act
        // only on the newest one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView share = new TextView(context);
        share.setText(R.string.share);
        share.setGravity(Gravity.CENTER);
        share.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu first. Sharing is skipped when there is no entity or no
                // shareContent.
                dismiss();
                if (entity != null && entity.shareContent != null) {
                    ShareTool.getInstance().share(context, entity.shareContent);
                }
            }
        });
        root.addView(share);

        RecyclerView optionsView = new RecyclerView(context);
        optionsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        optionsView.setAdapter(new ShareOptionRecyclerAdapter(context, lastOptions,
                new ShareOptionRecyclerAdapter.ShareOptionsItemClickListener() {
                    @Override
                    public void onOptionClick(int optionRes) {
                        // The dialog closes before the caller's listener runs, and a null listener
                        // just closes the menu.
                        dismiss();
                        if (listener != null) {
                            listener.onOptionClick(optionRes);
                        }
                    }
                }));
        root.addView(optionsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(context);
        cancel.setText(R.string.sheet_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        dialog.setContentView(root);
        // Tapping outside the dialog closes it without reporting any option.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the dialog to the bottom at full width, and clears the default window
            // background so only the white root shows.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // Runs after dialog.show(), so the root is already attached when onShow sees it.
        if (onShow != null) {
            onShow.onClick(root);
        }
    }
}
