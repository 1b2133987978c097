/*
 * Hub screen for groups. It has a header with the user's group count; entries for my groups, group
 * creation, search and six categories; and a paged list of groups sorted by time or by location.
 * onCreate wires these views and requests the first list page and the group amount, and the server
 * replies go to the callback fields built with this activity. Static accessors expose the private
 * views, lists and paging state outside the class. Paging runs on pageNum, pageSize and hasMore:
 * onLoadMore advances the page, and loadData either requests it or rolls the page back when
 * nothing more is available. Category taps open GroupCategoryListActivity with the tapped label's
 * text as the type.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PullToRefreshListViewWithFooter;
import com.rallerel.blued.model.BluedGroupAmount;
import com.rallerel.blued.model.BluedGroupCheck;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupAmountCallback;
import unnamed.GroupCreateCheckCallback;
import unnamed.GroupItemClickListener;
import unnamed.GroupListAdapter;
import unnamed.GroupListCallback;
import unnamed.GroupRefreshListener;
import unnamed.OnLoadMoreListener;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class GroupMainInActivity extends BaseActivity implements OnLoadMoreListener, View.OnClickListener {

    private View titleBar;
    private TextView centerTitle;
    private TextView leftTitle;
    private TextView rightTitle;

    private PullToRefreshListViewWithFooter pullRefreshView;
    /**
     * The refreshable list inside pullRefreshView, taken from it in onCreate.
     */
    private ListView listView;

    /**
     * 我的群组Layout
     */
    private LinearLayout myGroupsLayout;

    /**
     * 我要创建的Layout
     */
    private LinearLayout createLayout;

    private TextView groupCount;

    private LinearLayout searchLayout;

    private LinearLayout livingLayout;
    private LinearLayout gamesLayout;
    private LinearLayout sportsLayout;
    private LinearLayout locationLayout;
    private LinearLayout hobbiesLayout;
    private LinearLayout othersLayout;

    private TextView livingText;
    private TextView gamesText;
    private TextView sportsText;
    private TextView locationText;
    private TextView hobbiesText;
    private TextView othersText;

    private EditText searchEdit;

    private RadioButton groupRadio1, groupRadio2;

    /**
     * Progress view in the list header; loadData makes it visible whenever page 1 is requested.
     */
    private View progress;


    /**
     * 当前页分类名
     */
    private String currentType;

    private String tag = GroupMainInActivity.class.getSimpleName();

    /**
     * Built at construction and used once in onCreate, for the group amount request.
     */
    public ResponseCallback<String> initCallback = new GroupAmountCallback(this);

    /**
     * Intent extra key under which the category label is passed to GroupCategoryListActivity.
     */
    public static String typeKey = "type";

    public static String getTag(GroupMainInActivity ctx) {
        return ctx.tag;
    }

    public static PullToRefreshListViewWithFooter getPullRefreshView(GroupMainInActivity ctx) {
        return ctx.pullRefreshView;
    }

    public static ListView getListView(GroupMainInActivity ctx) {
        return ctx.listView;
    }

    public static TextView getGroupCount(GroupMainInActivity ctx) {
        return ctx.groupCount;
    }

    /**
     * 1-based page of the list. Page 1 means a fresh list, and it also changes how
     * resizeListHeight sums heights.
     */
    private int pageNum = 1;

    /**
     * 分页参数；
     * 每页 10个群
     */
    private int pageSize = 10;

    /**
     * Whether the server may still have more pages. loadData resets it to true for page 1, and
     * other classes change it through setHasMore.
     */
    private boolean hasMore = true;

    public static void setPageNum(GroupMainInActivity ctx, int pageNum) {
        ctx.pageNum = pageNum;
    }

    public static int getPageNum(GroupMainInActivity ctx) {
        return ctx.pageNum;
    }

    public static int getPageSize(GroupMainInActivity ctx) {
        return ctx.pageSize;
    }

    public static void setHasMore(GroupMainInActivity ctx, boolean hasMore) {
        ctx.hasMore = hasMore;
    }

    public static List getGroups(GroupMainInActivity ctx) {
        return ctx.groups;
    }

    public static GroupListAdapter getListAdapter(GroupMainInActivity ctx) {
        return ctx.listAdapter;
    }

    public static List getCheckList(GroupMainInActivity ctx) {
        return ctx.checkList;
    }

    private List<BluedGroupCheck.GroupFailureReason> failureReasons;
    /**
     * The raw-typed setter accepts any List, so callers must pass GroupFailureReason elements for
     * the field's element type to hold.
     */
    public static void setFailureReasons(GroupMainInActivity ctx, List failureReasons) {
        ctx.failureReasons = failureReasons;
    }
    public static List getFailureReasons(GroupMainInActivity ctx) {
        return ctx.failureReasons;
    }

    /**
     * Starts as an empty object, so getAmount has something to return before any amount reply is
     * stored.
     */
    private BluedGroupAmount amount = new BluedGroupAmount();

    public static void setAmount(GroupMainInActivity ctx, BluedGroupAmount amount) {
        ctx.amount = amount;
    }

    public static BluedGroupAmount getAmount(GroupMainInActivity ctx) {
        return ctx.amount;
    }


    /**
     * Rows of the list; listAdapter is built over this list, and getGroups exposes it.
     */
    private List<BluedMyGroupList> groups;
    private GroupListAdapter listAdapter;
    /**
     * Created in onCreate and exposed through getCheckList; nothing else in this class touches it.
     */
    private List<BluedGroupCheck> checkList;

    /**
     * 列表刷新方式：默认为"时间"列表
     */
    private static final int MODE_TIME = 1;
    private static final int MODE_LOCATION = 2;
    /**
     * Picks which sort loadData sends; only the two list-top radio buttons change it.
     */
    private int listMode = MODE_TIME;

    /**
     * 列表"时间"刷新；"地点"刷新
     */
    public ResponseCallback<String> listCallback = new GroupListCallback(this);
    /**
     * Receives the answer to checkCreateGroup, which is sent when the create entry is tapped.
     */
    public ResponseCallback<String> createCallback = new GroupCreateCheckCallback(this);

    public static View getProgress(GroupMainInActivity ctx) {
        return ctx.progress;
    }

    /**
     * Lets other classes tell the time list from the location list.
     */
    public static int getListMode(GroupMainInActivity ctx) {
        return ctx.listMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main_in);

        titleBar = findViewById(R.id.title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        centerTitle.setText(getResources().getString(R.string.biao_main_group));
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);
        rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
        rightTitle.setVisibility(View.GONE);

        myGroupsLayout = (LinearLayout) findViewById(R.id.ll_mygroups);
        createLayout = (LinearLayout) findViewById(R.id.ll_group_create);
        groupCount = (TextView) findViewById(R.id.g_tv_gnum);

        myGroupsLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);

        // The lists are created before the adapter is built and before the first load is
        // requested, so both find them already in place.
        groups = new ArrayList<BluedMyGroupList>();
        checkList = new ArrayList<BluedGroupCheck>();
        failureReasons = new ArrayList<BluedGroupCheck.GroupFailureReason>();

        pullRefreshView = (PullToRefreshListViewWithFooter) findViewById(R.id.lv_flag);
        listView = pullRefreshView.getRefreshableView();

        pullRefreshView.setRefreshEnabled(false);
        // Load-more requests come to onLoadMore, which advances pageNum before loading.
        pullRefreshView.setLoadMoreListener(this);

        //监听器
        pullRefreshView.setOnRefreshListener(new GroupRefreshListener(GroupMainInActivity.this, (byte) 0));
        // Row taps go to a GroupItemClickListener built with this activity.
        listView.setOnItemClickListener(new GroupItemClickListener(GroupMainInActivity.this, (byte) 0));

        livingLayout = (LinearLayout) findViewById(R.id.ll_category_living);
        gamesLayout = (LinearLayout) findViewById(R.id.ll_category_games);
        sportsLayout = (LinearLayout) findViewById(R.id.ll_category_sports);
        locationLayout = (LinearLayout) findViewById(R.id.ll_category_location);
        hobbiesLayout = (LinearLayout) findViewById(R.id.ll_category_hobbies);
        othersLayout = (LinearLayout) findViewById(R.id.ll_category_others);

        livingText = (TextView) findViewById(R.id.tv_grouptype_living);
        gamesText = (TextView) findViewById(R.id.tv_grouptype_games);
        sportsText = (TextView) findViewById(R.id.tv_grouptype_sports);
        locationText = (TextView) findViewById(R.id.tv_grouptype_location);
        hobbiesText = (TextView) findViewById(R.id.tv_grouptype_hobbies);
        othersText = (TextView) findViewById(R.id.tv_grouptype_others);

        livingLayout.setOnClickListener(this);
        gamesLayout.setOnClickListener(this);
        sportsLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        hobbiesLayout.setOnClickListener(this);
        othersLayout.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setHint(R.string.group_search_hint);
        searchLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        /**
         * "时间","地点"菜单
         */
        View listTop = findViewById(R.id.g_main_in_listtop);
        // progress must be found before the first loadData call below, because loading page 1
        // makes it visible.
        progress = listTop.findViewById(R.id.g_progress);
        groupRadio1 = (RadioButton) listTop.findViewById(R.id.g_radio_btn1);
        groupRadio1.setOnClickListener(this);
        groupRadio2 = (RadioButton) listTop.findViewById(R.id.g_radio_btn2);
        groupRadio2.setOnClickListener(this);

        // The adapter is built over groups here; this method does not attach it to listView.
        listAdapter = new GroupListAdapter(GroupMainInActivity.this, groups);

        // Forces a fresh first page, so loadData resets hasMore and shows the progress view.
        pageNum = 1;
        loadData();

        // The group count for the current user is requested separately, and initCallback handles
        // the reply.
        UserApi.getGroupAmount(initCallback,
                UserSession.getUid());

    }


    /**
     * Sets the pull-to-refresh container's height to the total of every row's measured height plus
     * the dividers between rows. Rows are counted from the list's own adapter, and it returns
     * early without a list or an adapter.
     */
    public final void resizeListHeight(ListView listView) {

        if (listView == null) {
            return;
        }

        int totalHeight = 0;

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }

        int itemHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {

            // Each row is built fresh with no recycled view, so the cost grows with the adapter
            // count.
            View listItem = adapter.getView(i, null, listView);

            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
            // no width limit.
            listItem.measure(0, 0);

            // After the loop, itemHeight holds the last row's height, which the later-page branch
            // subtracts.
            itemHeight = listItem.getMeasuredHeight();

            totalHeight += itemHeight;

        }

        // The height is applied to pullRefreshView, the container, not to listView itself.
        ViewGroup.LayoutParams params = pullRefreshView.getLayoutParams();
        // Example: three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304 on page 1; on a
        // later page the last row comes off, leaving 204.
        if (pageNum == 1) {
            params.height = totalHeight + listView.getDividerHeight()
                    * (adapter.getCount() - 1);
        } else {
            params.height = totalHeight + listView.getDividerHeight()
                    * (adapter.getCount() - 1) - itemHeight;
        }

        pullRefreshView.setLayoutParams(params);

    }

    /**
     * 加载二级页面“首页”数据
     */
    public static void triggerLoadData(GroupMainInActivity ctx) {
        ctx.loadData();
    }

    /**
     * Requests the page in pageNum with the current sort, or undoes the page step when the server
     * has reported no more. The list replies arrive in listCallback.
     */
    private void loadData() {

        // Page 1 is a fresh start, so any earlier end-of-data state is cleared and the progress
        // view is shown.
        if (pageNum == 1) {
            hasMore = true;
            progress.setVisibility(View.VISIBLE);
        }

        // Page 1 is always requested; later pages are requested only while hasMore is true.
        if (hasMore || pageNum == 1) {

            if (listMode == MODE_TIME) {

                // Page and size are sent as decimal strings, e.g. "2" and "10" for page 2; the
                // time sort sends empty strings for the last two arguments.
                UserApi.getGroupList(listCallback, "time",
                        new StringBuilder(String.valueOf(pageNum)).toString(),
                        new StringBuilder(String.valueOf(pageSize)).toString(),
                        "", "");

            } else if (listMode == MODE_LOCATION) {

                // The location sort sends the session location as the fourth argument.
                UserApi.getGroupList(listCallback, "location",
                        new StringBuilder(String.valueOf(pageNum)).toString(),
                        new StringBuilder(String.valueOf(pageSize)).toString(),
                        UserSession.getLocation(), "");

            }

        } else {
            // Example: after page 3 ended the data, onLoadMore raises pageNum to 4 and this line
            // drops it back to 3, so the next attempt asks for page 4 again.
            pageNum--;
            ToastUtils.showToast(BluedApplication.context.getResources()
                            .getString(R.string.common_nomore_data));
            // The footer is reset even though no request was sent, so the load-more control
            // becomes usable again.
            stopRefresh();

        }

    }

    /**
     * Static entry to stopRefresh for code outside this class.
     */
    public static void finishRefresh(GroupMainInActivity ctx) {
        ctx.stopRefresh();
    }


    /**
     * Ends any refresh indicator and shows the load-more button again; loadData also calls this
     * when it makes no request.
     */
    private void stopRefresh() {
        pullRefreshView.onRefreshComplete();
        pullRefreshView.showLoadMoreButton();
    }

    @Override
    public final void onLoadMore() {
        // The increment must come before loadData, which reads pageNum and undoes the step when
        // there is no more data.
        pageNum++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {

            case R.id.ll_mygroups:
                intent = new Intent(this, GroupListAndNotifyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_group_create:
                // The create screen is not opened directly; the result of the server check goes to
                // createCallback.
                UserApi.checkCreateGroup(createCallback, UserSession.getUid());
                break;

            // Switching the sort restarts at page 1; rows already in groups are not cleared here.
            case R.id.g_radio_btn1:
                listMode = MODE_TIME;
                pageNum = 1;
                loadData();
                break;
            case R.id.g_radio_btn2:
                listMode = MODE_LOCATION;
                pageNum = 1;
                loadData();
                break;

            // Both the search box and its surrounding layout open the search screen.
            case R.id.et_search:
                intent = new Intent(this, GroupSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_search:
                intent = new Intent(this, GroupSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.left_title:
                finish();
                break;
            // Each category tap sends the label's visible text as the type, plus ACTIVITY_NAME_KEY
            // naming this screen; the six cases differ only in which label they read.
            case R.id.ll_category_living:
                intent = new Intent(this, GroupCategoryListActivity.class);
                currentType = livingText.getText().toString();
                intent.putExtra("ACTIVITY_NAME_KEY","GroupMainInActivity");
                intent.putExtra(typeKey, currentType);
                startActivity(intent);
                break;

            case R.id.ll_category_games:
                intent = new Intent(this, GroupCategoryListActivity.class);
                currentType = gamesText.getText().toString();
                intent.putExtra("ACTIVITY_NAME_KEY","GroupMainInActivity");
                intent.putExtra(typeKey, currentType);
                startActivity(intent);
                break;

            case R.id.ll_category_sports:
                intent = new Intent(this, GroupCategoryListActivity.class);
                currentType = sportsText.getText().toString();
                intent.putExtra("ACTIVITY_NAME_KEY","GroupMainInActivity");
                intent.putExtra(typeKey, currentType);
                startActivity(intent);
                break;

            case R.id.ll_category_location:
                intent = new Intent(this, GroupCategoryListActivity.class);
                currentType = locationText.getText().toString();
                intent.putExtra("ACTIVITY_NAME_KEY","GroupMainInActivity");
                intent.putExtra(typeKey, currentType);
                startActivity(intent);
                break;

            case R.id.ll_category_hobbies:
                intent = new Intent(this, GroupCategoryListActivity.class);
                currentType = hobbiesText.getText().toString();
                intent.putExtra("ACTIVITY_NAME_KEY","GroupMainInActivity");
                intent.putExtra(typeKey, currentType);
                startActivity(intent);
                break;

            case R.id.ll_category_others:
                intent = new Intent(this, GroupCategoryListActivity.class);
                currentType = othersText.getText().toString();
                intent.putExtra("ACTIVITY_NAME_KEY","GroupMainInActivity");
                intent.putExtra(typeKey, currentType);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


}
