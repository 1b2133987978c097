/*
 * Shows a screen listing VIP option settings, opened without arguments through TerminalActivity.
 * On the first onCreateView it inflates the layout, builds the title bar, list adapter and
 * progress bar, then asks BluedConfig to update. Both success and failure lead to showOptions,
 * which hides the progress bar and fills the adapter with the options the config then holds. The
 * title's left button goes through onBackPressed, which finishes the host activity.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.ui.user.adapter.VIPRightOptionAdapter;
import com.rallerel.blued.ui.user.model.VIPRightOption;
import com.rallerel.blued.user.BluedConfig;

import java.util.List;

public class VIPRightOptionFragment extends BaseFragment{

    public Context context;
    public View rootView;
    public ListView listView;
    public CommonTopTitleNoTrans titleBar;
    public ProgressBar progressBar;
    public VIPRightOptionAdapter optionAdapter;

    public static void show(Context context){
        TerminalActivity.showFragment(context, VIPRightOptionFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Views are built and the config is requested only once; a reused view is first detached
        // from its previous parent, since a view can have only one parent.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip_right_opt, container, false);
            // initView must run before loadConfig because showOptions uses progressBar and
            // optionAdapter, which initView creates.
            initView();
            loadConfig();
        } else{
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public void loadConfig(){

        // options are shown whether the config update succeeds or not
        BluedConfig.getInstance().update(getRequestHost(), new BluedConfig.UpdateBluedConfigListner() {

            @Override
            public void onUpdateSuccess() {
                showOptions();
            }

            @Override
            public void onUpdateFailed() {
                showOptions();
            }
        });
    }

    public void showOptions(){
        // Reads the options as they stand after the update attempt, so a failed update still shows
        // whatever BluedConfig holds.
        List<VIPRightOption> list = BluedConfig.getInstance().getVipRightOptions(context);
        progressBar.setVisibility(View.GONE);
        optionAdapter.setData(list);
    }


    public void initView(){
        titleBar = (CommonTopTitleNoTrans) rootView.findViewById(R.id.title);
        titleBar.applyDefaultStyle();
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setCenterText(R.string.vip_right_setting);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        optionAdapter = new VIPRightOptionAdapter(context, getRequestHost());
        listView.setAdapter(optionAdapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the activity first, then returns the base class's result.
        getActivity().finish();
        return super.onBackPressed();
    }

}
