// Stand-in for the blur library known here as a.a.a.a_2: lays a translucent cover over a view group instead of a blurred copy.
package a.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {

    /** Tag of the cover view, so a(ViewGroup) can find it again. */
    public static final String COVER_TAG = "a.a.a.a_2.cover";

    /** Starts a cover for the screens of the context. */
    public static Builder a(Context context) {
        return new Builder(context);
    }

    /** Removes the cover that Builder.a(ViewGroup) laid over the group, if there is one. */
    public static void a(ViewGroup group) {
        View cover = group.findViewWithTag(COVER_TAG);
        if (cover != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }

    public static class Builder {

        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /** Blur radius; a cover has none, so it is not used. */
        public Builder a(int radius) {
            return this;
        }

        /** Down-sampling of the blurred copy; a cover has none, so it is not used. */
        public Builder b(int sampling) {
            return this;
        }

        /** Adds a translucent cover as the group's top child, as large as the group. */
        public void a(ViewGroup group) {
            View cover = new View(context);
            cover.setTag(COVER_TAG);
            cover.setBackgroundColor(0x99FFFFFF);
            group.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
