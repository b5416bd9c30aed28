// Stand-in for the letter-avatar library known here as com.a.a.a_2: a Drawable of text drawn on a filled round shape.
package com.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

public class a_2 extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private a_2(Shape shape, String text, int colour, int width, int height) {
        super(shape);
        this.text = text;
        getPaint().setColor(colour);
        setIntrinsicWidth(width);
        setIntrinsicHeight(height);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Starts a builder of drawables. */
    public static Builder a() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    /** Makes the drawable for a text and a fill colour. */
    public interface b {
        a_2 a(String text, int colour);
    }

    public static class Builder {

        private final Config config = new Config(this);

        /** Begins the size settings. */
        public Config a() {
            return config;
        }

        /** Round shape: the drawables are filled circles (ovals if width and height differ). */
        public b c() {
            return new b() {
                @Override
                public a_2 a(String text, int colour) {
                    return new a_2(new OvalShape(), text, colour, config.width, config.height);
                }
            };
        }
    }

    public static class Config {

        private final Builder builder;
        private int width = -1;
        private int height = -1;

        Config(Builder builder) {
            this.builder = builder;
        }

        /** Width in pixels. */
        public Config a(int width) {
            this.width = width;
            return this;
        }

        /** Height in pixels. */
        public Config b(int height) {
            this.height = height;
            return this;
        }

        /** Ends the settings. */
        public Builder b() {
            return builder;
        }
    }
}
