// Stand-in for the FlycoDialog library (com.flyco.dialog): a dialog at the bottom of the screen listing items under an optional title.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

/**
 * A vertical layout at the bottom of the window: the title (android.R.id.title, shown by
 * default) above a ListView of the items (android.R.id.list). A tap on an item goes to the
 * OnOperItemClickL with the item's index; the dialog stays open until the caller dismisses it.
 * Every setter returns the dialog, so calls can be chained.
 */
public class ActionSheetDialog extends Dialog {

    private final TextView titleView;
    private int itemTextColor = Color.BLACK;
    private OnOperItemClickL itemClickListener;

    /**
     * animateView is not used: the sheet appears without animation.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        layout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub has no cancel button under the list, unlike FlycoDialog's ActionSheetDialog,
        // which shows one.
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(itemTextColor);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onOperItemClick(parent, view, position, id);
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows (true) or hides (false) the title.
     */
    public ActionSheetDialog a(boolean showTitle) {
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Sets the title text.
     */
    public ActionSheetDialog a(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Sets the colour of the item texts.
     */
    public ActionSheetDialog a(int color) {
        itemTextColor = color;
        return this;
    }

    /**
     * Sets the title's height, in dp; a longer title wraps and grows past it.
     */
    public ActionSheetDialog a(float height) {
        titleView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                getContext().getResources().getDisplayMetrics()));
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        itemClickListener = listener;
    }
}
