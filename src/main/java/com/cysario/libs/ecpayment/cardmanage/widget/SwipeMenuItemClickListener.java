/*
 * Callback for a tap on a button inside an open swipe menu.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

/**
 * 點了側滑菜單的按鈕。
 */
public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
