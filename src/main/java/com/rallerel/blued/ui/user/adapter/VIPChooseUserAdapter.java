/*
 * ListView adapter for choosing a user. Each row shows an avatar, a display name, verification and
 * VIP icons, and one action button. The adapter owns its list: setData replaces it and appendData
 * extends it, and both notify the view. The type passed to the constructor sets the button label:
 * 1 gives the ask text and any other value gives the give text. For every type the button does the
 * same thing: it puts the row's user fields as extras on a RESULT_OK intent, hands that intent to
 * the fragment's activity and finishes the activity.
 */
package com.rallerel.blued.ui.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.utils.CommonMethod;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class VIPChooseUserAdapter extends BaseAdapter {
    private Context root;
    private LayoutInflater inflater;
    /**
     * Callers' lists are copied into this list element by element; the caller's list object is
     * never kept.
     */
    private List<UserBasicModel> items = new ArrayList();
    private int screenWidth;
    private BaseFragment fragment;
    private IRequestHost requestHost;
    private LoadOptions loadOptions;
    private int type = 0;

    public VIPChooseUserAdapter(BaseFragment fb, int t, IRequestHost iRequestHost) {
        this.fragment = fb;
        this.requestHost = iRequestHost;
        // The fragment must already be attached, because the inflater, the resources and the
        // screen width all come from its activity.
        this.root = fb.getActivity();
        this.inflater = LayoutInflater.from(this.root);
        this.screenWidth = this.root.getResources().getDisplayMetrics().widthPixels;
        this.loadOptions = new LoadOptions();
        this.loadOptions.imageOnFail = R.drawable.user_bg_round;
        this.loadOptions.defaultImageResId = R.drawable.user_bg_round;
        // Avatars are decoded at half the screen width in both dimensions, for example 540 by 540
        // pixels on a screen 1080 pixels wide.
        this.loadOptions.setSize(this.screenWidth / 2, this.screenWidth / 2);
        this.type = t;
    }

    public void setData(List<UserBasicModel> data) {
        this.items.clear();
        // Null or empty input still clears the list, so setData(null) empties the adapter and
        // refreshes it.
        if (data != null && data.size() > 0) {
            this.items.addAll(data);
        }

        this.notifyDataSetChanged();
    }

    public void appendData(List<UserBasicModel> data) {
        // Null or empty input leaves both the list and the view untouched, with no refresh.
        if (data != null && data.size() > 0) {
            this.items.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the UserBasicModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and keeps its child views in a ViewHolder stored as the
        // tag. A recycled row reuses that holder, so every field below must be set again for each
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_vip_choose_layout, parent, false);
            holder.headerImage = (RoundedImageView) convertView.findViewById(R.id.img_header);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.verifyImage = (ImageView) convertView.findViewById(R.id.img_verify);
            holder.vipImage = (ImageView) convertView.findViewById(R.id.img_vip_icon);
            holder.actionButton = (TextView) convertView.findViewById(R.id.tv_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copies let the anonymous click listener read this row's holder and user.
        final ViewHolder finalHolder = holder;
        final UserBasicModel userModel = this.items.get(position);
        // Type 1 selects the ask label; every other type falls to default and selects the give
        // label.
        switch(this.type) {
            default:
                holder.actionButton.setText(this.root.getResources().getString(R.string.vip_give));
                break;
            case 1:
                holder.actionButton.setText(this.root.getResources().getString(R.string.vip_ask));
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.actionButton.getLayoutParams();
        // English text gets a fixed 65dp button; other locales use WRAP_CONTENT.
        if (BlueAppLocal.isEnglish()) {
            layoutParams.width = DensityUtils.dip2px(this.root, 65.0F);
        } else {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // The changed params are assigned back to the button so its new width is applied.
        holder.actionButton.setLayoutParams(layoutParams);
        CommonMethod.setVerifyIcon(holder.verifyImage, userModel.vbadge, 3);
        // A new listener is set on each bind and replaces the recycled row's old one, so a click
        // always uses this position's user.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(VIPChooseUserAdapter.this.type) {
                    default:
                        Intent intent = new Intent();
                        // The name sent is the text shown in the row, which is the note when one
                        // exists, so the result can carry the note instead of the account name.
                        intent.putExtra("KEY_USER_NAME", finalHolder.nameText.getText());
                        intent.putExtra("KEY_VIP_GRADE", userModel.vip_grade);
                        intent.putExtra("KEY_VIP_ANNUAL", userModel.is_vip_annual);
                        intent.putExtra("KEY_USER_AVATAR", userModel.avatar);
                        // vbadge is put as a string, so the receiver must read it with
                        // getStringExtra.
                        intent.putExtra("KEY_VBADGE", "" + userModel.vbadge);
                        intent.putExtra("KEY_UID", userModel.uid);
                        // The result is set before finish so it goes back with the closing
                        // activity.
                        VIPChooseUserAdapter.this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                        VIPChooseUserAdapter.this.fragment.getActivity().finish();
                }
            }
        });
        holder.headerImage.loadImage(userModel.avatar, this.loadOptions, null);
        // The name falls back from note to name to empty text. The explicit empty case clears any
        // text left over from a recycled row.
        if (!TextUtils.isEmpty(userModel.note)) {
            holder.nameText.setText(userModel.note);
        } else if (!TextUtils.isEmpty(userModel.name)) {
            holder.nameText.setText(userModel.name);
        } else {
            holder.nameText.setText("");
        }

        CommonMethod.setVipNameColor(this.root, holder.nameText, userModel.vip_grade);
        CommonMethod.setVipIcon(holder.vipImage, userModel.vip_grade, userModel.is_vip_annual);
        return convertView;
    }

    /**
     * Annotation kept only at source level (RetentionPolicy.SOURCE) and declaring no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GiveOrAsk {
    }

    public interface GIVE_OR_ASK {
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        public RoundedImageView headerImage;
        public TextView nameText;
        public ImageView verifyImage;
        public ImageView vipImage;
        public TextView actionButton;

        private ViewHolder() {
        }
    }
}
