/*
 * Lets the signed-in user submit an area code and phone number to link to the account. The area
 * code label starts at +86 and is replaced by the code the country picker returns. submit strips
 * spaces from the number, checks it locally, and only then sends the request. On a JSON answer
 * with code 200, the number is stored as areaCode-number, a toast confirms, and the host activity
 * finishes with RESULT_OK. Any other answer, including one that is not JSON, goes to the shared
 * failure display.
 */
package com.rallerel.blued.ui.login_register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.ui.user.fragment.ChooseCountryFragment;

import org.json.JSONObject;

import unnamed.AccountRequests;
import unnamed.LoadCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UiHelper;

/**
 * Links a phone number to the signed-in account: the area code (chosen from the country list) and
 * the number go to the server (POST /users/me/mobile); once it accepts, the number is kept as the
 * account's linked one and the page closes with RESULT_OK. A refusal shows the server's message.
 */
public class LinkMobileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This request code ties the country picker's result back to onActivityResult.
     */
    private static final int REQUEST_AREA_CODE = 1;
    static final String DEFAULT_AREA_CODE = "+86";

    private View rootView;
    private TextView areaCodeText;
    private EditText mobileEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_link_mobile, container, false);
        areaCodeText = (TextView) rootView.findViewById(R.id.link_mobile_area_code);
        areaCodeText.setText(DEFAULT_AREA_CODE);
        areaCodeText.setOnClickListener(this);
        mobileEdit = (EditText) rootView.findViewById(R.id.link_mobile_number);
        rootView.findViewById(R.id.link_mobile_submit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.link_mobile_area_code) {
            ChooseCountryFragment.show(this, REQUEST_AREA_CODE);
        } else if (id == R.id.link_mobile_submit) {
            submit();
        }
    }

    /** A number is 5 to 15 digits; anything else is refused here without asking the server. */
    static boolean isValidNumber(String number) {
        // The whole string must be digits: "13800138000" passes, while "1234" (four digits) and
        // "+8613800" fail.
        return number != null && number.matches("[0-9]{5,15}");
    }

    private void submit() {
        final String areaCode = areaCodeText.getText().toString().trim();
        // Inner spaces are removed, so "138 0013 8000" is checked and sent as "13800138000".
        final String number = mobileEdit.getText().toString().trim().replace(" ", "");
        if (!isValidNumber(number)) {
            ToastUtils.showToast(R.string.link_mobile_invalid);
            return;
        }
        AccountRequests.linkMobile(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                try {
                    if (new JSONObject(response).optInt("code") == 200) {
                        // The number is stored as area code, hyphen, number: "+86" and
                        // "13800138000" become "+86-13800138000".
                        UiHelper.setBoundMobile(areaCode + "-" + number);
                        ToastUtils.showToast(R.string.link_mobile_done);
                        // The fragment may have left its activity while the request ran; in that
                        // case only the stored number and the toast take effect.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                        return;
                    }
                } catch (Exception e) {
                    // not an answer: the network error below
                }
                // This is reached for a non-200 code and whenever the response cannot be parsed as
                // JSON.
                LoadCallback.showFailure(response);
            }
        }, areaCode, number);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AREA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String code = data.getStringExtra("areacode");
            if (!StringUtils.isEmpty(code)) {
                // A code without its plus sign gets one, so "44" shows as "+44" and "+44" is kept.
                // An empty or missing code leaves the label as it was.
                areaCodeText.setText(code.startsWith("+") ? code : "+" + code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
