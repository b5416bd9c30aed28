/*
 * Sets up the inherited VideoActivity screen for arbitrary files and shows them through a
 * one-column FileListAdapter over the shared path list.
 */
package com.welravia.galleryvault;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.welravia.galleryvault.adapter.FileListAdapter;
import com.welravia.galleryvault.helper.AudioFileList;

/**
 * VideoActivity's screen for any other files, kept in the hidden ".mfile" folder and listed by
 * FileListAdapter. The add button picks any file.
 */
public class FileActivity extends VideoActivity {
    public FileActivity() {
        folder = ".mfile";
        mimeType = "*/*";
        emptyText = "No File Found..";
        pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
    }

    @Override
    BaseAdapter makeAdapter() {
        // One column, so the grid carries the list_file rows as a plain list.
        gridView.setNumColumns(1);
        return new FileListAdapter(this, AudioFileList.filePaths);
    }
}
