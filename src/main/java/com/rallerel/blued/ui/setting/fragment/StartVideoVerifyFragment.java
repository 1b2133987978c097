/*
 * Shows the entry screen for identity video verification and sends the verification request when
 * the start button is tapped. onCreateView inflates the layout once and wires both the title's
 * back button and the start button to onClick; later view creations reuse the same view. Tapping
 * start posts the current user's uid with an empty video URL through CommonHttpUtils. The handler
 * parses the JSON reply and finishes the activity only when the response code is accepted.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.user.UserInfo;

public class StartVideoVerifyFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private TextView tv_start_verify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; on reuse it is removed from its previous parent
        // before being returned.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_start_video_verify, null);
            initTitle();
            initView();
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    private void initTitle() {
        CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) contentView.findViewById(R.id.top_title);
        title.hideRight();
        title.setCenterText(getString(R.string.personal_identification));
        // The fragment itself handles the left button; onClick matches it by the id ctt_left.
        title.setLeftClickListener(this);
    }

    private void initView() {
        tv_start_verify = (TextView) contentView.findViewById(R.id.tv_start_verify);
        tv_start_verify.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left button closes the host activity.
            case R.id.ctt_left:
                getActivity().finish();
                break;

            case R.id.tv_start_verify:
                // The request is sent with an empty string as the video URL.
                postVideo("");
                break;
        }
    }

    private void postVideo(String videoUrl) {
        CommonHttpUtils.postVerifyVideo(getActivity(), new StringHttpResponseHandler(true) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    // The reply is parsed with an untyped payload, since only code and message are
                    // read.
                    BluedEntityA<Object> bluedEntityA = gson.fromJson(content,
                            new TypeToken<BluedEntityA<Object>>() {
                            }.getType());
                    // judgeResponseCode decides from code and message; only on success does the
                    // screen close, otherwise the activity stays open.
                    if (BluedHttpUtils.judgeResponseCode(bluedEntityA.code, bluedEntityA.message)) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    AppMethods.showToast(getResources().getString(R.string.common_net_error));
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, int responseCode, String content) {
                // Failures are left entirely to the base handler.
                super.onFailure(error, responseCode, content);

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        }, UserInfo.getInstance().getMyUid(), videoUrl, fragmentActive);
    }

}
