/*
 * Shows a dialog-style page that asks another user to give the current user a VIP or SVIP item.
 * `launch` packs the user, grade, description, item id and source page into a Bundle and opens
 * this fragment in a `TransparentActivity`. `onCreateView` reads those arguments back once, then
 * `initViews` fills the title and the two message lines. The confirm button posts the request and,
 * on a full result, sends a chat message and closes the activity. The cancel button closes the
 * activity without any request.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.pay.model.VIPPayResult;
import com.rallerel.blued.utils.StringDealwith;

public class AskForVIPDialogFragment extends BaseFragment {
    private TextView titleView;
    private TextView sendToView;
    private TextView sendItemView;

    private TextView confirmView;
    private TextView cancelView;

    public View rootView;
    public LayoutInflater inflater;
    public Context activity;

    public UserBasicModel user;
    public int vipGrade;
    public String vipDesc;
    public int vipItemId;
    public String fromPage;

    /**
     * The Bundle keys written here must match the ones read in `onCreateView`; note that the grade
     * goes under KEY_ITEM_VIP_GRADE, not a key named after `vipGrade`.
     */
    public static void launch(Context context, UserBasicModel user, int vipGrade, String vipDesc, int vipItemId, String fromPage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_USER", user);
        bundle.putString("KEY_VIP_DESC", vipDesc);
        bundle.putInt("KEY_VIP_ITEM_ID", vipItemId);
        bundle.putInt("KEY_ITEM_VIP_GRADE", vipGrade);
        bundle.putString("KEY_FROM_PAGE", fromPage);

        TransparentActivity.prepareArguments(bundle);
        TransparentActivity.showFragment(context, AskForVIPDialogFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        this.inflater = LayoutInflater.from(activity);
        // The view and its arguments are set up only once per instance. This matters because
        // `initViews` appends a suffix to `vipDesc`, and running it a second time would append
        // that suffix again.
        if (rootView == null) {
            Bundle args = getArguments();
            // With no arguments, every field keeps its default, so `vipGrade` is 0 and `initViews`
            // takes the VIP branch.
            if (args != null) {
                user = (UserBasicModel) args.getSerializable("KEY_USER");
                vipGrade = args.getInt("KEY_ITEM_VIP_GRADE");
                vipDesc = args.getString("KEY_VIP_DESC");
                vipItemId = args.getInt("KEY_VIP_ITEM_ID");
                fromPage = args.getString("KEY_FROM_PAGE");
            }

            rootView = inflater.inflate(R.layout.dialog_ask_for_vip, container, false);
            initViews();
            StatusBarHelper.setStatusBar(getActivity(), false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The event type is 1 when `fromPage` is exactly "popup" and 0 for anything else,
        // including null. The send click uses the same flag.
        InstantLog.logEventWithType("vip_ask_pay_dialog_show", "popup".equals(fromPage) ? 1 : 0);
    }

    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        sendToView = (TextView) rootView.findViewById(R.id.tv_send_to);
        sendItemView = (TextView) rootView.findViewById(R.id.tv_send_item);

        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);

        // Only grade 2 picks the SVIP texts; any other grade, including 0, uses the VIP texts. In
        // both branches the localized title suffix is appended to `vipDesc`, so the desc passed in
        // is only the leading part of the item text.
        if (vipGrade == 2) {
            titleView.setText(R.string.svip_title);
            vipDesc += activity.getResources().getString(R.string.svip_title_without_blued);
        } else {
            titleView.setText(R.string.vip_title);
            vipDesc += activity.getResources().getString(R.string.vip_title_without_blued);
        }

        // The same two format strings get their arguments swapped by locale. In Chinese, part1
        // takes the user's name and part2 takes the item; in other locales, part1 takes the item
        // and part2 takes the name.
        if (BlueAppLocal.isChinese()) {
            String part1_desc = String.format(activity.getResources().getString(R.string.send_dialog_part1), user.name);
            sendToView.setText(part1_desc);
            String part2_desc = String.format(activity.getResources().getString(R.string.send_dialog_part2), vipDesc);
            sendItemView.setText(part2_desc);
        } else {
            String part1_desc = String.format(activity.getResources().getString(R.string.send_dialog_part1), vipDesc);
            sendToView.setText(part1_desc);
            String part2_desc = String.format(activity.getResources().getString(R.string.send_dialog_part2), user.name);
            sendItemView.setText(part2_desc);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstantLog.logEventWithType("vip_ask_pay_send_btn_click", "popup".equals(fromPage) ? 1 : 0);
                // The item id is sent as a decimal string; for example, 12 becomes "12". The
                // request goes to the user being asked (`user.uid`).
                CommonHttpUtils.askForVip(vipItemId + "", user.uid, new BluedUIHttpResponse<BluedEntityA<VIPPayResult>>(null) {
                    @Override
                    public void onData(BluedEntityA<VIPPayResult> entityA) {
                        // Nothing is shown when the entity is null, its data list is empty, or its
                        // first element is null. Only a present first result reaches the
                        // success-or-failure choice below.
                        if (entityA != null) {
                            if (entityA.data != null && entityA.data.size() > 0 && entityA.data.get(0) != null) {
                                VIPPayResult result = entityA.data.get(0);
                                // The request counts as done only with a non-empty `exchange_id`
                                // and a non-null `extra`, because the chat message below reads
                                // `extra`'s info and link fields.
                                if (result != null && !StringDealwith.isEmpty(result.exchange_id) && result.extra != null) {
                                    // 处理成功，关闭弹窗
                                    AppMethods.showToast((CharSequence) activity.getResources().getString(R.string.apply_has_been_set));
                                    // The chat request carries the server's `extra` info texts and
                                    // link together with the requested grade, so the receiving
                                    // user sees what is being asked for.
                                    ChatHelperV4.getInstance().sendVipRequest(activity, user, 0, result.extra.info_1, result.extra.info_2, vipGrade, result.extra.link);
                                    // Finishing the host `TransparentActivity` is what closes the
                                    // dialog.
                                    getActivity().finish();
                                } else {
                                    AppMethods.showToast(R.string.failure);
                                }
                            }
                        }

                    }
                }, getRequestHost());
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
