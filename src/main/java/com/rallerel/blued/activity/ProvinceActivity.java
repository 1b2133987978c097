/*
 * Lets the user choose a city from a two-level list of provinces and their cities. onCreate loads
 * the data through Province.init and turns each province into a group map under the key "group",
 * and each of its cities into a child map under "child". A SimpleExpandableListAdapter binds those
 * keys to the group and child layouts. Tapping a city returns the province and city names as one
 * string and closes the screen.
 */
package com.rallerel.blued.activity;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SimpleExpandableListAdapter;

import com.rallerel.blued.R;
import com.rallerel.blued.model.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceActivity extends ExpandableListActivity {

    private ImageButton backButton;

    /**
     * Loader object; after init it supplies the province list, and each entry supplies its own
     * city list.
     */
    Province province = new Province();
    private List<Province> provinceList = new ArrayList<Province>();
    private List<String> cityList = new ArrayList<String>();

    /**
     * groupData and childData share one index: childData.get(i) holds the cities of
     * groupData.get(i).
     */
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        backButton = (ImageButton) findViewById(R.id.ib_jvhui);

        province.init(this);

        provinceList = province.getProvinceList();

        for (Province cp : provinceList) {
            Map<String, String> curGmap = new HashMap<String, String>();
            curGmap.put("group", cp.getProvinceName());
            groupData.add(curGmap);

            // Replaced on each pass, so after the loop it holds only the cities of the last
            // province.
            cityList = cp.getCityList();

            List<Map<String, String>> children = new ArrayList<Map<String, String>>();

            for (String cl : cityList) {
                Map<String, String> curCmap = new HashMap<String, String>();
                curCmap.put("child", cl);
                children.add(curCmap);
            }
            childData.add(children);
        }

        // The key arrays must match the map keys "group" and "child", or the rows show no text.
        SimpleExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(
                this, groupData, R.layout.group, new String[]{"group"},
                new int[]{R.id.groupTo}, childData, R.layout.child,
                new String[]{"child"}, new int[]{R.id.childTo});

        setListAdapter(mAdapter);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Both lookups use the positions the list reports, so they rely on the adapter data
        // matching groupData and childData.
        String group = groupData.get(groupPosition).get("group");
        String child = childData.get(groupPosition).get(childPosition).get(
                "child");
        // Province and city are joined with one space; a group "A" and child "B" give "A B".
        String fullCAD = group + " " + child;

        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("cad", fullCAD);

        // The names travel as the "cad" extra of the result intent under RESULT_CANCELED, so a
        // caller that reads the data must not filter on RESULT_OK.
        setResult(RESULT_CANCELED, intent);
        finish();
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        super.onGroupCollapse(groupPosition);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        super.onGroupExpand(groupPosition);
    }

    /**
     * Closes the screen without setting a result, so the caller sees Android's default
     * RESULT_CANCELED with no data.
     */
    public void fan(View v) {
        finish();
    }
}
