/*
 * Builds the settings screen. It fills in the unit, language and gesture-lock labels and routes
 * each item's click. A click opens another fragment through `TerminalActivity`, shows a confirm
 * dialog whose listener objects hold this fragment, or starts the system notification settings.
 * Cache clearing and logout run as tasks that share one `AsyncTaskHolder`. The static `isLoading`
 * flag decides whether the cache row shows a progress bar or its size and arrow. Results from the
 * privacy screen (request 17) and the signature editor (request 100) come back in
 * `onActivityResult` and are sent through `AccountRequests` with the two callback fields.
 * Callbacks reach views through the static accessors.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.fragment.CommonWriteTextFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import java.util.Locale;

import unnamed.AccountRequests;
import unnamed.AlertDialogUtils;
import unnamed.AsyncTaskHolder;
import unnamed.ClearCacheCallback;
import unnamed.ClearCacheCancelListener;
import unnamed.ClearCacheConfirmListener;
import unnamed.ClearCacheTask;
import unnamed.ConfigUtils;
import unnamed.DeleteAccountListener;
import unnamed.DialogUtils;
import unnamed.IntentFactory;
import unnamed.IntentUtils;
import unnamed.LogoutCancelListener;
import unnamed.LogoutConfirmListener;
import unnamed.LogoutTask;
import unnamed.LogoutTaskListener;
import unnamed.PrivacyCallback;
import unnamed.RequestCallback;
import unnamed.SettingsPrefs;
import unnamed.SignatureCallback;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.UnitSelectListener;
import unnamed.UserSession;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /** cache */
    private TextView cacheArrow;
    private TextView cacheLabel;
    /**
     * Static, so one value is shared by every instance. This class only reads it, in
     * `refreshCacheState`.
     */
    public static boolean isLoading = false;
    private ProgressBar cacheProgress;
    private TextView cacheSizeText;
    /** Message Remind */
    private LinearLayout remindItem;
    private LinearLayout notificationItem;
    /** Modify Password */
    private LinearLayout passwordItem;
    /** Privacy Settings */
    private LinearLayout privacyItem;
    /** gesture password settings */
    private LinearLayout gestureLockItem;
    private LinearLayout logoutItem;
    private LinearLayout signatureItem;
    private LinearLayout aboutItem;
    /** Clear Cache */
    private LinearLayout clearCacheItem;
    /**
     * The same holder instance is passed to every `ClearCacheTask` and `LogoutTask` this fragment
     * creates.
     */
    private AsyncTaskHolder taskState;
    private LinearLayout unitItem, languageItem, serviceItem;
    private TextView lockStatusText, unitText, languageText;

    private TextView deleteAccountText;
    private Dialog loadingDialog;


    /**
     * Despite its name, this field holds a `SignatureCallback`, and its only use here is the
     * signature update in `onActivityResult`.
     */
    public RequestCallback clearCacheCallback = new SignatureCallback(this, true);
    public RequestCallback privacyCallback = new PrivacyCallback(this, true);

    {
        // Runs before any constructor body, so `taskState` exists before `clearCache` or `logout`
        // can be called.
        taskState = new AsyncTaskHolder();
    }

    // Accessors used by the callbacks
    public static TextView getCacheSizeText(SettingFragment fragment) {
        return fragment.cacheSizeText;
    }

    public static TextView getUnitText(SettingFragment fragment) {
        return fragment.unitText;
    }

    public static Dialog getLoadingDialog(SettingFragment fragment) {
        return fragment.loadingDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on first creation; later calls detach the cached root from its old
        // parent and return it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_settings, null);
            initTitle();
            initViews();
            // Must run after `initViews`, because it touches the cache views that `initViews`
            // looks up.
            refreshCacheState();
            // Starts a `ClearCacheTask` every time the view is first built, not only after the
            // user confirms the dialog.
            clearCache();
        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Lets other screens open settings without building the fragment themselves.
     */
    public static void launch(Context context) {
        TerminalActivity.showFragment(context, SettingFragment.class, null);
    }

    protected void initTitle() {
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.settings);
        ((TextView) rootView.findViewById(R.id.btn_right)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.btn_left)).setOnClickListener(this);
    }

    protected void initViews() {
        /* cache */
        cacheArrow = (TextView) rootView.findViewById(R.id.tv_cache_arrow);
        cacheLabel = (TextView) rootView.findViewById(R.id.lbl_cache);
        cacheProgress = (ProgressBar) rootView.findViewById(R.id.pb_load_cache);
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_cache_size);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        // Metric and imperial units each get their label. Any other value leaves the text as
        // the layout set it.
        switch (DialogUtils.getUnitType(SettingsPrefs.getUnitSetting(), ConfigUtils.getConfig())) {
        case SettingsPrefs.UNIT_METRIC:
            unitText.setText("cm/kg");
            break;
        case SettingsPrefs.UNIT_IMPERIAL:
            unitText.setText("ft/lb");
            break;
        }
        languageText = (TextView) rootView.findViewById(R.id.tv_language);
        // A saved language takes priority. Chinese needs a saved country of CN or TW to match. For
        // example, a saved "zh" with "HK" matches neither, skips the other saved-language checks,
        // and falls through to the device locale.
        String prf_language = SettingsPrefs.getLanguage();
        String prf_country = SettingsPrefs.getCountry();
        // An empty saved language means follow the system, so the system label is shown (the final
        // else).
        if (!TextUtils.isEmpty(prf_language)) {
            if (prf_language.equals("zh") && prf_country.equals("CN")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_zh_hans));
            } else if (prf_language.equals("zh") && prf_country.equals("TW")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_zh_hant));
            } else if (prf_language.equals("en")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_en));
            } else if (prf_language.equals("ja")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_ja));
            } else if (prf_language.equals("ko")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_ko));
            } else if (prf_language.equals("th")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_th));
            } else if (prf_language.equals("fr")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_fr));
            } else if (prf_language.equals("es")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_es));
            } else if (prf_language.equals("pt")) {
                languageText.setText(getResources().getString(R.string.profile_materials_language_pt));
            } else {
                // Fallback used when the saved language matches none of the labels. Chinese with
                // no country or any country but TW gets the simplified label. A device language
                // with no label, such as "de", leaves the text as the layout set it.
                String lan = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                if (!TextUtils.isEmpty(lan)) {
                    if (lan.equals("zh")) {
                        if (TextUtils.isEmpty(country)) {
                            languageText.setText(getResources().getString(R.string.profile_materials_language_zh_hans));
                        } else {
                            if (country.equals("TW")) {
                                languageText.setText(getResources().getString(R.string.profile_materials_language_zh_hant));
                            } else {
                                languageText.setText(getResources().getString(R.string.profile_materials_language_zh_hans));
                            }
                        }
                    } else if (lan.equals("en")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_en));
                    } else if (lan.equals("ja")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_ja));
                    } else if (lan.equals("ko")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_ko));
                    } else if (lan.equals("th")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_th));
                    } else if (lan.equals("fr")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_fr));
                    } else if (lan.equals("es")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_es));
                    } else if (lan.equals("pt")) {
                        languageText.setText(getResources().getString(R.string.profile_materials_language_pt));
                    }
                } else {
                    // An empty device language shows the system label.
                    languageText.setText(getResources().getString(R.string.profile_materials_language_system));
                }
            }
        } else {
            languageText.setText(getResources().getString(R.string.profile_materials_language_system));
        }
        // delete account
        deleteAccountText = (TextView) rootView.findViewById(R.id.tv_delete_account);
        deleteAccountText.setOnClickListener(this);
        /** Modify Password */
        passwordItem = (LinearLayout) rootView.findViewById(R.id.ll_modify_password);
        passwordItem.setOnClickListener(this);
        UiHelper.setupPasswordItem(passwordItem);
        /** Privacy Settings */
        privacyItem = (LinearLayout) rootView.findViewById(R.id.ll_privacy);
        privacyItem.setOnClickListener(this);
        remindItem = (LinearLayout) rootView.findViewById(R.id.ll_remind);
        remindItem.setOnClickListener(this);

        /** Clear Cache */
        clearCacheItem = (LinearLayout) rootView.findViewById(R.id.ll_clear_cache);
        clearCacheItem.setOnClickListener(this);

        /** Logout */
        logoutItem = (LinearLayout) rootView.findViewById(R.id.ll_logout);
        logoutItem.setOnClickListener(this);
        /** App Notification */
        notificationItem = (LinearLayout) rootView.findViewById(R.id.ll_notification);
        notificationItem.setOnClickListener(this);
        /** Signature */
        signatureItem = (LinearLayout) rootView.findViewById(R.id.ll_signature);
        signatureItem.setOnClickListener(this);
        /** About */
        aboutItem = (LinearLayout) rootView.findViewById(R.id.ll_info_about);
        aboutItem.setOnClickListener(this);
        /** Loading Dialog */
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        /** gesture password settings */
        gestureLockItem = (LinearLayout) rootView.findViewById(R.id.ll_gesture_lock);
        gestureLockItem.setOnClickListener(this);

        unitItem = (LinearLayout) rootView.findViewById(R.id.ll_unit);
        unitItem.setOnClickListener(this);

        // Language
        languageItem = (LinearLayout) rootView.findViewById(R.id.ll_language);
        languageItem.setOnClickListener(this);
        lockStatusText = (TextView) rootView.findViewById(R.id.tv_lock_status);

        /** service contract */
        serviceItem = (LinearLayout) rootView.findViewById(R.id.ll_service_contract);
        serviceItem.setOnClickListener(this);

    }

    /**
     * While `isLoading` is true, the row shows a progress bar instead of the arrow and size and
     * drops its click listener. Otherwise the arrow, size, listener and normal label color come
     * back. It is called once on creation and is public so it can be called again when the flag
     * changes.
     */
    public void refreshCacheState() {
        if (isLoading) {
            cacheArrow.setVisibility(View.GONE);
            cacheSizeText.setVisibility(View.GONE);
            cacheProgress.setVisibility(View.VISIBLE);
            clearCacheItem.setClickable(false);
            // With the listener removed, a tap on the row cannot open the clear-cache confirm
            // dialog while a clear is running.
            clearCacheItem.setOnClickListener(null);
            cacheLabel.setTextColor(getResources().getColor(R.color.setting_item_clear_cache_disable));
        } else {
            cacheArrow.setVisibility(View.VISIBLE);
            cacheSizeText.setVisibility(View.VISIBLE);
            cacheProgress.setVisibility(View.GONE);
            clearCacheItem.setClickable(true);
            clearCacheItem.setOnClickListener(this);
            cacheLabel.setTextColor(getResources().getColor(R.color.setting_item_clear_cache));
        }
    }

    @SuppressWarnings("unchecked")
    public void clearCache() {
        // The callback receives both this fragment and the task it listens to.
        ClearCacheTask task = new ClearCacheTask(taskState);
        task.setListener(new ClearCacheCallback(this,task));
        task.execute();
    }

    @SuppressWarnings("unchecked")
    public void logout() {
        // Uses the same `taskState` as `clearCache`.
        LogoutTask task = new LogoutTask(taskState);
        task.setListener(new LogoutTaskListener(this));
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            getActivity().finish();
            break;
        case R.id.tv_delete_account:
            // The confirm dialog has `DeleteAccountListener` as its only listener and no cancel
            // text.
            AlertDialogUtils.showConfirmDialog(getActivity(), null, getResources().getString(R.string.wallet_tip), getResources().getString(R.string.account_delte_dialog),
                    null, null, new DeleteAccountListener(this), null, null, true);
            break;
        case R.id.ll_modify_password:
            TerminalActivity.showFragment(getActivity(), PasswordSettingFragment.class, null);
            break;
        case R.id.ll_gesture_lock:
            // set gesture pwd status
            if (StringUtils.isEmpty(SettingsPrefs.getGesturePassword())) {// no gesture pwd
                // With no gesture password saved, the user is sent to create one; otherwise they
                // go to the lock settings.
                TerminalActivity.showFragment(getActivity(), LockPatternCreateFragment.class, null);
            } else {// setted gesture pwd
                TerminalActivity.showFragment(getActivity(), GestureLockSettingFragment.class, null);
            }
            break;
        case R.id.ll_privacy:
            // Request code 17 is matched in `onActivityResult` to read the privacy extras.
            TerminalActivity.showFragmentForResult(this, PrivacySettingFragment.class, null, 17);
            break;
        case R.id.ll_remind:
            TerminalActivity.showFragment(getActivity(), RemindSettingFragment.class, null);
            break;
        case R.id.ll_clear_cache:
            // Unlike the delete and logout dialogs, this one passes cancel text together with its
            // cancel listener.
            AlertDialogUtils.showConfirmDialog(getActivity(), null, getResources().getString(R.string.wallet_tip), getResources().getString(R.string.clear_cache_tips_content),
                    null, getResources().getString(R.string.cancel), new ClearCacheConfirmListener(this), new ClearCacheCancelListener(this), null, true);

            break;
        case R.id.ll_notification:
            Intent intent = IntentFactory.getInstance().getNotificationSettingsIntent();
            // The intent is started only if some activity can handle it, so a device without such
            // a screen ignores the tap instead of crashing.
            if (IntentUtils.canHandle(intent)) {
                startActivity(intent);
            }
            break;
        case R.id.ll_signature:
            Bundle bundle = new Bundle();
            // The editor receives its length limit as the string "256", starts empty, and returns
            // with request code 100.
            bundle.putString(CommonWriteTextFragment.ARG_MAX_COUNT, "256");
            bundle.putString(CommonWriteTextFragment.ARG_TITLE, getActivity().getResources().getString(R.string.show_signature_name));
            bundle.putString(CommonWriteTextFragment.ARG_TEXT, "");
            bundle.putString(CommonWriteTextFragment.ARG_DONE_TEXT, getActivity().getResources().getString(R.string.done));
            TerminalActivity.showFragmentForResult(this, CommonWriteTextFragment.class, bundle, 100);
            break;
        case R.id.ll_info_about:
            TerminalActivity.showFragment(getActivity(), AboutBluedFragment.class, null);
            break;
        case R.id.ll_logout:
            AlertDialogUtils.showConfirmDialog(getActivity(), null, getResources().getString(R.string.wallet_tip), getResources().getString(R.string.logout_confirm_content),
                    null, null, new LogoutConfirmListener(this), new LogoutCancelListener(this), null, true);
            break;
        case R.id.ll_unit:
            // The option order (cm/kg, then ft/lb) is what the selection listener receives, and it
            // matches the two labels set in `initViews`.
            String[] strings = { "cm/kg", "ft/lb" };
            AlertDialogUtils.showItemsDialog(getActivity(), getString(R.string.measurement_unit), null, null, null, strings, null, new UnitSelectListener(this));
            break;
        case R.id.ll_language:
            LanguageSelectFragment.launch(getActivity());
            break;
        case R.id.ll_service_contract:
            WebViewShowInfoFragment.show(getActivity(), "https://m.app-service.example/service/index.html", true);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label updates after returning from the gesture screens.
        // With a saved gesture password, the enabled flag chooses between "used" and "unused".
        // Without one, the flag is forced to false and "none" is shown.
        if (!StringUtils.isEmpty(SettingsPrefs.getGesturePassword())) {
            if (!SettingsPrefs.isGestureLockEnabled()) {
                lockStatusText.setText(getResources().getText(R.string.common_unused));
                lockStatusText.setTextColor(getResources().getColor(R.color.locked_status_disable));
            } else {
                lockStatusText.setText(getResources().getText(R.string.common_used));
                lockStatusText.setTextColor(getResources().getColor(R.color.locked_status_enable));
            }
        } else {
            SettingsPrefs.setGestureLockEnabled(false);
            lockStatusText.setText(getResources().getText(R.string.setting_none));
            lockStatusText.setTextColor(getResources().getColor(R.color.locked_status_disable));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with non-null data are handled; `super` is called in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || "".equals(data)) {
            } else {
                switch (requestCode) {
                case 17:
                    // Both privacy extras are forwarded as they arrive, even if either is null.
                    String privacy = data.getStringExtra(PrivacySettingFragment.EXTRA_PRIVACY);
                    String chat_privacy = data.getStringExtra(PrivacySettingFragment.EXTRA_CHAT_PRIVACY);
                    savePrivacySetting(privacy, chat_privacy);
                    break;

                case 100:
                    // An empty returned signature sends no request.
                    if (!StringUtils.isEmpty(data.getStringExtra(CommonWriteTextFragment.ARG_TEXT))) {
                        String sign = data.getStringExtra(CommonWriteTextFragment.ARG_TEXT);
                        AccountRequests.updateSignature(getActivity(), clearCacheCallback, sign, fragmentActive);
                    }
                    break;
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void savePrivacySetting(String privacySetting, String chatSetting) {
        // The request carries the current user's id from `UserSession` and is answered through
        // `privacyCallback`.
        AccountRequests.savePrivacySettings(getActivity(), privacyCallback, UserSession.getInstance().getUid(), privacySetting, chatSetting);
    }
}
