/*
 * Screen that lists provinces as expandable groups with their cities as children, for choosing a
 * location for a group. A tap on a city goes to GroupLocationClickListener, and the back title
 * closes the screen. Province data is loaded once in onCreate and turned into the two-level list
 * of maps that SimpleExpandableListAdapter binds by key.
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

import unnamed.GroupLocationClickListener;

public class BasicGroupLocationActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Public and parallel to groupData: the list at index i holds the city rows of the province at
   * index i.
   */
  public List<List<Map<String, String>>> childData = new ArrayList<>();
  private ExpandableListView cityListView;
  public List<Map<String, String>> groupData = new ArrayList<>();
  private TextView leftTitle;
  private TextView rightTitle;
  private List<Province> provinceList = new ArrayList<>();
  Province province = new Province();
  /**
   * Despite its name, this ends up holding the city list of the last province the loop visits.
   */
  private List<String> provinceNames = new ArrayList<>();
  private TextView title;
  private View titleBar;
  
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.left_title: 
      finish();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_basic_userinfo_citynow_modify);
    this.titleBar = findViewById(R.id.title);
    this.leftTitle = ((TextView)this.titleBar.findViewById(R.id.left_title));
    this.title = ((TextView)this.titleBar.findViewById(R.id.center_title));
    this.rightTitle = ((TextView)this.titleBar.findViewById(R.id.right_title));
    this.leftTitle.setOnClickListener(this);
    this.title.setText(R.string.select_group_location);
    this.rightTitle.setVisibility(View.GONE);
    // The provider is initialised with this activity before its province list is read.
    this.province.init(this);
    this.provinceList = this.province.getProvinceList();
    this.cityListView = ((ExpandableListView)findViewById(R.id.el_list));
    // One group per province, one child row per city
    for (Province provinceItem : this.provinceList)
    {
      Map<String, String> groupRow = new HashMap<>();
      groupRow.put("group", provinceItem.getProvinceName());
      this.groupData.add(groupRow);
      this.provinceNames = provinceItem.getCityList();
      List<Map<String, String>> cityRows = new ArrayList<>();
      for (String city : this.provinceNames)
      {
        Map<String, String> cityRow = new HashMap<>();
        cityRow.put("child", city);
        cityRows.add(cityRow);
      }
      this.childData.add(cityRows);
    }
    // Key group is bound to groupTo in the group row layout, and key child to childTo in the child
    // row layout; these keys must match the ones put into the maps above.
    SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(this, this.groupData, R.layout.group, new String[] { "group" }, new int[] { R.id.groupTo }, this.childData, R.layout.child, new String[] { "child" }, new int[] { R.id.childTo });
    this.cityListView.setAdapter(adapter);
    this.cityListView.setOnChildClickListener(new GroupLocationClickListener(this));
  }
}
