/*
 * Holds one side's swipe-menu buttons in the order they were added, tagged with that side.
 * SwipeMenuRecyclerView creates a pair per view type and hands them to a SwipeMenuCreator to fill.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一側（左或右）的側滑菜單，由 SwipeMenuCreator 加入按鈕。
 */
public class SwipeMenu {

    private final int direction;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Read-only view, so buttons can only be added through addMenuItem.
        return Collections.unmodifiableList(mItems);
    }

    public boolean hasMenuItems() {
        return !mItems.isEmpty();
    }

    /**
     * @return SwipeMenuRecyclerView.LEFT_DIRECTION 或 RIGHT_DIRECTION
     */
    public int getDirection() {
        return direction;
    }

}
