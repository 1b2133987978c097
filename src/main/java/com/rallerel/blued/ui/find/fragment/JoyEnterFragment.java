/*
 * Shows a full-screen floating action menu built from a JSON list passed in the "joy_info"
 * argument. The last entry drives the main button, and each earlier entry becomes a sub-button
 * that opens its url in a web page. On the first window focus change (or after 200 ms on older
 * systems) the background fades in and the menu expands. A back press or a background tap
 * collapses it, the background fades out, and onMenuCollapsed finishes the host activity. From
 * onCreateView until onDestroy the fragment is registered with the JoyCenterClickSuccessObserver
 * singleton, whose callback also finishes the activity.
 */
package com.rallerel.blued.ui.find.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.floating_action.FloatingActionButton;
import com.rallerel.blued.customview.floating_action.FloatingActionsMenu;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.model.JoyEntryModel;
import com.rallerel.blued.ui.find.observer.JoyCenterClickSuccessObserver;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;

import java.util.List;

public class JoyEnterFragment extends BaseFragment implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener,
        JoyCenterClickSuccessObserver.IJoyCenterClickSuccessObserver {

    /**
     * JSON array read in onAttach; stays null when the fragment has no arguments.
     */
    private String joyInfo;
    private Context context;
    private LoadOptions loadOptions;

    private FloatingActionsMenu actionsMenu;
    /**
     * Focus can change many times; this flag makes the opening fade and expansion run only on the
     * first change.
     */
    private boolean animated = false;
    private FrameLayout backgroundLayout;
    private JoyEntryModel joyEntry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null) {
            this.joyInfo = getArguments().getString("joy_info", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joy_enter, container, false);
        initView(view);
        JoyCenterClickSuccessObserver.getInstance().registerObserver(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JoyCenterClickSuccessObserver.getInstance().unregisterObserver(this);
    }

    private void initView(View v) {
        loadOptions = new LoadOptions();
        loadOptions.imageOnLoading = R.drawable.icon_arcmenu_center_open;
        loadOptions.imageOnFail = R.drawable.icon_arcmenu_center_open;

        actionsMenu = (FloatingActionsMenu) v.findViewById(R.id.fam_joy_enter);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(this);
        backgroundLayout = (FrameLayout) v.findViewById(R.id.fl_background);
        // Starts fully transparent so the later fade can run from 0 to 255.
        backgroundLayout.getBackground().setAlpha(0);

        // Each sub-button is 48 dp square, e.g. 144 px at a density of 3; the same LayoutParams
        // object is passed to every addButton call.
        int imgWidth = DensityUtils.dip2px(context, 48);
        int imgHeight = DensityUtils.dip2px(context, 48);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(imgWidth, imgHeight);
        try {
            Gson gson = new Gson();
            // Gson returns null for a null or empty string, and an empty array makes get(-1)
            // throw; both cases end in the catch and leave the menu without entries.
            List<JoyEntryModel> entryBeans = gson.fromJson(joyInfo, new TypeToken<List<JoyEntryModel>>() {
            }.getType());
            //大悠游按钮
            joyEntry = entryBeans.get(entryBeans.size() - 1);
            // A JSON null element turns into a null entry, hence the check.
            if (joyEntry != null) {
                actionsMenu.setButtonIcon(joyEntry.icon, null);
                actionsMenu.setButtonTitle(joyEntry.name);
                actionsMenu.setButtonTitleColor(joyEntry.color);
            }
            //小悠游按钮
            for (int index = 0; index < entryBeans.size() - 1; index++) {
                final JoyEntryModel entryBean = entryBeans.get(index);
                FloatingActionButton subButton = new FloatingActionButton(context);
                subButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(entryBean.url);
                    }
                });
                subButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                subButton.setIconUrl(entryBean.icon);
                subButton.setTitle(entryBean.name);
                subButton.setLabelColor(entryBean.color);
                actionsMenu.addButton(subButton, layoutParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made unclickable first, so further taps during the collapse cannot call toggle
                // again.
                backgroundLayout.setClickable(false);
                // Passes an empty url; loadOptions shows icon_arcmenu_center_open while loading
                // and on failure.
                actionsMenu.setButtonIcon("", loadOptions);
                actionsMenu.toggle();
            }
        });
        // addOnWindowFocusChangeListener exists only from API 18 (JELLY_BEAN_MR2); older versions
        // use a fixed 200 ms delay instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionsMenu.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (!animated) {
                        animated = true;
                        ObjectAnimator.ofInt(backgroundLayout.getBackground(), "alpha", 0, 255).setDuration(200).start();
                        actionsMenu.toggle();
                    }
                }
            });
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofInt(backgroundLayout.getBackground(), "alpha", 0, 255).setDuration(200).start();
                    actionsMenu.toggle();
                }
            }, 200L);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press is consumed; the activity finishes only when the collapse
        // completes in onMenuCollapsed.
        actionsMenu.setButtonIcon("", loadOptions);
        actionsMenu.toggle();
        return true;
    }

    @Override
    public void onMenuExpandStart() {
    }

    @Override
    public void onMenuCollapseStart() {
        // Reverses the 200 ms fade-in, from 255 back to 0.
        ObjectAnimator.ofInt(backgroundLayout.getBackground(), "alpha", 255, 0).setDuration(200).start();
    }

    @Override
    public void onMenuCollapsed() {
        ((Activity) context).finish();
        ActivityChangeAnimationUtils.applyCloseAnimation((Activity) context);
    }

    @Override
    public void onMenuExpanded() {
        // The main button's click listener is installed only once the menu has finished expanding.
        actionsMenu.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joyEntry != null) {
                    openUrl(joyEntry.url);
                }
            }
        });
    }

    private void openUrl(String url) {
        // Urls containing "action=game_lrs" or "action=flash", in any letter case, leave this
        // screen open; any other url finishes the host activity before the web page is shown.
        if (!(url.toLowerCase().contains("action=game_lrs")
                || url.toLowerCase().contains("action=flash"))) {
            onMenuCollapsed();
        }
        InstantLog.logUrl(url);
        WebViewShowInfoFragment.show(context, url, 9);
    }

    @Override
    public void onJoyCenterClickSuccess() {
        // Finishes straight away, without the collapse animation or the background fade.
        onMenuCollapsed();
    }
}
