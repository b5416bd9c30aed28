// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): the items of one row's swipe menu.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one row, filled by a SwipeMenuCreator. Items show left to right in the order added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    /**
     * Adds an item to the menu.
     */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
