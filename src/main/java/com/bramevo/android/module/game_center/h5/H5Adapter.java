/*
 * Shows H5 game cards in a RecyclerView, either as full-width single rows or as two-column rows.
 * Each incoming list of H5Info is converted into row entities and then handed to the quick-adapter
 * base class. Items with recommend equal to 1 become single rows, and the rest are paired in
 * arrival order. Click lookups map a row position plus the tapped image id back to its H5Info.
 */
package com.bramevo.android.module.game_center.h5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.module.game_center.widget.AutoHeightImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class H5Adapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;
    private H5Fragment fragment;
    private LayoutInflater inflater;
    private LoadOptions loadOptions;

    // H5游戏item布局，单列或者两列显示
    public H5Adapter(Context context, H5Fragment fragment) {
        // Starts empty; rows arrive through setH5List or addH5List, and the two view types map to
        // their layouts by the constants getItemType returns.
        super(null);
        addItemType(H5Bean.SINGLE_H5_GAME, R.layout.gc_item_h5_page_h5_game);
        addItemType(H5TwoBean.TWO_H5_GAME, R.layout.gc_item_h5_page_h5_game_two);

        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);

        loadOptions = new LoadOptions();
        loadOptions.defaultImageResId = R.drawable.gc_pic_default_cover;
        loadOptions.imageOnFail = R.drawable.gc_pic_default_cover;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        bindItem(baseViewHolder, multiItemEntity);
    }

    protected void bindItem(BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        if(multiItemEntity instanceof H5Bean) {
            AutoHeightImageView v = holder.getView(R.id.gc_iv_h5_page_item_img);
            H5Bean bean = (H5Bean) multiItemEntity;
            v.loadImage(bean.info.img_url, loadOptions, null);
        } else if(multiItemEntity instanceof H5TwoBean) {
            H5TwoBean bean = (H5TwoBean) multiItemEntity;
            AutoHeightImageView left = holder.getView(R.id.gc_ahiv_h5_page_h5_item_left);
            // Registering the image as a child click target sends taps to onItemChildClick with
            // this view's id, which getClickedInfo uses to pick the side.
            holder.addOnClickListener(R.id.gc_ahiv_h5_page_h5_item_left);
            left.loadImage(bean.left.info.img_url, loadOptions, null);
            // 处理右半部分，如果是空的，直接隐藏了
            if(bean.right != null && bean.right.hasInfo()) {
                holder.setVisible(R.id.gc_ahiv_h5_page_h5_item_right, true);
                holder.addOnClickListener(R.id.gc_ahiv_h5_page_h5_item_right);
                AutoHeightImageView right = holder.getView(R.id.gc_ahiv_h5_page_h5_item_right);
                right.loadImage(bean.right.info.img_url, loadOptions, null);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space in the layout.
                holder.getView(R.id.gc_ahiv_h5_page_h5_item_right).setVisibility(View.INVISIBLE);
            }
        }
    }
    
    public H5Info getClickedInfo(int position, int id) {
        // Position indexes rows, not H5Info items; a single row returns its info whatever id is
        // passed, and a two-column row returns null for an id matching neither image.
        MultiItemEntity entity = getData().get(position);
        H5Info info = null;
        if(entity instanceof H5Bean) {
            info = ((H5Bean) entity).info;
        } else if(entity instanceof H5TwoBean) {
            if(id == R.id.gc_ahiv_h5_page_h5_item_left) { // 点击的是左边的
                info = ((H5TwoBean) entity).left.info;
            } else if(id == R.id.gc_ahiv_h5_page_h5_item_right) { // 点击的是右边的
                info = ((H5TwoBean) entity).right.info;
            }
        }
        return info;
    }

    public void setH5List(List<H5Info> list) {
        List<MultiItemEntity> data = new ArrayList<>();
        convertToEntities(list, data);
        setNewData(data);
    }

    public void addH5List(List<H5Info> list) {
        List<MultiItemEntity> data = new ArrayList<>();
        convertToEntities(list, data);
        // Pairing restarts with each call, so an unpaired last item from the previous page stays
        // alone and the new page begins a fresh row.
        addData(data);
    }
    
    private void convertToEntities(List<H5Info> list, List<MultiItemEntity> data) {
        if(list == null || list.isEmpty()) {
            return;
        }
        H5TwoBean twoBean = null;
        for (H5Info info : list) {
            if(info == null) {
                continue;
            }
            // Example: infos A, B (recommend 1), C, D become rows [A|C], [B], [D|empty]; C pairs
            // with A across B because twoBean stays open over single rows.
            if(1 == info.recommend) {
                data.add(new H5Bean(info));
            } else {
                if(twoBean == null) {
                    twoBean = new H5TwoBean(info, null);
                    data.add(twoBean);
                } else {
                    // Fills the open row's right half and closes it, so the next non-recommended
                    // item starts a new row.
                    twoBean.right.setInfo(info);
                    twoBean = null;
                }
            }
        }
    }

    static class H5Bean implements MultiItemEntity {
        public H5Info info;
        public final static int SINGLE_H5_GAME = 0;
        public H5Bean(H5Info info) {
            this.info = info;
        }

        public void setInfo(H5Info info) {
            this.info = info;
        }

        public boolean hasInfo() {
            return info != null;
        }

        @Override
        public int getItemType() {
            return SINGLE_H5_GAME;
        }
    }

    static class H5TwoBean implements MultiItemEntity {
        public final static int TWO_H5_GAME = 1;
        public H5Bean left;
        public H5Bean right;
        public H5TwoBean(H5Info leftInfo, H5Info rightInfo) {
            this.left = new H5Bean(leftInfo);
            this.right = new H5Bean(rightInfo);
        }

        @Override
        public int getItemType() {
            return TWO_H5_GAME;
        }
    }
}
