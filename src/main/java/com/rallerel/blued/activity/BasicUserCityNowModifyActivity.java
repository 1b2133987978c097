/*
 * Shows every province as a group in an expandable list, with that province's cities as its
 * children. The province list comes from a Province instance initialised with this activity. Each
 * province becomes a one-entry map under key "group" and each city a one-entry map under key
 * "child". The two public lists built from them are handed to a SimpleExpandableListAdapter. Child
 * taps go to a CityChildClickListener constructed with this activity, and the left title button
 * closes the screen.
 */
package com.rallerel.blued.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.model.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CityChildClickListener;

public class BasicUserCityNowModifyActivity extends BaseActivity implements
		View.OnClickListener {
	private View titleView;
	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;
	/**
	 * Used only to load the province list; the loop in onCreate declares a local variable with the
	 * same name that shadows this field.
	 */
	Province province = new Province();
	private List<Province> provinces = new ArrayList<Province>();
	private List<String> cities = new ArrayList<String>();
	/**
	 * groupData and childData are parallel lists: the group at index i of groupData owns the child
	 * list at index i of childData, and SimpleExpandableListAdapter relies on that pairing.
	 */
	public List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	public List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private ExpandableListView cityListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_userinfo_citynow_modify);

		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		rightTitle = (TextView) titleView.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		centerTitle.setText(R.string.modify_profile);
		rightTitle.setVisibility(View.GONE);

		province.init(this);
		provinces = province.getProvinceList();

		cityListView = (ExpandableListView) findViewById(R.id.el_list);

		for (Province province : provinces) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("group", province.getProvinceName());
			groupData.add(map);

			// Reassigned on every pass of the loop, so afterwards the field holds only the last
			// province's cities.
			cities = province.getCityList();
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String city : cities) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("child", city);
				list.add(map2);
			}
			childData.add(list);
		}

		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
				this, groupData, R.layout.group, new String[] { "group" },
				new int[] { R.id.groupTo }, childData, R.layout.child,
				new String[] { "child" }, new int[] { R.id.childTo });

		cityListView.setAdapter(adapter);
		cityListView.setOnChildClickListener(new CityChildClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;

		default:
			break;
		}
	}
}
