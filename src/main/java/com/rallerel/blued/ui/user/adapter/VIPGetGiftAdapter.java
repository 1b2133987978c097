/*
 * ListView adapter for VIPGiftModel entries. Each row shows a user's avatar, a name, verification
 * and VIP icons, and a text that joins the gift's length in months with a VIP tier title. getView
 * copies the gift's user fields into a temporary UserBasicModel and passes it to the CommonMethod
 * helpers that style user rows. Row size depends on the whole list: a single gift gets a taller
 * row pushed further down, while two or more gifts get compact rows at the layout's own top
 * margin.
 */
package com.rallerel.blued.ui.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.model.VIPGiftModel;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

public class VIPGetGiftAdapter extends BaseAdapter {
    private Context context;
    private List<VIPGiftModel> gifts;
    private LayoutInflater inflater;
    private LoadOptions loadOptions;

    public VIPGetGiftAdapter(Context c) {
        this.inflater = LayoutInflater.from(c);
        // The adapter owns this list; setData copies entries into it.
        this.gifts = new ArrayList();
        this.context = c;
        this.loadOptions = new LoadOptions();
        this.loadOptions.imageOnFail = R.drawable.user_bg_round;
        this.loadOptions.defaultImageResId = R.drawable.user_bg_round;
    }

    public void setData(List<VIPGiftModel> data) {
        // Null input leaves the list and the view unchanged; an empty list clears both.
        if (data != null) {
            this.gifts.clear();
            this.gifts.addAll(data);
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return this.gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the gift model itself. The position must be between 0 and size minus 1, or the
        // list throws IndexOutOfBoundsException.
        return this.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    @SuppressLint({"ViewHolder"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_get_vip_gift, parent, false);
            holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.ll_item);
            // The inflated layout's top margin is saved once per row, before any change. Later
            // binds then start from it instead of adding 15dp again each time a row is reused.
            holder.baseTopMargin = ((LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams()).topMargin;
            holder.shiningImage = (ImageView) convertView.findViewById(R.id.img_shinning);
            holder.headerImage = (RoundedImageView) convertView.findViewById(R.id.img_header);
            holder.verifyImage = (ImageView) convertView.findViewById(R.id.img_verify);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.giftDescText = (TextView) convertView.findViewById(R.id.tv_gift_desc);
            holder.vipImage = (ImageView) convertView.findViewById(R.id.img_vip_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VIPGiftModel gift = this.gifts.get(position);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // One gift gives height 150dp and margin base plus 15dp; at density 2 that is 300 pixels
        // and base plus 30 pixels. Otherwise the height is 80dp and the margin goes back to base,
        // which undoes the enlargement if this recycled row had been used for a single gift.
        if (this.gifts.size() == 1) {
            layoutParams.height = DensityUtils.dip2px(this.context, 150.0F);
            layoutParams.topMargin = holder.baseTopMargin + DensityUtils.dip2px(this.context, 15.0F);
        } else {
            layoutParams.height = DensityUtils.dip2px(this.context, 80.0F);
            layoutParams.topMargin = holder.baseTopMargin;
        }

        holder.itemLayout.setLayoutParams(layoutParams);
        // A temporary model lets this row use the same CommonMethod helpers as other user lists.
        UserBasicModel basicModel = new UserBasicModel();
        basicModel.uid = gift.target_uid;
        basicModel.name = gift.name;
        basicModel.vip_grade = gift.vip_grade;
        // UserBasicModel holds vbadge as text, so the gift's value is turned into a string by
        // concatenation.
        basicModel.vbadge = "" + gift.vbadge;
        basicModel.is_vip_annual = gift.is_vip_annual;
        basicModel.note = gift.note;
        basicModel.avatar = gift.avatar;
        holder.headerImage.loadImage(basicModel.avatar, this.loadOptions, null);
        // The note is shown when StringDealwith.isEmpty reports it as not empty; otherwise the
        // name is shown, with no further fallback.
        if (!StringDealwith.isEmpty(basicModel.note)) {
            holder.nameText.setText(basicModel.note);
        } else {
            holder.nameText.setText(basicModel.name);
        }

        CommonMethod.setVerifyIcon(holder.verifyImage, basicModel.vbadge, 3);
        CommonMethod.setVipNameColorOrDefault(this.context, holder.nameText, basicModel.vip_grade, R.color.nafio_b);
        CommonMethod.setVipIcon(holder.vipImage, basicModel.vip_grade, basicModel.is_vip_annual);
        // A month of exactly 1 uses the singular string. Any other value, including 0, is
        // formatted into the multi-month string; for example, month 3 inserts "3".
        String str = gift.month == 1 ? this.context.getResources().getString(R.string.gift_u_1_month) : String.format(this.context.getResources().getString(R.string.gift_u_multi_month), "" + gift.month);
        // is_svip equal to 1 selects the SVIP title; every other value selects the plain VIP
        // title.
        String vipStr = gift.is_svip == 1 ? this.context.getResources().getString(R.string.svip_title_without_blued) : this.context.getResources().getString(R.string.vip_title_without_blued);
        // The month part and the title are joined with no separator, so the string resources must
        // supply any spacing.
        holder.giftDescText.setText(str + vipStr);
        return convertView;
    }

    /**
     * Per-row cache of views, plus the top margin saved when the row was first inflated.
     */
    class ViewHolder {
        private RoundedImageView headerImage;
        private ImageView verifyImage;
        private ImageView vipImage;
        private TextView nameText;
        private TextView giftDescText;
        private ImageView shiningImage;
        private FrameLayout itemLayout;
        private int baseTopMargin;

        private ViewHolder() {
        }
    }
}
