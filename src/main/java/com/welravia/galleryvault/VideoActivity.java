/*
 * Shows the video files kept in one folder under the app's storage folder as a grid. A tapped file
 * opens in an outside viewer, and a file picked through the system chooser is moved into the
 * folder. onResume rebuilds the shared AudioFileList.filePaths list and a fresh adapter over it.
 * The tap handler indexes that same list by grid position, so the list and the grid must stay in
 * step. Adding runs onClick, then the picker, then onActivityResult. onActivityResult renames the
 * file into the folder under a time-stamped name, removes its MediaStore row and reloads the grid.
 */
package com.welravia.galleryvault;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welravia.galleryvault.adapter.VideoAdapter;
import com.welravia.galleryvault.helper.AudioFileList;
import com.welravia.galleryvault.helper.ImageUtils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoActivity extends AppCompatActivity implements View.OnClickListener {
    BaseAdapter adapter;
    FloatingActionButton fab;
    
    GridView gridView;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Holds the path resolved from the latest picker result. Only onActivityResult sets it.
     */
    private String filePath = "";
    private int counter = 0;
    /**
     * The kind this screen keeps. AudioActivity, ImageActivity and FileActivity set their own in
     * their constructors and give their list in makeAdapter.
     */
    String folder = ".mvideo";
    /**
     * Sent as the data type of the view intent so that outside apps able to handle this kind are
     * offered.
     */
    String mimeType = "video/*";
    String emptyText = "No Video Found..";
    /**
     * Started with request code 1, the only code onActivityResult acts on.
     */
    Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

    /**
     * Called on every onResume, so each reload gets a new adapter over the current contents of the
     * shared list.
     */
    BaseAdapter makeAdapter() {
        return new VideoAdapter(this, AudioFileList.filePaths);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is static and shared with the other screens, so it is cleared before this
        // folder is loaded into it.
        AudioFileList.filePaths.clear();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // The folder read is <external storage>/<ImageUtils.folderName>/<folder>. onActivityResult
        // moves files into this same path.
        AudioFileList.loadFiles(new File(externalStorageDirectory.getAbsolutePath() + "/" + ImageUtils.folderName + "/" + folder));
        this.adapter = makeAdapter();
        gridView.setAdapter(this.adapter);
        // The empty notice appears on every resume that finds nothing, including the reload after
        // a move.
        if (AudioFileList.filePaths.size() == 0) {
            Toast.makeText(this, emptyText, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getResources().getString(R.string.video));
        // The up arrow enabled above is tinted white with SRC_ATOP so it shows on the toolbar.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        fab = (FloatingActionButton) findViewById(R.id.btnadd);
        gridView = (GridView) findViewById(R.id.gridviewImage);
        fab.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used as an index into filePaths. This holds only while the
                // adapter was built on that list.
                File file = new File(AudioFileList.filePaths.get(position));
                
                Uri uriForFile;
                // Up to API 17 the raw file URI is shared. Newer versions get a content URI from
                // FileProvider instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    uriForFile = Uri.fromFile(file);
                } else {
                    // The authority must match a FileProvider declared as <package name>.provider
                    // whose paths cover this file. Otherwise getUriForFile throws
                    // IllegalArgumentException.
                    uriForFile = FileProvider.getUriForFile(VideoActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                    
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                
                intent.setDataAndType(uriForFile, mimeType);
                // Let every app that can play the video read and write the shared URI
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // If no installed app handles the intent, startActivity throws
                // ActivityNotFoundException.
                startActivity(intent);
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_ads_bottom);
        this.bannerAd = new AdView(this, getString(R.string.adbanner), AdSize.c);
        linearLayout.addView(this.bannerAd);
        this.bannerAd.a();
        this.interstitialAd = new InterstitialAd(this, getString(R.string.interserial_id));
        this.interstitialAd.a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code sent from onClick.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // A null path, from a missing URI or a query with no _data, stops here before any file
            // is touched.
            this.filePath = getPathFromUri(data.getData());
            if (this.filePath == null) {
                Toast.makeText(this, "Move file failed.", Toast.LENGTH_LONG).show();
                return;
            }
            File sourceFile = new File(this.filePath);
            // The extension keeps its dot, e.g. "/sdcard/clip.mp4" gives ".mp4"; a name without one
            // gives "".
            String name = sourceFile.getName();
            String extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File targetDir = new File(externalStorageDirectory.getAbsolutePath() + "/" + ImageUtils.folderName + "/" + folder);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // The new name is the current time as eight digits, an underscore and six digits,
            // followed by the extension. For example, a picked "clip.mp4" becomes a name of that
            // form ending in ".mp4". Two moves within the same second with the same extension
            // produce the same target name.
            File targetFile = new File(targetDir, simpleDateFormat.format(new Date()) + extension);
            // renameTo moves only within one filesystem. On a failure the user is told and the
            // MediaStore entry of the source is kept.
            if (sourceFile.renameTo(targetFile)) {
                Log.v("imgdata", "Move file successful.");
            } else {
                Log.v("imgdata", "Move file failed.");
                Toast.makeText(this, "Move file failed.", Toast.LENGTH_LONG).show();
                return;
            }
            // The entry is removed only after a successful rename, so the old path stops being
            // listed while the file now sits in the folder.
            deleteFromMediaStore(getContentResolver(), sourceFile);
            // Calling onResume directly reruns the clear, load and adapter steps to show the moved
            // file.
            onResume();
        }
    }

    // Removes the MediaStore entry of the file, trying the canonical path first
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The Files table spans all media kinds, so one URI serves videos, audio and images alike.
        Uri uri = MediaStore.Files.getContentUri("external");
        
        // delete returns the number of rows removed. If the canonical path matched none, the
        // absolute path is tried, but only when it differs, as it does when the storage path runs
        // through a symbolic link.
        if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
            String plainPath = file.getAbsolutePath();
            if (!plainPath.equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{plainPath});
            }
        }
    }

    /**
     * Returns null for a null URI, the _data column when the resolver answers the query (null when
     * the answer has no _data column or no row), and otherwise the URI's own path.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("_data");
            String path = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            cursor.close();
            return path;
        }
        return uri.getPath();
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled. Other views routed here do nothing.
        if (view.getId() == R.id.btnadd) {
            // When b() returns true, c() is called and this tap does not open the picker.
            if (this.interstitialAd.b()) {
                this.interstitialAd.c();
            } else {
                startActivityForResult(pickIntent, 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
