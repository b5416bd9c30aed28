/*
 * Points the inherited VideoActivity screen at the .mimage folder and the gallery picker, and
 * keeps the inherited adapter and grid.
 */
package com.welravia.galleryvault;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * VideoActivity's grid for the images kept in the hidden ".mimage" folder. The add button picks a
 * gallery image.
 */
public class ImageActivity extends VideoActivity {
    public ImageActivity() {
        folder = ".mimage";
        mimeType = "image/*";
        emptyText = "No Image Found..";
        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
}
