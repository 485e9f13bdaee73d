/*
 * Lists the photo file names in the phone's snapshot folder.
 */
package com.dormenix.ui.fileui;

import com.drasatix.Const;

/**
 * Lists the phone's photos.
 */
public class FilePhoneImageActivity extends FileListActivity {

    @Override
    protected void loadFiles() {
        listFolder(Const.PHONE_SNAPSHOT_PATH);
    }
}
