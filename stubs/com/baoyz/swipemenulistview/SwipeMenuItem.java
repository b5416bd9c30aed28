// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): one button of a swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width in pixels, title, title size in sp and
 * title colour.
 */
public class SwipeMenuItem {

    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    /**
     * The context is ignored here; the library keeps it to resolve resource ids.
     */
    public SwipeMenuItem(Context context) {
    }

    /**
     * Sets the background.
     */
    public void a(Drawable background) {
        this.background = background;
    }

    /**
     * Sets the width in pixels.
     */
    public void c(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the title size in sp.
     */
    public void a(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * Sets the title colour.
     */
    public void b(int titleColor) {
        this.titleColor = titleColor;
    }
}
