// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows open a menu on a left swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Each row the adapter gives is wrapped in a FrameLayout (child 0) with its menu laid over its
 * right end (child 1, a horizontal LinearLayout holding one TextView per SwipeMenuItem). The menu
 * is made by the SwipeMenuCreator every time the row is bound. At most one row's menu is open: a
 * left swipe on a row or a(position) opens it, a right swipe or a touch outside it closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * index is the tapped item's place in the menu of the row at position. Returning false
         * closes the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * The row whose menu is open, or INVALID_POSITION.
     */
    private int openPosition = INVALID_POSITION;
    private final int touchSlop;
    private float downX, downY;
    /**
     * decided is set once a gesture moves past the touch slop, swiping when it moved sideways.
     * closing marks a gesture that began outside the open menu: it only closes the menu.
     */
    private boolean decided, swiping, closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Opens the menu of the row at position, closing any other.
     */
    public void a(int position) {
        // The menu shows at once, with no sliding animation as in the library; a position whose
        // row is off screen is only recorded, and its menu appears when that row is next bound.
        openPosition = position;
        showOpenMenu();
    }

    private void close() {
        openPosition = INVALID_POSITION;
        showOpenMenu();
    }

    private void showOpenMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                MenuRow row = (MenuRow) getChildAt(i);
                row.menuView.setVisibility(row.position == openPosition ? VISIBLE : GONE);
            }
        }
    }

    /**
     * A new adapter starts with every menu closed.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                decided = false;
                swiping = false;
                closing = openPosition != INVALID_POSITION && !isOnOpenMenu(ev.getX(), ev.getY());
                if (closing) {
                    close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!decided && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    decided = true;
                    swiping = Math.abs(dx) > Math.abs(dy);
                    if (swiping && !closing) {
                        // The list and the row stop tracking the gesture, so it is no click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The menu opens only once the finger lifts, after any sideways move past the
                // slop; the row does not follow the finger, and there is no half-width or fling
                // test as in the library.
                if (swiping) {
                    // Left opens the menu of the row the swipe began on, right closes it.
                    int position = pointToPosition((int) downX, (int) downY);
                    if (ev.getX() < downX && position != INVALID_POSITION) {
                        a(position);
                    } else {
                        close();
                    }
                }
                break;
        }
        return closing || swiping || super.dispatchTouchEvent(ev);
    }

    private boolean isOnOpenMenu(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                MenuRow row = (MenuRow) getChildAt(i);
                View menu = row.menuView;
                if (row.position == openPosition && menu.getVisibility() == VISIBLE
                        && x >= row.getLeft() + menu.getLeft() && x < row.getLeft() + menu.getRight()
                        && y >= row.getTop() + menu.getTop() && y < row.getTop() + menu.getBottom()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onMenuItemClick(MenuRow row, int index) {
        if (menuItemClickListener == null
                || !menuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            close();
        }
    }

    /**
     * A row: the adapter's view with the menu over its right end, shown only while open.
     */
    private class MenuRow extends FrameLayout {

        final View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;

        MenuRow(Context context, View content) {
            super(context);
            this.content = content;
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    params == null ? LayoutParams.WRAP_CONTENT : params.height));
            // The menu is laid over the right end of the row and shown or hidden, while the
            // library slides the row's content aside to reveal it; here the content never moves.
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(int position) {
            this.position = position;
            // A fresh SwipeMenu is made and the creator called on every bind, whereas the library
            // builds a row's menu once, when the row view is first made, and reuses it when the
            // row is recycled.
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView itemView = new TextView(getContext());
                itemView.setBackground(item.background);
                itemView.setText(item.title);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                itemView.setTextColor(item.titleColor);
                itemView.setGravity(Gravity.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.width,
                        LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
        }
    }

    /**
     * Hands the wrapped adapter's rows out inside MenuRows, and gives it back its own row view
     * when a MenuRow is recycled.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(getContext(), content);
            }
            row.bind(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
