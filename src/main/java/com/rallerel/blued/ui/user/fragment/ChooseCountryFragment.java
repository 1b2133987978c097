/*
 * Shows the shared area-code list as a plain text list and hands the tapped entry back to the
 * caller as an activity result. show opens this fragment for a result under the given request
 * code. The list is read once in onCreateView, and onItemClick indexes that same list, so row
 * positions and entries line up.
 */
package com.rallerel.blued.ui.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.model.AreaCode;
import com.rallerel.blued.utils.BluedCommonInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the area codes of the areacode assets; a tap returns the chosen entry to the caller as
 * extras "areacode" (the code), "name" and "abbr".
 */
public class ChooseCountryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private List<AreaCode> areaCodes;

    public static void show(Fragment fragment, int requestCode) {
        TerminalActivity.showFragmentForResult(fragment, ChooseCountryFragment.class, null, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        areaCodes = BluedCommonInstance.getInstance().getAreaCodes();
        // A null list becomes empty, so the adapter and onItemClick never get null.
        if (areaCodes == null) areaCodes = new ArrayList<AreaCode>();
        List<String> rows = new ArrayList<String>();
        // Each row reads as the name, two spaces and the code after a plus sign, so code 44 ends
        // its row with "  +44".
        for (AreaCode a : areaCodes) rows.add(a.getName() + "  +" + a.getCode());
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaCode a = areaCodes.get(position);
        Intent data = new Intent();
        data.putExtra("areacode", a.getCode());
        data.putExtra("name", a.getName());
        data.putExtra("abbr", a.getAbbr());
        // RESULT_OK with the extras goes back to the caller, and finishing the host activity
        // closes the picker.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
