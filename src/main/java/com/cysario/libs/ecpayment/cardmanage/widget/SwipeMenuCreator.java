package com.cysario.libs.ecpayment.cardmanage.widget;

/**
 * 為某一種 view type 的列建立左右側滑菜單。
 */
public interface SwipeMenuCreator {
    /**
     * @param leftMenu  左側菜單（向右滑出）
     * @param rightMenu 右側菜單（向左滑出）
     * @param viewType  列的 view type（Adapter.getItemViewType）
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
