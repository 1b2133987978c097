/*
 * Builds a full-screen popup where the user picks a live filter or turns filters off, and sets the
 * filter's strength from 0 to 100. The constructor runs loadFilters and then initView. loadFilters
 * restores the saved code from BluedPreferences, applies it through RecordingOnliveManager, and
 * fills beautyList with an "off" entry first and then the known filters. initView inflates the
 * panel and wires the list, seek bar and window. beautyCode is the shared state: list clicks set
 * it, and seek bar callbacks use it as the key to apply and save strength. show slides the panel
 * in; hideWithAnimation slides it out and closes the window 300 ms later.
 */
package com.rallerel.blued.ui.live.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.kiwi.tracker.bean.KwFilter;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.HorizontalListView;
import com.rallerel.blued.ui.live.fragment.RecordingOnliveFragment;
import com.rallerel.blued.ui.live.manager.FilterConfigMgr;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.manager.RecordingOnliveManager;
import com.rallerel.blued.ui.live.model.BeautyModel;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PopBeautyView {
    private BeautyAdapter adapter;
    /**
     * Id of the chosen entry, the same as the filter name, or "close" when filters are off; stored
     * with BluedPreferences.setLiveBeautyCode.
     */
    private String beautyCode;
    /**
     * Index 0 is always the "off" entry once loadFilters has finished; the adapter and click
     * handler index straight into this list.
     */
    private List<BeautyModel> beautyList = new ArrayList<>();
    private int beautyProgress;
    private View bgView;
    private Context context;
    private View contentView;
    private RecordingOnliveFragment fragment;
    private LayoutInflater inflater;
    private HorizontalListView listView;
    private RecordingOnliveManager manager;
    private MyPopupWindow popupWindow;
    private TextView progressText;
    private RelativeLayout seekbarLayout;
    private SeekBar seekBar;
    /**
     * Calls dismissImmediately rather than dismiss, because the overridden dismiss would start the
     * hide animation again instead of closing the window.
     */
    private final Runnable dismissRunnable = new Runnable() {
        public void run() {
            PopBeautyView.this.popupWindow.dismissImmediately();
        }
    };

    /**
     * Row views found once per inflated row and kept in its tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public FrameLayout iconLayout;
        public TextView label;
        public ImageView image;

        ViewHolder() {
        }
    }

    /**
     * dismiss is overridden so the back key and outside touches, which the window routes to
     * dismiss, play the slide-out animation first. The real close happens later through
     * dismissImmediately.
     */
    class MyPopupWindow extends PopupWindow {
        public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            try {
                PopBeautyView.this.hideWithAnimation();
            } catch (Exception e) {
                // If the animated hide throws, the window is still closed at once so it cannot
                // stay stuck open.
                dismissImmediately();
            }
        }

        public void dismissImmediately() {
            super.dismiss();
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so clicks are resolved by position straight
     * into beautyList.
     */
    class BeautyAdapter extends BaseAdapter {
        BeautyAdapter() {
        }

        public int getCount() {
            return PopBeautyView.this.beautyList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int i, View convertView, ViewGroup parent) {
            BeautyModel model;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = PopBeautyView.this.inflater.inflate(R.layout.beauty_view_item, null);
                viewHolder.iconLayout = (FrameLayout) convertView.findViewById(R.id.beauty_icon_layout);
                viewHolder.label = (TextView) convertView.findViewById(R.id.beauty_text);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.beauty_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only isSelect changes how a row looks: pink background when selected, gray
            // otherwise. For either type the label shows customName and the image is hidden.
            model = PopBeautyView.this.beautyList.get(i);
            if (model.isSelect) {
                if (model.type == -1) {
                    viewHolder.iconLayout.setBackgroundResource(R.drawable.shape_common_round_pink);
                    viewHolder.label.setVisibility(View.VISIBLE);
                    viewHolder.label.setText(model.customName);
                    viewHolder.image.setVisibility(View.GONE);
                } else {
                    viewHolder.iconLayout.setBackgroundResource(R.drawable.shape_common_round_pink);
                    viewHolder.label.setText(model.customName);
                    viewHolder.label.setVisibility(View.VISIBLE);
                    viewHolder.image.setVisibility(View.GONE);
                }
            } else if (model.type == -1) {
                viewHolder.iconLayout.setBackgroundResource(R.drawable.shape_common_round_gray);
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.label.setText(model.customName);
                viewHolder.image.setVisibility(View.GONE);
            } else {
                viewHolder.iconLayout.setBackgroundResource(R.drawable.shape_common_round_gray);
                viewHolder.label.setText(model.customName);
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public PopBeautyView(RecordingOnliveFragment fragment, RecordingOnliveManager manager) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.manager = manager;
        Log.v("drb", "PopBeautyView mOnliveManager = " + this.manager);
        // loadFilters must run first, because initView reads beautyCode and beautyProgress to set
        // up the seek bar and its visibility.
        loadFilters();
        initView();
    }

    public void loadFilters() {
        List<KwFilter> kwFilters = FilterConfigMgr.loadFilters();
        // With no filter list the effect is disabled and nothing else runs: beautyList stays empty
        // and beautyCode stays null.
        if (kwFilters == null) {
            this.manager.disableBeauty();
            return;
        }
        this.beautyCode = BluedPreferences.getLiveBeautyCode();
        // Returns 0 for any code other than the three known filter names, including "close" and an
        // empty code.
        this.beautyProgress = getFilterProgress(this.beautyCode);
        Log.v("drb", "beautyCode = " + this.beautyCode);
        // An empty code means nothing has been saved yet. On API levels above 18 the first filter
        // is applied at strength 50, and all three strengths are seeded at 50. On older levels
        // filters are saved as "close" and the beauty button is hidden.
        if (TextUtils.isEmpty(this.beautyCode)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (kwFilters != null && kwFilters.size() > 0) {
                    KwFilter filter = kwFilters.get(0);
                    this.manager.setFilter(filter);
                    this.manager.setFilterStrength(filter.getName(), 50);
                    BluedPreferences.setLiveBeautyCode(filter.getName());
                    this.beautyCode = filter.getName();
                    this.fragment.setBeautyOn(true);
                    this.beautyProgress = 50;
                    BluedPreferences.setLiveFilterStrength("sierra", 50);
                    BluedPreferences.setLiveFilterStrength("evergreen", 50);
                    BluedPreferences.setLiveFilterStrength("healthy", 50);
                }
            } else {
                BluedPreferences.setLiveBeautyCode("close");
                this.beautyCode = "close";
                this.manager.setFilter((KwFilter) null);
                this.fragment.setBeautyOn(false);
                this.fragment.beautyButton.setVisibility(View.GONE);
            }
        } else if ("close".equals(this.beautyCode)) {
            this.manager.setFilter((KwFilter) null);
            this.fragment.setBeautyOn(false);
        } else {
            // The saved filter is found again by name and reapplied with its stored strength. If
            // no filter has that name, no filter is set, but beauty is still marked on.
            this.fragment.setBeautyOn(true);
            List<KwFilter> kwFiltersCurrent = FilterConfigMgr.loadFilters();
            for (int i = 0; i < kwFiltersCurrent.size(); i++) {
                KwFilter filter = kwFiltersCurrent.get(i);
                if (this.beautyCode.equals(filter.getName())) {
                    this.manager.setFilter(filter);
                    this.manager.setFilterStrength(filter.getName(), getFilterProgress(this.beautyCode));
                    Log.v("drb", "使用上次的设置 kwFilter.getName = " + filter.getName() + "--" + getFilterProgress(this.beautyCode));
                    break;
                }
            }
        }
        // Only filters named sierra, evergreen or healthy become list entries, in the order
        // loadFilters returns them; any other name is skipped.
        for (int i2 = 0; i2 < kwFilters.size(); i2++) {
            KwFilter kwFilter = kwFilters.get(i2);
            Log.v("drb", "kwFilter = " + kwFilter.getName());
            if ("sierra".equals(kwFilter.getName())) {
                addFilterItem(kwFilter, "sierra", this.context.getString(R.string.live_filter_sierra));
            } else if ("evergreen".equals(kwFilter.getName())) {
                addFilterItem(kwFilter, "evergreen", this.context.getString(R.string.live_filter_evergreen));
            } else if ("healthy".equals(kwFilter.getName())) {
                addFilterItem(kwFilter, "healthy", this.context.getString(R.string.live_filter_healthy));
            }
        }
        // Type -1 marks the "off" entry for the adapter and the click handler. It is added at
        // index 0 after the filters, so it always comes first, and it starts selected when the
        // saved code is "close".
        BeautyModel beautyCloseModel = new BeautyModel("close", this.context.getString(R.string.live_filter_off), -1, this.beautyCode.equals("close"));
        beautyCloseModel.setName("nofilter");
        beautyCloseModel.setDir("nofilter");
        beautyCloseModel.setCategory("inner");
        this.beautyList.add(0, beautyCloseModel);
    }

    /**
     * Filter entries use type 0, and their id is the given name. An entry starts selected when its
     * id equals the restored beautyCode.
     */
    private void addFilterItem(KwFilter filter, String id, String name) {
        BeautyModel sierra = new BeautyModel(id, name, 0, false);
        sierra.setName(filter.getName());
        sierra.setCategory(filter.getCategory());
        sierra.setDir(filter.getDir());
        if (this.beautyCode.equals(sierra.id)) {
            sierra.isSelect = true;
        }
        this.beautyList.add(sierra);
    }

    /**
     * Reads the stored strength for the three known filters and returns 0 for any other name.
     */
    private int getFilterProgress(String fitlerName) {
        if ("sierra".equals(fitlerName)) {
            return BluedPreferences.getLiveFilterStrength("sierra");
        }
        if ("evergreen".equals(fitlerName)) {
            return BluedPreferences.getLiveFilterStrength("evergreen");
        }
        if ("healthy".equals(fitlerName)) {
            return BluedPreferences.getLiveFilterStrength("healthy");
        }
        return 0;
    }

    /**
     * Any name other than the three filters, such as "close", stores nothing.
     */
    private void saveFilterProgress(String fitlerName, int progress) {
        if ("sierra".equals(fitlerName)) {
            BluedPreferences.setLiveFilterStrength("sierra", progress);
        } else if ("evergreen".equals(fitlerName)) {
            BluedPreferences.setLiveFilterStrength("evergreen", progress);
        } else if ("healthy".equals(fitlerName)) {
            BluedPreferences.setLiveFilterStrength("healthy", progress);
        }
    }

    private void initView() {
        this.inflater = LayoutInflater.from(this.context);
        View view = this.inflater.inflate(R.layout.pop_window_beauty, null);
        this.listView = (HorizontalListView) view.findViewById(R.id.beauty_listview);
        this.bgView = view.findViewById(R.id.tv_bg);
        this.seekbarLayout = (RelativeLayout) view.findViewById(R.id.filter_seekbar_layout);
        this.seekBar = (SeekBar) view.findViewById(R.id.filter_seekbar);
        this.progressText = (TextView) view.findViewById(R.id.filter_seekbar_progress);
        this.bgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopBeautyView.this.hideWithAnimation();
            }
        });
        this.contentView = view.findViewById(R.id.ll_content);
        this.contentView.setVisibility(View.GONE);
        // Making the panel clickable lets it consume touches on itself instead of letting them
        // fall through.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // land_space_view is shown only when LiveFloatManager reports the landscape layout.
        if (LiveFloatManager.getInstance().isLandLayout()) {
            this.contentView.findViewById(R.id.land_space_view).setVisibility(View.VISIBLE);
        } else {
            this.contentView.findViewById(R.id.land_space_view).setVisibility(View.GONE);
        }
        // The window fills the screen. The transparent background lets outside touches
        // and the back key reach dismiss().
        this.popupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.update();
        this.adapter = new BeautyAdapter();
        this.listView.setAdapter(this.adapter);
        // The 0 to 100 range matches the stored strengths (50 by default) and the percent label.
        this.seekBar.setMax(100);
        this.seekBar.setProgress(this.beautyProgress);
        setProgressText(this.beautyProgress);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BeautyModel model = PopBeautyView.this.beautyList.get(position);
                // Clicking the entry that is already selected changes nothing but the refresh
                // below. Otherwise every flag is cleared first, so exactly one entry ends up
                // selected.
                if (!model.isSelect) {
                    for (int i = 0; i < PopBeautyView.this.beautyList.size(); i++) {
                        PopBeautyView.this.beautyList.get(i).isSelect = false;
                    }
                    model.isSelect = true;
                    // Choosing "off" clears the filter, hides the seek bar and saves "close".
                    if (model.type == -1) {
                        PopBeautyView.this.manager.setFilter((KwFilter) null);
                        PopBeautyView.this.fragment.setBeautyOn(false);
                        PopBeautyView.this.seekbarLayout.setVisibility(View.GONE);
                        BluedPreferences.setLiveBeautyCode("close");
                    } else {
                        PopBeautyView.this.seekbarLayout.setVisibility(View.VISIBLE);
                        PopBeautyView.this.manager.setFilter(model);
                        // beautyCode must be set before setProgress. setProgress fires
                        // onProgressChanged only when the value changes, so the strength is
                        // also applied directly under the current beautyCode.
                        PopBeautyView.this.beautyCode = model.id;
                        PopBeautyView.this.fragment.setBeautyOn(true);
                        // Example: moving from sierra at 70 to evergreen stored at 30 sets the bar
                        // from 70 to 30, so onProgressChanged applies 30 to evergreen. If both
                        // strengths were 30, no callback fires and the direct call on the next
                        // line applies it.
                        PopBeautyView.this.beautyProgress = PopBeautyView.this.getFilterProgress(model.id);
                        PopBeautyView.this.seekBar.setProgress(PopBeautyView.this.beautyProgress);
                        PopBeautyView.this.manager.setFilterStrength(PopBeautyView.this.beautyCode, PopBeautyView.this.beautyProgress);
                        BluedPreferences.setLiveBeautyCode(model.id);
                    }
                }
                // Runs on every click so the pink and gray backgrounds follow the new isSelect
                // flags.
                PopBeautyView.this.adapter.notifyDataSetChanged();
            }
        });
        // Initial bar visibility follows the restored code, the same way the click handler sets
        // it.
        if ("close".equals(this.beautyCode)) {
            this.seekbarLayout.setVisibility(View.GONE);
        } else {
            this.seekbarLayout.setVisibility(View.VISIBLE);
        }
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The strength is saved only when the user lets go. onProgressChanged applies it live
            // on every change, including calls to setProgress from code.
            public void onStopTrackingTouch(SeekBar seekBar) {
                PopBeautyView.this.saveFilterProgress(PopBeautyView.this.beautyCode, seekBar.getProgress());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PopBeautyView.this.manager.setFilterStrength(PopBeautyView.this.beautyCode, progress);
                PopBeautyView.this.setProgressText(progress);
            }
        });
    }

    /**
     * For example, 50 shows as "50%".
     */
    public void setProgressText(int progress) {
        this.progressText.setText(progress + "%");
    }

    public void show() {
        if (this.fragment != null) {
            this.fragment.hideControls();
        }
        // A delayed close left over from an earlier hideWithAnimation is cancelled, along with any
        // running animations, so it cannot close the window just opened.
        AppInfo.getUIHandler().removeCallbacks(this.dismissRunnable);
        this.bgView.clearAnimation();
        this.contentView.clearAnimation();
        if (this.popupWindow.isShowing()) {
            // An open window is closed at once, not through the overridden dismiss, which would
            // animate, and then shown again.
            this.popupWindow.dismissImmediately();
        }
        this.popupWindow.showAtLocation(this.contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_bottom_in));
    }

    /**
     * The panel is hidden at once and slides out, while the window stays open for 300 ms before
     * dismissRunnable closes it. Earlier pending closes are removed first, so repeated calls leave
     * only one. The background tap also calls this method.
     */
    public void hideWithAnimation() {
        this.contentView.setVisibility(View.GONE);
        this.contentView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_bottom_out));
        AppInfo.getUIHandler().removeCallbacks(this.dismissRunnable);
        AppInfo.getUIHandler().postDelayed(this.dismissRunnable, 300);
        if (this.fragment != null) {
            this.fragment.showControls();
        }
    }
}
