/*
 * Sets up the inherited VideoActivity screen for audio. The constructor fills in the folder, MIME
 * type, empty-list text and pick intent that the inherited code reads. makeAdapter swaps in a
 * one-column AudioListAdapter over the shared AudioFileList.filePaths list.
 */
package com.welravia.galleryvault;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import com.welravia.galleryvault.adapter.AudioListAdapter;
import com.welravia.galleryvault.helper.AudioFileList;

/**
 * VideoActivity's screen for the audio files kept in the hidden ".maudio" folder, listed by
 * AudioListAdapter. The add button picks an audio file from the media store.
 */
public class AudioActivity extends VideoActivity {
    /**
     * The fields are set in the constructor, so they already hold when the inherited lifecycle
     * callbacks run.
     */
    public AudioActivity() {
        folder = ".maudio";
        mimeType = "audio/*";
        emptyText = "No Audio Found..";
        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    BaseAdapter makeAdapter() {
        // One column, so the grid carries the list_audio rows as a plain list.
        gridView.setNumColumns(1);
        return new AudioListAdapter(this, AudioFileList.filePaths);
    }
}
