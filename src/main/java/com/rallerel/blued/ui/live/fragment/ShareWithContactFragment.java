package com.rallerel.blued.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.user.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks up to maxCount of the users I follow to tell about something (a live going on air); the
 * picked uids come back in CHOOSED_UID, their kinds ("0" a user) in CHOOSED_TYPE.
 */
public class ShareWithContactFragment extends Fragment {
    /**
     * uids and names are parallel lists: index i of each is row i of the list.
     */
    private final List<String> uids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    ListView listView;
    private int maxCount;
    private List<String> chosen;

    public static void showForResult(Fragment fragment, int requestCode, int maxCount, String description, String[] chosenUids) {
        Bundle args = new Bundle();
        args.putInt("max_count", maxCount);
        args.putString("description", description);
        args.putStringArray("chosen", chosenUids);
        TerminalActivity.showFragmentForResult(fragment, ShareWithContactFragment.class, args, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Without a limit in the arguments, at most 8 users can be picked.
        maxCount = args.getInt("max_count", 8);
        String[] given = args.getStringArray("chosen");
        chosen = given == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(given));
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView description = new TextView(getActivity());
        description.setText(args.getString("description"));
        root.addView(description);
        listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that checks a row past the limit is undone: with maxCount 8 and 8 rows
                // checked, a ninth check raises the count to 9, so that row is unchecked again and
                // a toast names the limit.
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    AppMethods.showToast(getString(R.string.live_invite_max, maxCount));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(getActivity());
        done.setId(R.id.live_invite_done);
        done.setText(R.string.common_ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithChoice();
            }
        });
        root.addView(done);
        loadFollows();
        return root;
    }

    private void loadFollows() {
        CommonHttpUtils.getMyFollowList(getActivity(), new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // A reply that is not an object with a data array, or a user without uid or
                    // name, stops the loop; users parsed before the error stay, and the list is
                    // still shown.
                    JsonArray data = new JsonParser().parse(content).getAsJsonObject().getAsJsonArray("data");
                    for (JsonElement e : data) {
                        JsonObject user = e.getAsJsonObject();
                        uids.add(user.get("uid").getAsString());
                        names.add(user.get("name").getAsString());
                    }
                } catch (RuntimeException e) {
                    AppMethods.showToast(getString(R.string.common_net_error));
                }
                // The adapter is built only while the fragment is attached; without an activity
                // the parsed users are kept but not shown.
                if (getActivity() == null) {
                    return;
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < uids.size(); i++) {
                    // The adapter lists names in the same order as uids, so checking by index
                    // marks the right user.
                    listView.setItemChecked(i, chosen.contains(uids.get(i)));
                }
            }
        }, UserInfo.getInstance().getMyUid(), "1", "100", null);
    }

    void finishWithChoice() {
        List<String> picked = new ArrayList<>();
        // Reads the checks by row index, which matches uids because the adapter was built from
        // names in the same order.
        for (int i = 0; i < uids.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(uids.get(i));
            }
        }
        String[] types = new String[picked.size()];
        // Every pick is a user, so each kind is "0", and the two result arrays always have the
        // same length.
        Arrays.fill(types, "0");
        Intent data = new Intent();
        data.putExtra("CHOOSED_UID", picked.toArray(new String[0]));
        data.putExtra("CHOOSED_TYPE", types);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
