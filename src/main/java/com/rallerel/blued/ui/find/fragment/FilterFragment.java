/*
 * Builds the filter screen in code: a title, four check boxes and a tags line. Each box writes its
 * own filter setting as soon as it changes. The tags line opens the tag editor with the stored tag
 * ids. Each stored change, from a box or from an accepted tag pick, notifies
 * FriendsDataRefreshObserver so the find lists reload.
 */
package com.rallerel.blued.ui.find.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.ui.find.observer.FriendsDataRefreshObserver;
import com.rallerel.blued.ui.user.fragment.TagForModifyFragment;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The find lists' filter: on/off, online only, with photo only, verified only, and the tags the
 * people shown must carry (picked in the tag editor). Each change is stored at once and the find
 * lists reload.
 */
public class FilterFragment extends BaseFragment {
    /**
     * This request code ties the tag editor's result to onActivityResult.
     */
    static final int REQUEST_TAGS = 31;
    private TextView tagsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        CommonTopTitleNoTrans title = new CommonTopTitleNoTrans(getActivity());
        title.init();
        title.setCenterText(R.string.tags_filter_title);
        title.hideRight();
        root.addView(title);
        // The last argument picks which setting a box writes: 0 filter on/off, 1 online only, 2
        // has avatar, 3 verified.
        root.addView(check(R.string.tags_filter_open, BluedPreferences.isFilterOpen(), 0));
        root.addView(check(R.string.tags_filter_online, BluedPreferences.isFilterOnline(), 1));
        root.addView(check(R.string.tags_filter_avatar, BluedPreferences.isFilterHasAvatar(), 2));
        root.addView(check(R.string.tags_filter_verified, BluedPreferences.isFilterVerified(), 3));
        tagsText = new TextView(getActivity());
        tagsText.setPadding(pad(), pad(), pad(), pad());
        tagsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagForModifyFragment.showForResult(FilterFragment.this, chosenTags(), TagForModifyFragment.FROM_FILTER, REQUEST_TAGS);
            }
        });
        root.addView(tagsText);
        showTags();
        return root;
    }

    private int pad() {
        // Twelve density-independent pixels in pixels. For example, a density of 2.0 gives 24, and
        // 1.5 gives 18 after truncation.
        return (int) (12 * getResources().getDisplayMetrics().density);
    }

    private CheckBox check(int text, boolean on, final int which) {
        CheckBox box = new CheckBox(getActivity());
        box.setText(text);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back or trigger a reload.
        box.setChecked(on);
        box.setPadding(pad(), pad(), pad(), pad());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (which) {
                    case 0:
                        BluedPreferences.setFilterOpen(isChecked);
                        break;
                    case 1:
                        BluedPreferences.setFilterOnline(isChecked);
                        break;
                    case 2:
                        BluedPreferences.setFilterHasAvatar(isChecked);
                        break;
                    // Any value other than 0, 1 or 2 falls here, so only 3 is expected.
                    default:
                        BluedPreferences.setFilterVerified(isChecked);
                        break;
                }
                // The notify runs after every toggle, so each change reloads the lists.
                FriendsDataRefreshObserver.getInstance().notifyObserver();
            }
        });
        return box;
    }

    private static ArrayList<String> chosenTags() {
        String ids = BluedPreferences.getFilterTags();
        // Tags are stored as one comma-joined string of ids. For example, "12,40" becomes ["12",
        // "40"], and an empty or null string becomes an empty list. The list is a new ArrayList,
        // so it can be changed and passed to the editor.
        return TextUtils.isEmpty(ids) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    private void showTags() {
        ArrayList<String> ids = chosenTags();
        // The line shows the number of chosen tags, or the "any" text when none are chosen.
        tagsText.setText(getString(R.string.tags_filter_tags) + ": "
                + (ids.isEmpty() ? getString(R.string.tags_filter_tags_any) : String.valueOf(ids.size())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is applied; a cancelled editor leaves the stored tags as
        // they were.
        if (requestCode == REQUEST_TAGS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> ids = data.getStringArrayListExtra(TagForModifyFragment.EXTRA_TAGS);
            // A null list is stored as an empty string, which chosenTags reads back as no tags.
            BluedPreferences.setFilterTags(ids == null ? "" : TextUtils.join(",", ids));
            showTags();
            FriendsDataRefreshObserver.getInstance().notifyObserver();
        }
    }
}
