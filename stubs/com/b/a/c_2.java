// Stand-in for the image loading library known here as com.b.a.c_2: puts a file's picture or a video's first frame into an ImageView.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.net.URLConnection;

public class c_2 {

    /** The loader for the context. */
    public static c_2 b(Context context) {
        return new c_2();
    }

    /** A request for the picture of the file at path. */
    public Request a(String path) {
        return new Request(path);
    }

    public static class Request {

        private final String path;

        Request(String path) {
            this.path = path;
        }

        /**
         * Puts the picture into the view, at once on the calling thread: the first frame of a
         * video file (known by its name, or any file that does not decode as an image), otherwise
         * the decoded image. Leaves the view as it is if nothing decodes.
         */
        public void a(ImageView view) {
            String type = URLConnection.guessContentTypeFromName(path);
            boolean video = type != null && type.startsWith("video/");
            Bitmap bitmap = video ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                bitmap = firstFrame(path);
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }

        private static Bitmap firstFrame(String path) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                return retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
