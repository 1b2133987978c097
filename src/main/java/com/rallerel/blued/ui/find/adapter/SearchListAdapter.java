/*
 * Backs a search-results list of users, one row per UserBasicModel. replaceData and appendData
 * reformat each model's height and weight for the current locale, add the models to the rows and
 * record the search key. getView then binds a reused or new row: it sets role, distance, age and
 * sign text, and bolds each case-insensitive occurrence of the key in the user's name. A tap on a
 * row logs an offline event and opens that user's profile, passing the avatar view along. The key
 * used for bolding is whatever the latest replaceData or non-empty appendData stored.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.log.OfflineLog;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter; incoming lists are copied in with addAll, but the model objects are
     * shared with the caller and have been changed in place.
     */
    private List<UserBasicModel> items = new ArrayList<>();
    private LayoutInflater inflater;
    private int screenWidth;
    private LoadOptions loadOptions;
    /**
     * Search text to bold in names; getView lower-cases this field itself the first time a name
     * matches.
     */
    private String key;

    public SearchListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.user_bg_round;
        loadOptions.imageOnLoading = R.drawable.user_bg_round;
        // Avatars are requested as a square of half the screen width, e.g. 540×540 px on a 1080 px
        // wide screen; the round placeholder shows while loading and on failure.
        loadOptions.setSize(screenWidth >> 1, screenWidth >> 1);
    }

    /**
     * Clears the rows even when the new list is null or empty, so an empty result shows no rows.
     * The models are rewritten in place, so items holds the formatted height and weight strings
     * that getView shows unchanged.
     */
    public void replaceData(List<UserBasicModel> userBasicModels,String key) {
        items.clear();
        if (userBasicModels != null && userBasicModels.size() > 0) {
            for (int i = 0; i < userBasicModels.size(); i++) {
                // The third argument is false when the app locale is Chinese and true otherwise;
                // appendData makes the same choice.
                if(BlueAppLocal.isChinese()){
                    userBasicModels.get(i).height = CommonMethod.formatHeightByUnit(userBasicModels.get(i).height,BlueAppLocal.getDefault(),false);
                    userBasicModels.get(i).weight = CommonMethod.formatWeightByUnit(userBasicModels.get(i).weight,BlueAppLocal.getDefault(),false);
                }else {
                    userBasicModels.get(i).height = CommonMethod.formatHeightByUnit(userBasicModels.get(i).height,BlueAppLocal.getDefault(),true);
                    userBasicModels.get(i).weight = CommonMethod.formatWeightByUnit(userBasicModels.get(i).weight,BlueAppLocal.getDefault(),true);
                }
            }
            items.addAll(userBasicModels);
        }
        notifyDataSetChanged();
        this.key = key;
    }
    /**
     * Empties the rows but keeps key; the next replaceData or non-empty appendData replaces it.
     */
    public void clearData() {
        if(items != null){
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike replaceData, a null or empty page changes nothing: no refresh, and key keeps its old
     * value.
     */
    public void appendData(List<UserBasicModel> userBasicModels,String key) {
        if (userBasicModels != null && userBasicModels.size() > 0) {
            for (int i = 0; i < userBasicModels.size(); i++) {
                if(BlueAppLocal.isChinese()){
                    userBasicModels.get(i).height = CommonMethod.formatHeightByUnit(userBasicModels.get(i).height,BlueAppLocal.getDefault(),false);
                    userBasicModels.get(i).weight = CommonMethod.formatWeightByUnit(userBasicModels.get(i).weight,BlueAppLocal.getDefault(),false);
                }else {
                    userBasicModels.get(i).height = CommonMethod.formatHeightByUnit(userBasicModels.get(i).height,BlueAppLocal.getDefault(),true);
                    userBasicModels.get(i).weight = CommonMethod.formatWeightByUnit(userBasicModels.get(i).weight,BlueAppLocal.getDefault(),true);
                }
            }
            items.addAll(userBasicModels);
            notifyDataSetChanged();
            this.key = key;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position boxed as an Integer, not the UserBasicModel at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a newly inflated row pays for the findViewById lookups. A reused row brings its
        // ViewHolder in the tag and still shows the previous user, so every field below must be
        // set for each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_search_user_list_item, parent, false);
            viewHolder.headerView = (RoundedImageView) convertView.findViewById(R.id.header_view);
            viewHolder.roleView = (TextView) convertView.findViewById(R.id.role_view);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance_view);
            viewHolder.ageView = (TextView) convertView.findViewById(R.id.age_view);
            viewHolder.heightView = (TextView) convertView.findViewById(R.id.height_view);
            viewHolder.weightView = (TextView) convertView.findViewById(R.id.weight_view);
            viewHolder.signView = (TextView) convertView.findViewById(R.id.sign_view);
            viewHolder.verifyView = (ImageView) convertView.findViewById(R.id.img_verify);
            viewHolder.medalView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_blued_medal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserBasicModel user = items.get(position);
        CommonMethod.setVerifyIcon(viewHolder.verifyView,user.vbadge,3);
        String url = ImageUtils.getImageUrl(0, user.avatar);
        viewHolder.headerView.loadImage(url, loadOptions, null);
        // Anonymous listener classes need a final copy of the holder.
        final ViewHolder finalViewHolder = viewHolder;
        // Setting the listener on every bind means a reused row opens the profile of the user
        // bound now, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点上报
                OfflineLog.log("UP", System.currentTimeMillis(), "SR");
                UserInfoFragment.startUserInfoWithView(context, user,"", finalViewHolder.headerView);
            }
        });
        // Role codes "0", "1" and "0.5" get their own strings. "-1", any other value, null and
        // empty all show role_other.
        if (!TextUtils.isEmpty(user.role)) {
            if ("0".equals(user.role)) {
                viewHolder.roleView.setText(context.getString(R.string.role_0));
            } else if ("1".equals(user.role)) {
                viewHolder.roleView.setText(context.getString(R.string.role_1));
            } else if ("0.5".equals(user.role)) {
                viewHolder.roleView.setText(context.getString(R.string.role_5));
            } else if ("-1".equals(user.role)) {
                viewHolder.roleView.setText(context.getString(R.string.role_other));
            } else {
                viewHolder.roleView.setText(context.getString(R.string.role_other));
            }
        } else {
            viewHolder.roleView.setText(context.getString(R.string.role_other));
        }
        if (!TextUtils.isEmpty(user.distance)) {
            // Distance always passes false as the unit flag, whatever the locale, unlike height
            // and weight in replaceData.
            viewHolder.distanceView.setText(CommonMethod.formatDistanceByUnit(user.distance,BlueAppLocal.getDefault(),false));
        } else {
            viewHolder.distanceView.setText("");
        }
        //隐身旗标、距离显示功能旗标绘制
        CommonMethod.setDistanceSecretDrawable(context, viewHolder.distanceView, user,1);
        //昵称
        if (!TextUtils.isEmpty(user.name)) {
            viewHolder.nameView.setText(user.name);
        } else {
            viewHolder.nameView.setText("");
        }
        // Colours the TextView itself, so the colour stays through the later setText calls that
        // replace the name with bolded text.
        CommonMethod.setTextColorByVerifyDefault(context, viewHolder.nameView, user.vip_grade);
        CommonMethod.setVipIcon(viewHolder.medalView, user.vip_grade, user.is_vip_annual);

        if (!TextUtils.isEmpty(user.age)) {
            viewHolder.ageView.setText(user.age + context.getResources().getString(R.string.age_unit));
        } else {
            viewHolder.ageView.setText("");
        }
        if (!TextUtils.isEmpty(user.height)) {
            viewHolder.heightView.setText(user.height);
        } else {
            viewHolder.heightView.setText("");
        }
        if (!TextUtils.isEmpty(user.weight)) {
            viewHolder.weightView.setText(user.weight);
        } else {
            viewHolder.weightView.setText("");
        }
        // INVISIBLE rather than GONE keeps the sign line's space in the row layout when there is
        // no description.
        if (!TextUtils.isEmpty(user.description)) {
            viewHolder.signView.setVisibility(View.VISIBLE);
            viewHolder.signView.setText(user.description);
        } else {
            viewHolder.signView.setVisibility(View.INVISIBLE);
        }

        String name = user.name;
        if (!TextUtils.isEmpty(name)) {
            // Matching ignores case, but the spans go on a builder made from the original name, so
            // the text keeps its casing.
            if (name.toLowerCase().contains(key.toLowerCase())) {
                SpannableStringBuilder style = new SpannableStringBuilder(name);
                name = name.toLowerCase();
                // This overwrites the key field, so later rows compare against the already lowered
                // key.
                key = key.toLowerCase();
                int currentIndex = 0;
                // bold every occurrence of the search key in the name
                do {
                    int index = name.indexOf(key, currentIndex);
                    if (index < 0)
                        break;
                    style.setSpan(new StyleSpan(Typeface.BOLD), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // currentIndex grows by at least one per pass, so the loop ends within
                    // name.length() passes; an empty key gives zero-length spans at each index, so
                    // nothing looks bold. Example: name "annabanana", key "an": searches from 0,
                    // 1, 5, 6, 7 and 8 find 0, 5, 5, 7, 7 and then nothing, so ranges 0–2, 5–7 and
                    // 7–9 are bold, with two of them set twice.
                    currentIndex++;
                    currentIndex = Math.max(currentIndex, index);
                } while (currentIndex < name.length());
                viewHolder.nameView.setText(style);
            } else {
                // Only the matching branch lowers name, so this shows it in its original case.
                viewHolder.nameView.setText(name);
            }
        } else {
            viewHolder.nameView.setText("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点上报
                OfflineLog.log("UP", System.currentTimeMillis(), "SR");
                UserInfoFragment.startUserInfoWithView(context, user,"",finalViewHolder.headerView);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views; it is stored as the row's tag when the row is inflated, so
     * rebinding skips the lookups.
     */
    class ViewHolder {
        public RoundedImageView headerView;
        public TextView nameView;
        public TextView distanceView;
        public TextView ageView;
        public TextView heightView;
        public TextView weightView;
        public TextView signView;
        public TextView roleView;
        public ImageView verifyView;
        public AutoAttachRecyclingImageView medalView;
    }
}
