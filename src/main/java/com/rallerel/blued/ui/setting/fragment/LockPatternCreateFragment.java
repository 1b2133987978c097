/*
 * Creates a gesture lock from a typed sequence of digits that stand for the dots. onClick runs a
 * two-step flow through firstPattern: the first valid entry is held and the prompt asks for it
 * again. A matching second entry is written to SettingsPrefs with the lock turned on, and a
 * mismatch returns to the first step. isValidPattern checks every entry before either step.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.SettingsPrefs;
import unnamed.ToastUtils;

/**
 * Creates the gesture lock: the pattern, given as the sequence of its dots (1-9, at least four,
 * none twice), is entered twice; a match stores it and turns the lock on.
 */
public class LockPatternCreateFragment extends BaseFragment implements View.OnClickListener {

    public TextView promptText;
    public EditText patternEdit;
    public Button nextButton;
    /**
     * Null while the page waits for the first entry; between presses it holds the first valid
     * pattern.
     */
    private String firstPattern;

    /** A pattern joins at least four different dots of the 3x3 grid. */
    public static boolean isValidPattern(String pattern) {
        // The regex allows 4 to 9 digits, each from 1 to 9, so null, 0, letters and strings that
        // are too short or too long all fail here.
        if (pattern == null || !pattern.matches("[1-9]{4,9}")) {
            return false;
        }
        for (int i = 0; i < pattern.length(); i++) {
            // A digit that appears again later in the string rejects it: "1231" fails when i is 0
            // because '1' reappears at index 3, while "1235" passes.
            if (pattern.indexOf(pattern.charAt(i), i + 1) >= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        promptText = new TextView(getActivity());
        promptText.setText(R.string.lock_pattern_draw);
        layout.addView(promptText);
        patternEdit = new EditText(getActivity());
        // The number keyboard still allows 0, which the regex rejects.
        patternEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(patternEdit);
        nextButton = new Button(getActivity());
        nextButton.setText(R.string.common_next);
        nextButton.setOnClickListener(this);
        layout.addView(nextButton);
        return layout;
    }

    @Override
    public void onClick(View v) {
        String pattern = patternEdit.getText().toString();
        // The field is emptied before validation, so every attempt, even after an error, starts
        // from an empty box.
        patternEdit.setText("");
        if (!isValidPattern(pattern)) {
            ToastUtils.showToast(R.string.lock_pattern_short);
            return;
        }
        if (firstPattern == null) {
            firstPattern = pattern;
            promptText.setText(R.string.lock_pattern_again);
        } else if (firstPattern.equals(pattern)) {
            SettingsPrefs.setGesturePassword(pattern);
            SettingsPrefs.setGestureLockEnabled(true);
            ToastUtils.showToast(R.string.common_saved);
            getActivity().finish();
        } else {
            // A mismatch also drops the first entry, so both entries have to be typed again.
            firstPattern = null;
            promptText.setText(R.string.lock_pattern_draw);
            ToastUtils.showToast(R.string.lock_pattern_differ);
        }
    }
}
