/*
 * Backs a list of blocked users. replaceData and appendData rewrite each entry's height and weight
 * strings in place for the current locale and copy the entries into the adapter's own list.
 * getView binds one entry per row through a recycled ViewHolder. A tap opens the user's profile. A
 * long press offers one dialog option that calls removeFromBlacklist, which drops the entry only
 * after the server reports success.
 */
package com.rallerel.blued.ui.setting.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.OfflineLog;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.msg.controller.tools.MsgCommonUtils;
import com.rallerel.blued.ui.setting.model.BluedBlackList;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {

    /**
     * The adapter's own list; only replaceData, appendData and a successful removal change it.
     */
    private List<BluedBlackList> blackList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Screen width in pixels, used only to size avatar loads.
     */
    private int screenWidth;
    private LoadOptions loadOptions;
    /**
     * One loading dialog, created up front and reused by every removal request.
     */
    private Dialog loadingDialog;
    private String tag = BlackListAdapter.class.getSimpleName();
    /**
     * Passed through unchanged to the removal request.
     */
    private IRequestHost requestHost;

    public BlackListAdapter(Context context, IRequestHost iRequestHost) {
        this.requestHost = iRequestHost;
        blackList = new ArrayList<BluedBlackList>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        loadingDialog = CommonMethod.createLoadingDialog(context);

        loadOptions = new LoadOptions();
        loadOptions.defaultImageResId = R.drawable.user_bg_round;
        loadOptions.imageOnFail = R.drawable.user_bg_round;
        // Requests avatars at half the screen width on each side, e.g. 540 by 540 on a
        // 1080-pixel-wide screen.
        loadOptions.setSize(screenWidth / 2, screenWidth / 2);
    }

    /**
     * Clears first, so a null or empty argument empties the adapter; notifyDataSetChanged runs in
     * every case.
     */
    public void replaceData(List<BluedBlackList> blackList) {
        this.blackList.clear();
        if (blackList != null && blackList.size() > 0) {
            for (int i = 0; i < blackList.size(); i++) {
                // Chinese locales pass false to the formatters and all other locales pass true;
                // what the flag changes is decided inside CommonMethod.
                if (BlueAppLocal.isZh()) {
                    // The formatted value is written back into the item itself, so the objects
                    // passed in are changed for the caller too.
                    blackList.get(i).height = CommonMethod.formatHeight(blackList.get(i).height, BlueAppLocal.getLocale(), false);
                    blackList.get(i).weight = CommonMethod.formatWeight(blackList.get(i).weight, BlueAppLocal.getLocale(), false);
                } else {
                    blackList.get(i).height = CommonMethod.formatHeight(blackList.get(i).height, BlueAppLocal.getLocale(), true);
                    blackList.get(i).weight = CommonMethod.formatWeight(blackList.get(i).weight, BlueAppLocal.getLocale(), true);
                }
            }
            this.blackList.addAll(blackList);
        }
        notifyDataSetChanged();
    }

    /**
     * Same per-item formatting as replaceData, but existing rows are kept, and nothing is
     * refreshed when there is nothing to add.
     */
    public void appendData(List<BluedBlackList> appendBlacklist) {
        if (appendBlacklist != null && appendBlacklist.size() > 0) {
            for (int i = 0; i < appendBlacklist.size(); i++) {
                if (BlueAppLocal.isZh()) {
                    appendBlacklist.get(i).height = CommonMethod.formatHeight(appendBlacklist.get(i).height, BlueAppLocal.getLocale(), false);
                    appendBlacklist.get(i).weight = CommonMethod.formatWeight(appendBlacklist.get(i).weight, BlueAppLocal.getLocale(), false);
                } else {
                    appendBlacklist.get(i).height = CommonMethod.formatHeight(appendBlacklist.get(i).height, BlueAppLocal.getLocale(), true);
                    appendBlacklist.get(i).weight = CommonMethod.formatWeight(appendBlacklist.get(i).weight, BlueAppLocal.getLocale(), true);
                }
            }
            this.blackList.addAll(appendBlacklist);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return blackList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the entry; getView reads blackList directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row brings back
        // its ViewHolder from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_black_list_item, viewGroup, false);
            view.setTag(holder);
            holder.avatarView = (RoundedImageView) view.findViewById(R.id.header_view);
            holder.nameView = (TextView) view.findViewById(R.id.name_view);
            holder.distanceView = (TextView) view.findViewById(R.id.distance_view);
            holder.onlineTimeView = (TextView) view.findViewById(R.id.online_time_view);
            holder.ageView = (TextView) view.findViewById(R.id.age_view);
            holder.heightView = (TextView) view.findViewById(R.id.height_view);
            holder.weightView = (TextView) view.findViewById(R.id.weight_view);
            holder.roleView = (TextView) view.findViewById(R.id.role_view);
            holder.verifyImage = (ImageView) view.findViewById(R.id.img_verify);
            holder.citySettledView = (TextView) view.findViewById(R.id.tv_city_settled);
            holder.onlineImage = (ImageView) view.findViewById(R.id.img_online);
            holder.vipIconImage = (ImageView) view.findViewById(R.id.img_vip_icon);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BluedBlackList item = blackList.get(i);
        CommonMethod.setVerifyImage(holder.verifyImage, item.vbadge, 3);

        final ViewHolder holderCopy = holder;
        // The listeners are attached again on every bind, so a recycled row acts on the item it
        // shows now and not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfflineLog.record("UP", System.currentTimeMillis(), "BL");
                UserInfoFragment.show(context, item, "", holderCopy.avatarView);
            }
        });

        holder.avatarView.loadImage(item.avatar, loadOptions, null);

        // Each text view is set in both branches so a recycled row never keeps the previous user's
        // value; an empty role falls back to formatRole with "-1" instead of a blank.
        if (!TextUtils.isEmpty(item.role)) {
            holder.roleView.setText(CommonMethod.formatRole(item.role));
        } else {
            holder.roleView.setText(CommonMethod.formatRole("-1"));
        }


        if (!TextUtils.isEmpty(item.distance)) {
            holder.distanceView.setText(CommonMethod.formatDistance(item.distance, BlueAppLocal.getLocale(), false));
        } else {
            holder.distanceView.setText("");
        }

        if (!TextUtils.isEmpty(item.city_settled)) {
            holder.citySettledView.setText(CommonMethod.getCityName(item.city_settled, BlueAppLocal.getLocale()));
        } else {
            holder.citySettledView.setText("");
        }

        CommonMethod.setCitySettledVisibility(context, holder.citySettledView, item.is_hide_city_settled, 1);

        // Only the exact string "1" shows the online icon; null, empty or any other value hides
        // it.
        if (!TextUtils.isEmpty(item.online_state)) {
            if ("1".equals(item.online_state)) {
                holder.onlineImage.setVisibility(View.VISIBLE);
            } else {
                holder.onlineImage.setVisibility(View.GONE);
            }
        } else {
            holder.onlineImage.setVisibility(View.GONE);
        }

        // The shown name prefers the note, then the name, and otherwise stays blank.
        if (!TextUtils.isEmpty(item.note)) {
            holder.nameView.setText(item.note);
        } else if (!TextUtils.isEmpty(item.name)) {
            holder.nameView.setText(item.name);
        } else {
            holder.nameView.setText("");
        }

        CommonMethod.setVipNameColor(context, holder.nameView, item.vip_grade);
        CommonMethod.setVipIcon(holder.vipIconImage, item.vip_grade, item.is_vip_annual);

        // Builds the label by starting from the block_time text and appending either a formatted
        // time or the just-now text.
        String blockTime = context.getResources().getString(R.string.block_time);
        if (!TextUtils.isEmpty(item.black_time)) {
            // If MsgCommonUtils returns an empty string, the just-now text is used, the same as
            // when black_time is missing.
            Long time = CommonMethod.toLong(item.black_time);
            String timeStr = MsgCommonUtils.formatTime(AppInfo.getAppContext(), time);
            if (StringDealwith.isEmpty(timeStr)) {
                blockTime += context.getResources().getString(R.string.biao_time_just);
                holder.onlineTimeView.setText(blockTime);
            } else {
                blockTime += timeStr;
                holder.onlineTimeView.setText(blockTime);
            }
        } else {
            blockTime += context.getResources().getString(R.string.biao_time_just);
            holder.onlineTimeView.setText(blockTime);
        }

        if (!TextUtils.isEmpty(item.age)) {
            // Appends the localized age unit to the raw age string, e.g. "25" followed by that
            // unit.
            holder.ageView.setText(item.age + context.getResources().getString(R.string.age_unit));
        } else {
            holder.ageView.setText("");
        }

        // Height and weight were already localized when the data was stored, so they are shown as
        // stored.
        if (!TextUtils.isEmpty(item.height)) {
            holder.heightView.setText(item.height);
        } else {
            holder.heightView.setText("");
        }
        if (!TextUtils.isEmpty(item.weight)) {
            holder.weightView.setText(item.weight);
        } else {
            holder.weightView.setText("");
        }

        // Captures the position and item from this bind. Both branches return true, so the long
        // press is always consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (i >= 0 && i <= blackList.size()) {
                    String[] dialogItems = new String[]{
                            context.getResources()
                                    .getString(R.string.remove_from_blacklist)
                    };
                    // The dialog is titled with the raw name, not the note that the row may be
                    // showing.
                    CommonAlertDialog.showListDialog(context, item.name,
                            dialogItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The dialog has only one option, so index 0 is the removal.
                                    switch (which) {
                                        case 0: {
                                            removeFromBlacklist(item);
                                            break;
                                        }
                                    }
                                }
                            });
                    // Returning true consumes the long press, so the platform does not also
                    // run the click listener when the finger lifts.
                    return true;
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Sends the removal for the login user's uid and the item's uid through CommonHttpUtils with
     * the adapter's requestHost. The local list changes only inside onSuccess, and only when the
     * response code passes isSuccess.
     */
    private void removeFromBlacklist(final BluedBlackList item) {
        CommonHttpUtils.removeUserFromBlacklist(context, new StringHttpResponseHandler(true) {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opens when the request starts; every completion path below
                // dismisses it.
                CommonMethod.showDialog(loadingDialog);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String content) {
                LogUtils.d(tag + "===error", "responseCode:" + errorCode + ",responseJson:" + content + error.toString());
                BluedHttpUtils.handleFailure(error, errorCode, content);
                CommonMethod.dismissDialog(loadingDialog);
            }

            @Override
            public void onSuccess(String responseJson) {
                try {
                    LogUtils.d(tag + "===success", "responseJson:" + responseJson);
                    // Parses the response with an untyped data payload; only code and message are
                    // checked.
                    BluedEntityA<Object> result = new Gson().fromJson(responseJson, new TypeToken<BluedEntityA<Object>>() {
                    }.getType());
                    // On success the code decrements the login user's cached block count, removes
                    // this item object from the list, refreshes the rows, shows a toast, and tells
                    // FeedDataObserver that this uid's black state is now "0".
                    if (BluedHttpUtils.isSuccess(result.code, result.message)) {
                        UserInfo.getInstance().getLoginUserInfo().removeUserBlackCount();
                        CommonMethod.dismissDialog(loadingDialog);
                        blackList.remove(item);
                        notifyDataSetChanged();
                        AppMethods.showToastById(R.string.cancel_success);

                        /*更新内存数据源*/
                        FeedDataObserver.getInstance().notifyBlackStateChanged(item.uid, "0");
                    } else {
                        // The server answered without a success code, so the row stays in the
                        // list.
                        CommonMethod.dismissDialog(loadingDialog);
                        AppMethods.showToastById(R.string.cancel_fail);
                    }
                } catch (Exception e) {
                    // A parse or handling error also dismisses the dialog and shows the generic
                    // network error toast.
                    e.printStackTrace();
                    CommonMethod.dismissDialog(loadingDialog);
                    AppMethods.showToast(AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), item.uid, requestHost);
    }


    /**
     * Holds one row's child views; it is created once per inflated row and stored in that row's
     * tag.
     */
    class ViewHolder {
        public RoundedImageView avatarView;
        public TextView nameView;
        public TextView distanceView;
        public TextView onlineTimeView;
        public TextView ageView;
        public TextView heightView;
        public TextView weightView;
        public TextView roleView;
        public ImageView onlineImage;
        public TextView citySettledView;
        public ImageView verifyImage;
        public ImageView vipIconImage;

        /**
         * Private, but the enclosing adapter can still construct it, and getView is the only place
         * that does.
         */
        private ViewHolder() {
        }
    }
}
