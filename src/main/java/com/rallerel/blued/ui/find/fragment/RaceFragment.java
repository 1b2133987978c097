/*
 * Shows a selectable list of race names with a title bar holding back and confirm buttons. On the
 * first onCreateView it reads the names, title and request code from the arguments, creates the
 * list adapter, builds raceList from a stored filter and then wires the title bar; later calls
 * reuse the cached view. The request code picks which stored filter is read: 0 reads the primary
 * one, any other value the secondary. The adapter and listeners are given this fragment, and
 * getRaceList hands out the same list object that initRaceData fills.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.ui.find.model.FilterInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackClickListener;
import unnamed.ConfirmClickListener;
import unnamed.RaceAdapter;
import unnamed.SettingsPrefs;
import unnamed.StringUtils;

public class RaceFragment extends BaseFragment{
    
    private Context context;
    
    private View rootView;
    
    private View titleBar;   
    private TextView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private ListView listView;
    private RaceAdapter adapter;
    /**
     * Names in filter-index order; a stored index i refers to raceNames[i].
     */
    private String[] raceNames;
    /**
     * One FilterInfo per name, in raceNames order. It is filled only on the first view creation,
     * so entries are never added twice.
     */
    private List<FilterInfo> raceList = new ArrayList<FilterInfo>();
    /**
     * Resource text compared with each name; the matching entry is preselected when no filter is
     * stored.
     */
    private String unlimitedLabel;
    
    private List<FilterInfo> selectedRaceList = new ArrayList<FilterInfo>();

    /**
     * 0 selects the primary stored filter and anything else the secondary; it stays 0 when there
     * are no arguments.
     */
    private int requestCode;

    /**
     * Starts empty so initTitleBar falls back to the standard race title.
     */
    private String title = "";

    /**
     * Static accessors for the adapter and listeners. getRaceList returns the live list, so
     * changes made through it show up here.
     */
    public static List getRaceList(RaceFragment fragment) {
        return fragment.raceList;
    }

    public static String getUnlimitedLabel(RaceFragment fragment) {
        return fragment.unlimitedLabel;
    }

    public static int getRequestCode(RaceFragment fragment) {
        return fragment.requestCode;
    }
    
    /**
     * Reuses rootView after the first call, detaching it from any old parent, since a view with a
     * parent can't be added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_race, container, false);
            
            // Without arguments, raceNames stays null, title stays empty and requestCode stays 0.
            if (getArguments() != null) {
                raceNames = getArguments().getStringArray("list");
                title = getArguments().getString("title");
                requestCode = getArguments().getInt("requestcode");
            }
            
            // The adapter is created before raceList is filled, and the title bar is wired last.
            initListView();
            initRaceData();
            initTitleBar();
        } else {
            if (rootView.getParent() != null) {                
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    // 获取数据
    private void initRaceData(){
        // An absent or empty argument array falls back to the names in the filter_race resource
        // array.
        if (null == raceNames || 0 == raceNames.length) {
            raceNames = context.getResources().getStringArray(R.array.filter_race);
        }
    	String raceFilter;
    	if (0 == requestCode) {
    	    raceFilter = SettingsPrefs.getRaceFilter();
    	} else {
    	    raceFilter = SettingsPrefs.getSecondaryRaceFilter();
    	}
        // An empty stored value is handled the same as the sentinel "-1".
        if (StringUtils.isEmpty(raceFilter)) {
            raceFilter = "-1";
        }
        unlimitedLabel = context.getResources().getString(R.string.filter_criteria_all_stars);

        // With no stored filter, only entries whose text equals unlimitedLabel start selected. If
        // no name matches, nothing is selected.
        if ("-1".equals(raceFilter)) {
            for (int i = 0; i < raceNames.length; i++) {
                FilterInfo filterInfo = new FilterInfo();
                filterInfo.mName = raceNames[i];
                if (filterInfo.mName.equals(unlimitedLabel)) {
                    filterInfo.mSelected = true;
                }
                raceList.add(filterInfo);
            }
        }else{
            // The stored filter is a comma-separated list of indexes, such as "0,2". Each index's
            // name is appended to one buffer without separators. A non-numeric part throws
            // NumberFormatException, and an index past the array throws
            // ArrayIndexOutOfBoundsException.
            StringBuffer strBuffer = new StringBuffer();
        	String[] raceFilterArr = raceFilter.split(",");
        	for (int i = 0; i < raceFilterArr.length; i++) {
				String raceStr = raceFilterArr[i];
				strBuffer.append(raceNames[Integer.valueOf(raceStr)]);
				
			}
        	
        	for (int i = 0; i < raceNames.length; i++) {
        		FilterInfo filterInfo = new FilterInfo();
        		filterInfo.mName = raceNames[i];
                // Selection is a substring test on the joined names. For example, names {A, AB, B}
                // with filter "1" give the buffer "AB", which contains all three names, so all
                // three are marked.
                if (strBuffer.toString().contains(filterInfo.mName)) {
                    filterInfo.mSelected = true;
                }
                raceList.add(filterInfo);
			}
        }
        Log.v("drb", "mRaceDatas = " + raceList.size());
    }
    
    private void initListView(){
        adapter = new RaceAdapter(this, context);
        listView = (ListView) rootView.findViewById(R.id.lv_filter_race);
        listView.setAdapter(adapter);
    }
    
    private void initTitleBar(){
        titleBar = rootView.findViewById(R.id.title_bar);
        backButton = (TextView) rootView.findViewById(R.id.title_icon_back);
        confirmButton = (TextView) rootView.findViewById(R.id.title_txt_right);
        titleView = (TextView) rootView.findViewById(R.id.title_txt_middle);
        
        // 18 is in scaled pixels, the unit setTextSize(float) uses.
        confirmButton.setTextSize(18);
        backButton.setVisibility(View.VISIBLE);
        
        // A title passed in the arguments replaces the default race title.
        if (StringUtils.isEmpty(title)) {
            titleView.setText(getString(R.string.filter_criteria_race));
        } else {
            titleView.setText(title);
        }
        confirmButton.setText(getString(R.string.confirm));
        
        // Both listeners receive the fragment instance.
        backButton.setOnClickListener(new BackClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
    }
    
}
