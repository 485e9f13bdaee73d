package com.dormenix.ui.fileui;

/**
 * Lists the videos on the drone's SD card.
 */
public class FileSDVideoActivity extends FileListActivity {

    @Override
    protected void loadFiles() {
        askDrone(CATEGORY_VIDEO);
    }
}
