// Stand-in for the vendor's native library under Robolectric: the simulated drone the shadows answer from.
package com.bravador.standin;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.bravador.RTNativeCallBack;
import com.bravador.UAVNative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Drone {
    public static final int CATEGORY_PHOTO = 0;
    public static final int CATEGORY_VIDEO = 1;
    public static final int MAX_FRAMES = 2000;
    public static final long PHOTO_BYTES = 640 * 480;

    public static class CardFile {
        public final String name;
        public final long size;
        public final int category;

        CardFile(String name, long size, int category) {
            this.name = name;
            this.size = size;
            this.category = category;
        }
    }

    private static Drone current;

    public volatile boolean reachable = true;
    public boolean cardPresent = true;
    public boolean cardWrongType = false;
    public int cardSizeGB = 32;
    public final List<CardFile> cardFiles = new ArrayList<>();
    public boolean cardRecording;
    public int mirrorFlip;
    public volatile boolean connected;
    public volatile boolean streaming;
    public String streamUrl;
    public int fps = 30;
    public String recordPath;
    public long recordStart;
    public int framesWritten;
    public Surface surface;
    public Surface surface2;
    public volatile boolean uavConnected;
    /** What SetCallBack received: like a native registration, it outlives one test's Drone. */
    public static Object callback;
    private final ArrayDeque<int[]> frames = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.application;
    private long cardRecordStart;
    private int photoCount;
    private int videoCount;

    /** The current drone; a new one for each test (each test has its own Application). */
    public static synchronized Drone get() {
        if (current == null || current.app != RuntimeEnvironment.application) current = new Drone();
        return current;
    }

    public CardFile addFile(int category, long size) {
        String name = category == CATEGORY_VIDEO ? String.format(Locale.US, "VIDEO_%04d.mp4", ++videoCount)
                : String.format(Locale.US, "PHOTO_%04d.jpg", ++photoCount);
        CardFile f = new CardFile(name, size, category);
        cardFiles.add(f);
        return f;
    }

    public List<CardFile> files(int category) {
        List<CardFile> l = new ArrayList<>();
        for (CardFile f : cardFiles) if (f.category == category) l.add(f);
        return l;
    }

    public double usedPercent() {
        long used = 0;
        for (CardFile f : cardFiles) used += f.size;
        return cardSizeGB <= 0 ? 100 : Math.min(100, 100.0 * used / (cardSizeGB * 1024.0 * 1024 * 1024));
    }

    void connectSocket() {
        if (!reachable) {
            notifyApp("", RTNativeCallBack.JNI_NOTIFY_SOCKET_CONN_FAILE);
            return;
        }
        connected = true;
        notifyApp("", RTNativeCallBack.JNI_NOTIFY_SOCKET_CONN_SUCC);
        notifyApp(cardPresent ? "1" : "0", RTNativeCallBack.JNI_NOTIFY_SD_STATUS);
        notifyApp(cardRecording ? "1" : "0", RTNativeCallBack.JNI_NOTIFY_REC_RUNNING);
    }

    void getSDSpace() {
        int e = !cardPresent ? 3 : cardWrongType ? 16 : 0;
        reply("cmd", "sd_space", "error", e, "space", e == 0 ? usedPercent() : 0.0,
                "total", cardPresent ? (double) cardSizeGB : 0.0);
    }

    void format() {
        if (cardPresent) {
            cardFiles.clear();
            cardWrongType = false;
        }
        notifyApp(cardPresent ? "0" : "3", RTNativeCallBack.JNI_NOTIFY_SD_FORMAT);
    }

    void setRecordStatus(int s) {
        if (!cardPresent) {
            reply("cmd", "record", "error", 3, "status", 0);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (s == 1 && !cardRecording) cardRecordStart = now;
        // about 8 Mbit/s of video for the time it ran
        if (s != 1 && cardRecording) addFile(CATEGORY_VIDEO, 1024 + (now - cardRecordStart) * 1000);
        cardRecording = s == 1;
        reply("cmd", "record", "error", 0, "status", s);
        notifyApp(String.valueOf(s), RTNativeCallBack.JNI_NOTIFY_REC_RUNNING);
    }

    void takePicture() {
        if (!cardPresent) {
            reply("cmd", "snap", "error", 3);
            return;
        }
        addFile(CATEGORY_PHOTO, PHOTO_BYTES);
        notifyApp("", RTNativeCallBack.JNI_NOTIFY_SNAP);
    }

    void indexFile(int category, int page, int pageSize, int sortType) {
        if (!cardPresent) {
            reply("cmd", "index_file", "category", category, "error", 3, "files", new JSONArray());
            return;
        }
        List<CardFile> l = files(category);
        if (sortType == 1) Collections.reverse(l);
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, page * pageSize); i < Math.min(l.size(), (page + 1) * pageSize); i++)
            a.put(json("name", l.get(i).name, "size", l.get(i).size));
        reply("cmd", "index_file", "category", category, "page", page, "total", l.size(), "files", a);
    }

    int open(String url) {
        streamUrl = url;
        if (!reachable) {
            notifyApp("", RTNativeCallBack.JNI_NOTIFY_RTSP_OPEN_FAILE);
            return -1;
        }
        streaming = true;
        notifyApp("", RTNativeCallBack.JNI_NOTIFY_START_SHOWLIVE);
        return 0;
    }

    synchronized int frameTag(int isOpen, String path) {
        if (isOpen == 0) {
            saveFrameCount();
            recordPath = null;
            return 0;
        }
        if (!streaming || path == null) return -1;
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        if (path.endsWith(".jpg")) {
            Bitmap bm = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bm.eraseColor(0xFF000000 | (int) (SystemClock.uptimeMillis() * 2654435761L) & 0xFFFFFF);
            try (FileOutputStream out = new FileOutputStream(f)) {
                return bm.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 0 : -1;
            } catch (IOException e) {
                return -1;
            }
        }
        if (!path.endsWith(".mp4") || !write(f, new byte[0], false)) return -1;
        recordPath = path;
        recordStart = SystemClock.uptimeMillis();
        framesWritten = 0;
        return 0;
    }

    synchronized int saveFrameCount() {
        if (recordPath == null) return 0;
        int n = (int) ((SystemClock.uptimeMillis() - recordStart) * fps / 1000);
        if (n > framesWritten) {
            ByteBuffer b = ByteBuffer.allocate((n - framesWritten) * 4);
            for (int i = framesWritten; i < n; i++) b.putInt(i);
            write(new File(recordPath), b.array(), true);
            framesWritten = n;
        }
        return n;
    }

    public void dropStream() {
        streaming = false;
        notifyApp("", RTNativeCallBack.JNI_NOTIFY_DISCONNECT);
    }

    synchronized int uavSend(int len, int[] data) {
        if (!uavConnected || data == null) return -1;
        frames.addLast(Arrays.copyOf(data, Math.max(0, Math.min(len, data.length))));
        if (frames.size() > MAX_FRAMES) frames.pollFirst();
        return len;
    }

    public synchronized List<int[]> frames() {
        return new ArrayList<>(frames);
    }

    public synchronized int[] lastFrame() {
        return frames.peekLast();
    }

    public void loseUavLink() {
        uavConnected = false;
    }

    public void pressRemote(String message) {
        final byte[] b = message.getBytes();
        post(() -> cb().CallBack_rvs(b, b.length, UAVNative.PORT_UART));
    }

    // replies come later on the main looper, as from the native thread
    private RTNativeCallBack cb() {
        return (RTNativeCallBack) callback;
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb() != null) r.run();
        });
    }

    private void notifyApp(final String value, final int type) {
        post(() -> cb().CallBack_Notify(value, type));
    }

    private void reply(Object... kv) {
        final byte[] b = json(kv).toString().getBytes();
        post(() -> cb().CallBack_deviceCommandMsg(b));
    }

    private static JSONObject json(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean write(File f, byte[] b, boolean append) {
        try (FileOutputStream out = new FileOutputStream(f, append)) {
            out.write(b);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
