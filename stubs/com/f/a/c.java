// Stand-in for the dialog library known here as com.f.a.c: an info dialog with a coloured top holding an icon and a title, a message and an OK button.
package com.f.a;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c {

    private final Context context;
    private int topColourRes;
    private int iconRes;
    private int iconTintRes;
    private boolean cancelable;
    private String title;
    private int messageRes;

    public c(Context context) {
        this.context = context;
    }

    /** Colour resource of the top area. */
    public c d(int colourRes) {
        topColourRes = colourRes;
        return this;
    }

    /** Drawable resource of the icon in the top area. */
    public c b(int drawableRes) {
        iconRes = drawableRes;
        return this;
    }

    /** Colour resource the icon is tinted with; 0 keeps the icon's own colours. */
    public c h(int colourRes) {
        iconTintRes = colourRes;
        return this;
    }

    /** Whether back or a touch outside closes the dialog. */
    public c a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public c b(String title) {
        this.title = title;
        return this;
    }

    /** String resource of the message. */
    public c a(int stringRes) {
        messageRes = stringRes;
        return this;
    }

    /** Builds the dialog and shows it. */
    public void b() {
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        top.setPadding(padding, padding, padding, padding);
        if (topColourRes != 0) {
            top.setBackgroundColor(ContextCompat.getColor(context, topColourRes));
        }
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            if (iconTintRes != 0) {
                icon.setColorFilter(ContextCompat.getColor(context, iconTintRes), PorterDuff.Mode.SRC_IN);
            }
            top.addView(icon);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        top.addView(titleView);

        new AlertDialog.Builder(context)
                .setCustomTitle(top)
                .setMessage(messageRes != 0 ? context.getString(messageRes) : null)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(cancelable)
                .show();
    }
}
