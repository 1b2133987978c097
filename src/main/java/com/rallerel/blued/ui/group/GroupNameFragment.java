/*
 * Collects a group name and passes it to AccountRequests.checkGroupName when the user confirms.
 * onCreateView inflates the layout, attaches GroupNameTextWatcher to the name box, sets up the
 * title bar and fills the count label. The request's result goes to a GroupNameCallback built with
 * this fragment. An empty name only shows a toast.
 */
package com.rallerel.blued.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.IconfontTextView;

import unnamed.AccountRequests;
import unnamed.GroupNameCallback;
import unnamed.GroupNameTextWatcher;
import unnamed.StringUtils;
import unnamed.RequestCallback;
import unnamed.ToastUtils;

public class GroupNameFragment extends BaseFragment implements View.OnClickListener {
    private String tag = GroupNameFragment.class.getSimpleName();
    private Context context;
    private View rootView;

    // title bar
    private IconfontTextView backButton;
    private TextView titleView;
    private IconfontTextView confirmButton;

    // ui

    private EditText nameEditText;
    private TextView countView;

    public static int MAX_NAME_LENGTH = 15;

    /**
     * Built once per instance with a reference to this fragment, and passed to checkGroupName in
     * onClick.
     */
    public RequestCallback callback = new GroupNameCallback(this);

    /**
     * Built with a reference to this fragment and attached to the name box in initEditText.
     */
    private TextWatcher textWatcher = new GroupNameTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stores the host activity before super.onCreate; it is later passed to checkGroupName.
        this.context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_name, container, false);
        // initEditText must run first because it assigns countView, which is set two lines below.
        initEditText();
        initTitleBar();
        // The count label starts as the resource text plus one trailing space.
        countView.setText(getResources().getText(R.string.create_group_15_char) + " ");
        return rootView;
    }

    private void initEditText() {
        countView = (TextView) rootView.findViewById(R.id.tv_count);
        nameEditText = (EditText) rootView.findViewById(R.id.et_content);
        nameEditText.addTextChangedListener(textWatcher);
        nameEditText.setSelection(nameEditText.length()); // 将光标移至文字末尾
        // Sets the soft input mode on the host activity's window, so it applies to the whole
        // activity: the window resizes for the keyboard and the keyboard is asked to show.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initTitleBar() {
        View titleGroup = rootView.findViewById(R.id.ll_title);
        backButton = (IconfontTextView) titleGroup.findViewById(R.id.tv_title_back);
        titleView = (TextView) titleGroup.findViewById(R.id.tv_title_title);
        confirmButton = (IconfontTextView) titleGroup.findViewById(R.id.tv_title_right);

        titleView.setText(R.string.newGroup_name);
        confirmButton.setText(R.string.defriend_collection);
        confirmButton.setTextSize(18);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_title_back:
            getActivity().finish();
            break;
        case R.id.tv_title_right:
            if (!StringUtils.isEmpty(nameEditText.getText().toString())) {
                // This only starts the request; what follows depends on callback.
                AccountRequests.checkGroupName(context, callback, nameEditText.getText().toString());
            } else {
                ToastUtils.showToast(R.string.name_cannot_be_empty);
            }
        }
    }

}
