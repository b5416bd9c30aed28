/*
 * Holds one static list of file paths that screens fill through loadFiles and adapters read.
 * loadFiles only appends, so callers must clear the list themselves before reloading a folder.
 */
package com.welravia.galleryvault.helper;

import java.io.File;
import java.util.ArrayList;

/**
 * The paths of the files in a vault folder, shared by a screen and its adapter.
 */
public class AudioFileList {
    public static ArrayList<String> filePaths = new ArrayList<String>();

    /**
     * Adds the path of every file in dir to filePaths, without clearing it first. A missing dir
     * adds nothing.
     */
    public static void loadFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are skipped.
            if (file.isFile()) {
                filePaths.add(file.getAbsolutePath());
            }
        }
    }
}
