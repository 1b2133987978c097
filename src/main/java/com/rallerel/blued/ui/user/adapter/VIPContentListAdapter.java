/*
 * Shows a list of VIP content items, each as an icon and a name, and turns a tap on a row into a
 * purchase request for that item's pid. setData swaps in the item list together with the vipDetail
 * string, and every later click passes that string along; the adapter keeps both until the next
 * setData. Binding stores the pid as the row's view tag, and the click handler reads it back. It
 * then either opens the native purchase dialog or builds a purchase URL and hands it to the
 * operation view, depending on BluedConfig.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.fragment.VIPBuyDialogFragment;
import com.rallerel.blued.ui.user.model.VIPCenterVip;
import com.rallerel.blued.ui.user.model.VIPDataModel;
import com.rallerel.blued.user.BluedConfig;

import java.util.List;

public class VIPContentListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VIPCenterVip> items;
    /**
     * Passed unchanged into both purchase paths of the click handler.
     */
    private String vipDetail;
    /**
     * May be null; in that case the URL purchase path does nothing.
     */
    private IVIPOperationIView operationView;

    public VIPContentListAdapter(Context context, IVIPOperationIView operationView) {
        this.context = context;
        this.operationView = operationView;
    }

    /**
     * Replaces the list reference without copying and redraws all rows; a null list gives zero
     * rows through getItemCount.
     */
    public void setData(List<VIPCenterVip> items, String vipDetail) {
        this.items = items;
        this.vipDetail = vipDetail;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_vip_list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes items is non-null, which holds whenever getItemCount has reported at least one
        // row.
        VIPCenterVip item = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder != null) {
            viewHolder.bind(item, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so an item's id changes when the items before it shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AutoAttachRecyclingImageView icon;

        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.vip_list_item_icon);
            nameText = (TextView) itemView.findViewById(R.id.vip_list_item_name);

            itemView.setOnClickListener(this);
        }

        public void bind(VIPCenterVip item, int position) {
            if (item != null) {
                LoadOptions options = new LoadOptions();
                options.defaultImageResId = R.drawable.defaultpicture;
                options.imageOnFail = R.drawable.defaultpicture;
                // h holds the screen width in pixels; shifting it right by 2 asks for a square a
                // quarter of that width, e.g. 1080 px wide gives 270 x 270.
                int h = context.getResources().getDisplayMetrics().widthPixels;
                options.setSize(h >> 2, h >> 2);
                options.createMemory = true;
                options.animationForAsync = false;
                icon.loadImage(item.icon, options, null);

                nameText.setText(item.name);

                // Items whose show flag differs from VIP_CONTENT_ITEM_SHOW stay listed but are
                // drawn at 35% opacity. Both branches set alpha, so a recycled row never keeps the
                // dim state of its previous item.
                if (item.show == VIPDataModel.VIP_CONTENT_ITEM_SHOW) {
                    icon.setAlpha(1f);
                    nameText.setAlpha(1f);
                } else {
                    icon.setAlpha(0.35f);
                    nameText.setAlpha(0.35f);
                }

                // onClick reads this pid tag back and unboxes it to an int.
                itemView.setTag(item.pid);
            }
        }

        @Override
        public void onClick(View v) {
            // A row with no tag does nothing when clicked.
            if (v.getTag() != null) {
                int pid = (int) v.getTag();
                // With native pay on, the dialog gets the pid and vipDetail; otherwise a purchase
                // URL built from the same pair is opened through the operation view.
                if (BluedConfig.getInstance().isNativeVipPay()) {
                    VIPBuyDialogFragment.show(
                            context,
                            2,
                            vipDetail,
                            pid);
                } else {
                    String url = BluedHttpUrl.getVipBuyUrl(pid, vipDetail);
                    if (operationView != null) {
                        operationView.openUrl(url, null);
                    }
                }
            }
        }
    }
}
