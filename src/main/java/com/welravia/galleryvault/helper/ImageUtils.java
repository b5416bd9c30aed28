/*
 * Turns drawables into bitmaps and recolours them for themed icons. tintToBitmap chains
 * drawableToBitmap into tintBitmap, circleWithColor lays a bitmap over a coloured disc, and
 * wrapDrawable prepares a drawable for DrawableCompat tinting. Every bitmap helper returns a new
 * ARGB_8888 bitmap except drawableToBitmap given a BitmapDrawable, which returns the drawable's
 * own bitmap. Callers must therefore not recycle or change that result.
 */
package com.welravia.galleryvault.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Bitmap helpers for the themed icons, and the vault's folder on external storage.
 */
public class ImageUtils {
    /**
     * The vault's hidden folder directly under the external storage root; the screens keep their
     * files in subfolders of it, such as ".mvideo".
     */
    public static String folderName = ".GalleryVault";
    /**
     * folderName with a leading separator, for appending to the storage root.
     */
    public static String folderPath = "/" + folderName;

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its intrinsic size, or
     * 1x1 when it has none.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Math.max guards against the -1 intrinsic size of drawables such as colour fills, which
        // createBitmap would reject.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, otherwise the drawable draws into whatever bounds it
        // last had, which start out empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A new bitmap in which every visible pixel takes the color; transparency is kept.
     */
    public static Bitmap tintBitmap(Bitmap src, int color) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its colour, so a half-transparent pixel
        // stays half transparent in the new colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }

    public static Bitmap tintToBitmap(Drawable drawable, int color) {
        return tintBitmap(drawableToBitmap(drawable), color);
    }

    /**
     * The bitmap drawn over a filled circle of the color, centred, at the bitmap's size.
     */
    public static Bitmap circleWithColor(Bitmap src, int color) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The radius is half the shorter side, e.g. a 48x32 bitmap gets radius 16 centred at
        // (24,16), so the circle never exceeds the bitmap.
        canvas.drawCircle(src.getWidth() / 2f, src.getHeight() / 2f,
                Math.min(src.getWidth(), src.getHeight()) / 2f, paint);
        canvas.drawBitmap(src, 0, 0, null);
        return result;
    }

    /**
     * A mutable copy that can be tinted without changing the drawable shared by the resources.
     */
    public static Drawable wrapDrawable(Drawable drawable) {
        return DrawableCompat.wrap(drawable.mutate());
    }
}
