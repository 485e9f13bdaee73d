package com.dormenix.ui.fileui;

/**
 * Lists the photos on the drone's SD card.
 */
public class FileSDImageActivity extends FileListActivity {

    @Override
    protected void loadFiles() {
        askDrone(CATEGORY_PHOTO);
    }
}
