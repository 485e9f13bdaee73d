/*
 * Holds app-wide settings: device addresses and ports, plus storage paths. Every path is built
 * from FILE_FOLDER, which reads the external storage directory once when the class initializes.
 */
package com.drasatix;

import android.os.Environment;

public class Const {
    public final static String customerID = "0x48545F014600";
    /**
     * ip and strVideoPath start empty and are not final, so other code can set them at run time.
     */
    public static String ip = "";
    public static String sonix_ip = "192.168.99.1";
    public static String rvs_ip = "192.168.99.1";

    public static int rvs_port = 9001;
    public static int port = 8080;
    public static String strVideoPath = "";
    /**
     * Every derived path is computed once at class initialization. Reassigning the non-final
     * FONT_FOLDER later therefore leaves font16_path and font48_path pointing at the old folder.
     */
    public final static String FILE_FOLDER = Environment.getExternalStorageDirectory()+"/RuntopUFO";
    public static String FONT_FOLDER = Const.FILE_FOLDER+"/font";
    public static String font16_path = Const.FONT_FOLDER + "/font16.bin";
    public static String font48_path = Const.FONT_FOLDER + "/font48.bin";
    public static String SHART_NAME = "rt_ufo";
    public static final String SSID_PREFIX = "HTS";
    public static final String PHONE_RECORD_PATH = FILE_FOLDER+"/phone_record";
    public static final String PHONE_RECORD_THUMBNAIL_PATH = PHONE_RECORD_PATH+"/thumbnail";
    public static final String PHONE_SNAPSHOT_PATH = FILE_FOLDER+"/phone_snapshot";
    public static final String PHONE_PIC_THUMBNAIL_PATH = PHONE_SNAPSHOT_PATH+"/thumbnail";
    public static final String PHONE_FIRMWARE_PATH = FILE_FOLDER + "/firmware";
    public static final String file_list_path = FILE_FOLDER+"/index_video_list.txt";
    public static final String pic_file_index_path = FILE_FOLDER+"/index_pic_list.txt";
    public static final String ERROR_LOG_PATH = FILE_FOLDER+"/errorLog/";
    public static final String TRAFFIC_LOG_PATH = FILE_FOLDER+"/trafficLog.txt";
	
}
