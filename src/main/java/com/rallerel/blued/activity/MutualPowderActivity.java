/*
 * Shows the session user's friend list in a pull-to-refresh ListView with a search header and a
 * side letter bar. onCreate does the following in order: builds an empty friends list shared with
 * FriendsAdapter; attaches refresh, item-click, search-text and letter-select listeners; adds a
 * floating overlay TextView to the window manager; and puts the list into its refreshing state.
 * requestFriends asks UserApi.getFriends for the session uid's friends, with callback as the
 * receiver. The search button filters friends in place by name. Static accessors hand private
 * fields to helper objects built with this activity, and onDestroy removes the overlay that
 * onCreate added.
 */
package com.rallerel.blued.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.control.MyLetterListView;
import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FriendItemClickListener;
import unnamed.FriendSearchTextWatcher;
import unnamed.FriendsAdapter;
import unnamed.FriendsCallback;
import unnamed.FriendsRefreshListener;
import unnamed.FriendsRefreshTask;
import unnamed.LetterSelectListener;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/**
 * Activity of my friends
 */
public class MutualPowderActivity extends BaseActivity implements View.OnClickListener {
    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView rightTitle;

    private ListView listView;
    private FriendsAdapter adapter;
    private View headerView;
    private Button searchButton;
    private Button searchToButton;
    private EditText searchEdit;
    /**
     * This is the same list instance given to FriendsAdapter. It is changed in place with clear
     * and addAll and is not reassigned after onCreate, so the adapter keeps seeing the current
     * contents.
     */
    private List<BluedMyFriendsList> friends;
    /**
     * Scratch list for search results, cleared at the start of each search.
     */
    private List<BluedMyFriendsList> matchedFriends = new ArrayList<BluedMyFriendsList>();
    /**
     * Exposed through getCachedFriends; no method in this class adds to it.
     */
    private List<BluedMyFriendsList> cachedFriends = new ArrayList<BluedMyFriendsList>();
    private LinearLayout emptyLayout;

    private MyLetterListView letterList;
    /**
     * Created empty in onCreate; this class only exposes it through getLetterIndex.
     */
    private HashMap<String, Integer> letterIndex;
    private String[] letters;
    private Handler handler;
    private FriendsRefreshTask refreshTask;
    private TextView overlayText;
    private WindowManager windowManager;

    private PullToRefreshListView pullRefreshList;
    private String className;

    /**
     * Built when the instance is constructed, before onCreate, and used by every requestFriends
     * call.
     */
    public ResponseCallback<String> callback = new FriendsCallback(this);

    public static String getClassName(MutualPowderActivity argus) {
        return argus.className;
    }

    // Getters
    public static ListView getListView(MutualPowderActivity argus) {
        return argus.listView;
    }

    public static FriendsAdapter getAdapter(MutualPowderActivity argus) {
        return argus.adapter;
    }

    public static Button getSearchToButton(MutualPowderActivity argus) {
        return argus.searchToButton;
    }

    public static EditText getSearchEdit(MutualPowderActivity argus) {
        return argus.searchEdit;
    }

    public static List getFriends(MutualPowderActivity argus) {
        return argus.friends;
    }

    public static HashMap getLetterIndex(MutualPowderActivity argus) {
        return argus.letterIndex;
    }

    public static void setLetters(MutualPowderActivity argus, String[] letters) {
        argus.letters = letters;
    }

    public static String[] getLetters(MutualPowderActivity argus) {
        return argus.letters;
    }

    public static Handler getHandler(MutualPowderActivity argus) {
        return argus.handler;
    }

    public static FriendsRefreshTask getRefreshTask(MutualPowderActivity argus) {
        return argus.refreshTask;
    }

    public static TextView getOverlayText(MutualPowderActivity argus) {
        return argus.overlayText;
    }

    public static List getCachedFriends(MutualPowderActivity argus) {
        return argus.cachedFriends;
    }

    public static LinearLayout getEmptyLayout(MutualPowderActivity argus) {
        return argus.emptyLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_powder);

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
        leftTitle.setOnClickListener(this);
        centerTitle.setText(R.string.myfriends);
        rightTitle.setVisibility(View.GONE);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.my_friend_pullrefresh);
        listView = pullRefreshList.getRefreshableView();
        listView.setFastScrollEnabled(false);
        pullRefreshList.setOnRefreshListener(new FriendsRefreshListener(this, (byte) 0));
        listView.setOnItemClickListener(new FriendItemClickListener(this, (byte) 0));

        // Inflated with a null parent and added as a list header, so it scrolls with the list. It
        // also counts as position 0 in the positions the item-click listener receives.
        headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_myfriends_header, null);
        listView.addHeaderView(headerView);
        searchButton = (Button) headerView.findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        searchToButton = (Button) headerView.findViewById(R.id.search_tv_to);
        searchToButton.setOnClickListener(this);
        searchEdit = (EditText) headerView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new FriendSearchTextWatcher(this));

        className = MutualPowderActivity.class.getSimpleName();
        friends = new ArrayList<BluedMyFriendsList>();
        // Receives the same list object held in friends, so later in-place edits to friends show
        // after notifyDataSetChanged.
        adapter = new FriendsAdapter(this, friends);

        listView.setAdapter(adapter);
        letterList = (MyLetterListView) findViewById(R.id.mlv_friends);
        letterList.setOnLetterSelectListener(new LetterSelectListener(this, (byte) 0));

        letterIndex = new HashMap<String, Integer>();
        handler = new Handler();
        refreshTask = new FriendsRefreshTask(this, (byte) 0);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata_friends);
        // The overlay starts INVISIBLE and lives in its own window rather than in the layout.
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // Wrap-content, application-level window. It is neither touchable nor focusable, so
        // touches and key input go to the activity beneath, and its translucent pixel format
        // allows transparent areas.
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
                android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Because the view is attached to the window manager directly, onDestroy must remove it.
        windowManager.addView(overlayText, lp);

        // Puts the list into its refreshing state as soon as the screen is built.
        pullRefreshList.setRefreshing();
    }

    public static void requestFriends(MutualPowderActivity argus) {
        UserApi.getFriends(argus.callback, UserSession.getUid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv_to:
                matchedFriends.clear();
                // Keeps friends whose name contains the typed text, using case-sensitive
                // String.contains; an empty query matches every name. The check on getZm() leads
                // to the same name test in both branches.
                String matchString = searchEdit.getText().toString();
                int nay = friends.size();
                for (int i = 0; i < nay; i++) {
                    BluedMyFriendsList user = friends.get(i);
                    if (("").equals(user.getZm())) {
                        String name = user.getName();
                        if (name.contains(matchString)) {
                            matchedFriends.add(user);
                        }
                    } else {
                        String friendName = user.getName();
                        if (friendName.contains(matchString)) {
                            matchedFriends.add(user);
                        }
                    }
                }
                matchedFriends = matchedFriends;
                // With no matches the list is left as it was. Otherwise friends is replaced by the
                // matches, so a later search only looks inside the previous result until the list
                // is reloaded.
                if (matchedFriends.size() != 0) {
                    friends.clear();
                    friends.addAll(matchedFriends);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.left_title:
                finish();
                break;
        }
    }

    // finish refresh
    public static void finishRefresh(MutualPowderActivity argus) {
        argus.pullRefreshList.onRefreshComplete();
        argus.pullRefreshList.onLoadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        // Removes the overlay window added in onCreate before the activity is torn down.
        windowManager.removeView(overlayText);
        super.onDestroy();
    }
}
