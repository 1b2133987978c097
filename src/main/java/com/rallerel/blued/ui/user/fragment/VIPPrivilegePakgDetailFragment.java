/*
 * Shows one privilege package in detail: its image, month badge, name, description rows, price and
 * a buy button, all filled in when the presenter calls showPrivilegeDetail. The static start
 * overloads pack the privilege id and an optional vipDetail into an arguments bundle and open the
 * fragment through TerminalActivity. A VIPPrivilegeDetailPresenter, made by newPresenter, loads
 * the detail, and the no-data view's reload calls it again. Buying takes two steps here: the buy
 * button calls checkPurchase, and startPay runs only from the confirm button of the dialog built
 * by showBuyConfirmDialog.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.similarity.view.CustomDialog;
import com.rallerel.blued.R;
import com.rallerel.blued.base.mvp.MVPBaseFragment;
import com.rallerel.blued.base.mvp.MVPBasePresent;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.customview.RoundRectLayout;
import com.rallerel.blued.customview.SpacesItemDecoration;
import com.rallerel.blued.ui.user.contract.IVIPPrivilegePackgDetailIView;
import com.rallerel.blued.ui.user.model.VIPCenterPrivilege;
import com.rallerel.blued.ui.user.presenter.VIPPrivilegeDetailPresenter;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP特权package详情
 */
public class VIPPrivilegePakgDetailFragment extends MVPBaseFragment
        implements View.OnClickListener, IVIPPrivilegePackgDetailIView {
    private AutoAttachRecyclingImageView leftIcon;
    private TextView nameText;
    private AutoAttachRecyclingImageView monthLabel;
    private RecyclerView contentList;
    private PrivilegeContentAdapter contentAdapter;
    private TextView priceText;
    private RoundRectLayout buyBtn;


    /**
     * Delegates to newPresenter, which is protected and can be overridden. Every presenter call in
     * this class casts to VIPPrivilegeDetailPresenter, so an override must return that type or a
     * subclass of it.
     */
    @Override
    protected MVPBasePresent createPresenter() {
        return newPresenter();
    }

    /**
     * Passes no vipDetail, so the bundle gets no vip_detail key.
     */
    public static void start(Context context, String privilegeId) {
        start(context, String.valueOf(privilegeId), null);
    }

    public static void start(Context context, int privilegeId, String vipDetail) {
        start(context, String.valueOf(privilegeId), vipDetail);
    }

    /**
     * The id is always stored under privilege_id_key. vip_detail is added only when non-empty, so
     * a null string and an empty string both leave it out.
     */
    public static void start(Context context, String privilegeId, String vipDetail) {
        Bundle b = new Bundle();
        b.putString("privilege_id_key", privilegeId);
        if (!TextUtils.isEmpty(vipDetail)) {
            b.putString("vip_detail", vipDetail);
        }
        TerminalActivity.showFragment(context, VIPPrivilegePakgDetailFragment.class, b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createContentView(R.layout.fragment_privilege_detail, inflater, container, savedInstanceState);
    }

    @Override
    public boolean shouldDeferInit(Bundle arguments) {
        return false;
    }

    protected VIPPrivilegeDetailPresenter newPresenter() {
        return new VIPPrivilegeDetailPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.init();
        titleBar.setCenterText(R.string.vip_privilege_detail_title);

        leftIcon = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.privilege_detail_left_icon);
        monthLabel = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.privilege_detail_moth_tabel);
        nameText = (TextView) rootView.findViewById(R.id.privilege_detail_name);
        contentList = (RecyclerView) rootView.findViewById(R.id.privilege_content_list_v);
        priceText = (TextView) rootView.findViewById(R.id.privilege_price_tv);
        buyBtn = (RoundRectLayout) rootView.findViewById(R.id.privilege_buy_btn);

        buyBtn.setOnClickListener(this);

        // The last of the four spacing values is 10 dp, converted to pixels for this screen's
        // density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(0, 0, 0, DensityUtils.dip2px(getContext(), 10f));
        decoration.setOrientation(1);

        // The list never scrolls vertically by itself, because its LinearLayoutManager subclass
        // reports canScrollVertically as false.
        contentList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        contentList.removeItemDecoration(decoration);
        contentList.addItemDecoration(decoration);

        // The adapter starts empty; rows appear once showPrivilegeDetail hands it a list.
        contentAdapter = new PrivilegeContentAdapter(getContext());
        contentList.setAdapter(contentAdapter);

        setNoDataViewState(0);

        // A retry from the no-data view asks the presenter to load the detail again; nothing
        // happens if there is no presenter.
        setNoDataViewListener(new NoDataAndLoadFailView.NoDataViewListener() {
            @Override
            public void onReload() {
                if (presenter != null) {
                    ((VIPPrivilegeDetailPresenter) presenter).loadPrivilegeDetail();
                }
            }
        });
    }

    /**
     * Created lazily on the first showBuyConfirmDialog call and kept, so later calls show the same
     * dialog and its listeners again instead of building new ones.
     */
    private CustomDialog confirmDialog;

    @Override
    public void showBuyConfirmDialog() {
        if (confirmDialog == null) {
            // The confirm button dismisses the dialog before calling startPay. Cancel only
            // dismisses.
            confirmDialog = CommonAlertDialog.createDialog(getContext(),
                    null,
                    getString(R.string.vip_privilege_dialog_ensure_msg),
                    getString(R.string.common_buy),
                    getString(R.string.common_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            if (presenter != null) {
                                ((VIPPrivilegeDetailPresenter) presenter).startPay();
                            }
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
        }
        confirmDialog.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the buy button is registered with this listener in initViews. checkPurchase is the
        // first purchase step, and startPay runs only after the dialog is confirmed.
        switch (v.getId()) {
            case R.id.privilege_buy_btn:
                if (presenter != null) {
                    ((VIPPrivilegeDetailPresenter) presenter).checkPurchase();
                }
                break;
        }
    }

    @Override
    public void showPrivilegeDetail(VIPCenterPrivilege item) {
        // A null item leaves every view as it was.
        if (item != null) {
            leftIcon.loadImage(item.privilege_img);
            monthLabel.loadImage(item.month_img);

            nameText.setText(item.name);

            // Tips are appended to a copy of the item's description list, so they show as the last row.
            // Without a description list, no rows and no tips are shown.
            List<String> data = item.description == null ? null : new ArrayList<String>(item.description);
            if (data != null && item.tips != null) {
                data.add(item.tips);
            }

            // setContents replaces the row list and redraws; null gives zero rows.
            contentAdapter.setContents(data);

            priceText.setText(item.money);
        }
    }

    /**
     * Draws one text row per string and holds the list it is given without copying.
     * showPrivilegeDetail passes a fresh copy, so adding the tips row leaves item.description
     * unchanged.
     */
    public class PrivilegeContentAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> contents;

        public PrivilegeContentAdapter(Context context) {
            this.context = context;
        }

        public void setContents(List<String> contents) {
            this.contents = contents;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_privilege_content_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Assumes contents is non-null, which holds while getItemCount reports rows.
            String item = contents.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder != null) {
                viewHolder.bind(item, position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, as in the list adapters.
            return position;
        }

        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView contentText;

            public ViewHolder(View itemView) {
                super(itemView);

                contentText = (TextView) itemView.findViewById(R.id.privilege_content_item_tv);
            }

            public void bind(String item, int position) {
                if (item != null) {
                    contentText.setText(item);
                }
            }
        }
    }
}
