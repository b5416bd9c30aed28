/*
 * Robolectric tests that open each hidden-media screen from the vault hub's tile and add a file
 * through that screen's picker. They check that the file moves into a per-type folder under
 * ImageUtils.folderName, that its media store row is dropped, and that it opens through the
 * FileProvider, shares through the scanned Uri and deletes after a confirmation. MediaRows is
 * registered as the "media" provider and holds rows keyed by id, while Scanner replaces
 * MediaScannerConnection.scanFile. Each test runs fromHub, then add, open and shareAndDelete in
 * that order, because each step asserts the grid count the previous one left.
 */
package com.welravia.galleryvault;

import static com.welravia.galleryvault.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.welravia.galleryvault.helper.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Jobs 6 and 7: the hidden video, audio, image and file screens, opened from the vault hub's tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HiddenFilesTest.Scanner.class)
public class HiddenFilesTest {

    /** The phone's media store: rows of _data by id; a query answers _data, a delete on "_data=?" drops the row. */
    public static class MediaRows extends ContentProvider {
        /**
         * Keyed by the number that ends a picked content Uri; tests fill it before the pick and
         * expect it empty after a successful move.
         */
        final Map<Long, String> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        /**
         * The id is the Uri's last segment, so ".../video/media/7" looks up key 7. An id with no
         * row gives an empty cursor that still has the _data column, which is what the failed-move
         * test's second pick depends on; a non-numeric segment throws NumberFormatException.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            String path = rows.get(Long.parseLong(uri.getLastPathSegment()));
            if (path != null) c.addRow(new Object[]{path});
            return c;
        }

        /**
         * The Uri and selection text are ignored; only the first row whose path equals a[0] is
         * removed, so this returns 1 when a row went and 0 otherwise, even if the same path is
         * stored under several ids.
         */
        @Override public int delete(Uri uri, String s, String[] a) {
            return rows.values().remove(a[0]) ? 1 : 0;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's media scanner: it completes each scan with a media store Uri. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Completes at once on the caller's thread and reports only paths[0], so shareAndDelete
         * can compare EXTRA_STREAM with the ".../file/99" Uri as soon as the confirm returns.
         */
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types,
                MediaScannerConnection.OnScanCompletedListener done) {
            done.onScanCompleted(paths[0], Uri.parse("content://media/external/file/99"));
        }
    }

    private MediaRows media;

    @Before
    public void hostMediaStoreAndFreshFileProvider() throws Exception {
        media = Robolectric.setupContentProvider(MediaRows.class, "media");
        // The support FileProvider caches its roots statically; each Robolectric test has its own storage dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection; a missing field ends setup
        // with NoSuchFieldException.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }


    /** The screen that the hub's tile opens, started from the hub's own intent. */
    private static Activity fromHub(int tile) throws Exception {
        // The screen class is never named: the tile's click decides which activity is started, and
        // this helper builds exactly that one with the hub's intent.
        AppDataActivity hub = Robolectric.buildActivity(AppDataActivity.class).setup().get();
        hub.findViewById(tile).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, which add needs for its on-screen check of the add button
        // and which lets the grid lay out rows.
        Activity screen = Robolectric.buildActivity(type, open).setup().visible().get();
        // Runs posted work from start-up, such as the empty-list toast that add asserts first.
        idle();
        return screen;
    }

    private static File file(String path) throws IOException {
        // The three bytes only make the file exist so that its disappearance after the move can be
        // seen.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    /**
     * Checks the empty message, adds source through the add button's picker (result data = picked),
     * and checks the picker intent and that the file moved into the folder; returns the moved file.
     */
    private static File add(Activity screen, String empty, Intent picker, File source, Uri picked, String folder) {
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(screen).getAdapter().getCount());
        // getGlobalVisibleRect is true only while part of the view is drawn on screen, so this
        // fails if the button is hidden or the window was not made visible.
        assertTrue("add button on screen", screen.findViewById(R.id.btnadd).getGlobalVisibleRect(new Rect()));
        screen.findViewById(R.id.btnadd).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(picker.getAction(), pick.getAction());
        assertEquals(picker.getData(), pick.getData());
        assertEquals(picker.getType(), pick.getType());
        // Delivers the pick as if the user chose the picked Uri; idle then lets the move and the
        // grid refresh finish.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // For videos this is <folderName>/.mvideo; one file there together with the missing source
        // shows a move rather than a copy.
        File[] kept = new File(Environment.getExternalStorageDirectory(), ImageUtils.folderName + "/" + folder).listFiles();
        assertFalse(source.exists());
        assertEquals(1, kept.length);
        assertEquals(1, grid(screen).getAdapter().getCount());
        return kept[0];
    }

    private static GridView grid(Activity screen) {
        return screen.findViewById(R.id.gridviewImage);
    }

    /** The grid's first row as the window lays it out. */
    private static View row(Activity screen) {
        // Idling first lets the grid lay out children after an adapter change; getChildAt(0) is
        // null when the grid is empty.
        idle();
        return grid(screen).getChildAt(0);
    }

    /** Taps the grid's first item; checks the viewer intent through the FileProvider. */
    private static void open(Activity screen, File kept, String type) {
        grid(screen).performItemClick(row(screen), 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String folder = kept.getParentFile().getName();
        // The expected Uri is the provider authority, the "vault" root, then the per-type folder
        // and file name, e.g. .../vault/<folderName>/.mvideo/clip.mp4 if the name is kept.
        assertEquals("content://com.welravia.galleryvault.provider/vault/" + ImageUtils.folderName + "/" + folder
                + "/" + kept.getName(), view.getDataString());
        assertEquals(type, view.getType());
    }

    private static void confirm(View button, String question) {
        button.performClick();
        // The latest AlertDialog must be the one this click opened; if none was shown,
        // shadowOf(dialog) fails before the message is compared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Share (ACTION_SEND of the scanned file) and delete, each after its confirmation, on the first row. */
    private static void shareAndDelete(Activity screen, File kept, String type) {
        // Sharing sends the scanner's media Uri rather than the FileProvider Uri used for viewing,
        // and the file must still exist afterwards.
        confirm(row(screen).findViewById(R.id.imgShare), "Do You Want to Share ?");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.parse("content://media/external/file/99"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(kept.exists());

        // Delete is asserted last because it empties the grid, after which row(screen) would
        // return null.
        confirm(row(screen).findViewById(R.id.imgDelete), "Do You Want to Delete ?");
        assertFalse(kept.exists());
        assertEquals(0, grid(screen).getAdapter().getCount());
    }

    @Test
    public void videosAddFromGalleryDropMediaRowOpenShareDelete() throws Exception {
        File source = file("DCIM/clip.mp4");
        // Id 7 matches the picked Uri's last segment, so the screen can resolve the source path
        // through MediaRows.query.
        media.rows.put(7L, source.getAbsolutePath());
        Activity screen = fromHub(R.id.imgvideo);
        File kept = add(screen, "No Video Found..",
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
                source, Uri.parse("content://media/external/video/media/7"), ".mvideo");
        assertTrue(kept.getName().endsWith(".mp4"));
        // An empty map shows that the screen deleted the row by its _data path after the move.
        assertTrue(media.rows.isEmpty());
        open(screen, kept, "video/*");
        shareAndDelete(screen, kept, "video/mp4");
    }

    @Test
    public void audioAddedFromMediaStoreListedByNameOpenedShareDelete() throws Exception {
        File source = file("Music/song.mp3");
        media.rows.put(3L, source.getAbsolutePath());
        Activity screen = fromHub(R.id.imgaudio);
        File kept = add(screen, "No Audio Found..",
                new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),
                source, Uri.parse("content://media/external/audio/media/3"), ".maudio");
        assertTrue(media.rows.isEmpty());
        // The audio row's label shows the moved file's name, which is compared here against the
        // file actually kept.
        assertEquals(kept.getName(), ((TextView) row(screen).findViewById(R.id.lblname)).getText().toString());
        open(screen, kept, "audio/*");
        shareAndDelete(screen, kept, "audio/*");
    }

    @Test
    public void fileOfAnyTypeAddedByFileUriListedOpenedShareDelete() throws Exception {
        File source = file("Download/notes.txt");
        Activity screen = fromHub(R.id.imgfile);
        File kept = add(screen, "No File Found..", new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"),
                source, Uri.fromFile(source), ".mfile");
        assertTrue(kept.getName().endsWith(".txt"));
        assertEquals(kept.getName(), ((TextView) row(screen).findViewById(R.id.lblname)).getText().toString());
        open(screen, kept, "*/*");
        shareAndDelete(screen, kept, "text/plain");
    }


    @Test
    public void failedMoveKeepsMediaRowAndSaysSo() throws Exception {
        // This path is never created, so the media store points at a file that does not exist.
        String gone = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.mp4").getAbsolutePath();
        media.rows.put(5L, gone);
        Activity screen = fromHub(R.id.imgvideo);
        screen.findViewById(R.id.btnadd).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The media store lists a file that is no longer there; then a video it has no row for.
        for (String picked : new String[]{"content://media/external/video/media/5", "content://media/external/video/media/6"}) {
            // Resetting before each pick makes sure the toast checked below comes from this pick
            // and not the previous one.
            ShadowToast.reset();
            // The same picker intent answers both results: id 5 resolves to the missing file, and
            // id 6 has no row, so the query returns an empty cursor.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
            idle();
            assertEquals("Move file failed.", ShadowToast.getTextOfLatestToast());
            // Row 5 must survive a failed move, and the grid must stay empty after each attempt.
            assertEquals(gone, media.rows.get(5L));
            assertEquals(0, grid(screen).getAdapter().getCount());
        }
    }
}
