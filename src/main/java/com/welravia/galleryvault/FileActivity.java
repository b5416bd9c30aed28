package com.welravia.galleryvault;

import android.content.ContentResolver;
import android.content.Intent;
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
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welravia.galleryvault.adapter.FileListAdapter;
import com.welravia.galleryvault.helper.AudioFileList;
import com.welravia.galleryvault.helper.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * List of the files kept in the hidden ".mfile" folder, built like VideoActivity. The add button
 * picks a file of any type and moves it into that folder.
 */
public class FileActivity extends AppCompatActivity implements View.OnClickListener {
    FileListAdapter adapter;
    FloatingActionButton fab;

    GridView gridView;
    private String filePath = "";

    @Override
    protected void onResume() {
        super.onResume();
        showFiles();
    }

    // Reloads the list from the folder; also called after a move, which may come without a resume.
    private void showFiles() {
        AudioFileList.filePaths.clear();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        AudioFileList.loadFiles(new File(externalStorageDirectory.getAbsolutePath() + "/" + ImageUtils.folderName + "/.mfile"));
        this.adapter = new FileListAdapter(this, AudioFileList.filePaths);
        gridView.setAdapter(this.adapter);
        if (AudioFileList.filePaths.size() == 0) {
            Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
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
        // Set through the action bar, so the window title applied in onPostCreate does not replace it.
        getSupportActionBar().setTitle("File");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        fab = (FloatingActionButton) findViewById(R.id.btnadd);
        gridView = (GridView) findViewById(R.id.gridviewImage);
        // One column, so the grid carries the list_file rows as a plain list.
        gridView.setNumColumns(1);
        fab.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = new File(AudioFileList.filePaths.get(position));

                Uri uriForFile;
                if (Build.VERSION.SDK_INT <= 17) {
                    uriForFile = Uri.fromFile(file);
                } else {
                    uriForFile = FileProvider.getUriForFile(FileActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The type comes from the extension; an unknown one offers every viewer.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase());
                intent.setDataAndType(uriForFile, type != null ? type : "*/*");
                // Let every app that can open the file read and write the shared URI
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, 65536)) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, 3);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code sent from onClick.
        if (resultCode == RESULT_OK && requestCode == 1) {
            this.filePath = getPathFromUri(data.getData());
            File sourceFile = new File(this.filePath);
            // A file without an extension keeps none.
            int dot = this.filePath.lastIndexOf(".");
            String extension = dot > this.filePath.lastIndexOf("/") ? this.filePath.substring(dot) : "";
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File targetDir = new File(externalStorageDirectory.getAbsolutePath() + "/" + ImageUtils.folderName + "/.mfile");
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            File targetFile = new File(targetDir, simpleDateFormat.format(new Date()) + extension);
            if (sourceFile.renameTo(targetFile)) {
                Log.v("imgdata", "Move file successful.");
            } else {
                Log.v("imgdata", "Move file failed.");
            }
            deleteFromMediaStore(getContentResolver(), new File(this.filePath));
            showFiles();
        }
    }

    // Removes the MediaStore entry of the file, trying the canonical path first
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String absolutePath;
        try {
            absolutePath = file.getCanonicalPath();
        } catch (IOException e) {
            absolutePath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");

        if (contentResolver.delete(uri, "_data=?", new String[]{absolutePath}) == 0) {
            String absolutePath2 = file.getAbsolutePath();
            if (!absolutePath2.equals(absolutePath)) {
                contentResolver.delete(uri, "_data=?", new String[]{absolutePath2});
            }
        }
    }

    /**
     * Returns null for a null URI, the _data column when the resolver answers the query, and
     * otherwise the URI's own path.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor query = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (query != null) {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
            query.moveToFirst();
            String path = query.getString(columnIndexOrThrow);
            query.close();
            return path;
        }
        return uri.getPath();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnadd) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
