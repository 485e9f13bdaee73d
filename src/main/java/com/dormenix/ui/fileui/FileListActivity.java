/*
 * Shows file names in a ListView, with an empty view when there are none. Subclasses pick the
 * source in loadFiles, which runs at the end of onCreate. listFolder reads a phone folder at once.
 * askDrone sends an index request and registers on the EventBus, so those names arrive later in
 * onEvent. Both paths end in showFiles, which replaces the adapter. onDestroy removes the bus
 * registration only if one was made.
 */
package com.dormenix.ui.fileui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravador.RTDeviceCmd;
import com.bravador.RTNativeCallBack;
import com.lib.dzlibrary.utils.MXToast;
import com.rt_ufo_together.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A list of media files: those in a folder of the phone, or those on the drone's SD card.
 */
public abstract class FileListActivity extends AppCompatActivity {
    public static final int CATEGORY_PHOTO = 0;
    public static final int CATEGORY_VIDEO = 1;
    /**
     * Entry count passed with each index request in askDrone.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * -1 matches no category, so replies are ignored until askDrone sets the requested one.
     */
    private int category = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.lv_files)).setEmptyView(findViewById(R.id.tv_empty));
        loadFiles();
    }

    protected abstract void loadFiles();

    protected void listFolder(String path) {
        // list returns null when the folder is missing or unreadable, and that case ends as an
        // empty list.
        String[] names = new File(path).list();
        List<String> files = new ArrayList<>();
        if (names != null) {
            files.addAll(Arrays.asList(names));
        }
        // A thumbnail entry is dropped and the remaining names are sorted alphabetically.
        files.remove("thumbnail");
        Collections.sort(files);
        showFiles(files);
    }

    /**
     * Asks the drone for one category of its card's files, newest first; the answer comes in onEvent.
     */
    protected void askDrone(int category) {
        // Without the command link the request is skipped with a tip, and no bus registration is
        // made.
        if (!RTDeviceCmd.checkConnectState()) {
            MXToast.tip(R.string.connect_not_ready);
            return;
        }
        this.category = category;
        // Registration happens only when a request is sent, which is why onDestroy checks
        // isRegistered.
        EventBus.getDefault().register(this);
        RTDeviceCmd.GetIndexFile(category, 0, PAGE_SIZE, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (!RTNativeCallBack.SOCKET_TYPE_RECEIVE.equals(bundle.getString(RTNativeCallBack.SOCKET_MSG_TYPE))) {
            return;
        }
        try {
            JSONObject json = new JSONObject(bundle.getString(RTNativeCallBack.SOCKET_TYPE_RECEIVE));
            // Replies for other commands, or for a category other than the one asked for, are
            // ignored; for example, a photo index reply does not fill the video list.
            if (!"index_file".equals(json.optString("cmd")) || json.optInt("category") != category) {
                return;
            }
            // Error 3 shows the insert-card tip, but the list is still shown; it is empty when the
            // reply has no files array.
            if (json.optInt("error") == 3) {
                MXToast.tip(R.string.please_input_sdcard);
            }
            JSONArray array = json.optJSONArray("files");
            List<String> files = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                // An entry without a name throws JSONException, which drops the whole reply and
                // leaves the list as it was.
                files.add(array.getJSONObject(i).getString("name"));
            }
            showFiles(files);
        } catch (JSONException e) {
            // not a JSON reply
        }
    }

    private void showFiles(List<String> files) {
        ((ListView) findViewById(R.id.lv_files)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
