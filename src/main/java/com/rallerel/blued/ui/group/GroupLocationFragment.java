/*
 * Lets the user pick a province and a city on two linked wheels as the last step of creating a
 * group, then sends the create request. onCreateView loads the province list through
 * provinceManager and flattens it into the parallel arrays provinceNames and cityNames. It then
 * attaches adapter and listener objects that are each handed this fragment. updateCityWheel is
 * public, refills the city wheel for a province index, and is the only place that sets
 * selectedLocation. The confirm button sends the values gathered in the static groupInfoList:
 * initGroupDesc fills its first entries and onClick inserts the location.
 */
package com.rallerel.blued.ui.group;

import android.app.Dialog;
import android.content.Context;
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
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.ui.group.model.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountRequests;
import unnamed.CityWheelChangedListener;
import unnamed.CreateGroupCallback;
import unnamed.CreateGroupTask;
import unnamed.GroupLocationCallback;
import unnamed.ProvinceWheelAdapter;
import unnamed.ProvinceWheelChangedListener;
import unnamed.ProvinceWheelScrolledListener;
import unnamed.RequestCallback;
import unnamed.SettingsPrefs;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.StringWheelAdapter;
import unnamed.ToastUtils;
import unnamed.ConfigUtils;

public class GroupLocationFragment extends BaseFragment implements View.OnClickListener, unnamed.LocationWheelHost {
    private String tag = GroupLocationFragment.class.getSimpleName();
    private Context context;
    private View rootView;

    // title bar
    private IconfontTextView backButton;
    private TextView titleView;
    private IconfontTextView confirmButton;

    // ui
    private TextView locationView;

    /**
     * Built in initLocationViews each time the view is created; this class itself never shows or
     * dismisses it.
     */
    public Dialog loadingDialog;
    /**
     * Replaced by a new empty list in initLocationViews; createGroup reads its first element, so
     * the list must be filled before createGroup is called.
     */
    public List<BluedCreatedGroupInfo> createdGroupInfos;

    /**
     * Argument keys; in this class only groupDescKey is read, by initGroupDesc.
     */
    public static String groupNameKey = "groupName";
    public static String groupDescKey = "groupDesc";
    public static String groupLocationKey = "groupLocation";


    /**
     * Assigned only in updateCityWheel, so it stays null until that method runs; the confirm
     * handler checks it before sending.
     */
    private String selectedLocation;
    private String selectedProvince;
    private String selectedCity;
    private boolean cityLoaded = false;

    private List<Province> provinceList = new ArrayList<Province>();;

    /**
     * Filled by buildCityNames: provinceNames[i] is the name of provinceList entry i, and
     * cityNames[i] holds that province's cities in list order.
     */
    private String[] provinceNames;
    private String[][] cityNames;

    private List<String> cityList = new ArrayList<String>();;
    /**
     * Holds one map per province, with the name under key "group"; it is appended to in
     * onCreateView and never cleared.
     */
    List<Map<String, String>> provinceMaps = new ArrayList<Map<String, String>>();
    /**
     * Acts as the loader: init(context) must run before getProvinceList() is read, and
     * onCreateView calls them in that order.
     */
    public Province provinceManager = new Province();

    public Province getProvinceManager() {
        return provinceManager;
    }

    /**
     * Static, so its contents are shared by every instance and outlive this fragment;
     * initGroupDesc fills entries 0 and 1, and confirm inserts the location at index 2.
     */
    public static List<String> groupInfoList = new ArrayList<String>();

    /**
     * Passed to AccountRequests.createGroup in onClick; it is built once per instance with a
     * reference back to this fragment.
     */
    public RequestCallback callback = new GroupLocationCallback(this, true);

    /**
     * Rebuilds both arrays from provinceList, so it must run after provinceList is loaded; an
     * empty list yields two empty arrays. Provinces A (cities a1, a2) and B (city b1) give
     * provinceNames {A, B} and cityNames {{a1, a2}, {b1}}.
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
        // Stores the host activity for the loading dialog, the province loader and the adapters
        // built later in onCreateView.
        this.context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_location, container, false);
        initTitleBar();
        initLocationViews();

        initGroupDesc();

        provinceManager.init(context);
        provinceList = provinceManager.getProvinceList();


        for(Province province : provinceList) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("group", province.getProvinceName());
            provinceMaps.add(map);
        }

        // Must come before the label code below, which indexes provinceNames and cityNames.
        buildCityNames();



        WheelView province = (WheelView) rootView.findViewById(R.id.province);
        int visibleCount = 3;
        province.setVisibleItems(visibleCount);
        province.setViewAdapter(new ProvinceWheelAdapter(this, context));


        final WheelView city = (WheelView) rootView.findViewById(R.id.city);
        city.setVisibleItems(5);
        // Both listeners receive the city wheel, so that wheel is looked up before they are
        // attached.
        province.addChangingListener(new ProvinceWheelChangedListener(this, city));
        province.addScrollingListener(new ProvinceWheelScrolledListener(this, city, province));

        // 添加change事件
        city.addChangingListener(new CityWheelChangedListener(this, province, city));

        // Starts on the second province, index 1.
        int pCurrent = 1;
        province.setCurrentItem(pCurrent);

        // This first label is always "province  city" with two spaces, whatever the locale, and
        // selectedLocation is not set here. An empty province list, or a selected province without
        // cities, makes these lookups throw ArrayIndexOutOfBoundsException.
        locationView.setText(provinceNames[province.getCurrentItem()] + "  " + cityNames[province.getCurrentItem()][city.getCurrentItem()]);


        return rootView;
    }

    /**
     * Only when the arguments carry a non-empty description does it replace groupInfoList with the
     * contents of GroupProfileFragment.groupCreateStep2 and insert the description at index 1.
     * Otherwise the static list keeps its earlier contents. add(1, ...) needs that source list to
     * hold at least one element.
     */
    private void initGroupDesc() {
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so this fragment must be created with an
        // arguments Bundle.
        String desc = bundle.getString(groupDescKey);
        if (!StringUtils.isEmpty(desc)) {
            groupInfoList.clear();
            groupInfoList.addAll(GroupProfileFragment.groupCreateStep2);
            groupInfoList.add(1, desc);
        }
    }

    private void initLocationViews() {
        loadingDialog = DialogUtils.createLoadingDialog(context);
        createdGroupInfos = new ArrayList<BluedCreatedGroupInfo>();
        locationView = (TextView) rootView.findViewById(R.id.tv_location);
    }

    private void initTitleBar() {
        View titleGroup = rootView.findViewById(R.id.ll_title);
        backButton = (IconfontTextView) titleGroup.findViewById(R.id.tv_title_back);
        titleView = (TextView) titleGroup.findViewById(R.id.tv_title_title);
        confirmButton = (IconfontTextView) titleGroup.findViewById(R.id.tv_title_right);

        backButton.setTextColor(getResources().getColor(R.color.PrimaryColor_Light));
        titleView.setText(R.string.newGroup_name);
        titleView.setTextColor(Color.BLACK);
        confirmButton.setText(R.string.iconfont_confirm_title);
        confirmButton.setTextSize(18);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextColor(getResources().getColor(R.color.PrimaryColor_Light));

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 根据当前的省，更新市WheelView信息
     */
    public void updateCityWheel(WheelView city, String[][] cityWheel, int index) {
        // Installs an adapter holding cityWheel[index] and then selects the middle city: with 7
        // cities, 7 / 2 = 3, the fourth entry.
        StringWheelAdapter adapter = new StringWheelAdapter(context, cityWheel[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cityWheel[index].length / 2);

        selectedProvince = provinceNames[index];
        // The city is read from the wheel with id city in rootView, not from the city parameter.
        selectedCity = cityWheel[index][this.findWheelView(R.id.city).getCurrentItem()];

        // For province P and city C: in the Chinese locale the label is "P C" and the stored value
        // "PC"; in other locales the label is "C, P" and the stored value "C,P".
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
            // Back closes the whole host activity, not just this fragment.
            getActivity().finish();
            break;

        case R.id.tv_title_right:
            // Inserting at index 2 lets get(2) below read the location; add throws
            // IndexOutOfBoundsException unless the list already holds at least two entries.
            groupInfoList.add(2, selectedLocation);
            if (!StringUtils.isEmpty(selectedLocation)) {
                // Sends entries 0, 1 and 2 together with the longitude and latitude stored in
                // SettingsPrefs; the result is handled by callback.
                AccountRequests.createGroup(getActivity(), callback, groupInfoList.get(0), groupInfoList.get(1), groupInfoList.get(2), SettingsPrefs.getLongitude(), SettingsPrefs.getLatitude());
            } else {
                ToastUtils.showToast(R.string.choose_location_first);
            }
            break;
        }

    }

    /**
     * Takes the first entry of createdGroupInfos and runs a CreateGroupTask whose callback gets
     * this fragment and that entry. An empty list throws IndexOutOfBoundsException at get(0); the
     * null check only skips a null first element.
     */
    public void createGroup() {

        BluedCreatedGroupInfo newGroupInfo = createdGroupInfos.get(0);
        if (newGroupInfo != null) {
            CreateGroupTask task = new CreateGroupTask();
            task.setCallback(new CreateGroupCallback(this, newGroupInfo));
            task.execute();
        }
    }




}
