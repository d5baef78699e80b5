/*
 * Callback for a tap on a row while no swipe menu is open.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.view.View;

/**
 * 點了列本身（菜單沒有打開時）。
 */
public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
