package com.rallerel.blued.ui.discover.fragment;

import com.bramevo.android.activity.base.BaseFragment;
import com.rallerel.blued.ui.discover.model.DiscoveryTabModel;

import java.util.ArrayList;
import java.util.List;

/** The discovery page; tabs holds the tabs it shows (the square loads recommended circles only when a circles tab, id 6, is among them). */
public class DiscoveryPageFragment extends BaseFragment {
    public static final List<DiscoveryTabModel> tabs = new ArrayList<DiscoveryTabModel>();
}
