/*
 * Lets the user change an existing group's location on the same province and city wheels and
 * returns the choice to the calling activity. onCreateView loads provinces through
 * provinceManager, fills provinceNames and cityNames, and attaches the Modify adapter and listener
 * objects. It then preselects the wheels by parsing the "currentLoc" argument in a
 * locale-dependent format. updateCityWheel refills the city wheel and is the only place that sets
 * selectedLocation. Confirming puts the label text and selectedLocation into a result Intent with
 * RESULT_OK and finishes the activity; no request is sent here.
 */
package com.rallerel.blued.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.ui.wheel.widget.WheelView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.IconfontTextView;
import com.rallerel.blued.ui.group.model.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ModifyCityWheelChangedListener;
import unnamed.ModifyProvinceWheelAdapter;
import unnamed.ModifyProvinceWheelChangedListener;
import unnamed.ModifyProvinceWheelScrolledListener;
import unnamed.StringUtils;
import unnamed.StringWheelAdapter;
import unnamed.ConfigUtils;

public class ModifyGroupLocationFragment extends BaseFragment implements View.OnClickListener, unnamed.LocationWheelHost {
    private String tag = ModifyGroupLocationFragment.class.getSimpleName();
    private Context context;
    private View rootView;

    // title bar
    private IconfontTextView backButton;
    private TextView titleView;
    private IconfontTextView confirmButton;

    // ui
    private TextView locationView;

    public static String groupNameKey = "groupName";
    public static String groupDescKey = "groupDesc";
    public static String groupLocationKey = "groupLocation";


    /**
     * Assigned only in updateCityWheel; onClick returns it as "selectedLoc", so it is null if that
     * method never ran.
     */
    private String selectedLocation;
    private String selectedProvince;
    private String selectedCity;
    private boolean cityLoaded = false;

    private List<Province> provinceList = new ArrayList<Province>();;

    /**
     * Parallel arrays from buildCityNames: entry i of each belongs to provinceList entry i.
     */
    private String[] provinceNames;
    private String[][] cityNames;

    private List<String> cityList = new ArrayList<String>();;
    List<Map<String, String>> provinceMaps = new ArrayList<Map<String, String>>();
    /**
     * init(context) must run before getProvinceList() is read; onCreateView calls them in that
     * order.
     */
    public Province provinceManager = new Province();

    public Province getProvinceManager() {
        return provinceManager;
    }


    /**
     * Rebuilds both arrays from provinceList, so call it after provinceList is loaded. Provinces A
     * (cities a1, a2) and B (city b1) give provinceNames {A, B} and cityNames {{a1, a2}, {b1}}; an
     * empty list gives two empty arrays.
     */
    public String[][] buildCityNames(){
        cityNames = new String[provinceList.size()][];
        provinceNames = new String[provinceList.size()];

        for(int i = 0; i < provinceList.size(); i ++ ) {
            cityList  = provinceList.get(i).getCityList();
            provinceNames[i] = provinceList.get(i).getProvinceName();
            for(int j = 0; j < cityNames.length; j ++) {
                String[] cityStr = cityList.toArray(new String[cityList.size()]);
                cityNames[i] = cityStr;
            }

        }
        return  cityNames;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_location_modify, container, false);
        initTitleBar();
        initLocationView();

        provinceManager.init(context);
        provinceList = provinceManager.getProvinceList();


        for(Province province : provinceList) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("group", province.getProvinceName());
            provinceMaps.add(map);
        }

        // Must come before the label code below, which indexes these arrays.
        buildCityNames();



        WheelView province = (WheelView) rootView.findViewById(R.id.province);
        int visibleCount = 3;
        province.setVisibleItems(visibleCount);
        province.setViewAdapter(new ModifyProvinceWheelAdapter(this, context));


        final WheelView city = (WheelView) rootView.findViewById(R.id.city);
        city.setVisibleItems(5);
        // The listeners receive the city wheel, so that wheel is looked up before they are
        // attached.
        province.addChangingListener(new ModifyProvinceWheelChangedListener(this, city));
        province.addScrollingListener(new ModifyProvinceWheelScrolledListener(this, city, province));

        // 添加change事件
        city.addChangingListener(new ModifyCityWheelChangedListener(this, province, city));

        // Index 1 is only a starting point: each branch below sets the province wheel again.
        int pCurrent = 1;
        province.setCurrentItem(pCurrent);

        // getArguments() is used without a null check here and in initTitleBar, so an arguments
        // Bundle is required.
        Bundle bundle = getArguments();
        String currentLoc = bundle.getString("currentLoc");
        if (!StringUtils.isEmpty(currentLoc)) {
            // Splits on runs of whitespace: "P C" gives ["P", "C"]. A value without whitespace,
            // such as "C,P", gives one token and falls to the default branch below, even in
            // non-Chinese locales.
            String[] locs = currentLoc.split("\\s+");
            if (locs.length >= 2) {
                // Chinese format is "province city": token 0 is matched against trimmed province
                // names and token 1 against that province's trimmed city names. A name that
                // matches nothing leaves index 0, and tokens past the second are ignored.
                if (ConfigUtils.isChineseLocale()) {
                    int provinceIndex = 0;
                    if (!StringUtils.isEmpty(locs[0])) {
                        for (int i = 0; i < provinceList.size(); i++) {
                            if (provinceList.get(i).getProvinceName().trim().equals(locs[0])) {
                                provinceIndex = i;
                                break;
                            }
                        }
                    }
                    int cityIndex = 0;
                    if (!StringUtils.isEmpty(locs[1])) {
                        for (int i = 0; i < provinceList.get(provinceIndex).getCityList().size(); i++) {
                            if (provinceList.get(provinceIndex).getCityList().get(i).trim().equals(locs[1])) {
                                cityIndex = i;
                                break;
                            }
                        }
                    }
                    province.setCurrentItem(provinceIndex);
                    city.setCurrentItem(cityIndex);
                    // The label shows the tokens as parsed, even when nothing matched and the
                    // wheels fell back to index 0.
                    locationView.setText(locs[0] + " " + locs[1]);
                } else {
                    // Other locales expect "city,province", so the whole string, not the
                    // whitespace tokens, is split again on commas.
                    String[] cityAndProvince = currentLoc.split(",");
                    if (cityAndProvince.length >= 2) {
                        int provinceIndex = 0;
                        if (!StringUtils.isEmpty(cityAndProvince[1])) {
                            for (int i = 0; i < provinceList.size(); i++) {
                                // The province is trimmed on both sides. The city part below is
                                // compared untrimmed against a trimmed list entry.
                                if (provinceList.get(i).getProvinceName().trim().equals(cityAndProvince[1].trim())) {
                                    provinceIndex = i;
                                    break;
                                }
                            }
                        }
                        int cityIndex = 0;
                        if (!StringUtils.isEmpty(cityAndProvince[0])) {
                            for (int i = 0; i < provinceList.get(provinceIndex).getCityList().size(); i++) {
                                if (provinceList.get(provinceIndex).getCityList().get(i).trim().equals(cityAndProvince[0])) {
                                    cityIndex = i;
                                    break;
                                }
                            }
                        }
                        province.setCurrentItem(provinceIndex);
                        city.setCurrentItem(cityIndex);
                        // With "C, P", cityAndProvince is ["C", " P"], and the label becomes "C, P"
                        // again because the leading space is kept.
                        locationView.setText(cityAndProvince[0] + "," + cityAndProvince[1]);
                    } else {
                        // Whitespace but no comma, such as "Big City": both wheels reset to the
                        // first entry and the raw string is shown as is.
                        province.setCurrentItem(0);
                        city.setCurrentItem(0);
                        locationView.setText(currentLoc);
                    }
                }
            } else {
                // Single token: the label is rebuilt from the first province and the city wheel's
                // current item, so the passed value is not shown. Outside the Chinese locale the
                // format is "C,P", with no space, unlike the "C, P" label from updateCityWheel.
                province.setCurrentItem(0);   //默认选中第一个
                if (ConfigUtils.isChineseLocale()) {
                    locationView.setText(provinceNames[province.getCurrentItem()] + " " + cityNames[province.getCurrentItem()][city.getCurrentItem()]);
                } else {
                    locationView.setText(cityNames[province.getCurrentItem()][city.getCurrentItem()] + "," + provinceNames[province.getCurrentItem()]);
                }
            }
        } else {
            // No currentLoc: the same default as the single-token case.
            province.setCurrentItem(0);   //默认选中第一个
            if (ConfigUtils.isChineseLocale()) {
                locationView.setText(provinceNames[province.getCurrentItem()] + " " + cityNames[province.getCurrentItem()][city.getCurrentItem()]);
            } else {
                locationView.setText(cityNames[province.getCurrentItem()][city.getCurrentItem()] + "," + provinceNames[province.getCurrentItem()]);
            }
        }

        return rootView;
    }

    private void initLocationView() {
        locationView = (TextView) rootView.findViewById(R.id.tv_location);
    }

    private void initTitleBar() {
        View titleGroup = rootView.findViewById(R.id.ll_title);
        backButton = (IconfontTextView) titleGroup.findViewById(R.id.tv_title_back);
        titleView = (TextView) titleGroup.findViewById(R.id.tv_title_title);
        confirmButton = (IconfontTextView) titleGroup.findViewById(R.id.tv_title_right);

        Bundle bundle = getArguments();
        // The title comes from the "locTitle" argument; if the key is missing, getString returns
        // null.
        String locTitle = bundle.getString("locTitle");

        titleView.setText(locTitle);
        confirmButton.setText(R.string.iconfont_confirm_modify);
        confirmButton.setTextSize(18);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 根据当前的省，更新市WheelView信息
     */
    public void updateCityWheel(WheelView city, String[][] cityWheel, int index) {
        // Installs an adapter holding cityWheel[index] and selects the middle city, for example
        // index 2 of 5 cities.
        StringWheelAdapter adapter = new StringWheelAdapter(context, cityWheel[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cityWheel[index].length / 2);

        selectedProvince = provinceNames[index];
        // The city is read from the wheel with id city in rootView, not from the city parameter.
        selectedCity = cityWheel[index][this.findWheelView(R.id.city).getCurrentItem()];

        // For province P and city C: in the Chinese locale the label is "P C" and the stored value
        // "PC"; otherwise the label is "C, P" and the stored value "C,P".
        if (ConfigUtils.isChineseLocale()) {
            locationView.setText(provinceNames[index] + " " + cityWheel[index][this.findWheelView(R.id.city).getCurrentItem()]);
            selectedLocation = provinceNames[index] + cityWheel[index][this.findWheelView(R.id.city).getCurrentItem()];
        } else {
            locationView.setText(cityWheel[index][this.findWheelView(R.id.city).getCurrentItem()] + ", " + provinceNames[index]);
            selectedLocation = cityWheel[index][this.findWheelView(R.id.city).getCurrentItem()] + ","+ provinceNames[index];
        }
    }

    /**
     * Looks the view up in rootView on every call, so it only works after onCreateView.
     */
    private WheelView findWheelView(int viewId) {
        return (WheelView) this.rootView.findViewById(viewId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_title_back:
            // Back finishes the activity without setting a result.
            getActivity().finish();
            break;

        case R.id.tv_title_right:
            Intent intent = new Intent();
            // "location" carries the label as a CharSequence. "selectedLoc" can differ from it in
            // spacing, and is null when updateCityWheel never ran.
            intent.putExtra("location", locationView.getText());
            intent.putExtra("selectedLoc", selectedLocation);
            // The result is set on the host activity, which passes it back to whichever activity
            // started it for a result.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            break;
        }

    }

}
