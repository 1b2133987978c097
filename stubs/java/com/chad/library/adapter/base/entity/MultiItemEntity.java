/* Stand-in for BRVAH (com.github.CymChad:BaseRecyclerViewAdapterHelper 2.x, JitPack only): the item-type interface. */
package com.chad.library.adapter.base.entity;

/** An item of a multi-layout list: the adapter picks the row layout from getItemType. */
public interface MultiItemEntity {
    int getItemType();
}
