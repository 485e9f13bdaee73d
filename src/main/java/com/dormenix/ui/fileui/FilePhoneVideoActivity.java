/*
 * Lists the video file names in the phone's recording folder.
 */
package com.dormenix.ui.fileui;

import com.drasatix.Const;

/**
 * Lists the phone's videos.
 */
public class FilePhoneVideoActivity extends FileListActivity {

    @Override
    protected void loadFiles() {
        listFolder(Const.PHONE_RECORD_PATH);
    }
}
