// Stand-in for the image loader library known here as com.e.a.b: display options, built by b_2.a_2.
package com.e.a.b;

import android.graphics.Bitmap;
import android.os.Handler;

public class b_2 {

    public int loadingImage;
    public int emptyImage;
    public int failedImage;
    public boolean resetView;
    public int delayMillis;
    public boolean cacheInMemory;
    public boolean cacheOnDisk;
    public boolean readExif;
    public com.e.a.b.a.a_2 scaleType;
    public Bitmap.Config bitmapConfig;
    public com.e.a.b.c.b displayer;
    public Handler handler;

    /** Builder of the options; each call sets one option. */
    public static class a_2 {

        private final b_2 options = new b_2();

        /** Image shown while loading. */
        public a_2 a(int imageRes) {
            options.loadingImage = imageRes;
            return this;
        }

        /** Image shown for an empty path. */
        public a_2 b(int imageRes) {
            options.emptyImage = imageRes;
            return this;
        }

        /** Image shown when loading fails. */
        public a_2 c(int imageRes) {
            options.failedImage = imageRes;
            return this;
        }

        /** Clear the view before loading. */
        public a_2 a(boolean resetView) {
            options.resetView = resetView;
            return this;
        }

        /** Delay before loading, in milliseconds. */
        public a_2 d(int delayMillis) {
            options.delayMillis = delayMillis;
            return this;
        }

        public a_2 b(boolean cacheInMemory) {
            options.cacheInMemory = cacheInMemory;
            return this;
        }

        public a_2 c(boolean cacheOnDisk) {
            options.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /** Honour the picture's EXIF orientation. */
        public a_2 d(boolean readExif) {
            options.readExif = readExif;
            return this;
        }

        public a_2 a(com.e.a.b.a.a_2 scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public a_2 a(Bitmap.Config bitmapConfig) {
            options.bitmapConfig = bitmapConfig;
            return this;
        }

        public a_2 a(com.e.a.b.c.b displayer) {
            options.displayer = displayer;
            return this;
        }

        /** Handler the results are posted on. */
        public a_2 a(Handler handler) {
            options.handler = handler;
            return this;
        }

        /** The options set so far. */
        public b_2 a() {
            return options;
        }
    }
}
