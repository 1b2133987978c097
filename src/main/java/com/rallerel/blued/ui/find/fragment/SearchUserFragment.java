/*
 * Searches users by keyword. The button trims the typed text and passes it to search. An empty
 * keyword only shows a hint. Otherwise search clears the message and calls UserApi.searchUsers
 * with the keyword among fixed arguments. The callback fills the list's adapter with the names
 * from the answer's data array, shows a network error when parsing fails, and shows a no-result
 * hint when the array is empty.
 */
package com.rallerel.blued.ui.find.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;
import com.rallerel.blued.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResponseCallback;
import unnamed.UserApi;

/** Finding a user by name or id: the users found are listed by name; an empty search is refused. */
public class SearchUserFragment extends BaseFragment {

    /**
     * Set in onCreateView and used by search, so a search can only run once the view exists.
     */
    private ArrayAdapter<String> adapter;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_user, container, false);
        final EditText keyword = (EditText) root.findViewById(R.id.search_keyword);
        message = (TextView) root.findViewById(R.id.search_message);
        // Starts on an empty ArrayList, a list that can grow, so clear and addAll can replace its
        // rows later.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) root.findViewById(R.id.search_list)).setAdapter(adapter);
        root.findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a keyword of only spaces count as empty.
                search(keyword.getText().toString().trim());
            }
        });
        return root;
    }

    private void search(String keyword) {
        if (keyword.length() == 0) {
            message.setText(R.string.search_user_empty);
            return;
        }
        message.setText("");
        UserApi.searchUsers(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                // The answer can come back after the fragment has left its activity; the views are
                // then left alone.
                if (!isAdded()) {
                    return;
                }
                List<String> names = new ArrayList<String>();
                try {
                    // Names are collected first, so an answer that fails halfway leaves the
                    // previous rows shown, not a partial list.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // optString gives "" to an item without a name, so that user still gets a
                        // row.
                        names.add(data.getJSONObject(i).optString("name"));
                    }
                } catch (Exception e) {
                    message.setText(R.string.common_net_error);
                    return;
                }
                adapter.clear();
                adapter.addAll(names);
                if (names.isEmpty()) {
                    message.setText(R.string.search_user_none);
                }
            }
        }, "id", "", "", "", "", "", "", "", "", keyword, "0", "20");
    }
}
