/*
 * Holds the client-side state of one camera reached at an IP address and forwards every remote
 * operation to Setting, Command or RemoteFileManager, passing the current ip.
 * loadRemotePreferences is the bulk refresh: it reads the work mode first, then mode-dependent
 * switches, common settings, and finally calls loadRemoteWorkModeConfig, which fills modeConfig
 * with a capability list and a current value for each setting of each work mode. Several getters
 * (battery, SD card) cache what they fetch in public fields, while others fill a caller-supplied
 * object or return the value directly. The prefer object is read by the RTSP URL builders, which
 * normalize its preview choice as a side effect.
 */
package com.selnelor.cameralib.control;

import com.selnelor.cameralib.struct.CommonConfig;
import com.selnelor.cameralib.struct.Prefer;
import com.selnelor.cameralib.struct.WorkModeConfig;
import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.DeviceType;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.StringParser;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CameraDevice {

    //ip
    public String ip;
    /**
     * Last SD card state fetched by getSdCardInfo; null until that succeeds and reset to null
     * whenever it fails.
     */
    public Common.SdCardInfo sdCardInfo;
    public String SSID="";
    public String macAddress;

    public String clientIP;

    /**
     * Current work mode name; starts as "SING_PHOTO" and is overwritten by loadRemotePreferences
     * only when the camera reports a non-null mode.
     */
    public String mode;
    /**
     * Keeps the address given to the constructor; setIP changes only ip, so this still holds the
     * first address afterwards.
     */
    private String defaultIP;
    /**
     * Cached by getBatteryInfo; null before the first successful read and after any failed one.
     */
    public Common.BatteryInfo batteryInfo;
    public Common.DeviceAttr deviceAttr;
    public Common.DeviceWorkState deviceWorkState;

    public Prefer prefer;

    public WorkModeConfig modeConfig;
    public CommonConfig commonConfig;
    /**
     * Volatile so a write from one thread is seen by others reading it without locking.
     */
    public volatile boolean isSleeping;
    public String workState;
    public String capability;

    private static final String TAG = "CameraDevice";

    /**
     * All fields get usable defaults here, so the other getters work before any remote refresh;
     * sdCardInfo and batteryInfo stay null until fetched.
     */
    public CameraDevice(String ip) {
        setIP(ip);
        this.defaultIP = ip;
        this.clientIP = "";
        this.mode = "SING_PHOTO";
        this.sdCardInfo = null;
        this.batteryInfo = null;
        this.deviceAttr = new Common.DeviceAttr();
        this.deviceWorkState = new Common.DeviceWorkState();
        this.modeConfig = new WorkModeConfig();
        this.commonConfig = new CommonConfig();
        this.prefer = new Prefer();
        this.capability = "";
        this.macAddress = null;
        this.defaultIP = ip;
        this.isSleeping = false;
        // If the current device type matches neither case, workState is left null.
        switch (DeviceType.getCurrentDevice()){
            case SPORT_CAMERA:
                this.workState = "STATEMNG_STOP";
                break;
            case DRIVING_RECORD:
                this.workState = "WORK_STATE_IDLE";
                break;
        }

    }

    /**
     * A null or unrecognized prefer.downloadVideo is rewritten to "Small" and treated as false.
     * The match is case-sensitive, so "big" falls to the default branch, becomes "Small" and
     * yields false; only exactly "Big" yields true.
     */
    public boolean isDownloadBigVideo() {
        if (prefer.downloadVideo == null) {
            prefer.downloadVideo = "Small";
            return false;
        }

        switch (prefer.downloadVideo) {
            case "Small":
                return false;
            case "Big":
                return true;
            default:
                prefer.downloadVideo = "Small";
                return false;
        }
    }

    /**
     * Same normalization as isDownloadBigVideo, applied to prefer.previewVideo; the RTSP URL
     * builders call this, so building a URL can rewrite the preference.
     */
    public boolean isPreviewBigBitRate() {
        if (prefer.previewVideo == null) {
            prefer.previewVideo = "Small";
            return false;
        }

        switch (prefer.previewVideo) {
            case "Small":
                return false;
            case "Big":
                return true;
            default:
                prefer.previewVideo = "Small";
                return false;
        }
    }

    /**
     * Each assignment is its own remote query through getCapability or getParameter, so this
     * issues one request per line and any field may come back null. Each setting is stored as two
     * fields: the Values field holds the list the camera offers, the other holds the current
     * choice.
     */
    public void loadRemoteWorkModeConfig() {
        //video base config
        modeConfig.videoNormalResolutionValues = getCapability("NORM_REC", "MEDIAMODE");
        modeConfig.videoNormalResolution = getParameter("NORM_REC", "MEDIAMODE");
        modeConfig.videoNormalIsoValues = getCapability("NORM_REC", "PROTUNE_ISO");
        modeConfig.videoNormalIso = getParameter("NORM_REC", "PROTUNE_ISO");
        modeConfig.videoNormalWbValues = getCapability("NORM_REC", "PROTUNE_WB");
        modeConfig.videoNormalWb = getParameter("NORM_REC", "PROTUNE_WB");
        modeConfig.videoNormalCodecValues = getCapability("NORM_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoNormalCodec = getParameter("NORM_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoNormalExpevValues = getCapability("NORM_REC", "PROTUNE_EXP_EV");
        modeConfig.videoNormalExpev = getParameter("NORM_REC", "PROTUNE_EXP_EV");
        modeConfig.videoNormalSpotMetryValues = getCapability("NORM_REC", "PROTUNE_METRY");
        modeConfig.videoNormalSpotMetry = getParameter("NORM_REC", "PROTUNE_METRY");

        modeConfig.videoLoopResolutionValues = getCapability("LOOP_REC", "MEDIAMODE");
        modeConfig.videoLoopResolution = getParameter("LOOP_REC", "MEDIAMODE");
        modeConfig.videoLoopTypeValues = getCapability("LOOP_REC", "LOOP_TYPE");
        modeConfig.videoLoopType = getParameter("LOOP_REC", "LOOP_TYPE");
        modeConfig.videoLoopIsoValues = getCapability("LOOP_REC", "PROTUNE_ISO");
        modeConfig.videoLoopIso = getParameter("LOOP_REC", "PROTUNE_ISO");
        modeConfig.videoLoopWbValues = getCapability("LOOP_REC", "PROTUNE_WB");
        modeConfig.videoLoopWb = getParameter("LOOP_REC", "PROTUNE_WB");
        modeConfig.videoLoopCodecValues = getCapability("LOOP_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoLoopCodec = getParameter("LOOP_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoLoopExpevValues = getCapability("LOOP_REC", "PROTUNE_EXP_EV");
        modeConfig.videoLoopExpev = getParameter("LOOP_REC", "PROTUNE_EXP_EV");
        modeConfig.videoLoopSpotMetryValues = getCapability("LOOP_REC", "PROTUNE_METRY");
        modeConfig.videoLoopSpotMetry = getParameter("LOOP_REC", "PROTUNE_METRY");

        modeConfig.videoTimelapseResolutionValues = getCapability("LPSE_REC", "MEDIAMODE");
        modeConfig.videoTimelapseResolution = getParameter("LPSE_REC", "MEDIAMODE");
        modeConfig.videoTimelapseIntervalValues = getCapability("LPSE_REC", "LAPSE_INTERVAL");
        modeConfig.videoTimelapseInterval = getParameter("LPSE_REC", "LAPSE_INTERVAL");
        modeConfig.videoTimelapseIsoValues = getCapability("LPSE_REC", "PROTUNE_ISO");
        modeConfig.videoTimelapseIso = getParameter("LPSE_REC", "PROTUNE_ISO");
        modeConfig.videoTimelapseWbValues = getCapability("LPSE_REC", "PROTUNE_WB");
        modeConfig.videoTimelapseWb = getParameter("LPSE_REC", "PROTUNE_WB");
        modeConfig.videoTimelapseCodecValues = getCapability("LPSE_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoTimelapseCodec = getParameter("LPSE_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoTimelapseExpevValues = getCapability("LPSE_REC", "PROTUNE_EXP_EV");
        modeConfig.videoTimelapseExpev = getParameter("LPSE_REC", "PROTUNE_EXP_EV");
        modeConfig.videoTimelapseSpotMetryValues = getCapability("LPSE_REC", "PROTUNE_METRY");
        modeConfig.videoTimelapseSpotMetry = getParameter("LPSE_REC", "PROTUNE_METRY");

        modeConfig.videoPhotoModeValues = getCapability("RECSNAP", "MEDIAMODE");
        modeConfig.videoPhotoMode = getParameter("RECSNAP", "MEDIAMODE");
        modeConfig.videoPhotoLapseInteralValues = getCapability("RECSNAP", "LAPSE_INTERVAL");
        modeConfig.videoPhotoLapseInteral = getParameter("RECSNAP", "LAPSE_INTERVAL");
        modeConfig.videoPhotoIsoValues = getCapability("RECSNAP", "PROTUNE_ISO");
        modeConfig.videoPhotoIso = getParameter("RECSNAP", "PROTUNE_ISO");
        modeConfig.videoPhotoWbValues = getCapability("RECSNAP", "PROTUNE_WB");
        modeConfig.videoPhotoWb = getParameter("RECSNAP", "PROTUNE_WB");
        modeConfig.videoPhotoCodecValues = getCapability("RECSNAP", "ENC_PAYLOAD_TYPE");
        modeConfig.videoPhotoCodec = getParameter("RECSNAP", "ENC_PAYLOAD_TYPE");
        modeConfig.videoPhotoExpevValues = getCapability("RECSNAP", "PROTUNE_EXP_EV");
        modeConfig.videoPhotoExpev = getParameter("RECSNAP", "PROTUNE_EXP_EV");
        modeConfig.videoPhotoSpotMetryValues = getCapability("RECSNAP", "PROTUNE_METRY");
        modeConfig.videoPhotoSpotMetry = getParameter("RECSNAP", "PROTUNE_METRY");

        modeConfig.videoSlowResolutionValues = getCapability("SLOW_REC", "MEDIAMODE");
        modeConfig.videoSlowResolution = getParameter("SLOW_REC", "MEDIAMODE");
        modeConfig.videoSlowIsoValues = getCapability("SLOW_REC", "PROTUNE_ISO");
        modeConfig.videoSlowIso = getParameter("SLOW_REC", "PROTUNE_ISO");
        modeConfig.videoSlowWbValues = getCapability("SLOW_REC", "PROTUNE_WB");
        modeConfig.videoSlowWb = getParameter("SLOW_REC", "PROTUNE_WB");
        modeConfig.videoSlowCodecValues = getCapability("SLOW_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoSlowCodec = getParameter("SLOW_REC", "ENC_PAYLOAD_TYPE");
        modeConfig.videoSlowExpevValues = getCapability("SLOW_REC", "PROTUNE_EXP_EV");
        modeConfig.videoSlowExpev = getParameter("SLOW_REC", "PROTUNE_EXP_EV");
        modeConfig.videoSlowSpotMetryValues = getCapability("SLOW_REC", "PROTUNE_METRY");
        modeConfig.videoSlowSpotMetry = getParameter("SLOW_REC", "PROTUNE_METRY");

        //photo base config
        modeConfig.photoSingleResolutionValues = getCapability("SING_PHOTO", "MEDIAMODE");
        modeConfig.photoSingleResolution = getParameter("SING_PHOTO", "MEDIAMODE");
        modeConfig.photoSingleSceneValues = getCapability("SING_PHOTO", "PHOTO_SCENE");
        modeConfig.photoSingleScene = getParameter("SING_PHOTO", "PHOTO_SCENE");
        modeConfig.photoSingleExposureTimeValues = getCapability("SING_PHOTO", "PROTUNE_EXP_TIME");
        modeConfig.photoSingleExposureTime = getParameter("SING_PHOTO", "PROTUNE_EXP_TIME");
        modeConfig.photoSingleIsoValues = getCapability("SING_PHOTO", "PROTUNE_ISO");
        modeConfig.photoSingleIso = getParameter("SING_PHOTO", "PROTUNE_ISO");
        modeConfig.photoSingleWbValues = getCapability("SING_PHOTO", "PROTUNE_WB");
        modeConfig.photoSingleWb = getParameter("SING_PHOTO", "PROTUNE_WB");
        modeConfig.photoSingleFmtValues = getCapability("SING_PHOTO", "PHOTO_OUTPUT_FMT");
        modeConfig.photoSingleFmt = getParameter("SING_PHOTO", "PHOTO_OUTPUT_FMT");
        modeConfig.photoSingleExpevValues = getCapability("SING_PHOTO", "PROTUNE_EXP_EV");
        modeConfig.photoSingleExpev = getParameter("SING_PHOTO", "PROTUNE_EXP_EV");
        modeConfig.photoSingleSpotMetryValues = getCapability("SING_PHOTO", "PROTUNE_METRY");
        modeConfig.photoSingleSpotMetry = getParameter("SING_PHOTO", "PROTUNE_METRY");

        modeConfig.photoTimerResolutionValues = getCapability("DLAY_PHOTO", "MEDIAMODE");
        modeConfig.photoTimerResolution = getParameter("DLAY_PHOTO", "MEDIAMODE");
        modeConfig.photoTimerTimeValues = getCapability("DLAY_PHOTO", "DELAY_TIME");
        modeConfig.photoTimerTime = getParameter("DLAY_PHOTO", "DELAY_TIME");
        modeConfig.photoTimerSceneValues = getCapability("DLAY_PHOTO", "PHOTO_SCENE");
        modeConfig.photoTimerScene = getParameter("DLAY_PHOTO", "PHOTO_SCENE");
        modeConfig.photoTimerExposureTimeValues = getCapability("DLAY_PHOTO", "PROTUNE_EXP_TIME");
        modeConfig.photoTimerExposureTime = getParameter("DLAY_PHOTO", "PROTUNE_EXP_TIME");
        modeConfig.photoTimerIsoValues = getCapability("DLAY_PHOTO", "PROTUNE_ISO");
        modeConfig.photoTimerIso = getParameter("DLAY_PHOTO", "PROTUNE_ISO");
        modeConfig.photoTimerWbValues = getCapability("DLAY_PHOTO", "PROTUNE_WB");
        modeConfig.photoTimerWb = getParameter("DLAY_PHOTO", "PROTUNE_WB");
        modeConfig.photoTimerFmtValues = getCapability("DLAY_PHOTO", "PHOTO_OUTPUT_FMT");
        modeConfig.photoTimerFmt = getParameter("DLAY_PHOTO", "PHOTO_OUTPUT_FMT");
        modeConfig.photoTimerExpevValues = getCapability("DLAY_PHOTO", "PROTUNE_EXP_EV");
        modeConfig.photoTimerExpev = getParameter("DLAY_PHOTO", "PROTUNE_EXP_EV");
        modeConfig.photoTimerSpotMetryValues = getCapability("DLAY_PHOTO", "PROTUNE_METRY");
        modeConfig.photoTimerSpotMetry = getParameter("DLAY_PHOTO", "PROTUNE_METRY");

        modeConfig.multiBurstResolutionValues = getCapability("BURST", "MEDIAMODE");
        modeConfig.multiBurstResolution = getParameter("BURST", "MEDIAMODE");
        modeConfig.multiBurstRateValues = getCapability("BURST", "BURST_TYPE");
        modeConfig.multiBurstRate = getParameter("BURST", "BURST_TYPE");
        modeConfig.multiBurstIsoValues = getCapability("BURST", "PROTUNE_ISO");
        modeConfig.multiBurstIso = getParameter("BURST", "PROTUNE_ISO");
        modeConfig.multiBurstWbValues = getCapability("BURST", "PROTUNE_WB");
        modeConfig.multiBurstWb = getParameter("BURST", "PROTUNE_WB");
        modeConfig.multiBurstExpevValues = getCapability("BURST", "PROTUNE_EXP_EV");
        modeConfig.multiBurstExpev = getParameter("BURST", "PROTUNE_EXP_EV");
        modeConfig.multiBurstSpotMetryValues = getCapability("BURST", "PROTUNE_METRY");
        modeConfig.multiBurstSpotMetry = getParameter("BURST", "PROTUNE_METRY");
        LogHelper.d(TAG, String.format("Burst Values:%s, value:%s", this.modeConfig.multiBurstRateValues, this.modeConfig.multiBurstRate));
        // Null burst fields become empty strings so the checks below can call equals and contains
        // without a null check.
        if (null == modeConfig.multiBurstRateValues) {
            modeConfig.multiBurstRateValues = "";
        }
        if (null == modeConfig.multiBurstRate) {
            modeConfig.multiBurstRate = "";
        }
        // When the camera offers burst rates but the current one is empty or not in the list, the
        // first offered rate is pushed to the camera and stored locally. Example: values "A,B,C"
        // with rate "D" gives setParameter("BURST", "BURST_TYPE", "A") and multiBurstRate "A".
        // contains checks the whole raw string, so a rate that is only part of a longer entry also
        // counts as present.
        if (!("".equals(modeConfig.multiBurstRateValues))) {
            if ("".equals(modeConfig.multiBurstRate) || !modeConfig.multiBurstRateValues.contains(modeConfig.multiBurstRate)) {
                String[] array = modeConfig.multiBurstRateValues.split(",");
                if (array.length > 0) {
                    //set burst rate
                    setParameter("BURST", "BURST_TYPE", array[0]);
                    // The local field is updated whatever setParameter returns, so after a failed
                    // write it can differ from the camera.
                    modeConfig.multiBurstRate = array[0];
                }
            }
        }

        modeConfig.multiTimelapseResolutionValues = getCapability("LPSE_PHOTO", "MEDIAMODE");
        modeConfig.multiTimelapseResolution = getParameter("LPSE_PHOTO", "MEDIAMODE");
        modeConfig.multiTimelapseIntervalValues = getCapability("LPSE_PHOTO", "LAPSE_INTERVAL");
        modeConfig.multiTimelapseInterval = getParameter("LPSE_PHOTO", "LAPSE_INTERVAL");
        modeConfig.multiTimelapseExposureTimeValues = getCapability("LPSE_PHOTO", "PROTUNE_EXP_TIME");
        modeConfig.multiTimelapseExposureTime = getParameter("LPSE_PHOTO", "PROTUNE_EXP_TIME");
        modeConfig.multiTimelapseIsoValues = getCapability("LPSE_PHOTO", "PROTUNE_ISO");
        modeConfig.multiTimelapseIso = getParameter("LPSE_PHOTO", "PROTUNE_ISO");
        modeConfig.multiTimelapseWbValues = getCapability("LPSE_PHOTO", "PROTUNE_WB");
        modeConfig.multiTimelapseWb = getParameter("LPSE_PHOTO", "PROTUNE_WB");
        modeConfig.multiTimelapseExpevValues = getCapability("LPSE_PHOTO", "PROTUNE_EXP_EV");
        modeConfig.multiTimelapseExpev = getParameter("LPSE_PHOTO", "PROTUNE_EXP_EV");
        modeConfig.multiTimelapseSpotMetryValues = getCapability("LPSE_PHOTO", "PROTUNE_METRY");
        modeConfig.multiTimelapseSpotMetry = getParameter("LPSE_PHOTO", "PROTUNE_METRY");
    }

    /**
     * The work mode must be read first: the audio, DIS and LDC queries below are keyed on
     * this.mode. A null reply for any single setting keeps the previous preference instead of
     * clearing it.
     */
    public void loadRemotePreferences() {
        LogHelper.d(TAG, "loadRemotePreferences");
        String workMode = getWorkMode();
        if (null != workMode) {
            this.mode = workMode;
        }
        String videoResolution = getVideoResolution();
        if (videoResolution != null) {
            this.prefer.videoResolution = videoResolution;
        }

        String timelapseInfo = getTimelapseInfo();
        if (timelapseInfo != null) {
            prefer.timelapseInterval = timelapseInfo;
        }

        String timerInfo = getTimerInfo();
        if (timerInfo != null) {
            prefer.timerCountDown = timerInfo;
        }
        LogHelper.d(TAG, "this.mode = " + this.mode);
        // Reset before the mode check so that a non-recording mode leaves both switches false
        // rather than keeping values from an earlier mode.
        this.prefer.audioCodec = false;
        this.prefer.disCodec = false;
        // Recording modes are recognized by the substring "REC". For example "NORM_REC" and
        // "LPSE_REC" pass, while "SING_PHOTO" skips the audio and DIS queries.
        if (this.mode.contains("REC")) {
            Boolean audioEncode = getAudioEncode(this.mode);
            if (audioEncode != null) {
                this.prefer.audioCodec = audioEncode;
            }
            // The DIS switch is read only when the support query returns exactly "TRUE". Any other
            // reply, including null, leaves disCodec false.
            if ("TRUE".equals(getDisSupport(this.mode))) {
                Boolean disEncode = getDisEncode(this.mode);
                if (disEncode != null) {
                    this.prefer.disCodec = disEncode;
                }
            }
        }

        // LDC is queried for every mode, not only recording modes, and defaults to false when the
        // reply is null.
        this.prefer.ldcCodec = false;
        Boolean ldcEncode = getLdcEncode(this.mode);
        if (ldcEncode != null) {
            this.prefer.ldcCodec = ldcEncode;
        }
        Boolean timeOsd = getTimeOsd();
        if (timeOsd != null) {
            this.prefer.timeTag = timeOsd;
        }
        // Only positive values are stored, so a reply of zero or a negative error code keeps the
        // previous brightness.
        int screenBrightness = getScreenBrightness();
        if (screenBrightness > 0) {
            this.prefer.screenBrightness = screenBrightness;
        }
        LogHelper.d(TAG, "mode = " + mode);
        this.commonConfig.sYsDormantValues = getCommCapability("SYS_DORMANT");
        this.commonConfig.sYsDormant = getCommParameter("SYS_DORMANT");
        this.commonConfig.bootActionValues = getCommCapability("POWERON_ACTION");
        this.commonConfig.bootAction = getCommParameter("POWERON_ACTION");
        this.commonConfig.screenAutoSleepValues = getCommCapability("SCREEN_DORMANT");
        this.commonConfig.screenAutoSleep = getCommParameter("SCREEN_DORMANT");
        // Runs last, so one full refresh also performs every per-mode capability and parameter
        // query.
        loadRemoteWorkModeConfig();

    }

    public String getVideoRtspURL() {
        StringBuilder urlBuilder = new StringBuilder("rtsp://");
        urlBuilder.append(ip).append(":554/livestream/");
        if (isPreviewBigBitRate()) {
            urlBuilder.append("11");
        } else {
            urlBuilder.append("12");
        }
        return urlBuilder.toString();
    }

    /**
     * Picks the stream numbers the opposite way to getVideoRtspURL: "11" when the preview
     * preference is not "Big", "12" when it is.
     */
    public String getVideoRtspURLVR() {
		StringBuilder urlBuilder = new StringBuilder("rtsp://");
        urlBuilder.append(ip).append(":554/livestream/");
        if (!isPreviewBigBitRate()) {
            urlBuilder.append("11");
        } else {
            urlBuilder.append("12");
        }
        return urlBuilder.toString();
    }

    public String getDownloadPath() {
        StringBuilder urlBuilder = new StringBuilder("http://");
        urlBuilder.append(ip).append("/");
        return urlBuilder.toString();
    }

    //----------- Command -------------
    public Common.Result executeCommand(int command) {
        // Uses this.ip at call time, so after setIP every delegating method here talks to the new
        // address.
        return Command.executeCommand(this.ip, command);
    }

    public String executeVAPCommand(int command) { return Command.executeVAPCommand(this.ip, command);}

    //---------- Media Files -----------
    public int getFileList(int type, int selectNum, List<String> list) {
        return RemoteFileManager.getFileList(this.ip, type, selectNum, list);
    }

    public int[] getFileCount() {
        return RemoteFileManager.getFileCount(this.ip);
    }

    public int getVideoFileList(int case_type, int numberCntPerPage, List<String> mVideoFileList) {
        return RemoteFileManager.getVideoFileList(this.ip,case_type, numberCntPerPage, mVideoFileList);
    }

    public int getPhotoFileList(int case_type, int numberCntPerPage, List<String> mPhotoFileList) {
        return RemoteFileManager.getPhotoFileList(this.ip,case_type, numberCntPerPage, mPhotoFileList);
    }

    public int getFileInfo(String uri, Map<String, String> mFileInfoMap) {
        return RemoteFileManager.getFileInfo(this.ip, uri, mFileInfoMap);
    }

    public int getVPFileInfo(String uri, Map<String, String> mFileInfoMap){
        return RemoteFileManager.getVPFileInfo(this.ip, uri, mFileInfoMap);
    }

    public int deleteFile(String fileUri) {
        return RemoteFileManager.deleteFile(this.ip, fileUri);
    }



    //-------- Common Attributes -------
    public String getVideoResolution() {
        // Reads MEDIAMODE of the "SING_PHOTO" work mode through Setting; loadRemotePreferences
        // stores the reply in prefer.videoResolution.
        return Setting.getParameter(this.ip, "SING_PHOTO", "MEDIAMODE");
    }

    /**
     * Returns 0 and caches the info on success. On failure it returns -1 and clears the cached
     * field, so readers never see stale battery data after a failed poll.
     */
    public int getBatteryInfo() {
        Common.BatteryInfo batteryInfo = Setting.getBatteryInfo(this.ip);
        if (null == batteryInfo) {
            this.batteryInfo = null;
            return -1;
        } else {
            this.batteryInfo = batteryInfo;
            return 0;
        }
    }

    /**
     * Same pattern as getBatteryInfo: 0 with the cached field set, or -1 with the field cleared to
     * null.
     */
    public int getSdCardInfo() {
        Common.SdCardInfo sdCardInfo = Setting.getSdState(this.ip);
        if (null == sdCardInfo) {
            this.sdCardInfo = null;
            LogHelper.d(TAG, "getSdCardInfo = FAILURE");
            return -1;
        } else {
            this.sdCardInfo = sdCardInfo;
            LogHelper.d(TAG, "getSdCardInfo = " + sdCardInfo.toString());
            return 0;
        }
    }

    public String getSdPromptInfo() {
        return Setting.getSdprompt(this.ip);
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getTimelapseInfo() {
        return Setting.getParameter(this.ip, "LPSE_PHOTO", "LAPSE_INTERVAL");
    }

    public String getTimerInfo() {
        return Setting.getParameter(this.ip, "DLAY_PHOTO", "DELAY_TIME");
    }

    //get audio switch
    public Boolean getAudioEncode(String mode) {
        return Setting.getAudioEncode(this.ip, mode);
    }

    //get dis switch
    public Boolean getDisEncode(String mode) {
        return Setting.getDisEncode(this.ip, mode);
    }

    public String getDisSupport(String mode) {
        return Setting.getDisSupport(this.ip, mode);
    }

    public Boolean getLdcEncode(String mode) {
        return Setting.getLdcEncode(this.ip, mode);
    }


    public int setAudioEncode(String mode, String value) {
        return Setting.setAudioEncode(this.ip, mode, value);
    }

    public int setDisEncode(String mode, String value) {
        return Setting.setDisEncode(this.ip, mode, value);
    }

    public int setLdcEncode(String mode, String value) {
        return Setting.setLdcEncode(this.ip, mode, value);
    }

    public String getDelaycTime() {
        return Setting.getDelaycEncode(this.ip);
    }

    /**
     * Fills the caller's object, not this.deviceAttr. The "model" key is required: without it
     * nothing is written and -1 is returned. softversion and type are optional and keep their old
     * values when absent.
     */
    public int getDeviceAttr(Common.DeviceAttr deviceAttr) {
        Map<String, String> deviceAttrMap = new TreeMap<String, String>();
        int result = Setting.getDeviceAttr(this.ip, deviceAttrMap);
        if (-1 == result) {
            return -1;
        }

        String tempName = deviceAttrMap.get("model");
        if (tempName != null) {
            deviceAttr.name = tempName;
        } else {
            return -1;
        }

        tempName = deviceAttrMap.get("softversion");
        if (tempName != null) {
            deviceAttr.softVersion = tempName;
        }

        tempName = deviceAttrMap.get("type");
        if (tempName != null) {
            deviceAttr.type = tempName;
        }

        return 0;
    }

    // Reads recording resolution, EV and split time settings along with the camera version info
    public int getDeviceAllAttr(Common.DeviceAttr deviceAttr) {
        // Both queries write into the same deviceAttrMap, which is read for all the keys below.
        Map<String, String> deviceAttrMap = new TreeMap<String, String>();
        Map<String, String> megerMap = new TreeMap<String, String>();
        ArrayList<String> rec_all = new ArrayList<String>();
        ArrayList<String> split_all = new ArrayList<String>();

        // the menu attributes are only queried when the full attribute request fails
        if (-1 == Setting.getDeviceAllAttr(this.ip, deviceAttrMap) && -1 == Setting.getDeviceMenuAttr(this.ip, deviceAttrMap)) {
            return -1;
        }

        // Each top-level value is copied only when present, so missing keys leave the caller's
        // earlier values unchanged.
        String recRes = deviceAttrMap.get("rec_res");
        if (recRes != null) {
            deviceAttr.rec_res = recRes;
        }

        String recordEv = deviceAttrMap.get("record_ev");
        if (recordEv != null) {
            deviceAttr.record_ev = recordEv;
        }

        String splitCur = deviceAttrMap.get("split_cur");
        if (splitCur != null) {
            deviceAttr.split_cur = splitCur;
        }

        // cameravision holds its own key/value text, parsed into megerMap. If parsing yields
        // entries but no "model", the method returns -1 after rec_res, record_ev and split_cur
        // have already been written, so the caller's object can be partly updated.
        String cameravision = deviceAttrMap.get("cameravision");
        if (StringParser.getKeyValueMap(cameravision, megerMap) > 0) {
            String tempName = megerMap.get("model");
            if (tempName != null) {
                deviceAttr.name = tempName;
            } else {
                return -1;
            }

            tempName = megerMap.get("softversion");
            if (tempName != null) {
                deviceAttr.softVersion = tempName;
            }

            tempName = megerMap.get("type");
            if (tempName != null) {
                deviceAttr.type = tempName;
            }
        }

        // The lists replace the caller's lists only when parsing yields at least one entry;
        // otherwise the old lists stay.
        String recAll = deviceAttrMap.get("rec_all");
        if (StringParser.getStringList(recAll, rec_all) > 0) {
            deviceAttr.rec_all = rec_all;
        }

        String splitAll = deviceAttrMap.get("split_all");
        if (StringParser.getStringList(splitAll, split_all) > 0) {
            deviceAttr.split_all = split_all;
        }
        return 0;
    }

    /**
     * A no-argument GregorianCalendar holds the current moment in the phone's default time zone,
     * so the camera gets the phone's local time at the moment of the call.
     */
    public int setPhoneTime2Camera() {
        GregorianCalendar gCalendar = new GregorianCalendar();
        return Setting.setSystemTime(this.ip, gCalendar);
    }

    //Timeosd
    public Boolean getTimeOsd() {
        return Setting.getTimeOsd(this.ip);
    }

    public int setTimeOsd(String mode, String value) {
        return Setting.setTimeOsd(this.ip, mode, value);
    }

    /**
     * Returns 0 only when the reply map has "sdstatus" equal to exactly "1", and -1 in every other
     * case. The result of the format call itself is not checked. A null map is replaced by a local
     * one, so the caller then cannot read the free space or status entries.
     */
    public int formatSdCard(Map<String, String> mfreespace_sdstatus) {
        int isFormat = -1;

        if (null == mfreespace_sdstatus) {
            mfreespace_sdstatus = new TreeMap<String, String>();
        }
        RemoteFileManager.formatSdCard(this.ip, mfreespace_sdstatus);
        String isformat_str = mfreespace_sdstatus.get("sdstatus");
        if (null != isformat_str) {
            if (isformat_str.equals("1")) {
                isFormat = 0;
            }
        }

        return isFormat;
    }
    //----------- Upgrade -------------
    public String upgradeRequest(int typeDownload, String fileName){
        return RemoteFileManager.upgradeRequest(this.ip,typeDownload,fileName);
    }

    public void upgrade() {
        RemoteFileManager.upgrade(this.ip);
    }

    public int upgrade(String file_path) {
        return RemoteFileManager.firmwareUpgrade(this.ip, file_path);
    }

    public void cancelUpgrade() {
        Setting.cancelUpgrade(this.ip);
    }

    /**
     * Static because it checks a package file and needs no device address. It returns null only
     * when the check returns exactly -1; any other result returns the filled map.
     */
    static public Map<String, String> checkupgradepktinfo(String filePath, String name, String sign_len, String sign) {
        Map<String, String> rtnMap = new TreeMap<String, String>();
        int result = RemoteFileManager.checkupgradepktinfo(filePath, name, sign_len, sign, rtnMap);
        if (-1 == result) {
            return null;
        } else {
            return rtnMap;
        }
    }

    //--------- General Settings ---------
    public void restoreFactorySettings() {
        Setting.restoreFactorySettings(this.ip);
    }

    public void setWifiSsidChannel(String curSsid, String newSsid) {
        Setting.setWifi(this.ip, curSsid, newSsid);
    }

    public int getScreenBrightness() {
        return Setting.getScreenBrightness(this.ip);
    }

    public int setScreenBrightness(String value) {
        return Setting.setScreenBrightness(this.ip, value);
    }

    public String getDefaultIP() {
        return this.defaultIP;
    }

    public String getWorkMode() {
        return Setting.getWorkMode(this.ip);
    }

    public int setWorkMode(String mode) {
        return Setting.setWorkMode(this.ip, mode);
    }

    public String getCommCapability(String settingType) {
        return Setting.getCommCapability(this.ip, settingType);
    }

    public String getCommParameter(String settingType) {
        return Setting.getCommParameter(this.ip, settingType);
    }

    public int setCommParameter(String settingType, String value) {
        return Setting.setCommParameter(this.ip, settingType, value);
    }



    //------------ WorkMode Settings ---------------
    public String getCapability(String workMode, String settingType) {
        return Setting.getCapability(this.ip, workMode, settingType);
    }

    public String getParameter(String workMode, String settingType) {
        return Setting.getParameter(this.ip, workMode, settingType);
    }

    public int setParameter(String workMode, String settingType, String value) {
        return Setting.setParameter(this.ip, workMode, settingType, value);
    }

    /**
     * Sends the current clientIP, which the constructor sets to an empty string; assign it before
     * calling these three methods if the camera needs the real client address.
     */
    public int registerClient() {
        return Setting.registerClient(this.ip, this.clientIP);
    }

    public int unregisterClient() {
        return Setting.unregisterClient(this.ip, this.clientIP);
    }

    public int setConnect() {
        return Setting.setCheckConnect(this.ip, this.clientIP);
    }

    /**
     * Requires both "workmode" and "running" in the reply. running becomes true only for the exact
     * string "1". If "running" is missing, workmode has already been written before -1 is
     * returned. "time" is optional.
     */
    public int getworkstate(Common.DeviceWorkState deviceWorkState) {
        Map<String, String> workstateMap = new TreeMap<String, String>();
        if (-1 == Setting.getworkstate(this.ip, workstateMap)) {
            return -1;
        }
        LogHelper.d(TAG, "map = " + workstateMap);
        String working = workstateMap.get("workmode");
        if (null != working) {
            deviceWorkState.workmode = working;
        } else {
            return -1;
        }

        String running = workstateMap.get("running");
        if (null != running) {
            deviceWorkState.running = running.equals("1");
        } else {
            return -1;
        }

        String time = workstateMap.get("time");
        if (null != time) {
            deviceWorkState.time = time;
        }

        return 0;
    }

    /**
     * Maps every result other than -1 to 0, so other error codes from Setting.setResolution are
     * reported as success.
     */
    public int setResolution(String resolu, String type, String width) {
        if (-1 == Setting.setResolution(this.ip,resolu,type,width)) {
            return -1;
        }
        return 0;
    }
}
