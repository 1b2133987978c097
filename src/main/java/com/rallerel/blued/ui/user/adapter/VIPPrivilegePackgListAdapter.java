/*
 * Lists VIP privilege packages, each row showing an image, a name, a short description, a price
 * and two optional badges. Tapping a row or its button opens that package's detail screen. The
 * vipDetail string is fixed at construction, while setData can swap the list at any time. Each
 * ViewHolder keeps the privilege it last bound, and its click handler passes that privilege's id
 * with vipDetail to VIPPrivilegePakgDetailFragment.start, which puts both into the detail screen's
 * arguments.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.RoundRectLayout;
import com.rallerel.blued.ui.user.fragment.VIPPrivilegePakgDetailFragment;
import com.rallerel.blued.ui.user.model.VIPCenterPrivilege;
import com.rallerel.blued.ui.user.model.VIPDataModel;

import java.util.List;

public class VIPPrivilegePackgListAdapter extends RecyclerView.Adapter {

    private Context context;
    private String vipDetail;
    private List<VIPCenterPrivilege> items;

    /**
     * vipDetail is kept for the adapter's lifetime and sent with every detail launch; setData does
     * not change it.
     */
    public VIPPrivilegePackgListAdapter(Context context, String vipDetail) {
        this.context = context;
        this.vipDetail = vipDetail;
    }

    /**
     * Replaces the list reference without copying and redraws all rows; null gives zero rows.
     */
    public void setData(List<VIPCenterPrivilege> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_privilege_item, null));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on items being non-null, which holds while getItemCount reports rows.
        VIPCenterPrivilege privilege = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder != null) {
            viewHolder.bind(privilege, position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AutoAttachRecyclingImageView leftIcon;
        private ImageView leftLabel;
        private TextView nameText;
        private TextView contentText;
        private TextView priceText;
        private AutoAttachRecyclingImageView rightLabel;
        private RoundRectLayout rightBtn;
        /**
         * The privilege last passed to bind; onClick reads it so that a tap opens this row's
         * package.
         */
        private VIPCenterPrivilege privilege;

        public ViewHolder(View itemView) {
            super(itemView);
            leftIcon = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.privilege_left_icon);
            leftLabel = (ImageView) itemView.findViewById(R.id.privilege_left_label);
            nameText = (TextView) itemView.findViewById(R.id.privilege_name_tv);
            rightLabel = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.privilege_name_right_label);
            contentText = (TextView) itemView.findViewById(R.id.privilege_content_tv);
            priceText = (TextView) itemView.findViewById(R.id.privilege_price_tv);
            rightBtn = (RoundRectLayout) itemView.findViewById(R.id.privilege_right_btn);

            // The whole row and the right button share this listener; onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            rightBtn.setOnClickListener(this);
        }

        public void bind(VIPCenterPrivilege item, int position) {
            // Stored before the null check, so binding a null item also clears the reference.
            privilege = item;
            if (item != null) {
                leftIcon.loadImage(item.privilege_img);
                contentText.setText(item.simple_description);

                // The month badge shows only when month_img is non-empty; otherwise GONE removes
                // its space. Both branches set visibility, so recycled rows are reset.
                if (!TextUtils.isEmpty(item.month_img)) {
                    rightLabel.setVisibility(View.VISIBLE);
                    rightLabel.loadImage(item.month_img);
                } else {
                    rightLabel.setVisibility(View.GONE);
                }

                // The left label shows only when is_new equals VIPDataModel.NEW.
                if (item.is_new == VIPDataModel.NEW) {
                    leftLabel.setVisibility(View.VISIBLE);
                } else {
                    leftLabel.setVisibility(View.GONE);
                }

                nameText.setText(item.name);
                priceText.setText(item.money);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A click from a view with either id opens the detail; clicks from views with any
                // other id are ignored.
                case R.id.view_privilege_item:
                case R.id.privilege_right_btn:
                    // The int id goes through the overload that converts it to a String argument.
                    VIPPrivilegePakgDetailFragment.start(context, privilege.id, vipDetail);
                    break;
            }
        }
    }
}
