// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): builds the swipe menu of a row.
package com.baoyz.swipemenulistview;

/**
 * Called by SwipeMenuListView each time a row is bound, to fill that row's menu.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
