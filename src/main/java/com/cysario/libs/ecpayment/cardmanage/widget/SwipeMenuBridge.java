/*
 * Carries one menu-button click to the listener: the side, the row's adapter position, the
 * button's index, and a handle back to the list for closing the menu. SwipeMenuRecyclerView builds
 * one per click.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

/**
 * 菜單按鈕被點時交給監聽者的資訊：哪一側、哪一列、第幾個按鈕，以及關閉菜單。
 */
public class SwipeMenuBridge {

    private final SwipeMenuRecyclerView mRecyclerView;
    private final int direction;
    private final int adapterPosition;
    private final int position;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int adapterPosition, int position) {
        this.mRecyclerView = recyclerView;
        this.direction = direction;
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    /**
     * 關閉打開中的菜單（有動畫）
     */
    public void closeMenu() {
        // Animates the open row back to zero; does nothing when no row is open.
        mRecyclerView.smoothCloseMenu();
    }

    /**
     * @return SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) 或 LEFT_DIRECTION (1)
     */
    public int getDirection() {
        return direction;
    }

    /**
     * @return 列在 Adapter 中的位置
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * @return 按鈕在菜單中的位置
     */
    public int getPosition() {
        return position;
    }
}
