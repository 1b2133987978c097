package com.rallerel.blued.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.activity.base.BaseFragment;

/**
 * Writes one text, as CommonWriteTextActivity does in a page: the arguments give the most
 * characters (ARG_MAX_COUNT), the starting text (ARG_TEXT), the title (ARG_TITLE) and the done
 * button's text (ARG_DONE_TEXT); done returns the text under ARG_TEXT with RESULT_OK.
 */
public class CommonWriteTextFragment extends BaseFragment implements View.OnClickListener {
    /** Argument: the most characters, as text. */
    public static final String ARG_MAX_COUNT = "max_count";
    /** Argument: the starting text; result: the text written. */
    public static final String ARG_TEXT = "string_edit";
    /** Argument: the title. */
    public static final String ARG_TITLE = "string_center";
    /** Argument: the done button's text. */
    public static final String ARG_DONE_TEXT = "string_done";
    /** Result: the text written (the same key as ARG_TEXT). */
    public static final String EXTRA_TEXT = ARG_TEXT;

    public TextView titleText;
    public EditText editText;
    public TextView countText;
    public Button doneButton;
    private int maxCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        try {
            maxCount = Integer.parseInt(args.getString(ARG_MAX_COUNT, "0").trim());
        } catch (NumberFormatException e) {
            maxCount = 0;
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(getActivity());
        titleText.setText(args.getString(ARG_TITLE, ""));
        layout.addView(titleText);
        editText = new EditText(getActivity());
        if (maxCount > 0) {
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
        }
        layout.addView(editText);
        countText = new TextView(getActivity());
        layout.addView(countText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        editText.setText(args.getString(ARG_TEXT, ""));
        editText.setSelection(editText.length());
        showCount();
        doneButton = new Button(getActivity());
        doneButton.setText(args.getString(ARG_DONE_TEXT, getString(com.rallerel.blued.R.string.done)));
        doneButton.setOnClickListener(this);
        layout.addView(doneButton);
        return layout;
    }

    /** Characters left when there is a limit, else characters written. */
    private void showCount() {
        int length = editText.length();
        countText.setText(String.valueOf(maxCount > 0 ? maxCount - length : length));
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra(ARG_TEXT, editText.getText().toString());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
