/*
 * A place picker: it locates the device once, lists nearby places under a "position not shown"
 * entry and a city entry, and returns the chosen place to the caller as an activity result. The
 * location listener stores the city and coordinates and starts a reverse geocode.
 * onRegeocodeSearched turns the returned POIs into poiList; when that yields nothing,
 * loadFallbackPois asks the app server for nearby places instead. loadPage hands poiList to the
 * adapter one page at a time. A tap on a row, or a place sent back from the search screen, goes
 * through finishWithResult, which prefixes the city and sends name, detail and coordinates back.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.base.shortvideo.ShortVideoProxy;
import com.bramevo.android.similarity.utils.AudioManagerUtils;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.discover.model.MapsApiUtils;
import com.rallerel.blued.ui.feed.adapter.LocationAdapter;
import com.rallerel.blued.ui.msg.model.PositionPOIModel;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;
import com.rallerel.blued.utils.AsyncHelper;
import com.rallerel.blued.utils.BluedCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在哪儿
 */
public class LocationFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener {
    private View rootView;
    private Activity hostActivity;
    private RenrenPullToRefreshListView pullList;
    private ListView listView;
    private View headerView;
    private View footerView;
    private View searchingLayout;
    private View reloadView;
    private LocationAdapter adapter;

    private GeocodeSearch geocodeSearch;
    private AMapLocationClient locationClient;
    /**
     * Registered on the location client in initLocationTools and removed in onDestroy; it only
     * receives fixes after startLocating runs.
     */
    private MyLocationListener locationListener;
    /**
     * Label of the first list entry. It is shown as a row and is also compared against the picked
     * name, so a tap on that row clears the pick.
     */
    private String hiddenPositionText;
    private String mapsAddress;

    /**
     * Last fix from the location client. It feeds the search screen and the fallback server
     * request, and stays 0 until a fix arrives.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Coordinates of the current pick. Zero means no coordinates, and finishWithResult returns it
     * as an empty string.
     */
    private double pickedLatitude;
    private double pickedLongitude;
    /**
     * May hold a plain place name or a "city·place" name, because finishWithResult adds the prefix
     * and callers pass that value back in on the next launch.
     */
    private String pickedName = "";
    private String pickedDetail = "";
    /**
     * Set from the location fix, then replaced by the reverse-geocode city if that one is
     * non-empty, or by the city the search screen returns.
     */
    private String city;
    /**
     * Read from the "from" argument. The value 1 switches on audio-focus handling and registration
     * with ShortVideoProxy.
     */
    private int fromType = 0;

    /**
     * Full result list, rebuilt on each lookup. The adapter only receives pageSize-sized slices of
     * it through loadPage.
     */
    private List<PositionPOIModel> poiList = new ArrayList();
    private int pageIndex = 1;
    private int pageSize = 22;
    /**
     * Set by onBackPressed and cleared in onResume, so onPause can tell abandonAudioFocus whether
     * the user is leaving through Back.
     */
    private boolean exitedByBack = false;

    /**
     * Asks for location permission first, and only opens the picker if it is granted; a denial
     * does nothing. The bundle keys match the ones initLocationTools reads. model must not be
     * null, and the result comes back to fragment under requestCode.
     */
    public static void launchPicker(final BaseFragment fragment, final int from, final PositionPOIModel model, final int requestCode) {
        PermissionHelper.requestLocation(fragment.getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int code, List<String> perms) {
                Bundle bundle = new Bundle();
                bundle.putString("name", model.name);
                bundle.putInt("from", from);
                bundle.putString("detail", model.address);
                bundle.putDouble("lati", model.latitude);
                bundle.putDouble("longti", model.longitude);
                TerminalActivity.startFragmentForResult(fragment, LocationFragment.class, bundle, requestCode);
            }

            @Override
            public void onPermissionsDenied(int code, List<String> perms) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // hostActivity is assigned before initLocationTools because the location client and
        // geocoder are built with it.
        this.hostActivity = getActivity();
        ActivityChangeAnimationUtils.applyEnterAnimation(getActivity());
        initLocationTools();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. initViews, and with it startLocating,
        // runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_location, container, false);
            initViews();
        } else {
            // 复用已创建的视图，先从旧的父布局移除
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment opened with from == 1 touches audio focus. Returning to it resets the
        // back flag.
        if (fromType == 1) {
            exitedByBack = false;
            AudioManagerUtils.getInstance().requestAudioFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fromType == 1) {
            // exitedByBack is true only when onBackPressed ran first.
            AudioManagerUtils.getInstance().abandonAudioFocus(exitedByBack);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed, which also stops a running location, before the client is
        // destroyed.
        unbindLocationListener();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        poiList.clear();

        if (fromType == 1) {
            ShortVideoProxy.getInstance().unregister(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    private void initLocationTools() {
        locationClient = new AMapLocationClient(hostActivity);
        locationListener = new MyLocationListener();
        geocodeSearch = new GeocodeSearch(hostActivity);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // 配置语言
        applyLocaleLanguage();

        // 注册定位
        bindLocationListener();

        // Without arguments the fragment starts with an empty pick and fromType 0.
        Bundle args = getArguments();
        if (args != null) {
            fromType = args.getInt("from", 0);
            pickedName = args.getString("name");
            pickedDetail = args.getString("detail");
            pickedLatitude = args.getDouble("lati", 0);
            pickedLongitude = args.getDouble("longti", 0);
        }

        if (fromType == 1) {
            ShortVideoProxy.getInstance().register(getClass().getSimpleName());
        }
    }

    public void initViews() {
        // Must run after rootView is inflated. The header, the footer and the adapter listener all
        // have to exist before startLocating, at the end, touches searchingLayout and reloadView.
        hiddenPositionText = getResources().getString(R.string.position_not_show);
        CommonTopTitleNoTrans mTitle = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
        mTitle.init();
        mTitle.setCenterText(getString(R.string.position_here));
        mTitle.setLeftText(R.string.cancel);
        mTitle.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
                ActivityChangeAnimationUtils.applyExitAnimation(getActivity());
            }
        });

        pullList = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Pull-to-refresh is off. The list only uses load-more, and load-more stays hidden until
        // loadPage finds a full page.
        pullList.setRefreshEnabled(false);
        pullList.hideAutoLoadMore();
        listView = pullList.getRefreshableView();

        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.item_location_header, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 here is the one onActivityResult accepts when a place comes back
                // from search.
                LocationSearchFragment.start(LocationFragment.this, currentLatitude, currentLongitude, city, 1);
            }
        });
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(hostActivity).inflate(R.layout.item_location_footer, null);
        searchingLayout = footerView.findViewById(R.id.seaching_lay);
        reloadView = footerView.findViewById(R.id.reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed fix or a failed fallback request: it resets the list and
                // locates again.
                startLocating();
            }
        });

        listView.addFooterView(footerView);
        adapter = new LocationAdapter(getActivity());
        adapter.setOnPositionItemClickListener(new LocationAdapter.PositonItemClickListener() {
            @Override
            public void onItemClick(PositionPOIModel item) {
                // item is copied into the pick fields and then adjusted. The hidden entry clears
                // everything. The city entry keeps its name but drops detail and coordinates, so
                // finishWithResult sends the bare city without a prefix.
                if (item != null) {
                    pickedName = item.name;
                    city = item.city;
                    pickedDetail = item.address;
                    pickedLatitude = item.latitude;
                    pickedLongitude = item.longitude;
                }
                if (TextUtils.equals(pickedName, hiddenPositionText)) {
                    pickedName = "";
                    pickedDetail = "";
                    pickedLatitude = 0;
                    pickedLongitude = 0;
                } else if (TextUtils.equals(pickedName, city)) {
                    pickedDetail = "";
                    pickedLatitude = 0;
                    pickedLongitude = 0;
                }
                finishWithResult();
            }
        });
        listView.setAdapter(adapter);
        pullList.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore() {
                // The page counter moves forward only when the delayed runnable runs, 300 ms after
                // the list asks for more.
                pullList.postDelayed(new Runnable() {
                    public void run() {
                        pageIndex++;
                        loadPage(pageIndex);
                    }
                }, 300);
            }
        });
        startLocating();
    }

    /**
     * Shows one pageSize slice of poiList on the UI thread. Page 1 replaces the adapter data and
     * later pages append to it. Load-more stays visible only when the slice is full.
     */
    public void loadPage(final int page) {
        runOnUiThread(new Runnable() {
            public void run() {
                pullList.onLoadMoreComplete();
                int count = poiList.size();
                int i = 0;
                if (count <= 0) {
                    pullList.hideAutoLoadMore();
                }
                // Worked example: with pageSize 22, page 2 and 30 items, min is 22 and max is 44,
                // capped to 30. That adds 8 items, which is fewer than 22, so load-more is hidden.
                int min = (page - 1) * pageSize;
                int max = page * pageSize;
                ArrayList<PositionPOIModel> models = new ArrayList<>();
                max = max > count ? count : max;
                // When min is at or past the end, no rows are added and load-more is hidden, so a
                // stray extra page changes nothing.
                if (min < max) {
                    for (int i2 = min; i2 < max; i2++) {
                        models.add(poiList.get(i2));
                        i++;
                    }
                    if (i < pageSize) {
                        pullList.hideAutoLoadMore();
                    } else {
                        pullList.showAutoLoadMore();
                    }
                    if (page == 1) {
                        adapter.setData(models);
                    } else {
                        adapter.addData(models);
                    }
                } else {
                    pullList.hideAutoLoadMore();
                }
            }
        });
    }

    /**
     * Shows the spinner and leaves only the hidden entry on screen, then asks for a single
     * high-accuracy fix with address data. The result arrives in MyLocationListener.
     */
    private void startLocating() {
        searchingLayout.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        poiList.clear();
        PositionPOIModel model = new PositionPOIModel();
        model.name = hiddenPositionText;
        model.latitude = 0;
        model.longitude = 0;
        // The hidden entry gets mark_visible 0 only when nothing is picked, and 4 otherwise.
        if (TextUtils.isEmpty(pickedName)) {
            model.mark_visible = 0;
        } else {
            model.mark_visible = 4;
        }
        poiList.add(model);
        pageIndex = 1;
        loadPage(pageIndex);

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Clears poiList and seeds it with the two fixed rows: the hidden entry and the current city.
     * Both get mark_visible 0 when they match the current pick.
     */
    private void addCityItems() {
        poiList.clear();
        PositionPOIModel hiddenItem = new PositionPOIModel();
        hiddenItem.name = hiddenPositionText;
        hiddenItem.city = city;
        hiddenItem.latitude = 0;
        hiddenItem.longitude = 0;
        if (TextUtils.isEmpty(pickedName)) {
            hiddenItem.mark_visible = 0;
        } else {
            hiddenItem.mark_visible = 4;
        }
        poiList.add(hiddenItem);
        PositionPOIModel cityItem = new PositionPOIModel();
        cityItem.name = city;
        cityItem.city = city;
        if (TextUtils.equals(pickedName, city)) {
            cityItem.mark_visible = 0;
        } else {
            cityItem.mark_visible = 4;
        }
        poiList.add(cityItem);
    }

    /**
     * A null locale gives an empty language, which takes the "en" branch.
     */
    private void applyLocaleLanguage() {
        Locale curLocale = LocaleUtils.getCurrentLocale();
        String language = curLocale != null ? curLocale.getLanguage() : "";
        if (TextUtils.equals("zh", language)) {
            ServiceSettings.getInstance().setLanguage("zh-CN");
        } else {
            ServiceSettings.getInstance().setLanguage("en");
        }
    }

    public void reverseGeocode(LatLonPoint latLonPoint) {
        // Reverse geocodes around the fix within a radius of 1000. The answer comes back
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any code other than 1000, a missing address, or an empty POI list leads to
        // loadFallbackPois.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (!TextUtils.isEmpty(result.getRegeocodeAddress().getCity())) {
                    city = result.getRegeocodeAddress().getCity();
                }
                List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    // The list is rebuilt in this order: hidden entry, city entry, an optional
                    // synthetic entry for the previous pick, then every POI.
                    addCityItems();
                    int i = -1;
                    for (int j = 0; j < poiItems.size(); j++) {
                        // The pick may be stored either as a bare title or as "city·title", so
                        // both forms are checked. The first match wins.
                        if (TextUtils.equals(pickedName, poiItems.get(j).getTitle()) || TextUtils.equals(pickedName, city + "·" + poiItems.get(j).getTitle())) {
                            i = j;
                            break;
                        }
                    }
                    if (i != -1) {
                        // The matching POI moves to the front of poiItems, so it is listed right
                        // after the city entry.
                        poiItems.add(0, poiItems.remove(i));
                    } else if (!TextUtils.isEmpty(pickedName) && !TextUtils.equals(pickedName, city)) {
                        PositionPOIModel item = new PositionPOIModel();
                        // A pick not found nearby is kept as its own row. Example: "A·B" splits
                        // into city "A" and name "B". A name without the separator keeps its full
                        // text, and the row gets no city.
                        String[] array = pickedName.split("·");
                        if (array != null && array.length >= 2) {
                            pickedName = array[1];
                            item.city = array[0];
                        }
                        item.name = pickedName;
                        item.address = pickedDetail;
                        item.longitude = pickedLongitude;
                        item.latitude = pickedLatitude;
                        poiList.add(item);
                    }
                    for (int i2 = 0; i2 < poiItems.size(); i2++) {
                        PositionPOIModel model = new PositionPOIModel();
                        model.name = poiItems.get(i2).getTitle();
                        model.city = city;
                        model.address = poiItems.get(i2).getSnippet();
                        model.longitude = poiItems.get(i2).getLatLonPoint().getLongitude();
                        model.latitude = poiItems.get(i2).getLatLonPoint().getLatitude();
                        // Only the prefixed form "city·title" marks a POI row, so a bare-name pick
                        // shows no mark here.
                        if (TextUtils.equals(pickedName, city + "·" + model.name)) {
                            model.mark_visible = 0;
                        } else {
                            model.mark_visible = 4;
                        }
                        poiList.add(model);
                    }

                    // After 300 ms the first page is shown again and the footer is removed. From
                    // then on the reload button is gone from the list.
                    runOnUiThreadDelayed(new Runnable() {
                        public void run() {
                            pageIndex = 1;
                            loadPage(pageIndex);
                            listView.removeFooterView(footerView);
                        }
                    }, 300);
                } else {
                    Log.i("GaoLocation", "getGooglePoi 1");
                    loadFallbackPois();
                }
            } else {
                Log.i("GaoLocation", "getGooglePoi 2");
                loadFallbackPois();
            }
        } else {
            Log.i("GaoLocation", "getGooglePoi 3");
            loadFallbackPois();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * Runs MapsApiUtils.getAddress off the UI thread, with longitude passed before latitude and
     * the language chosen by locale. It stores the answer in mapsAddress, and only once that
     * finishes does it request nearby places from the server.
     */
    public void loadFallbackPois() {
        AsyncHelper helper = new AsyncHelper();
        helper.setListener(new AsyncHelper.OnAsyncListener() {
            public void onStart() {
            }

            public void onFinish() {
                requestNearbyPlaces(currentLatitude, currentLongitude);
            }

            public void onBackground() {
                if (BluedCommonUtils.isChineseLocale()) {
                    mapsAddress = MapsApiUtils.getAddress(String.valueOf(currentLongitude), String.valueOf(currentLatitude), "zh-CN");
                } else {
                    mapsAddress = MapsApiUtils.getAddress(String.valueOf(currentLongitude), String.valueOf(currentLatitude), "EN");
                }
            }
        });
        helper.execute(new Void[0]);
    }

    private void requestNearbyPlaces(double latitude, double longitude) {
        // Asks the app server for places around the given coordinates. Success, failure and a JSON
        // error each update the list or the footer differently.
        CommonHttpUtils.recommendPage(getActivity(), latitude, longitude, null, new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(Object response) {
                parseNearbyPlaces((String) response);
            }

            public void parseNearbyPlaces(String response) {
                // A null response leaves the list and the spinner as they are.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        List<PositionPOIModel> list = new ArrayList<PositionPOIModel>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // Each entry needs geometry.location with lat and lng parsed
                                    // as Double. An entry that fails is skipped after a toast, and
                                    // the loop goes on.
                                    JSONObject geometry = (JSONObject) ((JSONObject) jsonArray.get(i)).get("geometry");
                                    if (geometry != null) {
                                        JSONObject location = (JSONObject) geometry.get("location");
                                        if (location != null) {
                                            PositionPOIModel model = new PositionPOIModel();
                                            model.latitude = (Double) location.get("lat");
                                            model.longitude = (Double) location.get("lng");
                                            model.city = city;
                                            model.address = ((JSONObject) jsonArray.get(i)).getString("vicinity");
                                            model.name = ((JSONObject) jsonArray.get(i)).getString("name");
                                            if (TextUtils.equals(pickedName, city + "·" + model.name)) {
                                                model.mark_visible = 0;
                                            } else {
                                                model.mark_visible = 4;
                                            }
                                            list.add(model);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppMethods.showToast((CharSequence) LocationFragment.this.getActivity().getResources().getString(R.string.operate_failed));
                                }
                            }
                        }

                        // Same ordering rule as the reverse-geocode path: a matching place moves
                        // to index 0, otherwise the previous pick is added at index 0, marked and
                        // split on "·".
                        int index = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(pickedName, list.get(i).name) || TextUtils.equals(pickedName, city + "·" + list.get(i).name)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            list.add(0, list.remove(index));
                        } else if (!TextUtils.isEmpty(pickedName) && !TextUtils.equals(pickedName, city)) {
                            PositionPOIModel item = new PositionPOIModel();
                            String[] array = pickedName.split("·");
                            if (array != null && array.length >= 2) {
                                pickedName = array[1];
                                item.city = array[0];
                            }
                            item.name = pickedName;
                            item.address = pickedDetail;
                            item.longitude = pickedLongitude;
                            item.latitude = pickedLatitude;
                            item.mark_visible = 0;
                            list.add(0, item);
                        }
                        // addCityItems clears poiList, so the two fixed rows always come before
                        // the server places.
                        addCityItems();
                        poiList.addAll(list);

                        LocationFragment.this.runOnUiThreadDelayed(new Runnable() {
                            public void run() {
                                pageIndex = 1;
                                loadPage(pageIndex);
                                listView.removeFooterView(footerView);
                            }
                        }, 300);
                    } catch (JSONException exception) {
                        // A missing "results" array or bad JSON ends here and shows the reload
                        // button in place of the spinner.
                        exception.printStackTrace();
                        LocationFragment.this.runOnUiThread(new Runnable() {
                            public void run() {
                                searchingLayout.setVisibility(View.GONE);
                                reloadView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request also swaps the spinner for the reload button, so startLocating
                // can be tried again.
                LocationFragment.this.runOnUiThread(new Runnable() {
                    public void run() {
                        searchingLayout.setVisibility(View.GONE);
                        reloadView.setVisibility(View.VISIBLE);
                    }
                });
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, null);
    }

    public void bindLocationListener() {
        if (locationClient != null && locationListener != null) {
            locationClient.setLocationListener(locationListener);
        }
    }

    /**
     * Stops an active location as well, so no fix arrives after onDestroy.
     */
    public void unbindLocationListener() {
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick from search is passed straight back, with its city used
        // for the prefix.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            pickedName = data.getStringExtra("name");
            city = data.getStringExtra("city");
            pickedDetail = data.getStringExtra("detail");
            pickedLatitude = data.getDoubleExtra("lati", 0);
            pickedLongitude = data.getDoubleExtra("longti", 0);
            finishWithResult();
        }
    }

    /**
     * Back closes the picker without setting a result. It returns true so the host does not handle
     * Back again.
     */
    @Override
    public boolean onBackPressed() {
        if (fromType == 1) {
            exitedByBack = true;
        }
        getActivity().finish();
        ActivityChangeAnimationUtils.applyExitAnimation(getActivity());
        return true;
    }

    /**
     * Builds the result from the pick fields and closes the host activity. Coordinates go back as
     * strings, while launchPicker sent them in as doubles.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        // Example: city "A" and name "B" become "A·B". An empty name, an empty city, or a name
        // equal to the city is left unprefixed.
        if (!TextUtils.isEmpty(pickedName) && !TextUtils.isEmpty(city) && !TextUtils.equals(pickedName, city)) {
            pickedName = city + "·" + pickedName;
        }
        data.putExtra("name", pickedName);
        data.putExtra("detail", pickedDetail);
        new CoordinateConverter(getActivity());
        // Coordinates the converter reports as outside AMap data coverage are reset to 0, and then
        // go out as empty strings below.
        if (!CoordinateConverter.isAMapDataAvailable(pickedLatitude, pickedLongitude)) {
            pickedLatitude = 0;
            pickedLongitude = 0;
            Log.i("GaoLocation", "locaiton beyond of china, set la and long to 0");
        }
        if (pickedLatitude != 0) {
            data.putExtra("lati", String.valueOf(pickedLatitude));
        } else {
            data.putExtra("lati", "");
        }
        if (pickedLongitude != 0) {
            data.putExtra("longti", String.valueOf(pickedLongitude));
        } else {
            data.putExtra("longti", "");
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        ActivityChangeAnimationUtils.applyExitAnimation(getActivity());
    }

    /**
     * Receives the one-shot fix asked for in startLocating.
     */
    class MyLocationListener implements AMapLocationListener {
        private MyLocationListener() {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // On a good fix, the city row shows right away and the POIs follow from the reverse
            // geocode. A null location or any nonzero error code shows the reload button instead.
            if (location != null && location.getErrorCode() == 0) {
                city = location.getCity();
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                addCityItems();
                pageIndex = 1;
                loadPage(pageIndex);
                reverseGeocode(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        searchingLayout.setVisibility(View.GONE);
                        reloadView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
