/*
 * Lets the user search for a place by keyword and hands the chosen place back to the screen that
 * opened it. The static start method asks for location permission, then opens the fragment for a
 * result, passing the city and coordinates as arguments. A text change, an Enter press, a retry or
 * a load-more each calls doSearch, which runs an AMap POI query for the current text in the city,
 * one page at a time. If that query returns any code other than 1000, a null result or an empty
 * first page, searchByHttp asks CommonHttpUtils.recommendPage for places near the stored
 * coordinates instead. Both paths fill the shared positionModels list that the adapter shows.
 * Tapping a row puts that place in the result Intent and finishes the activity.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.adapter.LocationAdapter;
import com.rallerel.blued.ui.msg.model.PositionPOIModel;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSearchFragment extends BaseFragment implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    private Activity activity;
    private View rootView;
    private RenrenPullToRefreshListView pullToRefreshListView;
    private TextView rightText;
    private ListView listView;
    /**
     * Raw items of the latest AMap page. onPoiSearched replaces this list, and the UI-thread
     * runnable reads it back to decide whether to offer another page.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private EditText searchEdit;
    private ImageView clearImage;
    /**
     * The most recent PoiSearch. Each listener compares its own search with this field and drops
     * the callback if a newer search has replaced it.
     */
    private PoiSearch poiSearch;
    private PoiSearch.Query searchQuery;
    private View overlay;
    private NoDataAndLoadFailView noDataView;
    private String city;
    /**
     * Latitude and longitude start from the arguments and are overwritten by a tapped row.
     * searchByHttp searches near them.
     */
    private double latitude;
    private double longitude;
    private LocationAdapter adapter;
    private View footerView;
    /**
     * Name and address are set only from a tapped row, so they stay null if the tapped row is
     * null.
     */
    private String selectedName;
    private String selectedAddress;
    /**
     * Rows built from the current response only. doSearch clears this list before each request, so
     * later pages reach the adapter through addData and not setData.
     */
    private List<PositionPOIModel> positionModels = new ArrayList<>();
    /**
     * Zero-based page number sent to AMap. At 0 the shown list is replaced; above 0 the new rows
     * are appended.
     */
    private int pageNum = 0;
    /**
     * A page with at least 20 items turns load-more on, and a shorter page turns it off.
     */
    private int pageSize = 20;

    /**
     * The fragment opens only once location permission is granted, and a denial does nothing. The
     * argument keys "city", "lati" and "longti" are the ones initViews reads.
     */
    public static void start(final BaseFragment fragment, final double lati, final double longti, final String city, final int requestCode) {
        PermissionHelper.requestLocation(fragment.getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int permissionCode, List<String> perms) {
                Bundle bundle = new Bundle();
                bundle.putString("city", city);
                bundle.putDouble("lati", lati);
                bundle.putDouble("longti", longti);
                TransparentActivity.showFragmentForResult(fragment, LocationSearchFragment.class, bundle, requestCode);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        this.activity = getActivity();
        ActivityChangeAnimationUtils.applyTransition(getActivity());
        // The keyboard is up as soon as the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initViews runs only on the first call. A later call detaches
        // the kept view from its old parent and returns it, so listeners and state carry over.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_location_search, container, false);
            initViews();
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.city = bundle.getString("city");
            // If a key is missing, the coordinates default to 0.0 and the city stays null.
            this.latitude = bundle.getDouble("lati", 0.0d);
            this.longitude = bundle.getDouble("longti", 0.0d);
        }
        this.rightText = (TextView) this.rootView.findViewById(R.id.ctt_right);
        this.clearImage = (ImageView) this.rootView.findViewById(R.id.img_clear_edit);
        this.searchEdit = (EditText) this.rootView.findViewById(R.id.ctt_center);
        // The keyboard shows a search key. The Enter handler
        // below runs the search.
        this.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.searchEdit.setCursorVisible(true);
        this.searchEdit.setHint(getResources().getString(R.string.position_search));
        this.searchEdit.requestFocus();
        this.overlay = this.rootView.findViewById(R.id.over_lay);
        this.noDataView = (NoDataAndLoadFailView) this.rootView.findViewById(R.id.view_nodata);
        this.pullToRefreshListView = (RenrenPullToRefreshListView) this.rootView.findViewById(R.id.list_view);
        // Pull-down refresh is turned off, and load-more stays hidden until a full page arrives.
        this.pullToRefreshListView.setRefreshEnabled(false);
        this.pullToRefreshListView.hideAutoLoadMore();
        this.pullToRefreshListView.onLoadMoreComplete();
        this.pullToRefreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore() {
                // After a 300 ms delay the page number is raised and doSearch runs again. doSearch
                // reads the search box at that moment, so the next page is for whatever text is
                // typed then.
                LocationSearchFragment.this.pullToRefreshListView.postDelayed(new Runnable() {
                    public void run() {
                        LocationSearchFragment.this.pageNum = LocationSearchFragment.this.pageNum + 1;
                        LocationSearchFragment.this.doSearch();
                    }
                }, 300);
            }
        });
        this.pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging the list hides the keyboard and cursor
                // so they do not cover the results.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && KeyboardTool.isKeyboardShowing(LocationSearchFragment.this.activity)) {
                    LocationSearchFragment.this.searchEdit.setCursorVisible(false);
                    KeyboardTool.hideKeyboard(LocationSearchFragment.this.activity);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.listView = this.pullToRefreshListView.getRefreshableView();
        this.listView.setClipToPadding(false);
        this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.listView.setHeaderDividersEnabled(false);
        // This footer is added when a search starts and removed once results, the empty state or
        // the failure state are shown. Its top divider is hidden.
        this.footerView = LayoutInflater.from(this.activity).inflate(R.layout.item_location_footer, null);
        this.footerView.findViewById(R.id.top_divide).setVisibility(View.GONE);
        this.adapter = new LocationAdapter(getActivity());
        // A null row leaves the earlier values in place: the argument city and coordinates, with a
        // null name and address. The result keys are name, city, detail, lati and longti.
        this.adapter.setOnPositionItemClickListener(new LocationAdapter.PositonItemClickListener() {
            @Override
            public void onItemClick(PositionPOIModel postion) {
                if (postion != null) {
                    LocationSearchFragment.this.latitude = postion.latitude;
                    LocationSearchFragment.this.longitude = postion.longitude;
                    LocationSearchFragment.this.selectedName = postion.name;
                    LocationSearchFragment.this.city = postion.city;
                    LocationSearchFragment.this.selectedAddress = postion.address;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("name", LocationSearchFragment.this.selectedName);
                resultIntent.putExtra("city", LocationSearchFragment.this.city);
                resultIntent.putExtra("detail", LocationSearchFragment.this.selectedAddress);
                resultIntent.putExtra("lati", LocationSearchFragment.this.latitude);
                resultIntent.putExtra("longti", LocationSearchFragment.this.longitude);
                LocationSearchFragment.this.getActivity().setResult(Activity.RESULT_OK, resultIntent);
                LocationSearchFragment.this.getActivity().finish();
            }
        });
        this.listView.setAdapter(this.adapter);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every non-empty edit restarts the search from page 0. Clearing the text only hides
            // the clear icon and leaves the current list on screen.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    LocationSearchFragment.this.clearImage.setVisibility(View.VISIBLE);
                    LocationSearchFragment.this.pageNum = 0;
                    LocationSearchFragment.this.doSearch();
                    return;
                }
                LocationSearchFragment.this.clearImage.setVisibility(View.GONE);
            }
        });
        this.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter counts, so one Enter press searches once.
                // Empty text is ignored. Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(LocationSearchFragment.this.searchEdit.getText().toString()) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardTool.hideKeyboard(LocationSearchFragment.this.activity);
                    // The list is emptied and the overlay turns white with its close-on-click
                    // removed. Taking the footer out before adding it back keeps only one copy in
                    // the list. The text was already searched by the text watcher, so this newer
                    // search takes over through the poiSearch check.
                    LocationSearchFragment.this.positionModels.clear();
                    LocationSearchFragment.this.adapter.setData(LocationSearchFragment.this.positionModels);
                    LocationSearchFragment.this.overlay.setBackgroundColor(LocationSearchFragment.this.getResources().getColor(R.color.white));
                    LocationSearchFragment.this.overlay.setOnClickListener(null);
                    LocationSearchFragment.this.pullToRefreshListView.hideAutoLoadMore();
                    LocationSearchFragment.this.pullToRefreshListView.onLoadMoreComplete();
                    LocationSearchFragment.this.listView.removeFooterView(LocationSearchFragment.this.footerView);
                    LocationSearchFragment.this.listView.addFooterView(LocationSearchFragment.this.footerView);
                    LocationSearchFragment.this.pageNum = 0;
                    LocationSearchFragment.this.doSearch();
                }
                return false;
            }
        });
        this.noDataView.setListener(new NoDataAndLoadFailView.NoDataViewListener() {
            @Override
            public void onRetry() {
                // Retry hides the no-data or failure view, shows the loading footer again and
                // restarts from page 0.
                LocationSearchFragment.this.noDataView.hideView();
                LocationSearchFragment.this.listView.removeFooterView(LocationSearchFragment.this.footerView);
                LocationSearchFragment.this.listView.addFooterView(LocationSearchFragment.this.footerView);
                LocationSearchFragment.this.pageNum = 0;
                LocationSearchFragment.this.doSearch();
            }
        });
        this.rightText.setOnClickListener(this);
        this.clearImage.setOnClickListener(this);
        this.overlay.setOnClickListener(this);
        this.searchEdit.setOnClickListener(this);
        ((InputMethodManager) getActivity().getSystemService("input_method")).showSoftInput(this.searchEdit, 0);
    }

    public void doSearch() {
        // Clearing first means positionModels holds only this request's rows; earlier pages stay
        // only in the adapter. The query has an empty type and is limited to the city, which may
        // be null if no argument gave one.
        this.positionModels.clear();
        initServiceLanguage();
        this.searchQuery = new PoiSearch.Query(this.searchEdit.getText().toString(), "", this.city);
        this.searchQuery.setPageNum(this.pageNum);
        this.searchQuery.setPageSize(this.pageSize);
        // A new PoiSearch is made for every call. The final local lets its listener check whether
        // it is still the current search.
        final PoiSearch search = new PoiSearch(getActivity(), this.searchQuery);
        this.poiSearch = search;
        this.poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            public void onPoiSearched(PoiResult result, int code) {
                // Only the most recent search may deliver results.
                if (search == LocationSearchFragment.this.poiSearch) {
                    LocationSearchFragment.this.onPoiSearched(result, code);
                }
            }

            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        // The call returns at once, and the result arrives later through the listener set above.
        this.poiSearch.searchPOIAsyn();
    }

    /**
     * A locale whose language is "zh" sets "zh-CN"; any other locale, or a null locale, sets "en".
     * For example, zh_TW has the language "zh" and gets "zh-CN".
     */
    private void initServiceLanguage() {
        Locale locale = LocaleUtils.getCurrentLocale();
        if (TextUtils.equals("zh", locale != null ? locale.getLanguage() : "")) {
            ServiceSettings.getInstance().setLanguage("zh-CN");
            return;
        }
        ServiceSettings.getInstance().setLanguage("en");
    }

    /**
     * Both the right text and the overlay close the screen. After a search, the overlay's listener
     * is removed, so only the right text still closes it. Tapping the search box brings back the
     * cursor that scrolling hid.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctt_right:
            case R.id.over_lay:
                getActivity().finish();
                ActivityChangeAnimationUtils.applyTransition(getActivity());
                return;
            case R.id.ctt_center:
                this.searchEdit.setCursorVisible(true);
                this.searchEdit.requestFocus();
                return;
            case R.id.img_clear_edit:
                this.searchEdit.setText("");
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        ActivityChangeAnimationUtils.applyTransition(getActivity());
        // Returning true marks the back press as handled after the activity is finished.
        return true;
    }

    public void onPoiItemSearched(PoiItem item, int code) {
    }

    public void onPoiSearched(PoiResult result, int code) {
        // The overlay and load-more reset is posted to the UI thread whatever the code is.
        runOnUiThreadSafely(new Runnable() {
            public void run() {
                LocationSearchFragment.this.overlay.setBackgroundColor(LocationSearchFragment.this.getResources().getColor(R.color.white));
                LocationSearchFragment.this.overlay.setOnClickListener(null);
                LocationSearchFragment.this.pullToRefreshListView.onLoadMoreComplete();
            }
        });
        // Anything other than code 1000 falls through to searchByHttp, as do a null result, a null
        // query or an empty first page. An empty later page ends paging.
        if (code == 1000) {
            if (result == null || result.getQuery() == null) {
                Log.i("GaoLocation", "showNoDataPage 2");
                searchByHttp();
            } else {
                // This step runs only when code is 1000 and both the result and its query are
                // non-null.
                this.poiItems = result.getPois();
                if (this.poiItems == null || this.poiItems.size() <= 0) {
                    Log.i("GaoLocation", "showNoDataPage 1");
                    if (this.pageNum > 0) {
                        showNoData();
                    } else {
                        searchByHttp();
                    }
                } else {
                    // Each PoiItem becomes a row: its title is the name, its snippet the address,
                    // and its point gives the coordinates.
                    for (int i = 0; i < this.poiItems.size(); i++) {
                        PositionPOIModel temp = new PositionPOIModel();
                        temp.name = this.poiItems.get(i).getTitle();
                        temp.city = this.poiItems.get(i).getCityName();
                        temp.address = this.poiItems.get(i).getSnippet();
                        temp.longitude = this.poiItems.get(i).getLatLonPoint().getLongitude();
                        temp.latitude = this.poiItems.get(i).getLatLonPoint().getLatitude();
                        temp.mark_visible = 4;
                        this.positionModels.add(temp);
                    }
                    runOnUiThreadSafely(new Runnable() {
                        public void run() {
                            // For example, a page of 20 items shows load-more and a page of 13
                            // hides it.
                            if (LocationSearchFragment.this.poiItems.size() >= LocationSearchFragment.this.pageSize) {
                                LocationSearchFragment.this.pullToRefreshListView.showAutoLoadMore();
                            } else {
                                LocationSearchFragment.this.pullToRefreshListView.hideAutoLoadMore();
                            }
                            LocationSearchFragment.this.noDataView.hideView();
                            // Page 0 replaces the list with this page's rows, and a later page
                            // appends them. Either way the footer is removed.
                            if (LocationSearchFragment.this.pageNum == 0) {
                                LocationSearchFragment.this.adapter.setData(LocationSearchFragment.this.positionModels);
                            } else {
                                LocationSearchFragment.this.adapter.addData(LocationSearchFragment.this.positionModels);
                            }
                            LocationSearchFragment.this.listView.removeFooterView(LocationSearchFragment.this.footerView);
                        }
                    });
                }
            }
        } else {
            Log.i("GaoLocation", "showReloadPape");
            searchByHttp();
        }
    }

    /**
     * The request carries the stored coordinates and the current text, but not the city. Rows
     * found here take their city from the fragment field.
     */
    private void searchByHttp() {
        CommonHttpUtils.recommendPage(this.activity, this.latitude, this.longitude, this.searchEdit.getText().toString(), new StringHttpResponseHandler(true) {
            public void onSuccess(Object content) {
                // The response content is cast to String before parsing.
                parseResults((String) content);
            }

            public void parseResults(String content) {
                if (content != null) {
                    try {
                        // getJSONArray throws if "results" is missing. The outer catch turns that,
                        // or any other parse error, into the no-data state.
                        JSONArray results = new JSONObject(content).getJSONArray("results");
                        if (results == null || results.length() <= 0) {
                            Log.i("GaoLocation", "showNoDataPage 2");
                            LocationSearchFragment.this.showNoData();
                        } else {
                            for (int i = 0; i < results.length(); i++) {
                                // A failing item shows a toast and is skipped, and the remaining
                                // items are still parsed. For example, a "lat" held as a JSON
                                // integer fails the Double cast and only that item is dropped.
                                try {
                                    JSONObject geometry = (JSONObject) ((JSONObject) results.get(i)).get("geometry");
                                    if (geometry != null) {
                                        JSONObject location = (JSONObject) geometry.get("location");
                                        if (location != null) {
                                            PositionPOIModel temp = new PositionPOIModel();
                                            temp.latitude = ((Double) location.get("lat")).doubleValue();
                                            temp.longitude = ((Double) location.get("lng")).doubleValue();
                                            temp.city = LocationSearchFragment.this.city;
                                            temp.address = ((JSONObject) results.get(i)).getString("vicinity");
                                            temp.mark_visible = 4;
                                            temp.name = ((JSONObject) results.get(i)).getString("name");
                                            LocationSearchFragment.this.positionModels.add(temp);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppMethods.showToast((CharSequence) LocationSearchFragment.this.getActivity().getResources().getString(R.string.operate_failed));
                                }
                            }
                            LocationSearchFragment.this.runOnUiThreadSafely(new Runnable() {
                                public void run() {
                                    LocationSearchFragment.this.noDataView.hideView();
                                    // This always replaces the list, even when pageNum is above 0.
                                    LocationSearchFragment.this.adapter.setData(LocationSearchFragment.this.positionModels);
                                    LocationSearchFragment.this.listView.removeFooterView(LocationSearchFragment.this.footerView);
                                }
                            });
                        }
                    } catch (Exception e2) {
                        Log.i("GaoLocation", "showNoDataPage 3");
                        LocationSearchFragment.this.showNoData();
                        e2.printStackTrace();
                    }
                } else {
                    Log.i("GaoLocation", "showNoDataPage 4");
                    LocationSearchFragment.this.showNoData();
                }
            }

            public void onFailure(Throwable error) {
                Log.i("GaoLocation", "showReloadPape");
                // A failed request shows the load-fail view, whose retry restarts from page 0.
                LocationSearchFragment.this.showLoadFailed();
                super.onFailure(error);
            }

            public void onFinish() {
                super.onFinish();
            }
        }, null);
    }

    /**
     * On page 0 this replaces the list with the just-cleared positionModels and shows the empty
     * state. On a later page the shown rows stay, and only load-more is hidden. For example, an
     * empty page 2 keeps the earlier pages visible.
     */
    public void showNoData() {
        runOnUiThreadSafely(new Runnable() {
            public void run() {
                if (LocationSearchFragment.this.pageNum == 0) {
                    LocationSearchFragment.this.adapter.setData(LocationSearchFragment.this.positionModels);
                    LocationSearchFragment.this.noDataView.showNoData();
                    LocationSearchFragment.this.listView.removeFooterView(LocationSearchFragment.this.footerView);
                }
                LocationSearchFragment.this.pullToRefreshListView.hideAutoLoadMore();
            }
        });
    }

    /**
     * Unlike showNoData, this replaces the list on every page with positionModels, which doSearch
     * cleared, and shows the fail view.
     */
    public void showLoadFailed() {
        runOnUiThreadSafely(new Runnable() {
            public void run() {
                LocationSearchFragment.this.adapter.setData(LocationSearchFragment.this.positionModels);
                LocationSearchFragment.this.noDataView.showLoadFail();
                LocationSearchFragment.this.listView.removeFooterView(LocationSearchFragment.this.footerView);
                LocationSearchFragment.this.pullToRefreshListView.hideAutoLoadMore();
            }
        });
    }
}
