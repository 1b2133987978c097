/*
 * Lets the user check tags in three groups loaded from the server and returns the checked ids.
 * show and showForResult copy the preselected ids into the arguments. onCreateView builds the view
 * once, gives one click listener to all three grids and calls loadTags, which replaces the three
 * lists with server data marked by mark. Clicks go through the static toggle, which keeps the
 * limits on the lists' shared checked flags. done collects checkedIds and returns them at once, or
 * for FROM_FIND saves them first and returns them only after the server accepts.
 */
package com.rallerel.blued.ui.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.observer.FriendsDataRefreshObserver;
import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.ui.user.adapter.UserTagAdapter;
import com.rallerel.blued.ui.user.model.UserTag;
import com.rallerel.blued.ui.user.model.UserTagAll;
import com.rallerel.blued.user.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The tag editor: the server's tag catalogue in three grids ("I am", "I like", "I want"), the given
 * tags checked. "I am" takes one tag; "I like" and "I want" together at most MAX_TAGS.
 * Done hands the picked ids back: as the activity result (extra EXTRA_TAGS) for every caller, and
 * for FROM_FIND (the find page's hint) they are also saved as the user's own tags — on the server
 * and in UserInfo, where the find page reads them — and the find lists reload.
 */
public class TagForModifyFragment extends BaseFragment {
    /** Picking tags for the find filter: only handed back. */
    public static final int FROM_FILTER = 0;
    /** Setting my own tags from the find page. */
    public static final int FROM_FIND = 1;
    /**
     * One key for two uses: the argument list of preselected ids and the result extra that carries
     * the checked ids back.
     */
    public static final String EXTRA_TAGS = "choosed_tags";
    public static final int MAX_TAGS = 5;

    /**
     * Read from the arguments, default FROM_FILTER. It decides whether done saves to the server
     * and whether the server's own checked flags count in mark.
     */
    private int from;
    /**
     * Ids the caller had already picked. It stays an empty list when none were given, so mark can
     * call contains without a null check.
     */
    private ArrayList<String> given = new ArrayList<String>();
    private List<UserTag> tags = new ArrayList<UserTag>();
    private List<UserTag> loveTags = new ArrayList<UserTag>();
    private List<UserTag> wantTags = new ArrayList<UserTag>();
    private GridView tagGrid, loveGrid, wantGrid;
    private View rootView;

    public static void show(Context context, ArrayList<String> choosedTags, int from) {
        TerminalActivity.showFragment(context, TagForModifyFragment.class, args(choosedTags, from));
    }

    public static void showForResult(Fragment fragment, ArrayList<String> choosedTags, int from, int requestCode) {
        TerminalActivity.showFragmentForResult(fragment, TagForModifyFragment.class, args(choosedTags, from), requestCode);
    }

    private static Bundle args(ArrayList<String> choosedTags, int from) {
        Bundle b = new Bundle();
        // Copies the list so later changes by the caller don't touch the arguments. A null list
        // becomes an empty one.
        b.putStringArrayList(EXTRA_TAGS, choosedTags == null ? new ArrayList<String>() : new ArrayList<String>(choosedTags));
        b.putInt("from", from);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view re-creation, so the arguments are read, the listeners set and the
        // tags fetched only on the first call. Later calls return the same view.
        if (rootView == null) {
            Bundle b = getArguments();
            if (b != null) {
                from = b.getInt("from", FROM_FILTER);
                // Only a non-null list replaces the default empty one.
                if (b.getStringArrayList(EXTRA_TAGS) != null) {
                    given = b.getStringArrayList(EXTRA_TAGS);
                }
            }
            rootView = inflater.inflate(R.layout.fragment_user_tag_onepage, container, false);
            CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
            title.setCenterText(getString(R.string.user_tag));
            title.setRightText(R.string.done);
            title.showRightText();
            title.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            title.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
            tagGrid = (GridView) rootView.findViewById(R.id.gv_iam_bodytype);
            loveGrid = (GridView) rootView.findViewById(R.id.gv_lookfor_bodytype);
            wantGrid = (GridView) rootView.findViewById(R.id.gv_lookfor_want);
            AdapterView.OnItemClickListener toggle = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Finds the group by comparing the clicked grid with the three fields at click
                    // time, so it always uses the lists loadTags put in last. Any other parent
                    // falls through to wantTags.
                    List<UserTag> group = parent == tagGrid ? tags : parent == loveGrid ? loveTags : wantTags;
                    // false means the shared limit is full. The tag stays unchecked and a toast
                    // explains why.
                    if (!toggle(tags, loveTags, wantTags, group, position)) {
                        AppMethods.showToastRes(R.string.max_tags_5);
                    }
                    ((UserTagAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            };
            tagGrid.setOnItemClickListener(toggle);
            loveGrid.setOnItemClickListener(toggle);
            wantGrid.setOnItemClickListener(toggle);
            loadTags();
        }
        return rootView;
    }

    /**
     * Checks or unchecks group's tag at position. "I am" (type) is single choice; a tag of "I like"
     * or "I want" is checked only while fewer than MAX_TAGS of them are. False when refused.
     */
    static boolean toggle(List<UserTag> type, List<UserTag> love, List<UserTag> want, List<UserTag> group, int position) {
        // A tag that is already checked is unchecked in any group, with no limit check.
        UserTag tag = group.get(position);
        if (tag.checked == 1) {
            tag.checked = 0;
            return true;
        }
        if (group == type) {
            for (UserTag t : type) {
                t.checked = 0;
            }
        } else if (countChecked(love) + countChecked(want) >= MAX_TAGS) {
            return false;
        }
        tag.checked = 1;
        return true;
    }

    /**
     * Counts flags equal to 1. Any other value counts as unchecked.
     */
    private static int countChecked(List<UserTag> list) {
        int n = 0;
        for (UserTag t : list) {
            if (t.checked == 1) {
                n++;
            }
        }
        return n;
    }

    /** The checked ids: "I am" first, then "I like", then "I want". */
    ArrayList<String> checkedIds() {
        // Keeps the group order in the result. An id that is checked in two groups appears twice.
        ArrayList<String> ids = new ArrayList<String>();
        for (List<UserTag> list : Arrays.asList(tags, loveTags, wantTags)) {
            for (UserTag t : list) {
                if (t.checked == 1) {
                    ids.add(t.id);
                }
            }
        }
        return ids;
    }

    private void loadTags() {
        CommonHttpUtils.fetchUserTags(getActivity(), new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String content) {
                try {
                    BluedEntityA<UserTagAll> entity = new Gson().fromJson(content, new TypeToken<BluedEntityA<UserTagAll>>() {
                    }.getType());
                    // A failing code, or data that is null or empty, leaves the grids empty with
                    // no message.
                    if (!BluedHttpUtils.isSuccess(entity.code, entity.message) || entity.data == null || entity.data.isEmpty()) {
                        return;
                    }
                    // Only the first element of data is used.
                    UserTagAll all = entity.data.get(0);
                    // These are new list objects. This is why the click listener reads the fields
                    // rather than holding on to the old lists.
                    tags = mark(all.type);
                    loveTags = mark(all.love_type);
                    wantTags = mark(all.i_want);
                    tagGrid.setAdapter(new UserTagAdapter(getActivity(), tags));
                    loveGrid.setAdapter(new UserTagAdapter(getActivity(), loveTags));
                    wantGrid.setAdapter(new UserTagAdapter(getActivity(), wantTags));
                } catch (RuntimeException e) {
                    // Gson reports malformed JSON with runtime exceptions, so a bad body ends here
                    // with the network error toast.
                    AppMethods.showToastText(getString(R.string.common_net_error));
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                // A network or HTTP failure goes to the shared error handler. The grids stay
                // empty.
                BluedHttpUtils.handleError(error, statusCode, content);
            }
        }, requestHost);
    }

    /**
     * A tag is checked when the caller gave it; for my own tags (FROM_FIND) also when the server
     * says I picked it.
     */
    private List<UserTag> mark(UserTag[] list) {
        // A null group from the server gives an empty list and an empty grid.
        List<UserTag> out = new ArrayList<UserTag>();
        if (list != null) {
            for (UserTag t : list) {
                // The server's checked flag counts only for FROM_FIND. In filter mode only given
                // decides; for example, a tag the server marks checked but that given lacks ends
                // up unchecked.
                boolean mine = from == FROM_FIND && t.checked == 1;
                t.checked = mine || given.contains(t.id) ? 1 : 0;
                out.add(t);
            }
        }
        return out;
    }

    private void done() {
        // Collected when Done is tapped. It is final so the success callback returns this same
        // list.
        final ArrayList<String> ids = checkedIds();
        // Any value but FROM_FIND returns the ids at once, with no request.
        if (from != FROM_FIND) {
            handBack(ids);
            return;
        }
        Map<String, String> params = BluedHttpTools.newParams();
        // Joins the ids with commas; for example, ["3","12"] becomes "3,12", and an empty
        // selection sends an empty string.
        params.put("tags", android.text.TextUtils.join(",", ids));
        CommonHttpUtils.setUserTags(getActivity(), new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String content) {
                try {
                    BluedEntityA<BluedLoginResult> entity = new Gson().fromJson(content, new TypeToken<BluedEntityA<BluedLoginResult>>() {
                    }.getType());
                    // If the answer is not a success, nothing is saved locally and the page stays
                    // open.
                    if (!BluedHttpUtils.isSuccess(entity.code, entity.message)) {
                        return;
                    }
                    // The cached user's tag list is changed in place, and only after the server
                    // accepted the tags.
                    BluedLoginResult me = UserInfo.getInstance().getUserInfo();
                    if (me != null) {
                        me.getTagList().clear();
                        me.getTagList().addAll(ids);
                    }
                    // Tells the find lists to reload now that the local tags changed, before the
                    // page finishes.
                    FriendsDataRefreshObserver.getInstance().notifyObserver();
                    handBack(ids);
                } catch (RuntimeException e) {
                    AppMethods.showToastText(getString(R.string.set_tags_failed));
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                BluedHttpUtils.handleError(error, statusCode, content);
            }
        }, UserInfo.getInstance().getMyUid(), params, requestHost);
    }

    /**
     * Sets RESULT_OK with the ids and closes the page. This is skipped when the fragment has
     * already detached, for example when the answer arrives after the page was closed.
     */
    private void handBack(ArrayList<String> ids) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_TAGS, ids);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
