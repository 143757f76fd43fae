/*
 * Holds the shared vocabulary of a camera control library. It defines string names for device
 * states, parameters, storage and SD-card prompts, work modes and settings keys, plus integer
 * status and error codes and a few plain data holders. Four static converters map names to
 * integers and back in two pairs: configToInt and intToConfig cover thirteen parameter names as
 * indices 0 to 12, while line and lineToString cover nine work-mode names as grouped codes 0-1,
 * 10-11 and 20-24. The class ends with two mutable static flags that act as process-wide state for
 * any caller.
 */
package com.selnelor.cameralib.utils;

import java.util.List;

public class Common {


    //status
    public static final String WORK_STATE_IDLE = "WORK_STATE_IDLE";
    /**
     * Holds the same text as STATEMNG_START, so a value compared against either constant matches
     * both.
     */
    public static final String WORK_STATE_STARTED = "STATEMNG_START";
    /**
     * Holds the same text as STATEMNG_STOP; the two constants are interchangeable when comparing
     * by value.
     */
    public static final String WORK_STATE_STOPPED = "STATEMNG_STOP";
    /**
     * SUCCESS and FAILURE are int status codes; FAILURE shares its value -1 with the "not found"
     * result of configToInt and line.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    /**
     * A string holding the word "SUCCESS", kept apart from the int SUCCESS above, so a status must
     * be compared with the constant of the matching type.
     */
    public static final String RESULT = "SUCCESS";
    public static final int RTN_ERROR = -2222;


    //cgi path
    public static final String CGI_PATH = "/cgi-bin/hisnet";

    /**
     * CGI_PATH is this prefix followed by one more path segment, so both resolve under the same
     * base directory.
     */
    public static final String ICGI_PATH = "/cgi-bin";

    //device attribute
    static public final String DEV_INFO = "DEV_INFO";
    static public final String WORK_STATE_EMR = "WORK_STATE_EMR";
    static public final String POWERON_WORKMODE = "POWERON_WORKMODE";
    /**
     * Holds the same text as CONFIG_COMM_BOOT_ACTION, so either name can be used for this
     * attribute.
     */
    static public final String POWERON_ACTION = "POWERON_ACTION";
    /**
     * Holds the same text as SCREEN_DORMANT further down.
     */
    static public final String CONFIG_COMM_SCREEN_DORMANT = "SCREEN_DORMANT";
    static public final String CONFIG_COMM_BOOT_ACTION = "POWERON_ACTION";
    /**
     * Holds the same text as SYS_DORMANT further down.
     */
    static public final String CONFIG_COMM_SYSTEM_DORMANT = "SYS_DORMANT";

    //param change
    static public final String PDT_PARAM_CHANGE = "PDT_PARAM_CHANGE";
    /**
     * MEDIAMODE through PROTUNE_METRY are the thirteen names that configToInt accepts, and they
     * are declared in the same order as their indices 0 to 12.
     */
    static public final String MEDIAMODE = "MEDIAMODE";
    static public final String LAPSE_INTERVAL = "LAPSE_INTERVAL";
    static public final String LOOP_TYPE = "LOOP_TYPE";
    static public final String DELAY_TIME = "DELAY_TIME";
    static public final String PHOTO_SCENE = "PHOTO_SCENE";
    static public final String BURST_TYPE = "BURST_TYPE";
    static public final String PROTUNE_EXP_TIME = "PROTUNE_EXP_TIME";
    static public final String PROTUNE_ISO = "PROTUNE_ISO";
    static public final String PROTUNE_WB = "PROTUNE_WB";
    static public final String PHOTO_OUTPUT_FMT = "PHOTO_OUTPUT_FMT";
    static public final String ENC_PAYLOAD_TYPE = "ENC_PAYLOAD_TYPE";
    static public final String PROTUNE_EXP_EV = "PROTUNE_EXP_EV";
    static public final String PROTUNE_METRY = "PROTUNE_METRY";

    //storage status
    public static final String STORAGEMNG_MOUNTED = "STORAGEMNG_MOUNTED";
    public static final String STORAGEMNG_MOUNT_FAILED = "STORAGEMNG_MOUNT_FAILED";
    public static final String STORAGEMNG_FS_CHECKING = "STORAGEMNG_FS_CHECKING";
    public static final String STORAGEMNG_FS_CHECK_FAILED = "STORAGEMNG_FS_CHECK_FAILED";
    public static final String STORAGEMNG_FS_EXCEPTION = "STORAGEMNG_FS_EXCEPTION";
    public static final String STORAGEMNG_DEV_UNPLUGED = "STORAGEMNG_DEV_UNPLUGED";
    public static final String STORAGEMNG_DEV_CONNECTING = "STORAGEMNG_DEV_CONNECTING";
    public static final String STORAGEMNG_DEV_ERROR = "STORAGEMNG_DEV_ERROR";

    /**
     * The hex literal has its top bit set, so the stored int is negative; compare it with ==,
     * never with a sign or range test.
     */
    public static final int ERR_RECORD_SPACE_FULL = 0xA0008001;
    /**
     * sd card status
     */
    public static final String STATEMNG_SD_AVAILABLE = "STATEMNG_SD_AVAILABLE";
    /**
     * The STATEMNG_* strings are separate constants, but STATEMNG_START and STATEMNG_STOP repeat
     * the values of WORK_STATE_STARTED and WORK_STATE_STOPPED.
     */
    public static final String STATEMNG_SD_UNAVAILABLE = "STATEMNG_SD_UNAVAILABLE";
    public static final String STATEMNG_SD_FORMAT = "STATEMNG_SD_FORMAT";
    public static final String STATEMNG_SETTING = "STATEMNG_SETTING";
    public static final String STATEMNG_FACTORY_RESET = "STATEMNG_FACTORY_RESET";
    public static final String STATEMNG_POWEROFF = "STATEMNG_POWEROFF";
    public static final String STATEMNG_SWITCH_WORKMODE = "STATEMNG_SWITCH_WORKMODE";
    public static final String STATEMNG_VO_SWITCH = "STATEMNG_VO_SWITCH";
    /**
     * Same text as WORK_STATE_STARTED.
     */
    public static final String STATEMNG_START = "STATEMNG_START";
    /**
     * Same text as WORK_STATE_STOPPED.
     */
    public static final String STATEMNG_STOP = "STATEMNG_STOP";
    /**
     * SD_STATE_* values run 0 to 3 and fill SdCardInfo.sdState, whose default is SD_STATE_NONE.
     */
    public static final int SD_STATE_OK = 0;
    public static final int SD_STATE_FULL = 1;
    public static final int SD_STATE_NONE = 2;
    public static final int SD_STATE_ERROR = 3;
    public static final String SDPROMPT_PLUG = "SDPROMPT_PLUG";
    public static final String SDPROMPT_OUT = "SDPROMPT_OUT";
    public static final String SDPROMPT_ERROR = "SDPROMPT_ERROR";
    public static final String SDPROMPT_FULL = "SDPROMPT_FULL";
    public static final String SDPROMPT_AVAILABLE = "SDPROMPT_AVAILABLE";
    public static final String SDPROMPT_BUTT = "SDPROMPT_BUTT";
    public static final String SDPROMPT_NEED_FORMAT = "SDPROMPT_NEED_FORMAT";
    public static final String SDPROMPT_ERROR_PLUG = "SDPROMPT_ERROR_PLUG";
    public static final String SDPROMPT_DAMAGED_CHANGE = "SDPROMPT_DAMAGED_CHANGE";
    public static final String SDPROMPT_SPEED_LOW = "SDPROMPT_SPEED_LOW";
    public static final String SDPROMPT_PREPARING = "SDPROMPT_PREPARING";


    /**
     * DATA_DIRECTORY_NAME_* hold three plain directory names.
     */
    public static final String DATA_DIRECTORY_NAME_VR = "VRCam";
    public static final String DATA_DIRECTORY_NAME_ACTION = "ActionCam";
    public static final String DATA_DIRECTORY_NAME_DASH = "DashCam";
    /**
     * channel open style
     */
    public static final String UVC = "UVC";
    /**
     * The channel names are plain strings; each value matches its constant name exactly.
     */
    public static final String WIFI_AP = "WIFI_AP";
    public static final String HDMI_PREVIEW = "HDMI_PREVIEW";
    public static final String HDMI_PLAYBACK = "HDMI_PLAYBACK";

    public static final String USB_STORAGE = "USB_STORAGE";
    /**
     * work mode
     */
    public static final int MASTER_MODE_PHOTO = 0;
    public static final int MASTER_MODE_MULTI = 1;
    public static final int MASTER_MODE_VIDEO = 2;
    public static final int MASTER_MODE_PLAY = 3;

    /**
     * Each WORK_MODE_* value except WORK_MODE_PLAYBACK is a case in line() and lineToString().
     * Changing one of these strings changes what those converters accept and return.
     */
    public static final String WORK_MODE_PHOTO_SINGLE = "SING_PHOTO";
    public static final String WORK_MODE_PHOTO_TIMER = "DLAY_PHOTO";
    public static final String WORK_MODE_MULTI_BURST = "BURST";
    public static final String WORK_MODE_MULTI_TIMELAPSE = "LPSE_PHOTO";
    public static final String WORK_MODE_VIDEO_NORMAL = "NORM_REC";
    public static final String WORK_MODE_VIDEO_LOOP = "LOOP_REC";
    public static final String WORK_MODE_VIDEO_TIMELAPSE = "LPSE_REC";
    public static final String WORK_MODE_VIDEO_PHOTO = "RECSNAP";
    public static final String WORK_MODE_VIDEO_SLOW = "SLOW_REC";
    /**
     * line() has no case for this value, so line(WORK_MODE_PLAYBACK) returns -1 and no code maps
     * back to it.
     */
    public static final String WORK_MODE_PLAYBACK = "PLAYBACK";

    /**
     * Setting parameters
     */
    public static final String TIME_OSD = "TIME_OSD";
    /**
     * ON and OFF are the string forms of a switch value, separate from ZERO and ONE below.
     */
    public static final String ON = "ON";
    public static final String OFF = "OFF";
    /**
     * All four CONFIG_*_RESOLUTION and PHOTO_MODE names hold the literal text of MEDIAMODE rather
     * than referring to it. configToInt maps each to 0 only while the text stays equal to
     * MEDIAMODE.
     */
    public static final String CONFIG_MULTI_RESOLUTION = "MEDIAMODE";
    public static final String CONFIG_PHOTO_RESOLUTION = "MEDIAMODE";
    public static final String CONFIG_VIDEO_VIDEO_RESOLUTION = "MEDIAMODE";
    public static final String CONFIG_VIDEO_PHOTO_MODE = "MEDIAMODE";

    /**
     * These CONFIG_* names refer directly to the parameter-change constants, so they follow any
     * change there. For example, configToInt(CONFIG_PHOTO_TIMER) resolves through DELAY_TIME to 3.
     */
    public static final String CONFIG_VIDEO_TIMELAPSE_INTERVAL = LAPSE_INTERVAL;
    public static final String CONFIG_MULTI_TIMELAPSE_INTERVAL = LAPSE_INTERVAL;
    /**
     * CONFIG_MULTI_BURST_RATE is BURST_TYPE, so configToInt gives 5 for it.
     */
    public static final String CONFIG_MULTI_BURST_RATE = BURST_TYPE;
    public static final String CONFIG_VIDEO_LOOP_TYPE = LOOP_TYPE;
    public static final String CONFIG_PHOTO_TIMER = DELAY_TIME;
    public static final String CONFIG_PHOTO_EXPOSURETIME = PROTUNE_EXP_TIME;
    /**
     * CONFIG_PHOTO_VIDEO_ISO is PROTUNE_ISO, so configToInt gives 7 for it, and intToConfig(7)
     * gives it back.
     */
    public static final String CONFIG_PHOTO_VIDEO_ISO = PROTUNE_ISO;
    public static final String CONFIG_PHOTO_VIDEO_WB = PROTUNE_WB;
    public static final String CONFIG_PHOTO_VIDEO_EXPEV = PROTUNE_EXP_EV;
    public static final String CONFIG_PHOTO_VIDEO_METRY = PROTUNE_METRY;
    public static final String CONFIG_PHOTO_SCENE = PHOTO_SCENE;
    public static final String CONFIG_VIDEO_ENCODE_TYPE = ENC_PAYLOAD_TYPE;
    public static final String CONFIG_PHOTO_OUTPUT_FMT = PHOTO_OUTPUT_FMT;


    /**
     * KEY_TIME_TAG is lowercase like the KEY_* settings keys further down; the three uppercase
     * strings after it repeat the text of CONFIG_COMM_SYSTEM_DORMANT and
     * CONFIG_COMM_SCREEN_DORMANT, plus a brightness name.
     */
    public static final String KEY_TIME_TAG = "time_tag";
    public static final String SYS_DORMANT = "SYS_DORMANT";
    public static final String SCREEN_DORMANT = "SCREEN_DORMANT";
    public static final String SCREEN_BRIGHTNESS = "SCREEN_BRIGHTNESS";
    /**
     * error
     */
    public static final int ERR_NO_SD = 0xA3018000;
    public static final int ERR_CHANNEL_BUSY = 0xA3018007;
    /**
     * The declaration order does not follow the low digit, so check each existing value before
     * picking one for a new code.
     */
    public static final int ERR_GET_CHANNEL_STATE_FAIL = 0xA3018006;
    public static final int ERR_START_CHANNEL_FAIL = 0xA3018008;
    public static final int ERR_STOP_CHANNEL_FAIL = 0xA3018009;
    public static final int ERR_SNAPSHOT_PRARM_ERROR = 0xA301800A;
    public static final int ERR_SANPSHOT_NO_SPACE = 0xA3018005;
    public static final int ERR_LOOP_NO_SPACE = 0xA3018004;
    public static final int ERR_RECORD_NO_SPACE = 0xA3018003;
    public static final int ERR_SD_ERROR = 0xA3018002;
    public static final int ERR_SD_FULL = 0xA3018001;
    /**
     * NOTREC is -2, distinct from SUCCESS (0), FAILURE (-1) and RTN_ERROR.
     */
    public static final int NOTREC = -2;
    /**
     * ZERO and ONE are string forms, not ints; compare with equals.
     */
    public static final String ZERO = "0";
    public static final String ONE = "1";
    public static final String SUSPEND = "SUSPEND";
    public static final String LDC = "LDC";
    public static final String DIS = "DIS";
    public static final String FLIP = "FLIP";
    public static final String VOLUME = "VOLUME";
    public static final String AUDIO = "AUDIO";


    /**
     * The default value of DeviceAttr.type.
     */
    public static final String SENSOR_117 = "117";

    /**
     * The KEY_* names are lowercase keys, a separate set from the uppercase device names above.
     * KEY_MODIFY_SCREEN_BTIGHTNESS and KEY_SCREEN_BRIGHTNESS hold different text, so they are not
     * interchangeable.
     */
    public static final String KEY_MODIFY_SCREEN_BTIGHTNESS = "modify_screen_bright";
    public static final String KEY_FORMAT_SD_CARD = "format_sd_card";
    public static final String KEY_SCREEN_AUTO_SLEEP = "screen_auto_sleep";
    public static final String KEY_MODIFY_DV_NAME = "modify_dv_name";
    public static final String KEY_EXPOSURE_EV = "exposure_ev";
    public static final String KEY_RESTORE_SETTINGS = "restore_settings";
    public static final String KEY_BOOT_ACTION = "boot_action";
    /**
     * Differs from SCREEN_BRIGHTNESS above in both case and text.
     */
    public static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
    public static final String KEY_SYS_DORMANT = "sys_dormant";
    public static final String KEY_PREVIEW_VIDEO = "preview_video";
    public static final String KEY_SPOT_METERING = "spot_metering";
    public static final String KEY_AUDIO_CODEC = "audio_codec";
    public static final String KEY_LDC_CODEC = "ldc_codec";
    public static final String KEY_DIS_CODEC = "dis_codec";
    public static final String KEY_SOUND_PROMPT = "sound_prompt";
    public static final String KEY_SET_DATETIME = "set_datetime";
    public static final String KEY_DOWNLOAD_VIDEO = "download_video";
    public static final String KEY_DELETE_ALL_FILES = "delete_all_files";
    public static final String KEY_PHOTO_RESOLUTION = "photo_resolution";

    //mode
    public static final String KEY_WORK_MODE = "key_work_mode";
    public static final String KEY_MODE_PHOTO_SINGLE = "key_mode_photo_single_group";
    public static final String KEY_MODE_PHOTO_SINGLE_RESOLUTION = "key_mode_photo_single_resolution";
    public static final String KEY_MODE_PHOTO_SINGLE_EXPOSURETIME = "key_mode_photo_single_exposuretime";
    public static final String KEY_MODE_PHOTO_SINGLE_ISO = "key_mode_photo_single_iso";
    public static final String KEY_MODE_PHOTO_SINGLE_WB = "key_mode_photo_single_wb";
    public static final String KEY_MODE_PHOTO_SINGLE_EXPEV = "key_mode_photo_single_exposure_ev";
    public static final String KEY_MODE_PHOTO_SINGLE_METRY = "key_mode_photo_single_spot_metering";
    public static final String KEY_MODE_PHOTO_SINGLE_FMT = "key_mode_photo_single_fmt";
    public static final String KEY_MODE_PHOTO_SINGLE_SCENE = "key_mode_photo_single_scene";

    /**
     * This block adds KEY_MODE_PHOTO_TIMER_TIME, which the single-photo block lacks.
     */
    public static final String KEY_MODE_PHOTO_TIMER = "key_mode_photo_timer_group";
    public static final String KEY_MODE_PHOTO_TIMER_RESOLUTION = "key_mode_photo_timer_resolution";
    public static final String KEY_MODE_PHOTO_TIMER_EXPOSURETIME = "key_mode_photo_timer_exposuretime";
    public static final String KEY_MODE_PHOTO_TIMER_ISO = "key_mode_photo_timer_iso";
    public static final String KEY_MODE_PHOTO_TIMER_WB = "key_mode_photo_timer_wb";
    public static final String KEY_MODE_PHOTO_TIMER_EXPEV = "key_mode_photo_timer_exposure_ev";
    public static final String KEY_MODE_PHOTO_TIMER_METRY = "key_mode_photo_timer_spot_metering";
    public static final String KEY_MODE_PHOTO_TIMER_FMT = "key_mode_photo_timer_fmt";
    public static final String KEY_MODE_PHOTO_TIMER_SCENE = "key_mode_photo_timer_scene";
    public static final String KEY_MODE_PHOTO_TIMER_TIME = "key_mode_photo_timer_time";

    /**
     * The burst block has no exposure-time or format key but adds a rate key.
     */
    public static final String KEY_MODE_MULTI_BURST = "key_mode_multi_burst_group";
    public static final String KEY_MODE_MULTI_BURST_RESOLUTION = "key_mode_multi_burst_resolution";
    public static final String KEY_MODE_MULTI_BURST_ISO = "key_mode_multi_burst_iso";
    public static final String KEY_MODE_MULTI_BURST_WB = "key_mode_multi_burst_wb";
    public static final String KEY_MODE_MULTI_BURST_EXPEV = "key_mode_multi_burst_exposure_ev";
    public static final String KEY_MODE_MULTI_BURST_METRY = "key_mode_multi_burst_spot_metering";
    public static final String KEY_MODE_MULTI_BURST_RATE = "key_mode_multi_burst_rate";

    public static final String KEY_MODE_MULTI_TIMELAPSE = "key_mode_multi_timelapse_group";
    public static final String KEY_MODE_MULTI_TIMELAPSE_RESOLUTION = "key_mode_multi_timelapse_resolution";
    public static final String KEY_MODE_MULTI_TIMELAPSE_EXPOSURETIME = "key_mode_multi_timelapse_exposuretime";
    public static final String KEY_MODE_MULTI_TIMELAPSE_ISO = "key_mode_multi_timelapse_iso";
    public static final String KEY_MODE_MULTI_TIMELAPSE_WB = "key_mode_multi_timelapse_wb";
    public static final String KEY_MODE_MULTI_TIMELAPSE_EXPEV = "key_mode_multi_timelapse_exposure_ev";
    public static final String KEY_MODE_MULTI_TIMELAPSE_METRY = "key_mode_multi_timelapse_spot_metering";
    public static final String KEY_MODE_MULTI_TIMELAPSE_INTERVAL = "key_mode_multi_timelapse_interval";

    public static final String KEY_MODE_VIDEO_NORMAL = "key_mode_video_normal_group";
    public static final String KEY_MODE_VIDEO_NORMAL_RESOLUTION = "key_mode_video_normal_resolution";
    public static final String KEY_MODE_VIDEO_NORMAL_CODEC = "key_mode_video_normal_codec";
    public static final String KEY_MODE_VIDEO_NORMAL_ISO = "key_mode_video_normal_iso";
    public static final String KEY_MODE_VIDEO_NORMAL_WB = "key_mode_video_normal_wb";
    public static final String KEY_MODE_VIDEO_NORMAL_EXPEV = "key_mode_video_normal_exposure_ev";
    public static final String KEY_MODE_VIDEO_NORMAL_METRY = "key_mode_video_normal_spot_metering";

    /**
     * The slow-video block mirrors the normal-video one item for item.
     */
    public static final String KEY_MODE_VIDEO_SLOW = "key_mode_video_slow_group";
    public static final String KEY_MODE_VIDEO_SLOW_RESOLUTION = "key_mode_video_slow_resolution";
    public static final String KEY_MODE_VIDEO_SLOW_CODEC = "key_mode_video_slow_codec";
    public static final String KEY_MODE_VIDEO_SLOW_ISO = "key_mode_video_slow_iso";
    public static final String KEY_MODE_VIDEO_SLOW_WB = "key_mode_video_slow_wb";
    public static final String KEY_MODE_VIDEO_SLOW_EXPEV = "key_mode_video_slow_exposure_ev";
    public static final String KEY_MODE_VIDEO_SLOW_METRY = "key_mode_video_slow_spot_metering";

    public static final String KEY_MODE_VIDEO_TIMELAPSE = "key_mode_video_timelapse_group";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_RESOLUTION = "key_mode_video_timelapse_resolution";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_INTERVAL = "key_mode_video_timelapse_interval";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_CODEC = "key_mode_video_timelapse_codec";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_ISO = "key_mode_video_timelapse_iso";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_WB = "key_mode_video_timelapse_wb";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_EXPEV = "key_mode_video_timelapse_exposure_ev";
    public static final String KEY_MODE_VIDEO_TIMELAPSE_METRY = "key_mode_video_timelapse_spot_metering";

    /**
     * The loop block adds a type key next to the common video items.
     */
    public static final String KEY_MODE_VIDEO_LOOP = "key_mode_video_loop_group";
    public static final String KEY_MODE_VIDEO_LOOP_RESOLUTION = "key_mode_video_loop_resolution";
    public static final String KEY_MODE_VIDEO_LOOP_TYPE = "key_mode_video_loop_type";
    public static final String KEY_MODE_VIDEO_LOOP_CODEC = "key_mode_video_loop_codec";
    public static final String KEY_MODE_VIDEO_LOOP_ISO = "key_mode_video_loop_iso";
    public static final String KEY_MODE_VIDEO_LOOP_WB = "key_mode_video_loop_wb";
    public static final String KEY_MODE_VIDEO_LOOP_EXPEV = "key_mode_video_loop_exposure_ev";
    public static final String KEY_MODE_VIDEO_LOOP_METRY = "key_mode_video_loop_spot_metering";

    /**
     * This block has mode and lapse-interval keys instead of a resolution key.
     */
    public static final String KEY_MODE_VIDEO_PHOTO = "key_mode_video_photo_group";
    public static final String KEY_MODE_VIDEO_PHOTO_MODE = "key_mode_video_photo_mode";
    public static final String KEY_MODE_VIDEO_PHOTO_LAPSE_INTERVAL = "key_mode_video_photo_lapse_interval";
    public static final String KEY_MODE_VIDEO_PHOTO_CODEC = "key_mode_video_photo_codec";
    public static final String KEY_MODE_VIDEO_PHOTO_ISO = "key_mode_video_photo_iso";
    public static final String KEY_MODE_VIDEO_PHOTO_WB = "key_mode_video_photo_wb";
    public static final String KEY_MODE_VIDEO_PHOTO_EXPEV = "key_mode_video_photo_exposure_ev";
    public static final String KEY_MODE_VIDEO_PHOTO_METRY = "key_mode_video_photo_spot_metering";


    /**
     * A fresh Result has returnCode 0, which equals SUCCESS, and a null errorCode until one is
     * assigned.
     */
    public static class Result {
        public int returnCode;
        public String errorCode;
    }

    /**
     * Each field starts null. running is a boxed Boolean, so unboxing it before it is set throws
     * NullPointerException.
     */
    public static class DeviceWorkState {
        public String workmode;
        public String time;
        public Boolean running;
    }

    /**
     * A new instance reads as no card (SD_STATE_NONE) with total and free at 0, until a caller
     * fills it.
     */
    public static class SdCardInfo {
        public int sdState = SD_STATE_NONE;
        public int total = 0;
        public int free = 0;

        @Override
        public String toString() {
            // Prints all three fields, giving for a fresh instance sdState=2, total=0, free=0.
            return "SdCardInfo{" +
                    "sdState=" + sdState +
                    ", total=" + total +
                    ", free=" + free +
                    '}';
        }
    }

    /**
     * name and softVersion start as empty strings and type starts as SENSOR_117. The two lists and
     * three other strings start null, so check them before use.
     */
    public static class DeviceAttr {
        public String name = "";
        public String softVersion = "";
        public String type = SENSOR_117;
        public List<String> rec_all;
        public String rec_res;
        public List<String> split_all;
        public String split_cur;
        public String record_ev;

        @Override
        public String toString() {
            // Only name, softVersion and type are printed; the recording fields never appear in
            // the output.
            return "DeviceAttr{" +
                    "name='" + name + '\'' +
                    ", softVersion='" + softVersion + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * All three fields start at the primitive defaults, false and 0, until assigned.
     */
    public static class BatteryInfo {
        public boolean bCharging;
        public int capactiy;
        public boolean bAC;
    }

    /**
     * @param configStr
     * @return 0:MEDIAMODE,1:LAPSE_INTERVAL,2:LOOP_TYPE,3:DELAY_TIME,4:PHOTO_SCENE,5:BURST_TYPE,
     * 6:PROTUNE_EXP_TIME,7:PROTUNE_ISO,8:PROTUNE_WB,9:PHOTO_OUTPUT_FMT,10:ENC_PAYLOAD_TYPE,
     * 11:PROTUNE_EXP_EV,12:PROTUNE_METRY
     */
    public static int configToInt(String configStr) {
        // Starts at -1, so any name not listed falls through to the default and returns -1.
        int i = -1;
        // A String switch compares with equals, so matching is exact and case-sensitive, and a
        // null argument throws NullPointerException. For example, "PROTUNE_WB" gives 8, while
        // "protune_wb" gives -1.
        switch (configStr) {
            case MEDIAMODE:
                i = 0;
                break;
            case LAPSE_INTERVAL:
                i = 1;
                break;
            case LOOP_TYPE:
                i = 2;
                break;
            case DELAY_TIME:
                i = 3;
                break;
            case PHOTO_SCENE:
                i = 4;
                break;
            case BURST_TYPE:
                i = 5;
                break;
            case PROTUNE_EXP_TIME:
                i = 6;
                break;
            case PROTUNE_ISO:
                i = 7;
                break;
            case PROTUNE_WB:
                i = 8;
                break;
            case PHOTO_OUTPUT_FMT:
                i = 9;
                break;
            case ENC_PAYLOAD_TYPE:
                i = 10;
                break;
            case PROTUNE_EXP_EV:
                i = 11;
                break;
            case PROTUNE_METRY:
                i = 12;
                break;
            default:
                break;
        }
        return i;
    }

    /**
     * The inverse of configToInt for indices 0 to 12, so intToConfig(configToInt(s)) returns s for
     * each of the thirteen names.
     */
    public static String intToConfig(int index) {
        // Any index outside 0 to 12, including the -1 that configToInt returns for an unknown
        // name, yields an empty string rather than null.
        String result = "";
        switch (index) {
            case 0:
                result = MEDIAMODE;
                break;
            case 1:
                result = LAPSE_INTERVAL;
                break;
            case 2:
                result = LOOP_TYPE;
                break;
            case 3:
                result = DELAY_TIME;
                break;
            case 4:
                result = PHOTO_SCENE;
                break;
            case 5:
                result = BURST_TYPE;
                break;
            case 6:
                result = PROTUNE_EXP_TIME;
                break;
            case 7:
                result = PROTUNE_ISO;
                break;
            case 8:
                result = PROTUNE_WB;
                break;
            case 9:
                result = PHOTO_OUTPUT_FMT;
                break;
            case 10:
                result = ENC_PAYLOAD_TYPE;
                break;
            case 11:
                result = PROTUNE_EXP_EV;
                break;
            case 12:
                result = PROTUNE_METRY;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps a work-mode string to a grouped code: 0-1 for photo, 10-11 for multi and 20-24 for
     * video. For example, LOOP_REC gives 21, and a null argument throws NullPointerException as in
     * configToInt.
     */
    public static int line(String work_mode) {
        // Stays -1 for any string without a case, such as WORK_MODE_PLAYBACK.
        int line = -1;
        switch (work_mode) {
            case WORK_MODE_PHOTO_SINGLE:
                line = 0;
                break;
            case WORK_MODE_PHOTO_TIMER:
                line = 1;
                break;
            case WORK_MODE_MULTI_BURST:
                line = 10;
                break;
            case WORK_MODE_MULTI_TIMELAPSE:
                line = 11;
                break;
            case WORK_MODE_VIDEO_NORMAL:
                line = 20;
                break;
            case WORK_MODE_VIDEO_LOOP:
                line = 21;
                break;
            case WORK_MODE_VIDEO_TIMELAPSE:
                line = 22;
                break;
            case WORK_MODE_VIDEO_PHOTO:
                line = 23;
                break;
            case WORK_MODE_VIDEO_SLOW:
                line = 24;
                break;
            default:
                break;
        }
        return line;
    }

    /**
     * The inverse of line(), so lineToString(line(m)) returns m for each of the nine listed modes.
     */
    public static String lineToString(int line) {
        // Codes in the gaps (2-9, 12-19, above 24) and -1 all return an empty string, so callers
        // should test for "" rather than null.
        String work_mode = "";
        switch (line) {
            case 0:
                work_mode = WORK_MODE_PHOTO_SINGLE;
                break;
            case 1:
                work_mode = WORK_MODE_PHOTO_TIMER;
                break;
            case 10:
                work_mode = WORK_MODE_MULTI_BURST;
                break;
            case 11:
                work_mode = WORK_MODE_MULTI_TIMELAPSE;
                break;
            case 20:
                work_mode = WORK_MODE_VIDEO_NORMAL;
                break;
            case 21:
                work_mode = WORK_MODE_VIDEO_LOOP;
                break;
            case 22:
                work_mode = WORK_MODE_VIDEO_TIMELAPSE;
                break;
            case 23:
                work_mode = WORK_MODE_VIDEO_PHOTO;
                break;
            case 24:
                work_mode = WORK_MODE_VIDEO_SLOW;
                break;
            default:
                break;
        }
        return work_mode;
    }

    /**
     * A mutable static that starts false; any code can read or set it, and all users of the class
     * see the same value.
     */
    public static boolean isShowRec = false;
    /**
     * Shared the same way as isShowRec, and also starts false.
     */
    public static boolean isPlayBack = false;




}
