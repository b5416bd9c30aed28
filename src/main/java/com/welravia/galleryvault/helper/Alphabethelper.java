/*
 * Draws a vertical letter index bar and turns touches on it into letter selections. onDraw stacks
 * the entries of LETTERS from top to bottom in equal slots. dispatchTouchEvent maps the touch's y
 * position to one slot, stores it in selectedIndex, reports the letter to the listener and
 * redraws. onDraw then highlights that slot. When the finger lifts, the highlight is cleared and
 * the paired TextView, if one was set, is hidden.
 */
package com.welravia.galleryvault.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义右边字母表的View
 */

public class Alphabethelper extends View {
    private OnTouchingLetterChangedListener listener;
    /**
     * Public, static and mutable: both drawing and touch mapping size their slots from its length,
     * so changing it changes the layout of every instance.
     */
    public static String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no letter is selected; onDraw highlights only the entry at this index.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;

    public Alphabethelper(Context context) {
        super(context);
    }

    public Alphabethelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Alphabethelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: with a height of 540 and 27 letters, each slot is 20 px, and any
        // remainder is left empty at the bottom.
        int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {

            // Each pass starts from the theme's first letter color, because the reset at the end
            // of the previous pass cleared the paint.
            paint.setColor(Color.parseColor(ThemeColors.letterColors[0]));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(spToPx(10));
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#9C27B0"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // Text is drawn on its baseline at the bottom of slot i, so letter 0 sits at y =
            // singleHeight, letter 1 at 2 * singleHeight, and so on.
            float yPos = singleHeight * i + singleHeight;


            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Clears the highlight color and fake bold so they don't carry over to the next
            // letter, which is why every attribute is set again at the top of the loop.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Scales y into a slot index over the full height: on a 540 px view, y = 110 gives
        // (int)(110 / 540 * 27) = (int) 5.5 = 5, which is "E". A touch far enough above or below
        // the view gives an index outside 0 to 26, and that index is ignored below.
        final int touchedIndex = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger only clears the highlight and hides the TextView; the
                // listener is not called.
                this.selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:

                // The listener fires only when the slot changes, so dragging within one letter
                // reports it once.
                if (oldSelectedIndex != touchedIndex) {
                    if (touchedIndex >= 0
                            && touchedIndex < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetter(LETTERS[touchedIndex]);
                        }

                        this.selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
        }

        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of the gesture.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetter(String s);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public int spToPx(int spValue) {
        // Uses the display's scaled density, so 10 sp text follows the user's font size setting;
        // the float result is truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }
}
