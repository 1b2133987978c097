/*
 * Runs a WeChat automatic-renewal signup for a VIP purchase and then confirms its outcome. On
 * first view creation it reads the purchase arguments, asks the server for a contract order,
 * decrypts the reply and opens its entrust URL inside WeChat, keeping the contract code. When the
 * user comes back to the screen, onResume polls the renewal status every 1.5 seconds until it
 * succeeds, fails or stays pending too long. The outcome is then broadcast through
 * VIPBuyResultObserver and the host activity is closed. contractCode, payStatus, isDialog,
 * pollCount and loadingDialog are shared between these steps.
 */
package com.rallerel.blued.ui.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.AesCrypto;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PopMenuFromCenter;
import com.rallerel.blued.http.UserHttpUtils;
import com.rallerel.blued.ui.pay.model.PayRemaining;
import com.rallerel.blued.ui.pay.model.VIPPayResult;
import com.rallerel.blued.ui.user.model.GoodsOptionBasic;
import com.rallerel.blued.ui.user.model.VIPAutoChargeOrderForJsonParse;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.utils.DialogUtils;
import com.rallerel.blued.utils.PopMenuUtils;
import com.rallerel.blued.utils.StringUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class VIPAutoChargeFragment extends BaseFragment {
    private static final String KEY_ITEM_BUY_OPTION = "KEY_ITEM_BUY_OPTION";
    private static final String KEY_TARGET_UID = "KEY_TARGET_UID";
    private static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";
    private static final String KEY_VIP_DETAIL = "KEY_VIP_DETAIL";
    /**
     * Lets onResume skip the first resume, which follows view creation, and poll only on later
     * resumes such as returning from WeChat.
     */
    private boolean hasResumed = false;

    // 接口支付代码
    private GoodsOptionBasic buyOption;
    private String targetUid;
    private String activityId;
    private String vipDetail;

    private IWXAPI wxApi;
    public Context activity;
    private Dialog loadingDialog;

    public View rootView;

    /**
     * Counts finished status requests for this fragment instance; it is never reset, so it caps
     * the total number of polls.
     */
    private int pollCount = 0;
    /**
     * Last status decoded from the server, where 3 means paid and 0 means pending. It starts at
     * -1, so a first response that fails to decode falls into the failure branch.
     */
    private int payStatus = -1;
    /**
     * Set from the status reply; 1 means a success popup is shown before closing, and any other
     * value means a toast is shown instead.
     */
    private int isDialog = 0;
    /**
     * Empty until the contract order decodes; while empty, onResume does not poll.
     */
    private String contractCode;

    // 进度条
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The view and its setup are built once per fragment instance; a later call returns the
        // same inflated view without sending a second contract request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_vip_pay_from_link, container, false);
            if (getArguments() != null) {
                buyOption = (GoodsOptionBasic) getArguments().getSerializable(KEY_ITEM_BUY_OPTION);
                targetUid = getArguments().getString(KEY_TARGET_UID);
                activityId = getArguments().getString(KEY_ACTIVITY_ID);
                vipDetail = getArguments().getString(KEY_VIP_DETAIL);
            }
            // requestContract reads rootView and activity, so it must come after both are assigned
            // above.
            requestContract();
            StatusBarHelper.setStatusBar(getActivity(), false);

            wxApi = WXAPIFactory.createWXAPI(activity, BluedConstant.WECHAT_APP_ID, false);
            wxApi.registerApp(BluedConstant.WECHAT_APP_ID);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            // Polling starts only if the contract order succeeded; the loading dialog stays up
            // until a poll reaches a final state.
            if (!com.rallerel.blued.utils.StringDealwith.isEmpty(contractCode)) {
                DialogUtils.showDialog(loadingDialog);
                pollPayStatus();
            }
        } else {
            hasResumed = true;
        }
    }

    /**
     * 轮询支付结果
     */
    public void pollPayStatus() {
        // Each poll is one request scheduled 1.5 seconds ahead, and a pending result schedules the
        // next one from onUIFinish, so requests never overlap.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                UserHttpUtils.getVipAutoChargeStatus(ai_(), contractCode, "weixin",
                        new BluedUIHttpResponse<BluedEntityA<VIPPayResult>>() {

                            @Override
                            public void onUIUpdate(
                                    BluedEntityA<VIPPayResult> entity) {
                                parsePayResult(
                                        (BluedEntityA<VIPPayResult>) entity);
                            }

                            @Override
                            public void onUIStart() {
                                super.onUIStart();
                            }

                            protected void parsePayResult(
                                    BluedEntityA<VIPPayResult> entity) {
                                try {
                                    // The reply carries an AES-encrypted JSON string in its first
                                    // data element, which is decrypted and then mapped to
                                    // VIPPayResult.
                                    String jsonStr = AesCrypto
                                            .decrypt(entity.data.get(0).__);
                                    VIPPayResult result = AppInfo.getGson()
                                            .fromJson(jsonStr,
                                                    VIPPayResult.class);
                                    payStatus = result.status;
                                    isDialog = result.is_dialog;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onUIFinish() {
                                super.onUIFinish();
                                // The count rises after each reply, so a run of pending replies
                                // gives counts 1, 2 and 3, which each schedule another poll, and
                                // count 4 stops. At most four requests are sent while the status
                                // stays 0.
                                pollCount++;
                                if (payStatus == 3) {
                                    // 购买成功
                                    BluedConfig.getInstance().update(null, null);

                                    DialogUtils.closeDialog(loadingDialog);
                                    if (isDialog == 1) {
                                        PopMenuUtils.showVipActivated(activity, new PopMenuFromCenter.DismissListner() {

                                            // The success notice and the close both wait until the
                                            // popup is dismissed, whatever isDone says.
                                            @Override
                                            public void onDismiss(boolean isDone) {
                                                VIPBuyResultObserver.getInstance().notifyBuyResult(true);
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            }
                                        });
                                    } else {
                                        VIPBuyResultObserver.getInstance().notifyBuyResult(true);
                                        AppMethods.showToast((CharSequence)
                                                activity.getResources()
                                                        .getString(
                                                                R.string.done));
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                } else if (payStatus == 0) {
                                    // Once the retries run out, a status still pending is reported
                                    // as a failed purchase.
                                    if (pollCount <= 3) {
                                        pollPayStatus();
                                    } else {
                                        DialogUtils.closeDialog(loadingDialog);
                                        VIPBuyResultObserver.getInstance().notifyBuyResult(false);

                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    // status,取值为 0等待支付 3 支付成功 其他情况都当成失败处理
                                    DialogUtils.closeDialog(loadingDialog);
                                    VIPBuyResultObserver.getInstance().notifyBuyResult(false);
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }
                        });
            }
        }, 1500L);
    }

    /**
     * Packs the four purchase values under the same keys that onCreateView reads back, then shows
     * this fragment in a TransparentActivity.
     */
    public static void open(Context activity,
                            GoodsOptionBasic buyOption, String targetUid,
                            String activityId, String vipDetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ITEM_BUY_OPTION, buyOption);
        bundle.putString(KEY_TARGET_UID, targetUid);
        bundle.putString(KEY_ACTIVITY_ID, activityId);
        bundle.putString(KEY_VIP_DETAIL, vipDetail);
        TransparentActivity.prepareArgs(bundle);
        TransparentActivity.showFragment(activity,
                VIPAutoChargeFragment.class, bundle);
    }

    public interface RESULTCODE {

    }

    public void requestContract() {
        // The loading dialog is only created here; it is shown later by onResume and closed by the
        // poll handler.
        loadingDialog = unnamed.DialogUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.Live_SendPresent_isSearching));
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        UserHttpUtils.createVipAutoChargeOrder(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>() {

            @Override
            public void onUIUpdate(BluedEntityA<PayRemaining> entity) {
                parseContractResult((BluedEntityA<PayRemaining>) entity);
            }

            protected void parseContractResult(BluedEntityA<PayRemaining> entity) {
                try {
                    // The order reply is decrypted the same way as the status reply, and its JSON
                    // gives the entrust URL and contract code.
                    String jsonStr = AesCrypto.decrypt(entity.data.get(0).__);
                    VIPAutoChargeOrderForJsonParse parse = AppInfo.getGson().fromJson(
                            jsonStr, VIPAutoChargeOrderForJsonParse.class);
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = parse.entrust_url;
                    // The contract code is stored before WeChat is opened, so it is already set
                    // when the user comes back and onResume polls.
                    contractCode = parse.contract_code;
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    // A decode failure only shows a network error toast; the screen stays open
                    // and, with no contract code, no polling happens.
                    AppMethods.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public boolean onUIFailure(int statusCode, String error) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return super.onUIFailure(statusCode, error);
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
            }
        }, buyOption.id, "weixin", 0.0, buyOption.vip_grade, 0, targetUid, activityId, vipDetail, ai_());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
