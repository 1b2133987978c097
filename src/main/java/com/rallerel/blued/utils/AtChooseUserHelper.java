/*
 * Keeps the text field's mentions in one helper per field, across three calls: handleAtInput on
 * every edit, insertChosenUser when the chooser's result arrives, and formatAtContent before
 * sending. The mentions map links these steps. insertChosenUser fills it, and the other two read
 * it to tell a mention from ordinary "@" text. The chooser is ChooseFragment, opened for result.
 * It hands the picked user back in an Intent under EXTRA_UID and EXTRA_NAME, and the caller passes
 * that Intent to insertChosenUser.
 */
package com.rallerel.blued.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.model.BluedMyFollowList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.GroupJson;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/**
 * @-mentions in a text field. Typing "@" opens the chooser of the users one follows (request
 * 9090); the chosen user comes back as "@name " at the cursor. Deleting into a mention removes
 * the whole mention. Before sending, formatAtContent leaves each mention followed by a space, the
 * form the feed pages read mentions in.
 */
public class AtChooseUserHelper {
    public static final int REQUEST_CHOOSE = 9090;
    /**
     * ChooseFragment.choose writes these two keys and insertChosenUser reads them back.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NAME = "name";

    private final Context context;
    /** Mentioned name -> uid, in the order they were chosen. */
    private final Map<String, String> mentions = new LinkedHashMap<String, String>();

    public AtChooseUserHelper(Context context) {
        this.context = context;
    }

    /**
     * The live map, not a copy; callers see later choices too.
     */
    public Map<String, String> getMentions() {
        return mentions;
    }

    /**
     * Called after each edit with the text before and after it. Returns true when the helper
     * changed the text and placed the cursor itself (a whole mention removed).
     */
    public boolean handleAtInput(Fragment fragment, String before, String after, Editable s, int cursor) {
        if (before == null || after == null || s == null) {
            return false;
        }
        // A single character was added and the one before the cursor is "@", so it was just typed.
        // The chooser opens, and the text stays as typed; insertChosenUser later completes it.
        if (after.length() == before.length() + 1 && cursor > 0 && cursor <= s.length() && s.charAt(cursor - 1) == '@') {
            if (fragment != null && fragment.getActivity() != null) {
                TerminalActivity.showFragmentForResult(fragment, ChooseFragment.class, new Bundle(), REQUEST_CHOOSE);
            }
            return false;
        }
        if (after.length() < before.length()) {
            // Each mention is looked up in the old text, searching back from the cursor with
            // lastIndexOf. The first occurrence whose span holds the cursor is the one edited.
            int removedAt = Math.min(cursor, s.length());
            for (String name : mentions.keySet()) {
                String mention = "@" + name;
                int start = before.lastIndexOf(mention, removedAt);
                while (start >= 0) {
                    int end = start + mention.length();
                    if (removedAt >= start && removedAt < end) {
                        // keep is where the mention's end sits in the edited text. Example: before
                        // "hi @bob x", the "b" at 6 is deleted, so after is "hi @bo x" with the
                        // cursor at 6. With start 3 and end 7, keep is 7 - 1 = 6, and delete(3, 6)
                        // leaves "hi  x" with the cursor at 3.
                        int keep = end - (before.length() - after.length());
                        if (keep > start && keep <= s.length()) {
                            s.delete(start, keep);
                        }
                        Selection.setSelection(s, Math.min(start, s.length()));
                        return true;
                    }
                    // Steps back past this occurrence. At position 0 it stops, since lastIndexOf
                    // with -1 would find nothing but the loop must end.
                    start = start == 0 ? -1 : before.lastIndexOf(mention, start - 1);
                }
            }
        }
        return false;
    }

    /** Puts the chosen user (the chooser's result) at the cursor as "@name ". */
    public void insertChosenUser(EditText editText, Intent data, TextWatcher watcher) {
        if (editText == null || data == null) {
            return;
        }
        String name = data.getStringExtra(EXTRA_NAME);
        if (name == null || name.length() == 0) {
            return;
        }
        // A name chosen again overwrites its uid; the uid may be null when the result lacks it.
        mentions.put(name, data.getStringExtra(EXTRA_UID));
        // The watcher is detached so the inserted text is not handled as a user edit by
        // handleAtInput.
        if (watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
        Editable text = editText.getText();
        int cursor = Math.max(0, editText.getSelectionStart());
        // If the "@" that opened the chooser is still before the cursor, only the name is added.
        // "hi @" becomes "hi @bob ".
        String insert = cursor > 0 && text.charAt(cursor - 1) == '@' ? name + " " : "@" + name + " ";
        text.insert(cursor, insert);
        editText.setSelection(cursor + insert.length());
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /** The text to send: every chosen mention followed by a space. */
    public String formatAtContent(String content) {
        if (content == null) {
            return null;
        }
        String out = content;
        for (String name : mentions.keySet()) {
            String mention = "@" + name;
            StringBuilder sb = new StringBuilder();
            int from = 0;
            int at;
            while ((at = out.indexOf(mention, from)) >= 0) {
                int end = at + mention.length();
                sb.append(out, from, end);
                // No space is added where a longer chosen name starts at the same "@". With "bo"
                // and "bob" both chosen, "@bob!" keeps "@bob" whole on the pass for "bo", and the
                // pass for "bob" gives "@bob !". A mention at the very end also gets its space.
                if (!longerMentionAt(out, at, name)
                        && (end >= out.length() || !Character.isWhitespace(out.charAt(end)))) {
                    sb.append(' ');
                }
                from = end;
            }
            sb.append(out.substring(from));
            out = sb.toString();
        }
        return out;
    }

    /** True when a longer chosen mention starts at the same position as "@name". */
    private boolean longerMentionAt(String text, int at, String name) {
        for (String other : mentions.keySet()) {
            if (other.length() > name.length() && text.startsWith("@" + other, at)) {
                return true;
            }
        }
        return false;
    }

    /** The chooser: the users one follows; a tap returns that user. */
    public static class ChooseFragment extends BaseFragment {
        /**
         * Kept in the same order as the adapter's rows, so a row's position indexes this list.
         */
        final List<BluedMyFollowList> users = new ArrayList<BluedMyFollowList>();
        ArrayAdapter<String> adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(getActivity());
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    choose(users.get(position));
                }
            });
            UserApi.getFollowList(new ResponseCallback<String>() {
                @Override
                public void callback(String response, boolean isCache) {
                    // Each answer replaces the list, so a cached answer followed by a fresh one
                    // leaves no duplicates.
                    users.clear();
                    users.addAll(GroupJson.parseList(response, BluedMyFollowList.class));
                    adapter.clear();
                    for (BluedMyFollowList u : users) {
                        adapter.add(u.getName());
                    }
                    adapter.notifyDataSetChanged();
                }
            }, UserSession.getUid(), "1", "100");
            return list;
        }

        void choose(BluedMyFollowList user) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_UID, user.getUid());
            data.putExtra(EXTRA_NAME, user.getName());
            // The result goes to the fragment that opened the chooser with REQUEST_CHOOSE, which
            // passes it to insertChosenUser.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
