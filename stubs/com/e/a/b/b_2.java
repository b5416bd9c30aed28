// Stand-in for the image loader library known here as com.e.a.b: display options, built by b_2.a_2.
package com.e.a.b;

import android.graphics.Bitmap;
import android.os.Handler;

public class b_2 {

    /** Builder of the options; the options are never used to load here, so each call only chains. */
    public static class a_2 {

        /** Image shown while loading. */
        public a_2 a(int imageRes) {
            return this;
        }

        /** Image shown for an empty path. */
        public a_2 b(int imageRes) {
            return this;
        }

        /** Image shown when loading fails. */
        public a_2 c(int imageRes) {
            return this;
        }

        /** Clear the view before loading. */
        public a_2 a(boolean resetView) {
            return this;
        }

        /** Delay before loading, in milliseconds. */
        public a_2 d(int delayMillis) {
            return this;
        }

        public a_2 b(boolean cacheInMemory) {
            return this;
        }

        public a_2 c(boolean cacheOnDisk) {
            return this;
        }

        /** Honour the picture's EXIF orientation. */
        public a_2 d(boolean readExif) {
            return this;
        }

        public a_2 a(com.e.a.b.a.a_2 scaleType) {
            return this;
        }

        public a_2 a(Bitmap.Config bitmapConfig) {
            return this;
        }

        public a_2 a(com.e.a.b.c.b displayer) {
            return this;
        }

        /** Handler the results are posted on. */
        public a_2 a(Handler handler) {
            return this;
        }

        /** The options. */
        public b_2 a() {
            return new b_2();
        }
    }
}
