/*
 * Lists the app languages as plain text rows and stores the one the user taps. Row labels come
 * from LABELS and the stored language and country come from LANGUAGES at the same position, so the
 * two arrays must keep the same length and order. A tap writes the pair through
 * SettingsPrefs.setLanguage and finishes the activity. launch opens the page in a
 * TerminalActivity.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.SettingsPrefs;

/**
 * The app language: the device's, or one of the app's languages. The pick is stored and the page
 * closes.
 */
public class LanguageSelectFragment extends BaseFragment {
    /** language, country of each row; the first row follows the device. */
    public static final String[][] LANGUAGES = { { "", "" }, { "zh", "CN" }, { "zh", "TW" }, { "en", "" },
            { "ja", "" }, { "ko", "" }, { "th", "" }, { "fr", "" }, { "es", "" }, { "pt", "" } };
    /**
     * String ids of the row labels, indexed in step with LANGUAGES, where index 0 is the row that
     * follows the device.
     */
    private static final int[] LABELS = { R.string.profile_materials_language_system,
            R.string.profile_materials_language_zh_hans, R.string.profile_materials_language_zh_hant,
            R.string.profile_materials_language_en, R.string.profile_materials_language_ja,
            R.string.profile_materials_language_ko, R.string.profile_materials_language_th,
            R.string.profile_materials_language_fr, R.string.profile_materials_language_es,
            R.string.profile_materials_language_pt };

    public ListView listView;

    public static void launch(Context context) {
        TerminalActivity.showFragment(context, LanguageSelectFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Labels are resolved here because getString needs the fragment to be attached.
        String[] labels = new String[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            labels[i] = getString(LABELS[i]);
        }
        listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both arrays, so tapping the third row (position 2) stores zh
                // and TW.
                SettingsPrefs.setLanguage(LANGUAGES[position][0], LANGUAGES[position][1]);
                // The activity closes right after the write, with no confirm step.
                getActivity().finish();
            }
        });
        return listView;
    }
}
