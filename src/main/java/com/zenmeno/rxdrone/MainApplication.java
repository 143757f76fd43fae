/*
 * Keeps process-wide state for the app as a singleton: onCreate stores the instance, and other
 * code reaches it through getApplication. Setup is split into initMap, initBugly and initApp,
 * which other code has to call. Until initApp runs, the file lists, deviceDesc and
 * deviceSettingInfo are null, and getCameraDir depends on deviceSettingInfo. Commands go to
 * CommunicationService as intents carrying a "service_command" extra and are all sent through
 * sendToService. The class also tracks open BaseActivity screens on a stack and reuses one short
 * and one long Toast.
 */
package com.zenmeno.rxdrone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.Util.FileUtil;
import com.Util.LogUtil;
import com.Util.SoundPoolUtil;
import com.Util.WifiHelper;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.ToastUtil;
import com.selnelor.cameralib.utils.DeviceType;
import com.selnelor.cameralib.utils.GlobalData;
import com.micro.util.PreferencesHelper;
import com.zenmeno.bean.BaseActivity;
import com.zenmeno.bean.DeviceDesc;
import com.zenmeno.bean.DeviceSettingInfo;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.service.hdservice.CommunicationService;
import com.tencent.bugly.crashreport.CrashReport;
import com.daldanex.bean.Song;
import com.daldanex.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

public class MainApplication extends Application implements IConstant {

    public static final int APP_NAME = 0;
    public final String WIFI_VERSION = "63.13.V82237T24.3.HFGPS";
    public final String WIFI_FILENAME_HISI = "HF2051-V0.0.9-20210721.12.17-Release-update.sw";
    public final String WIFI_VERSION_HISI = "20210721.12.17";

    public final String WIFI_SSID = "wifi";
    /**
     * Every list and the map below stay null until initOther creates them during initApp, so
     * reading them earlier gives null.
     */
    public List<FileInfo> snapshot_list;
    public List<FileInfo> record_list;
    public List<FileInfo> debug_list;
    public List<FileInfo> All_list;
    public List<FileInfo> download_list;
    public List<Song> music_list;
    public List<Song> music_LocalList;
    public Map<String, Integer> mMp3Map;
    public List<FileInfo> hisi_snapshot_list;
    public List<FileInfo> hisi_record_list;
    public final boolean OPEN_UDATE = false;
    public final boolean OPEN_GPSUDATE = false;
    public final boolean OPEN_MAIN_UDATE = false;
    public String mWiFiMac;
    public int mLanguageType = 1;
    /**
     * Read once when the object is built. The "rxdrone.hd_ip" system property overrides the
     * built-in default when it is set.
     */
    public String connectIP = System.getProperty("rxdrone.hd_ip", "192.168.8.1");
    private DeviceDesc deviceDesc;
    private DeviceSettingInfo deviceSettingInfo;
    private String UUID;
    private boolean sdcardExist;
    private boolean isModifyPWD;
    private boolean isModifySSID;
    private String deviceUUID;

    private String appName;

    private int appVersion;

    private String appVersionName;
    private boolean isUpgrading;
    private int captureSize;

    /**
     * Mutable statics shared by every caller in the process. Any screen that changes them affects
     * all later readers.
     */
    public static int PICTURE_WIDTH = 1920;
    public static int PICTURE_HEIGHT = 1080;
    public static int STREAM_SIZE = 1280;
    public static int VIDEO_SIZE = 1280;
    public static int PICTURE_SIZE = 1;
    public static int PROTOCOL_PLANE = 1;

    public static boolean APP_GPS = true;

    /**
     * Set by initApp to 0 when the system language looks Chinese and to 1 otherwise.
     */
    public static int defaultLanguage = 1;

    private int searchMode;

    public static boolean isFactoryMode = false;
    public static boolean VIDEO1080P_SUPPORT = false;
    public static boolean APP_INIT_OPENCV = true;
    public static boolean hasReadPixel = true;
    public static boolean isEisMode = false;
    private boolean isJPEG = false;
    public static boolean isRefuse = false;
    public static boolean isFishEye = false;
    public static boolean isGuangJiao = false;
    public static boolean isQuanzhi;
    public static boolean APP_BAIDU_MAP = true;
    public static float screenWidth;
    public static float screenHeight;
    /**
     * Stays empty until getPath first builds and caches the directory path.
     */
    private String outputPath = "";

    private boolean isBrowsing = false;

    private boolean isOffLineMode = false;

    private boolean isFrontLastTimePlaying = false;
    private boolean isRearLastTimePlaying = false;

    private boolean isFirstReadData = false;

    private boolean isAllowEnterBrowseMode = true;

    /**
     * On SUCCESS, copies two raw resources (rpalm and fist) into files in the private "cascade"
     * directory and keeps their File handles. Any other status goes to the base class handler.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {

            switch (status) {

                case LoaderCallbackInterface.SUCCESS:
                    try {
                        // load cascade file from application resources
                        InputStream is = getResources().openRawResource(R.raw.rpalm);
                        File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
                        mCascadeFile = new File(cascadeDir, "rpalm.xml");
                        FileOutputStream os = new FileOutputStream(mCascadeFile);
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        // read returns -1 at end of stream. Only bytesRead bytes are written, so a
                        // short final chunk (for example 100 of 4096) adds no padding.
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        os.close();
                        InputStream is2 = getResources().openRawResource(R.raw.fist);
                        File cascadeDir2 = getDir("cascade", Context.MODE_PRIVATE);
                        fistCascadeFile = new File(cascadeDir2, "fist.xml");
                        FileOutputStream os2 = new FileOutputStream(fistCascadeFile);
                        byte[] buffer2 = new byte[4096];
                        int bytesRead2;
                        while ((bytesRead2 = is2.read(buffer2)) != -1) {
                            os2.write(buffer2, 0, bytesRead2);
                        }
                        is2.close();
                        os2.close();

                        cascadeDir2.delete();
                        cascadeDir.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * Set only by the loader callback on SUCCESS and null before that.
     */
    private File mCascadeFile;
    private File fistCascadeFile;

    /**
     * Assigned in onCreate. Code that runs in the process before then sees null from
     * getApplication.
     */
    private static MainApplication sInstance;

    private Toast mToastShort;
    /**
     * Created lazily by pushActivity. popActivity, getTopActivity and popAllActivity assume a push
     * has already happened.
     */
    private Stack<BaseActivity> activityStack;
    public static int WIFI_Name;
    private boolean isConnected = false;
    public boolean connectedWifi = false;
    private Toast mToastLong;
    private boolean isAbnormalExitThread = false;

    public String phoneIP = "192.168.1.1";
    public String wifiName = "";

    public static boolean useMediacodec = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the instance is stored here; SDKs, paths and lists are set up later by the init
        // methods.
        sInstance = this;
    }

    public void initMap() {
        // Privacy consent is recorded for both the map SDK and the location client before
        // initialize is called.
        SDKInitializer.setAgreePrivacy(getApplicationContext(),true);
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(getApplicationContext());
        // use GCJ02 coordinates instead of the default BD09LL
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    /**
     * Configures crash reporting. The channel string carries the map flag, for example
     * "Rxdrone:baidu=true", and reports are delayed 15000 ms (15 s) after start.
     */
    public void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("Rxdrone:baidu=" + APP_BAIDU_MAP);
        strategy.setAppVersion(getVerName());
        strategy.setAppPackageName(getPackageName());
        strategy.setAppReportDelay(15000L);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                // The returned map is handed back to the crash reporter as extra key/value data
                // for this crash.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("key", "testValue");
                String versionName = "";
                String versionCode = "";
                try {
                    // getApplication here is the static accessor, so this relies on onCreate
                    // having set sInstance. If the package lookup fails, both version strings stay
                    // empty; a null versionName is written as "null".
                    PackageManager pm = getApplication().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (pi != null) {
                        versionName = pi.versionName == null ? "null" : pi.versionName;
                        versionCode = pi.versionCode + "";
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }

                // Builds a four-line text report, for example "--CrashType=0 ,errorType=X
                // ,errorMessage=Y", then device, version and stack lines, and writes it to
                // Debug1.txt under the crash path.
                String xrcCrashString = "--CrashType=" + crashType + " ,errorType=" + errorType + " ,errorMessage=" + errorMessage + "\n";
                xrcCrashString += " --Build.VERSION.RELEASE=" + Build.VERSION.RELEASE + " ,SDK:" + Build.VERSION.SDK_INT + " ,Vendor:" + Build.MANUFACTURER + " ,CPU ABI:" + Build.CPU_ABI + "\n";
                xrcCrashString += " --VersionName=" + versionName + " ,versionCode=" + versionCode + "\n";
                xrcCrashString += " --ErrorStack=" + errorStack;
                FileUtil.writeStringToSD(PathUtil.CRASH_PATH, "Debug1.txt", xrcCrashString, true);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                // getBytes with a charset name declares UnsupportedEncodingException. Any
                // exception here makes the method return null, so no extra bytes are attached.
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
        CrashReport.setUserId("userID");
    }

    /**
     * Returns "" when the package lookup fails and null if the package has no versionName.
     */
    private String getVerName() {
        String verName = "";
        try {
            verName = this.getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public void initApp() {
        // Paths are initialized first because GlobalData later reads PathUtil.DCIM_PATH.
        PathUtil.initPath(this);
        ToastUtil.init(this);
        SoundPoolUtil.init(getApplicationContext());
        // A name saved under "key_root_path_name" takes priority. When it is null or empty, the
        // next check falls back to the app's label.
        setAppName(PreferencesHelper.getSharedPreferences(getApplicationContext())
                .getString("key_root_path_name", null));

        PackageManager packageManager = getPackageManager();
        if (TextUtils.isEmpty(appName)) {
            setAppName(getApplicationInfo().loadLabel(packageManager).toString());
        }

        try {
            // If the lookup fails, appVersion stays 0 and appVersionName stays null.
            appVersion = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            appVersionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fresh, empty device objects; setDeviceDesc can replace deviceDesc later.
        deviceDesc = new DeviceDesc();
        deviceSettingInfo = new DeviceSettingInfo();

        initOther();
        LogUtil.registUtil(getApplicationContext());

        String language = AppUtils.getSysPreferredLanguage();
        // Case-sensitive substring tests. For example, "zh-CN" matches and gives 0, "en-US" gives
        // 1, and "ZH" alone matches none of them and gives 1.
        if (language.contains("CN") || language.contains("cn") || language.contains("zh")) {
            /*中文*/
            defaultLanguage = 0;
        } else {
            /*除了中文，默认英文*/
            defaultLanguage = 1;
        }

        DeviceType.setCurrentDevice(DeviceType.Devices.SPORT_CAMERA);

        GlobalData.initFileDataPath(PathUtil.DCIM_PATH);
        WifiHelper.bindPhoneNetwork(this);
    }

    private void initOther() {
        // Each call replaces every list and the map with a new empty one, so calling initApp again
        // drops anything collected before.
        UIUtils.init(this);
        debug_list = new ArrayList<>();
        All_list = new ArrayList<>();
        download_list = new ArrayList<>();
        snapshot_list = new ArrayList<>();
        record_list = new ArrayList<>();
        music_list = new ArrayList<>();
        music_LocalList = new ArrayList<>();
        mMp3Map = new HashMap<>();
        hisi_snapshot_list = new ArrayList<>();
        hisi_record_list = new ArrayList<>();
    }

    /***********************************************************************************************
     * DESCRIPTION:Get application
     **********************************************************************************************/
    public static synchronized MainApplication getApplication() {
        // Returns null if called before onCreate has run.
        return sInstance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /***********************************************************************************************
     * DESCRIPTION:Get application name
     **********************************************************************************************/
    public String getAppName() {
        return this.appName;
    }

    public int getAppVersion() {
        return this.appVersion;
    }

    public int getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(int mode) {
        captureSize = mode;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public boolean isModifySSID() {
        return isModifySSID;
    }

    public void setModifySSID(boolean isModifySSID) {
        this.isModifySSID = isModifySSID;
    }

    public boolean isModifyPWD() {
        return isModifyPWD;
    }

    public void setModifyPWD(boolean isModifyPWD) {
        this.isModifyPWD = isModifyPWD;
    }

    public boolean isSdcardExist() {
        return sdcardExist;
    }

    public void setSdcardExist(boolean sdcardExist) {
        this.sdcardExist = sdcardExist;
    }

    public boolean getRearLastState() {
        return isRearLastTimePlaying;
    }

    public void setRearLastState(boolean isRearLastTimePlaying) {
        this.isRearLastTimePlaying = isRearLastTimePlaying;
    }

    public boolean getFrontLastState() {
        return isFrontLastTimePlaying;
    }

    public void setFrontLastState(boolean isFrontLastTimePlaying) {
        this.isFrontLastTimePlaying = isFrontLastTimePlaying;
    }

    public void setIsOffLineMode(boolean isOffLineMode) {
        this.isOffLineMode = isOffLineMode;
    }

    public boolean getIsOffLineMode() {
        return this.isOffLineMode;
    }

    public void setIsBrowsing(boolean isBrowsing) {
        this.isBrowsing = isBrowsing;
    }

    public boolean getIsBrowsing() {
        return this.isBrowsing;
    }

    public void setIsFirstReadData(boolean isFirstReadData) {
        this.isFirstReadData = isFirstReadData;
    }

    public boolean getIsFirstReadData() {
        return this.isFirstReadData;
    }

    public boolean isAllowEnterBrowseMode() {
        return isAllowEnterBrowseMode;
    }

    public void setAllowEnterBrowseMode(boolean isAllowEnterBrowseMode) {
        this.isAllowEnterBrowseMode = isAllowEnterBrowseMode;
    }

    public void showToastShort(String str) {
        // One Toast is reused, so repeated calls change its text instead of queueing new toasts.
        // Centered gravity is set only when it is first created.
        if (mToastShort != null) {
            mToastShort.setText(str);
        } else {
            mToastShort = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            mToastShort.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastShort.show();
    }

    public void showToastShort(int id) {
        // getString throws Resources.NotFoundException when the id is not a string resource.
        showToastShort(getResources().getString(id));
    }

    public void showToastLong(String str) {
        if (mToastLong != null) {
            mToastLong.setText(str);
        } else {
            mToastLong = Toast.makeText(this, str, Toast.LENGTH_LONG);
            mToastLong.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastLong.show();
    }

    public void showToastLong(int id) {
        showToastLong(getResources().getString(id));
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public DeviceSettingInfo getDeviceSettingInfo() {
        return deviceSettingInfo;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public void setDeviceDesc(DeviceDesc desc) {
        // A null argument is ignored, so the previous description stays in place.
        if (desc != null) {
            this.deviceDesc = desc;
        }
    }

    public DeviceDesc getDeviceDesc() {
        return this.deviceDesc;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean isUpgrading) {
        this.isUpgrading = isUpgrading;
    }

    public void sendCommandToService(int command) {
        sendCommandToService(command, null);
    }

    public void sendCommandToService(int command, String ip) {
        // The command travels as the "service_command" extra. The "connect_ip" extra is added only
        // for a non-empty ip, so null and "" both leave it out.
        Dbug.i("123456", "AppSendCommandToService: ");
        Intent service = new Intent(this.getApplicationContext(), CommunicationService.class);
        service.putExtra("service_command", command);
        if (!TextUtils.isEmpty(ip)) {
            service.putExtra("connect_ip", ip);
        }
        sendToService(getApplicationContext(), service);
    }

    public void resetRegister() {
        Intent service = new Intent(this.getApplicationContext(), CommunicationService.class);
        // Sent as an action rather than a command extra, so the service has to check the action to
        // handle it.
        service.setAction("ACTION_RE_DEVICE");
        sendToService(getApplicationContext(), service);
    }

    public void CloseSocket() {
        Dbug.i("123456", "CloseSocket: ");
        Intent service = new Intent(this.getApplicationContext(), CommunicationService.class);
        // Same intent as sendCommandToService(2) without an ip.
        service.putExtra("service_command", 2);
        sendToService(getApplicationContext(), service);
    }

    public void restartSdp() {
        Dbug.i("123456", "restartSdp: ");
        Intent service = new Intent(this.getApplicationContext(), CommunicationService.class);
        // Same intent as sendCommandToService(15) without an ip.
        service.putExtra("service_command", 15);
        sendToService(getApplicationContext(), service);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCameraDir() {
        // Camera type 1 maps to "RMedia" and any other value to "FMedia". deviceSettingInfo is
        // created in initApp, so call this after it.
        return deviceSettingInfo.getCameraType() == 1 ? "RMedia" : "FMedia";
    }

    public void setSearchMode(int type) {
        this.searchMode = type;
    }

    public int getSearchMode() {
        return this.searchMode;
    }

    public boolean isAbnormalExitThread() {
        return isAbnormalExitThread;
    }

    public void setAbnormalExitThread(boolean isAbnormalExitThread) {
        this.isAbnormalExitThread = isAbnormalExitThread;
    }

    public void setJPEG(boolean isJPEG) {
        this.isJPEG = isJPEG;
    }

    public boolean getJPEG() {
        return this.isJPEG;
    }

    public String getPath() {
        // The path is computed once from PathUtil.VERSION_PATH plus "caches" and "video", then
        // reused. The directory is created on each call if it does not exist.
        if (outputPath == null || outputPath.isEmpty()) {
            outputPath = AppUtils.splicingFilePath(PathUtil.VERSION_PATH, "caches", "video", null);
        }
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return outputPath;
    }

    public void pushActivity(BaseActivity at) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(at);
    }

    public void popActivity(BaseActivity at) {
        // Removes by equals, and only the first matching entry.
        activityStack.remove(at);
    }

    public BaseActivity getTopActivity() {
        // Returns the most recently pushed activity still present; lastElement throws
        // NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    public void popAllActivity() {
        // Only calls finish on each entry; the entries themselves are left in the stack.
        for (BaseActivity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public boolean getConncetion() {
        return isConnected;
    }

    public void setConncetion(boolean state) {
        this.isConnected = state;
    }

    public static void sendToService(Context context, Intent intent) {
        // Any exception from startService is swallowed, including the IllegalStateException that
        // newer Android versions throw for background starts. In that case the command is dropped
        // without notice.
        try {
            context.startService(intent);
        } catch (Exception e) {

        }
    }
}
