/*
 * Main launcher screen of a drone app that finds out which camera device the phone's Wi-Fi is
 * joined to and opens the matching flight-control screen. onCreate requests permissions, applies
 * the saved language, registers MenuBroadcastReceiver, starts the location scan service and copies
 * OpenCV cascade files. Wi-Fi broadcasts and onResume call wifi_scan, which reads the network
 * gateway address to set `type`, `online`, `news` and `connectedSSID` and to ask
 * CommunicationService or CommandHub for a device socket. The start, settings and firmware-update
 * paths read those same fields. mHandler runs on the main thread and receives the firmware upload
 * result that udateDevice posts from a worker thread.
 */
package com.zenmeno.rxdrone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Util.GpsUtil;
import com.Util.PreferencesHelper;
import com.Util.SoundPoolUtil;
import com.Util.WifiHelper;
import com.fh.hdutil.AppUtils;
import com.selnelor.cameralib.utils.GlobalData;
import com.fh.hdutil.DeviceClientCmd;
import com.fh.hdutil.FTPClientUtil;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.UDPClientManager;
import com.fh.lib.Define;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.FlyCommand;
import com.fh.util.FtpHandlerThread;
import com.fh.util.IActions;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtil;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.util.ICommon;
import com.micro.ViewUtils;
import com.micro.view.annotation.ViewInject;
import com.micro.view.annotation.event.OnClick;
import com.opencv.openCVJni;
import com.zenmeno.dialog.ConnectDialog;
import com.zenmeno.dialog.GpsDialog;
import com.zenmeno.service.CommunicationService;
import com.zenmeno.widget.WLANCfg;
import com.zenmeno.widget.wifiBean;
import com.zenmeno.widget.wifiRecyclerAdatper;
import com.task.UDPClientGPS;
import com.tencent.bugly.crashreport.BuglyLog;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.service.MusicPlayerService;
import com.daldanex.service.ScanLocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends Activity implements IActions, ICommon, FlyCommand,IConstant {
    private static final String TAG = "MainActivity";
    /**
     * Message codes that the udateDevice worker thread sends to mHandler when
     * FTPClientUtil.uploadFile returns true or false. They must stay distinct from the 0x104
     * status code handled in the same switch.
     */
    private static final int MSG_UPLOAD_FINISH = 256;
    private static final int MSG_UPLOAD_FAILED = 257;
    private static final String APP_KEY = "YOUR_APP_KEY";
    @ViewInject(R.id.step_1)
    private TextView step_1;
    @ViewInject(R.id.step_2)
    private TextView step_2;
    @ViewInject(R.id.step_3)
    private TextView step_3;
    @ViewInject(R.id.text_choose)
    private TextView text_choose;

    @ViewInject(R.id.logo_app)
    private TextView logo_app;

    @ViewInject(R.id.how_to)
    private TextView how_to;
    @ViewInject(R.id.main_record)
    private ImageView main_record;

    @ViewInject(R.id.main_help)
    private ImageView main_help;

    @ViewInject(R.id.m_ssid)
    private TextView m_ssid;

    @ViewInject(R.id.wifi_layout)
    private LinearLayout wifi_layout;
    @ViewInject(R.id.mian_setting)
    private ImageView mian_setting;

    @ViewInject(R.id.main_ac)
    private RelativeLayout main_ac;

    @ViewInject(R.id.wifi_drop_layout)
    private LinearLayout chooseWIFI;

    @ViewInject(R.id.wifi_open_img)
    private ImageView openWIFI;

    @ViewInject(R.id.drop_down_img)
    private ImageView scanWIFI;


    /**
     * Created on first use by showUploadDialog and reused afterwards; onResume dismisses it if it
     * is still showing.
     */
    private GpsDialog mUpdateDialog;
    /**
     * Runs on the main thread's looper because the field is initialized while the Activity is
     * built on that thread. Worker threads can therefore post results here and the callbacks may
     * touch views. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Upload succeeded: `dialog` is dismissed after 8 s. At 10 s the progress dialog
                // is closed, a success toast is shown and TryToAppAccess asks the device for
                // access again. The two delays are measured from the same moment, so the dismissal
                // always comes first.
                case MSG_UPLOAD_FINISH:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
                            TryToAppAccess();
                        }
                    }, 10000);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 8000);
                    break;
                // Upload failed: `dialog` is dismissed at once, and the progress dialog and the
                // long failure toast follow 1 s later.
                case MSG_UPLOAD_FAILED:

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            MainApplication.getApplication().showToastLong(R.string.update_fail);
                        }
                    }, 1000);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                // The status text in msg.obj is matched against the localized upload success and
                // failure strings. A null obj, or any other text, falls through without effect.
                case 0x104:
                    String result = (String) msg.obj;
                    if (result != null) {
                        if (result.equals(getString(R.string.upload_file_success))) {
                            Dbug.e(TAG, "upload_file_success == 2333333");
                            // Tells the device over CommandHub that the upload finished, before
                            // the 8 s delay that closes the progress dialog.
                            CommandHub.getInstance().sendCommand("1", "0035", "1");
                            check = false;
                            //利用messge延时关闭dialog
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    Toast.makeText(getApplicationContext(), getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
                                    check = false;
                                }
                            }, 8000);
                        } else if (result.equals(getString(R.string.upload_file_failed))) {
                            Dbug.e(TAG, "upload_file_failed == 555555");
                            // A failed upload leaves `check` true; the same flag that
                            // udateRunnable sets when the device version differs from the expected
                            // one.
                            check = true;
                            closeProgressDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            // Returning false means the message is also passed to Handler.handleMessage, which
            // does nothing here.
            return false;
        }
    });


    @ViewInject(R.id.albumBtn)
    private ImageView albumBtn;

    @ViewInject(R.id.startBtn)
    private TextView startBtn;

    /**
     * Toggled by selectConnect; selecting one of the three drone entries resets it to false.
     */
    boolean isShowType;
    @ViewInject(R.id.drone_select)
    private LinearLayout drone_select;
    @ViewInject(R.id.text_type)
    private TextView text_type;






    @ViewInject(R.id.openwifi)
    private TextView openwifi;

    RadioButton master_mode_layout;

    RadioButton flight_mode_layout;

    private LayoutInflater mInflater;

    private FtpHandlerThread mWorkHandlerThread;


    /**
     * Delegates to MainApplication with command 1 and no SSID, the same request connectDevice
     * makes when no SSID is given.
     */
    public void startService() {
        mApplication.sendCommandToService(1, null);
    }
    private WifiInfo currentWifiInfo;

    /**
     * Set in onStop and cleared in onResume; rcRunnable skips sending control data while it is
     * true but keeps rescheduling itself.
     */
    private boolean isPause = false;
    /**
     * Loaded from the "data" preferences in getEdit and again in onStart, default true.
     */
    private boolean flight = true;

    private boolean soundEnable = true;

    private SharedPreferences.Editor editor;

    /**
     * Device kind: -1 until detected, 1 when the gateway passes AppUtils.ishd, 0 for the other
     * device path. checkUdate's runnable and udateDevice both return early when it is 0.
     */
    private int type = -1;

    /**
     * Language that was last applied to the UI. onStart compares it with the stored preference to
     * decide whether to switch the locale again.
     */
    private int languageType = 0;


    /**
     * Set true when the user opens Wi-Fi settings and false when the firmware update dialog is
     * cancelled.
     */
    private boolean isUpdateOK = true;

    private View fillView;
    private File mCascadeFile;
    private CommandHub mCommandHub;
    /**
     * True when the device needs a firmware upload: a version mismatch in udateRunnable or a
     * failed upload. It is cleared after a successful upload.
     */
    private boolean check = false;
    private boolean isNext = true;
    private WifiManager wifiMgr;
    /**
     * SSID reported by WLANCfg at start-up, with quote characters removed.
     */
    private String SSID = null;
    /**
     * SSID of the device network that wifi_scan last recognised. getWifiSSID uses it to mark the
     * matching list entry as connected, and every disconnect path clears it to null.
     */
    private String connectedSSID;//当前连接上的WiFi名字
    private Define.DevSearch searchResult = null;
    private WLANCfg mWifiCfg;
    private View confirmView;
    private File fistCascadeFile;
    /**
     * Current SSID text without quotes. wifi_scan resets it to "unknow", and it also holds
     * "Disconnection" at start. calibration and holdRunnable compare it to choose which CommandHub
     * commands to send.
     */
    private String news = "Disconnection";

    /**
     * Builds control packets; packaging() output is hex-encoded before sending.
     * MainApplication.isQuanzhi selects protocolHuiYuan instead of protocol1 in the SettingCmd
     * payloads.
     */
    private Protocol1 protocol1 = new Protocol1();

    private ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();

    //wifi列表
    RecyclerView recyclerView;

    /**
     * Rebuilt on every getWifiSSID call from a fresh wifiSSID list, so the adapter and the list
     * always match.
     */
    private wifiRecyclerAdatper wifiAdapter;
    private List<wifiBean> wifiSSID;

    /**
     * Tapping a list entry connects to that SSID as an open network. The "password" literal only
     * satisfies the non-empty check in addNetWorkAndConnectOnAndroidM; no key is put in the
     * configuration.
     */
    private wifiRecyclerAdatper.OnItemClickLitener onItemClickLitener = new wifiRecyclerAdatper.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
            // wifiSSID stays null until getWifiSSID has run at least once.
            if (wifiSSID == null)
                return;
            if (wifiMgr == null) {
                wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            wifi_tv.setText(R.string.connecting_to_device);
            // position indexes wifiSSID, the same list the adapter was built from.
            // wifiConfigurationList comes from the last getWifiSSID call.
            boolean isConnect = addNetWorkAndConnectOnAndroidM(wifiMgr, wifiConfigurationList,wifiSSID.get(position).getWifiSSID(),"password");
            if (isConnect) {
                // refresh_url true makes wifi_scan close any open client socket before
                // reconnecting to the newly chosen device.
                wifi_scan(true);
            } else {
                ToastUtil.show(R.string.connecterror);
                wifi_tv.setText("WIFI Disconnect");
            }

        }
    };
    private HashMap<String, String> wifiMap;
    @ViewInject(R.id.wifi_tv)
    private TextView wifi_tv;
    /**
     * Saved networks captured by getWifiSSID; isWifiConfigurationSaved queries WifiManager itself
     * when this is null.
     */
    List<WifiConfiguration> wifiConfigurationList;
    private GpsDialog gpsUpdate;

    /**
     * Called directly from onCreate with SUCCESS when OpenCV is bundled in the APK. It copies the
     * two cascade XML raw resources into the app's private "cascade" directory and sets
     * mCascadeFile and fistCascadeFile.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {

        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    {
                        try {
                            // load cascade file from application resources
                            InputStream fd = getResources().openRawResource(R.raw.rpalm);
                            // getDir creates the directory if it does not exist. Both copies below
                            // use the same directory, since getDir and
                            // getApplicationContext().getDir resolve to the same app data path.
                            File cascadeDir = getApplicationContext().getDir("cascade", Context.MODE_PRIVATE);
                            mCascadeFile = new File(cascadeDir, "rpalm.xml");
                            FileOutputStream os = new FileOutputStream(mCascadeFile);

                            // Copies the resource in chunks of up to 4096 bytes; read returns -1
                            // at end of stream and ends the loop.
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            while ((bytesRead = fd.read(buffer)) != -1) {
                                os.write(buffer, 0, bytesRead);
                            }
                            fd.close();
                            os.close();

                            InputStream fist = getResources().openRawResource(R.raw.fist);
                            File cascad = getDir("cascade", Context.MODE_PRIVATE);
                            fistCascadeFile = new File(cascad, "fist.xml");
                            FileOutputStream out = new FileOutputStream(fistCascadeFile);
                            byte[] buffers = new byte[4096];
                            int lens;
                            while ((lens = fist.read(buffers)) != -1) {
                                out.write(buffers, 0, lens);
                            }
                            fist.close();
                            out.close();

                            // Both calls target the same directory. File.delete returns false for
                            // a directory that still holds files, so the two copied XML files stay
                            // where the fields point.
                            cascad.delete();
                            cascadeDir.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };





    /**
     * Registers on the application context, and onDestroy unregisters from the same context. The
     * receiver object is reused if one already exists.
     */
    private void initReceiver() {
        if (mReceiver == null) {
            mReceiver = new MenuBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        // Custom action strings sent by the device-connection library and the app's own
        // components, followed by the platform Wi-Fi and connectivity actions.
        filter.addAction("com.jieli.dvflying_init_ctp_socket_success");
        filter.addAction("com.jieli.dvflying_device_connection_error");
        filter.addAction("com.jieli.dvflying_device_wifi_disconnect");
        filter.addAction("com.jieli.dvflying_sdcard_state");
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.jieli.dv.running2_dev_access");
        filter.addAction("STOP_SEND_DATA");
        filter.addAction("UPDATE_LOCATION");
        getApplicationContext().registerReceiver(mReceiver, filter);
    }




    /**
     * Called once from onCreate after the receiver is registered. It captures the current SSID,
     * prepares the device search holder and starts the location scan service.
     */
    public void Init() {
        mWifiCfg = new WLANCfg(getApplicationContext());

        SSID = mWifiCfg.getSSID().replace("\"", "");

        // DevSearch is an inner (non-static) class of Define, so an enclosing Define instance is
        // needed to create it.
        searchResult = new Define().new DevSearch();
        initService();
    }

    /**
     * Sends ScanLocationService the APP_COPYDATA_AND_GETDATA command through
     * MainApplication.sendToService; onDestroy stops this service.
     */
    private void initService() {
        Intent intent = new Intent("com.daldanex.service.scanlocation");
        intent.setClass(MainActivity.this, ScanLocationService.class);
        intent.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_COPYDATA_AND_GETDATA);
        MainApplication.sendToService(getApplicationContext(), intent);
    }

    /**
     * Loads language, flight and sound settings from the "data" preferences and makes the sound
     * setting global through SoundPoolUtil.enable. It then switches the app locale and re-applies
     * texts through refresh. It must run after ViewUtils.inject and after mApplication is
     * assigned.
     */
    private void getEdit() {
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        mApplication.mLanguageType = preferences.getInt("languageMode", MainApplication.defaultLanguage);
        flight = preferences.getBoolean("flight", true);
        soundEnable = preferences.getBoolean("sound", true);
        SoundPoolUtil.enable = soundEnable;
        editor = preferences.edit();

        languageType = mApplication.mLanguageType;

        // Language codes map as 0 Chinese, 2 German, 3 French and 4 Persian ("fa"); every other
        // value, including 1, falls back to English.
        if (MainApplication.getApplication().mLanguageType == 0) {
            AppUtils.changeAppLanguage(this, Locale.CHINESE);
        } else if (MainApplication.getApplication().mLanguageType == 2) {
            AppUtils.changeAppLanguage(this, Locale.GERMAN);
        } else if (MainApplication.getApplication().mLanguageType == 3) {
            AppUtils.changeAppLanguage(this, Locale.FRENCH);
        }else if(MainApplication.getApplication().mLanguageType == 4){
            AppUtils.changeAppLanguage(this, new Locale("fa"));
        }

        else {
            AppUtils.changeAppLanguage(this, Locale.ENGLISH);
        }
        refresh();
    }

    /**
     * Must run after setContentView, otherwise findViewById returns null. getWifiSSID repeats the
     * lookup when the field is still null.
     */
    private void start_main() {
        recyclerView = (RecyclerView) findViewById(R.id.wifi_recyclerView);
    }

    /**
     * Permissions are requested one group at a time. At the first denied permission the loop
     * either shows a toast, when the user chose not to be asked again, or shows the rationale
     * dialog, and then stops. When every result is granted, checkPermissions asks for the next
     * missing group. Example on Android 11: location (110) granted, then storage (111), then Wi-Fi
     * state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted; the method returns before
        // calling super.
        if (grantResults.length == 0) {
            return;
        }
        boolean isRecheck = true;
        for (int index = 0; index < grantResults.length; index++) {
            int result = grantResults[index];
            Dbug.w(TAG,"requestCode : "+requestCode+" ,result = "+result);
            if (result != PackageManager.PERMISSION_GRANTED) {
                String permission = null;
                // Guards against a permissions array shorter than grantResults.
                if (index < permissions.length) {
                    permission = permissions[index];
                }
                if (permission != null) {
                    Dbug.w(TAG,"permission : "+permission);
                    isRecheck = false;
                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // user picked "don't ask again". Only a toast is shown then, because a new
                    // request would not show the system prompt.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this,getString(R.string.permission_storage)+"-"+getString(R.string.request_sdcard_permission),Toast.LENGTH_LONG).show();
                        }else {
                            ToastUtil.show(permission + "-" + getString(R.string.permission_refurse));
                        }
                        break;
                    } else {
                        showRequestPermissionDialog(permission, requestCode);
                        break;
                    }
                }
            }
        }
        // Reached only when no denied permission with a known name was found.
        if (isRecheck) {
            checkPermissions();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 on Android 11 or later is handled. MainApplication.isRefuse
        // records whether all-files access was refused, and requestAllPower reads that flag.
        if(requestCode==111 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()) {
                // 已授予存储权限
                MainApplication.getApplication().isRefuse = false;
            } else {
                // 未授予存储权限
                MainApplication.getApplication().isRefuse = true;
                ToastUtil.show(getString(R.string.permission_storage)+"-"+getString(R.string.permission_refurse));
            }

        }
    }

    /**
     * 动态申请Settings.ACTION_MANAGE_WRITE_SETTINGS权限
     */
    private void requestWrite(){
        // On API 23 and above, opens the system screen where the user grants permission to modify
        // system settings. The result is not awaited.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean b = Settings.System.canWrite(this);
            if (!b) {//请求修改系统设置权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri mPackageURI = Uri.parse("package:" + getPackageName());
                intent.setData(mPackageURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    //将所有需要使用到的权限申请出来
    public void requestAllPower(){
        // On Android 11 and later, first opens the all-files-access screen if it is not granted,
        // then walks permissions11. Below Android 11 it walks permissions, and re-requests a
        // permission without a rationale only while MainApplication.isRefuse is false. A request
        // covers the whole array and may be issued once per missing entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                //申请存储权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1024);
            }
            for(int i=0;i<permissions11.length;i++){
                if (ContextCompat.checkSelfPermission(this, permissions11[i]) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions11[i])) {
                        ActivityCompat.requestPermissions(this, permissions11, 1024);
                    } else {
                        ToastUtil.show(permissions11[i] + "-" + getString(R.string.permission_refurse));
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            for(int i=0;i<permissions.length;i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ActivityCompat.requestPermissions(this, permissions, 1024);
                    } else {
                        if (MainApplication.getApplication().isRefuse) {
                            ToastUtil.show(permissions[i] + "-" + getString(R.string.permission_refurse));
                        } else {
                            ActivityCompat.requestPermissions(this, permissions, 1024);
                        }
                    }
                }
            }


        }
    }
    /**
     * Asks for at most one group per call. On Android 11 and later the order is location, then
     * storage, then Wi-Fi state; below that, storage comes before location.
     * onRequestPermissionsResult calls back in here to move on to the next group.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Request codes: 110 for location and 111 for storage, which the Wi-Fi state
                    // request also uses. showRequestPermissionDialog picks its text from these
                    // codes.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, 110);
                }else if(checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 111);
                }else if(checkPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE)){
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_WIFI_STATE
                    }, 111);
                }else if(!Environment.isExternalStorageManager()
                        && !MainApplication.getApplication().isRefuse){
                }
            } else {
                if (checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 111);
                } else if (checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, 110);
                }else if(checkPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE)){
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_WIFI_STATE
                    }, 111);
                }

            }
        }
    }
    /**
     * Returns true only when the stored agreement flag is set and fine location is already
     * granted. Otherwise it shows a hint or starts the location request (110) and returns false.
     */
    public boolean requestPermissions1() {
        boolean hasAgreedWithAgreement = PreferencesHelper.getSharedPreferences(MainApplication.getApplication())
                .getBoolean("has_agreed_with_agreement", false);
        if (!hasAgreedWithAgreement) {
            ToastUtil.show(R.string.read_policy);
            return false;
        }

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 110);
            return false;
        }
        return true;
    }

    /**
     * Requests both storage permissions under code 111 when write access is missing.
     */
    public void requestPermissions2() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 111);
        }
    }
    /**
     * Returns true when the permission is NOT yet granted; checkPermissions requests a group when
     * this returns true.
     */
    private boolean checkPermissionGranted(String permission) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                !=
                PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }
        return flag;
    }

    /**
     * Shared by showRequestPermissionDialog and dismissRequestPermissionDialog. The dialog
     * listener sets it back to null so that the next call builds a new dialog.
     */
    private GpsDialog requestPermissionDialog;

    /**
     * Builds the dialog only when none exists. On OK the listener calls checkPermissions to start
     * the next request. The message comes from the request code; codes without a case leave it
     * empty.
     */
    private void showRequestPermissionDialog(String permission, int r) {
        if (null == requestPermissionDialog) {
            requestPermissionDialog = new GpsDialog(this, new GpsDialog.DialogListener() {
                @Override
                public void on_dialog_listener(boolean isOk) {
                    requestPermissionDialog = null;
                    if (isOk) {
                        checkPermissions();
                    }
                }
            });
        }
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        String tips = "";
        switch (r) {
            case 110:
                tips = getString(R.string.request_location_permission);
                break;
            case 111:
                tips = getString(R.string.request_sdcard_permission);
                break;
            case 112:
                tips = getString(R.string.request_write_setting_permission);
                break;
            case 114:
                tips = getString(R.string.request_microphone_permission);
                break;
            case 115:
                tips = getString(R.string.request_phone_state_permission);
                break;
        }
        requestPermissionDialog.setdTitle(R.string.dialog_tips);
        requestPermissionDialog.setdMessage(tips);
        // Does not show a window for an activity that is finishing, and does not show the dialog
        // twice.
        if (!requestPermissionDialog.isShowing() && !isFinishing()) {
            requestPermissionDialog.show();
        }
    }

    /**
     * Called from onDestroy so the dialog does not outlive the activity window.
     */
    private void dismissRequestPermissionDialog() {
        if (requestPermissionDialog != null) {
            if (requestPermissionDialog.isShowing()) {
                requestPermissionDialog.dismiss();
            }
            requestPermissionDialog = null;
        }
    }

    /**
     * Assigned in onCreate, after checkPermissions; everything that reads it must run after that
     * assignment.
     */
    public MainApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止屏幕锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        // Application setup runs right after the layout is set, before the library debug logging
        // is switched off.
        MainApplication.getApplication().initApp();
        com.jieli.lib.stream.util.Dbug.openOrCloseDebug(false);
        Dbug.openOrCloseDebug(false);

        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        mApplication = (MainApplication)getApplication();

        ViewUtils.inject(this);
        start_main();
        // getEdit needs both the injected views and mApplication, so it must stay after
        // ViewUtils.inject and the mApplication assignment.
        getEdit();
        wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initReceiver();
        Init();
        // isNext is cleared once onCreate has finished its set-up steps.
        isNext = false;

        // initDebug returns true when the bundled native library loads; the cascade copy then runs
        // synchronously. Otherwise MainApplication.APP_INIT_OPENCV is set false and the cascade
        // fields stay null.
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            BuglyLog.e("OpenCVLoader", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            Dbug.i("OpenCVLoader", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            MainApplication.APP_INIT_OPENCV = false;
        } else {
            Dbug.i("OpenCVLoader", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // Runs whether or not the OpenCV library loaded.
        openCVJni.initFile(getApplicationContext());

        getScreenSize();
        // Stores stream resolution level 1 through AppUtils each time the activity is created.
        AppUtils.saveStreamResolutionLevel(1);
        Dbug.i("123456", "oncreate main");
    }

    /**
     * Reset to 0 in onDestroy.
     */
    private int handle;


    /**
     * Device storage state codes: "1" marks the card present and shows a toast, "0" marks it
     * absent, and "-1" shows an error only when msg is non-empty. Any other code, such as the
     * "-403" default from the receiver, is ignored.
     */
    public void onMountState(String code, String msg){
        switch (code){
            case "1":
                mApplication.setSdcardExist(true);
                ToastUtil.show(mApplication.getString(R.string.sdcard_online));
                break;
            case "0":
                mApplication.setSdcardExist(false);
                break;
            case "-1":
                if (!TextUtils.isEmpty(msg)){
                    ToastUtil.show(R.string.sdcard_error);
                }
                break;
        }
    }

    private MenuBroadcastReceiver mReceiver;

    @Override
    protected void onStart() {

        super.onStart();
        // The GPS prompt appears on every start while the GPS provider is off, because a new
        // GpsDialog is built each time.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDialog();
        }
        setRadioListener();

        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);

        // Preferences are read again on each start because the language can change while the
        // activity is stopped.
        int language = preferences.getInt("languageMode", MainApplication.defaultLanguage);
        flight = preferences.getBoolean("flight", true);

        editor = preferences.edit();


        // The stored value only decides whether to reapply the locale; the locale itself is picked
        // from MainApplication.mLanguageType, using the same mapping as getEdit.
        if (languageType != language) {
            languageType = language;
            if (MainApplication.getApplication().mLanguageType == 0) {
                AppUtils.changeAppLanguage(this, Locale.CHINESE);
            } else if (MainApplication.getApplication().mLanguageType == 2) {
                AppUtils.changeAppLanguage(this, Locale.GERMAN);
            } else if (MainApplication.getApplication().mLanguageType == 3) {
                AppUtils.changeAppLanguage(this, Locale.FRENCH);
            }else if(MainApplication.getApplication().mLanguageType == 4){
                AppUtils.changeAppLanguage(this, new Locale("fa"));
            } else {
                AppUtils.changeAppLanguage(this, Locale.ENGLISH);
            }
            refresh();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ClientManager.getClient().isConnected();
        // Camera type is reset to 0 each time the screen comes back to the front.
        mApplication.getDeviceSettingInfo().setCameraType(0);
        isPause = false;
        // Stops the 100 ms control loop; a control screen opened from here may have left it
        // running.
        mHandler.removeCallbacks(rcRunnable);
        preLoadResource();

        if (!online){
            // Only rescans when no device was recognised; refresh_url false keeps an open client
            // socket.
            wifi_scan(false);
        }
        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
    }

    /**
     * Time of the last back press. A second press within 2000 ms finishes the activity. Example: a
     * press at t and another at t+1500 exits; a press at t+2500 shows the toast again and restarts
     * the window.
     */
    private long mBackPressedTimes;

    @Override
    public void onBackPressed() {
        if ((mBackPressedTimes + 2000) > System.currentTimeMillis()) {
            finish();
        } else {
            ToastUtil.showToastShort(getString(R.string.double_tap_to_exit));
            mBackPressedTimes = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        isPause = true;
        super.onStop();
    }

    /**
     * Stops the four services this screen uses, unregisters the receiver and drops pending
     * callbacks. It then closes the UDP GPS client and both socket client singletons.
     */
    @Override
    protected void onDestroy() {
        Dbug.i("123456", "destroy main");
        stopService(new Intent(getApplicationContext(), com.zenmeno.service.hdservice.CommunicationService.class));
        stopService(new Intent(getApplicationContext(), CommunicationService.class));
        stopService(new Intent(getApplicationContext(), MusicPlayerService.class));
        stopService(new Intent(getApplicationContext(), ScanLocationService.class));

        // Resetting first_conncet makes the next connectDevice drop a stale connection before
        // reconnecting.
        first_conncet =true;
        handle = 0;
        searchResult = null;
        if (null != mReceiver) {
            getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (null != holdHandler) {
            holdHandler.removeCallbacks(holdRunnable);
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

        UDPClientGPS.getInstance().releaseListener();
        UDPClientGPS.getInstance().closeGpsUdp();


        ClientManager.getClient().close();
        ClientManager.getClient().release();
        ClientManager.release();
        UDPClientManager.getClient().close();
        UDPClientManager.getClient().release();
        UDPClientManager.release();

        dismissRequestPermissionDialog();
        super.onDestroy();
    }


    private void getScreenSize() {
        // Stores the display size in static MainApplication fields for other screens; point.x is
        // the width and point.y the height.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        MainApplication.screenHeight = point.y;
        MainApplication.screenWidth = point.x;
    }

    /**
     * Sets the texts again with the newly chosen locale, because views inflated before the locale
     * change still show the old strings.
     */
    private void refresh() {
        how_to.setText(R.string.how_connect);
        step_1.setText(R.string.step_string_1);
        step_2.setText(R.string.step_string_2);
        step_3.setText(R.string.step_string_3);
        text_choose.setText(R.string.select_drone);
        openwifi.setText(R.string.open_wifi);
        logo_app.setText(R.string.app_name);
    }

    public void setRadioListener() {

    }





    /**
     * Reads a string preference, default "3", and parses it. An empty string gives 3; a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getFrameCacheNum() {
        SharedPreferences prefs = this.getSharedPreferences(
                "transInfo", MODE_PRIVATE);
        if (null != prefs && !"".equals(prefs.getString("mFrameCacheNum", "3"))) {
            return Integer.parseInt(prefs.getString("mFrameCacheNum", "3"));
        }
        return 3;
    }




    /**
     * An unset key or a stored 1 returns 1; any other stored int is returned as is. Example: a
     * stored 0 returns 0.
     */
    public int getTransMode() {
        SharedPreferences prefs = this.getSharedPreferences(
                "transInfo", MODE_PRIVATE);
        if (null != prefs && prefs.getInt("transMode", 1) != 1) {
            return prefs.getInt("transMode", 0);
        }
        return 1;
    }




    //按钮跳转
    @OnClick(R.id.social) private void sebsiteBtnClick(View view) {
        // Opens the community page with an ACTION_VIEW intent; startActivity throws when no app
        // can handle the link.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://community.example");
        intent.setData(content_url);
        startActivity(intent);
    }
    /**
     * Mirrors the Wi-Fi switch icon. The switch handler, the Wi-Fi state broadcast and the list
     * refresh handlers all update it.
     */
    boolean open = false;
    boolean firstStart = true;
    /**
     * Drone type chosen in the dropdown: 0 GPS, 1 WIFI, 2 H5. It is passed to ConnectDialog.
     */
    private int droneType = 0;
    /**
     * Click binding that forwards to the no-argument overload.
     */
    @OnClick(R.id.startBtn)
    private void startBtnClick(View view){
        startBtnClick();
    }

    /**
     * Chooses the control screen from the Wi-Fi gateway address. The gateway equal to
     * GlobalData.DEFAULTE_IP opens HisiGPSManualCtrlActivity. A device network that passes ishd
     * opens an HD screen once MainApplication reports a connection. Any other network, or Wi-Fi
     * off, opens HDGPSManualCtrlActivity offline. A device network that fails ishd sets type 0 and
     * opens nothing.
     */
    private void startBtnClick() {
        Dbug.i("123456", "MainConnectDevice click: " + ClientManager.getClient().isConnected());
        if (ClientManager.getClient().isConnected()) {
            online = true;
        }
        // Stops the control loop before leaving for another screen.
        mHandler.removeCallbacks(rcRunnable);
        // Ignores taps that come within 500 ms of the previous one.
        if (!AppUtils.isFastDoubleClick(500)) {
            SoundPoolUtil.getInstance(this).play(3);
            Intent intent = new Intent(MainActivity.this, HDGPSManualCtrlActivity.class);
            String ip = AppUtils.getConnectedWifiGatewayAddress(getApplicationContext());
            if (wifiMgr == null) {
                wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            if (ip.equals(GlobalData.DEFAULTE_IP)) {

                Intent intent_laser = new Intent(MainActivity.this, HisiGPSManualCtrlActivity.class);
                intent_laser.putExtra("online", true);
                startActivity(intent_laser);
                return;
            } else if (AppUtils.is_rx(ip) && wifiMgr.isWifiEnabled()) {
                if (AppUtils.ishd(ip)) {
                    type = 1;
                    // Not connected yet: this tap only starts a connection, or closes a socket
                    // whose state disagrees with MainApplication's flag. The user must tap again
                    // once the connection is up.
                    if (!mApplication.getConncetion()) {
                        Toast.makeText(getApplicationContext(), R.string.connecting, Toast.LENGTH_SHORT).show();
                        if (!ClientManager.getClient().isConnected()) {
                            connectDevice(null);
                        } else {
                            mApplication.CloseSocket();
                        }
                        return;
                    }
                    if (firstStart) {
                        firstStart = false;

                    }

                    Intent intent2 = null;
                    //判断上一次的遥控协议
                    if (MainApplication.PROTOCOL_PLANE == 0
                            || (MainApplication.PROTOCOL_PLANE == 2 || MainApplication.PROTOCOL_PLANE == 5)) {
                        if (MainApplication.isFishEye) {
                            intent2 = new Intent(MainActivity.this, HDIJKGPSManualCtrlActivity.class);
                        } else {
                            intent2 = new Intent(MainActivity.this, HDManualCtrlActivity.class);
                        }
                    } else if (MainApplication.isFishEye) {
                        intent2 = new Intent(MainActivity.this, HDIJKGPSManualCtrlActivity.class);
                    } else {
                        intent2 = new Intent(MainActivity.this, HDGPSManualCtrlActivity.class);
                    }
                    intent2.putExtra("online", online);
                    startActivity(intent2);

                } else {
                    type = 0;
                }

            } else {
                intent.putExtra("online", false);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.text_type)
    private void selectConnect(View view)
    {
        // Each tap flips the dropdown between visible and gone.
        isShowType = !isShowType;
        if (isShowType)
        {
            drone_select.setVisibility(View.VISIBLE);
        }
        else
        {
            drone_select.setVisibility(View.GONE);
        }

    }
    @OnClick(R.id.text_1)
    private void selectH7Gps(View view){
        // Each selection stores droneType, sets the start button background and label, and closes
        // the dropdown.
        droneType = 0;
        startBtn.setBackgroundResource(R.mipmap.background_small_h5);
        text_type.setText("GPS");
        drone_select.setVisibility(View.GONE);
        isShowType = false;

    }

    @OnClick(R.id.text_2)
    private void selectH5Gps(View view){
        droneType = 1;
        startBtn.setBackgroundResource(R.mipmap.background_small_h5_gps);
        text_type.setText("WIFI");
        drone_select.setVisibility(View.GONE);
        isShowType = false;

    }

    @OnClick(R.id.text_3)
    private void selectH5(View view){
        droneType = 2;
        startBtn.setBackgroundResource(R.mipmap.background_small_h5);
        text_type.setText("H5");
        drone_select.setVisibility(View.GONE);
        isShowType = false;
    }

    /**
     * english is true for every language code except 0 (Chinese), and the guide dialog uses it
     * with the current online state.
     */
    private void howToConnect(View view){
        SoundPoolUtil.getInstance(this).play(3);
        boolean english = true;
        if (mApplication.mLanguageType != 0){
            english = true;
        }
        else {
            english = false;
        }
        Dbug.i(TAG, "english - " + english);
        new ConnectDialog(this, online, droneType, english).show();
    }

    @OnClick(R.id.btn_open_wifi)
    private void openWIFISetting(View view) {
        // Opening the system Wi-Fi settings re-arms isUpdateOK.
        isUpdateOK = true;
        SoundPoolUtil.getInstance(this).play(3);
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    //打开相册
    @OnClick(R.id.albumBtn) private void albumBtnClick(View view) {
        // Opens the album list with its boolean flag set to true.
        SoundPoolUtil.getInstance(this).play(3);
        AlbumListActivity.start(this,true);
    }

    //打开帮助教程
    @OnClick(R.id.main_help) private void toHelp(View view) {
        SoundPoolUtil.getInstance(this).play(3);
        startActivity(new Intent(this,PdfActivity.class));
    }

    //打开飞行记录仪
    @OnClick(R.id.main_record) private void toFlightRecorders(View view) {
        SoundPoolUtil.getInstance(this).play(3);
        startActivity(new Intent(this,MeActivity.class));

    }

    //打开设置
    @OnClick(R.id.mian_setting) private void toSet(View view) {
        goToSetting();
    }

    private void goToSetting() {
        // The gateway check picks video_type 1 for an ishd device and 0 otherwise, and also
        // updates `type`.
        SoundPoolUtil.getInstance(this).play(3);
        String ip = AppUtils.getConnectedWifiGatewayAddress(getApplicationContext());
        if (AppUtils.ishd(ip)) {
            type = 1;
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            intent.putExtra("video_type", 1);
            startActivity(intent);
        } else {
            type = 0;
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            intent.putExtra("video_type", 0);
            startActivity(intent);
        }

    }

    /**
     * Whether the Wi-Fi dropdown is expanded; each tap on the arrow flips it.
     */
    private boolean scan = false;

    @OnClick(R.id.wifi_open_img) private void refreshWifi(View view ) {
        // Debounced to one refresh per second. The icon and list follow the radio's real state
        // rather than the `open` flag.
        if (!AppUtils.isFastDoubleClick(1000)) {
            if(wifiMgr.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
                openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
                recyclerView.setVisibility(View.GONE);
                open = false;
            }else{
                openWIFI.setImageResource(R.drawable.btn_switch);
                recyclerView.setVisibility(View.VISIBLE);

                getWifiSSID();
                open = true;
            }

        }
    }

    @OnClick(R.id.wifi_close_img) private void openWIFI(View view) {
        // wifiMgr is re-fetched if it is null, and taps within 1000 ms are ignored.
        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        if (!AppUtils.isFastDoubleClick(1000)) {
            // `open` flips before the radio call, so the icon shows the requested state even
            // before the broadcast reports it.
            open = !open;
            if (open) {
                // 正在开启WiFi
                ToastUtil.show(mApplication.getString(R.string.opening_wifi));
                openWIFI.setImageResource(R.drawable.btn_switch);
                recyclerView.setVisibility(View.VISIBLE);
                wifiMgr.setWifiEnabled(true);
            } else {
                //关闭WiFi
                openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
                recyclerView.setVisibility(View.GONE);
                wifiMgr.setWifiEnabled(false);
            }
        }
    }

    @OnClick(R.id.drop_down_img) private void scanWIFI(View view ) {
        // Expanding the dropdown fills the list when the radio is on; collapsing hides both the
        // dropdown and the list.
        scan = !scan;

        if (scan){
            scanWIFI.setImageResource(R.drawable.icon_the_drop_up);
            chooseWIFI.setVisibility(View.VISIBLE);
            if(wifiMgr.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
                openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
                recyclerView.setVisibility(View.GONE);
                open = false;
            }else{
                openWIFI.setImageResource(R.drawable.btn_switch);
                recyclerView.setVisibility(View.VISIBLE);

                getWifiSSID();
                open = true;
            }
        }else{
            scanWIFI.setImageResource(R.drawable.icon_the_drop_down);
            chooseWIFI.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

        }
    }

    /**
     * 连接没有密码的wifi
     */
    public boolean connectWifiNoPassword(WifiManager manager, String wifiSSID) {
        // The SSID is wrapped in quotes, as WifiConfiguration expects for plain-text names;
        // KeyMgmt.NONE makes it an open network. addNetwork returns -1 on failure, and
        // enableNetwork then returns false.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + wifiSSID + "\"";
        config.status = WifiConfiguration.Status.ENABLED;
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);


        int netId = manager.addNetwork(config);
        boolean result=manager.enableNetwork(netId, true);
        return result;
    }

    /**
     * Removing before posting leaves at most one pending check, which runs 1 s after the last
     * call.
     */
    private void checkUdate() {
        mHandler.removeCallbacks(udateRunnable);
        mHandler.postDelayed(udateRunnable, 1000);
    }

    private Runnable udateRunnable = new Runnable() {
        @Override
        public void run() {
            Dbug.i(TAG, "打开对话框");
            // Only the type 1 device is checked. A null version, or one containing "null", leaves
            // `check` unchanged.
            if (type == 0) {
                return;
            }
            String drone_version = AppUtils.getDeviceVersion(type);
            if (drone_version != null &&
                    !drone_version.contains("null")) {
                // Any version other than this fixed string selects FTP choose type 0 and marks the
                // device for update.
                if (!drone_version.equals("63.13.V82237T24.3.HFGPS")) {
                    FTPClientUtil.getInstance().setChooseType(0);
                    check = true;
                } else {
                    check = false;
                }
            }
        }
    };



    /**
     * OK starts udateDevice; Cancel only clears isUpdateOK. The dialog is created once and reused.
     */
    private void showUploadDialog() {
        if (mUpdateDialog == null) {
            mUpdateDialog = new GpsDialog(this, new GpsDialog.DialogListener() {
                @Override
                public void on_dialog_listener(boolean isOk) {
                    if (isOk) {
                        udateDevice();
                    } else {
                        isUpdateOK = false;
                    }
                }
            });
        }
        mUpdateDialog.setdTitle(R.string.update_tip_m);
        mUpdateDialog.setdMessage(R.string.update_warn);
        mUpdateDialog.setdPositiveButton(R.string.submit);
        mUpdateDialog.setdNegativeButton(R.string.cancel);
        mUpdateDialog.show();
    }

    private GpsDialog set5GHz;
    /**
     * Title and buttons are set only when the dialog is first built; OK asks the device to switch
     * its Wi-Fi to 5 GHz.
     */
    private void show5GHzDialog() {
        if (set5GHz == null) {
            set5GHz = new GpsDialog(this, new GpsDialog.DialogListener() {
                @Override
                public void on_dialog_listener(boolean isOk) {
                    if (isOk) {
                        DeviceClientCmd.getInstance().changeWifiOn5G(true);
                    }
                }
            });
            set5GHz.setdTitle(R.string.set_5g);
            set5GHz.setdMessage(R.string.set_5g_message);
            set5GHz.setdPositiveButton(R.string.submit);
            set5GHz.setdNegativeButton(R.string.cancel);
        }
        set5GHz.show();
    }

    private AlertDialog dialog;
    ProgressDialog pDialog;
    private Location mLocation;
    /**
     * Shows the app version and update hint and keeps the dialog in dialogUpdate.
     */
    private void showUpdateMsgDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(R.drawable.icon_gcoding);
        dialogBuilder.setTitle(mApplication.getString(R.string.app_version) + "  " + mApplication.getAppVersionName());
        dialogBuilder.setMessage(mApplication.getString(R.string.update_tip));
        dialogUpdate = dialogBuilder.show();
    }
    private AlertDialog dialogUpdate;
    private void showGPSDialog(){
        // A new dialog is built on every call; OK opens the system location settings.
        gpsUpdate = new GpsDialog(this, new GpsDialog.DialogListener() {
            @Override
            public void on_dialog_listener(boolean isOk) {
                if(isOk){
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            }
        });
        gpsUpdate.show();
    }

    /**
     * DV固件升级,jpeg模式或h264模式
     */
    public void udateDevice() {
        // Returns at once for type 0. Otherwise the upload runs on a new thread, and the firmware
        // file is JL_AC5X.bfu in JPEG mode or JL_AC54.bfu otherwise. The result is posted to
        // mHandler so that dialogs and toasts are handled on the main thread.
        if (type == 0)
            return;
        openProgressDialog(getString(R.string.upgrading), getString(R.string.wait_a_moment));
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String file;
                if(MainApplication.getApplication().getJPEG()){  //JPEG
                    file = "JL_AC5X.bfu";
                }else{  //H264
                    file = "JL_AC54.bfu";
                }
                if (FTPClientUtil.getInstance().uploadFile(file, "", mHandler, MainActivity.this)) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
                } else {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }
            }
        });
        thread.start();
    }

    private void openProgressDialog(String title, String message) {
        // A new ProgressDialog replaces the field on each call; closeProgressDialog only reaches
        // the latest one.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(title);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(true);// 设置ProgressDialog 是否为明确
        pDialog.show();
    }

    private void closeProgressDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    public boolean addNetWorkAndConnectOnAndroidM(WifiManager wifiManager, List<WifiConfiguration> configuredNetworks, String SSID, String password) {
        // Returns false without touching Wi-Fi when the SSID or password is empty. A saved
        // configuration with the same quoted SSID is reused. Otherwise setWifiParams builds an
        // open configuration, which is added and enabled. enableNetwork(id, true) asks the system
        // to prefer this network over others.
        boolean isConnected = false;
        if (!TextUtils.isEmpty(SSID) && !TextUtils.isEmpty(password)) {
            WifiConfiguration wifiConfiguration = null;
            wifiConfiguration = isWifiConfigurationSaved(configuredNetworks, SSID);
            if (null != wifiConfiguration) {
                isConnected = wifiManager.enableNetwork(wifiConfiguration.networkId, true);
            } else {
                WifiConfiguration config = setWifiParams(wifiManager, configuredNetworks, SSID);
                int networkId = wifiManager.addNetwork(config);
                isConnected = wifiManager.enableNetwork(networkId, true);
            }
        }
        return isConnected;
    }
    /**
     * Falls back to WifiManager's saved list when none is passed. Entries are matched on the
     * quoted SSID; for example, Drone_1 matches a stored "\"Drone_1\"". It returns the first
     * match, or null.
     */
    @SuppressLint("MissingPermission")
    private WifiConfiguration isWifiConfigurationSaved(List<WifiConfiguration> configuredNetworks, String SSID) {
        if (null == configuredNetworks) {
            configuredNetworks = wifiMgr.getConfiguredNetworks();
        }
        for (WifiConfiguration tempConfig : configuredNetworks) {
            if (!TextUtils.isEmpty(tempConfig.SSID) && tempConfig.SSID.equals("\"" + SSID + "\"")) {
                return tempConfig;
            }
        }
        return null;
    }
    /**
     * Removes every saved entry with the same quoted SSID, then returns a new open (KeyMgmt.NONE),
     * visible configuration. The caller must add it with addNetwork itself.
     */
    public WifiConfiguration setWifiParams(WifiManager wifiManager, List<WifiConfiguration> configuredNetworks, String SSID) {
        WifiConfiguration apConfig = new WifiConfiguration();
        //清空wifi连接信息
        apConfig.allowedAuthAlgorithms.clear();
        apConfig.allowedGroupCiphers.clear();
        apConfig.allowedKeyManagement.clear();
        apConfig.allowedPairwiseCiphers.clear();
        apConfig.allowedProtocols.clear();
        //删除以前连接过的wifi网络
        for (WifiConfiguration tempConfig : configuredNetworks) {
            if (!TextUtils.isEmpty(tempConfig.SSID) && tempConfig.SSID.equals("\"" + SSID + "\"")) {
                wifiManager.removeNetwork(tempConfig.networkId);
            }
        }
        //指定对应的SSID
        apConfig.SSID = "\"" + SSID + "\"";
        apConfig.hiddenSSID = false;
        apConfig.status = WifiConfiguration.Status.ENABLED;
        apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        return apConfig;
    }

    /**
     * Same quoted-SSID match as isWifiConfigurationSaved, but always taken from WifiManager's
     * current saved list.
     */
    private WifiConfiguration isExsits(String SSID) {
        for (WifiConfiguration tempConfig : wifiMgr.getConfiguredNetworks()) {
            if (tempConfig.SSID.equals("\"" + SSID + "\"")) {
                return tempConfig;
            }
        }
        return null;
    }

    /**
     * Open configuration for a visible network; unlike setWifiParams it removes nothing.
     */
    private WifiConfiguration createWifiInfo(String SSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    /**
     * Static variant that marks the network as hidden, so the system probes for it by name.
     */
    public static WifiConfiguration createWifiConfiguration(String SSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedKeyManagement.clear();
        config.allowedAuthAlgorithms.clear();
        config.hiddenSSID = true;
        config.SSID = "\"" + SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    /**
     * True while wifi_scan recognises a device network, or when startBtnClick finds the socket
     * connected. The disconnect paths in the receiver clear it.
     */
    private boolean online = false;

    private void wifi_scan(boolean refresh_url) {
        // Starts as "unknow" so that a missing WifiInfo still leaves a defined value.
        news = "unknow";
        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // A missing WifiInfo gives 0, which intToIp turns into the phone IP stored in
        // mApplication.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        mApplication.mWiFiMac = GpsUtil.getMacAddress();
        mApplication.phoneIP = AppUtils.intToIp(ipAddress);

        Dbug.i("123456","mApplication.mWiFiMac= "+mApplication.mWiFiMac + " ,getPhoneId= "+GpsUtil.getPhoneId(getApplicationContext()));


        if (wifiInfo != null) {
            news = wifiInfo.getSSID().replace("\"", "");
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Without location on, the platform reports the SSID as "<unknown ssid>". The check
            // looks for the "unknow" part together with GPS being off before asking the user to
            // turn it on.
            if (news.contains("unknow") && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ToastUtil.show(mApplication.getString(R.string.open_gps));
            }
            String ip = AppUtils.getConnectedWifiGatewayAddress(getApplicationContext());
            Dbug.e("123456", "-wifi_scan-ssid: " + news + ", ip = " + ip + ", connected state = "+ WifiHelper.isWifiConnected(getApplicationContext()));
            // The network counts as a device network only when the gateway passes is_rx and the
            // radio is on; otherwise the labels show "Disconnection".
            if (AppUtils.is_rx(ip) && wifiMgr.isWifiEnabled()) {
                mApplication.connectedWifi = true;
                online = true;
                connectedSSID = news;
                if (AppUtils.ishd(ip)) {
                    // refresh_url true, which comes from the network-connected broadcast and a
                    // list tap, closes any open client so connectDevice opens a fresh one.
                    if (refresh_url) {
                        setWifiName(news);
                        if (ClientManager.getClient().isConnected()) {
                            ClientManager.getClient().close();

                            Dbug.i("123456", "wifi_scan-close: ");
                        }
                    }
                    type = 1;
                    // APP_GPS needs both substrings; for example, "X-GPS-580" sets it and "X-GPS"
                    // clears it.
                    if (news.contains("GPS") && news.contains("580")) {
                        mApplication.APP_GPS = true;
                    } else
                        mApplication.APP_GPS = false;
                    connectDevice(null);

                } else {
                    // The GlobalData.DEFAULTE_IP gateway only broadcasts "connect_success"; the
                    // other device path sets type 0 and starts CommandHub through initSocket.
                    if (ip.equals(GlobalData.DEFAULTE_IP)) {
                        Intent intent = new Intent();
                        intent.setAction("connect_success");
                        getApplicationContext().sendBroadcast(intent);
                    } else {
                        type = 0;
                        if (mCommandHub == null) {
                            mCommandHub = CommandHub.getInstance();
                        }
                        initSocket();
                    }
                }
                m_ssid.setText(news);
                wifi_tv.setText(news);
                mApplication.wifiName = news;

            } else {
                connectedSSID = null;
                online = false;
                m_ssid.setText("Disconnection");
                wifi_tv.setText("Disconnection");
                mApplication.wifiName = "";
            }
        } else {
            connectedSSID = null;
            online = false;
            m_ssid.setText("Disconnection");
            wifi_tv.setText("Disconnection");
            mApplication.wifiName = "";
        }

    }
    public void initSocket() {
        // Asks CommunicationService for command 1 only while CommandHub has no active connection.
        if (!CommandHub.getInstance().isActive()) {
            sendCommandToService(1);
        }
    }
    private void setWifiName(String ssid){
    }
    @SuppressLint("MissingPermission")
    public void getWifiSSID() {
        // The old list is cleared before it is replaced, so an adapter still holding it shows
        // nothing until the new adapter is set.
        if (wifiSSID != null)
            wifiSSID.clear();
        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }


        wifiSSID = new ArrayList<>();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDialog();
        } else {
            currentWifiInfo = wifiMgr.getConnectionInfo();
            // startScan only triggers a scan; getScanResults below returns the results of the last
            // completed scan.
            wifiMgr.startScan();
        }

        wifiConfigurationList = wifiMgr.getConfiguredNetworks();
        List<ScanResult> scanResults = wifiMgr.getScanResults();

        for (int i = 0; i < scanResults.size(); i++) {
            String ip = AppUtils.getConnectedWifiGatewayAddress(getApplicationContext());
            // The gateway check does not depend on the scan result. So the list holds every scan
            // result while the phone is on a device network and stays empty otherwise.
            if (AppUtils.is_rx(ip)) {
                //wifi信号强度
                int level = WifiManager.calculateSignalLevel(scanResults.get(i).level, 5);
                wifiBean wifiBean1 = new wifiBean();
                wifiBean1.setWifiSSID(scanResults.get(i).SSID);
                wifiBean1.setState(false);
                wifiBean1.setLevel(level);
                // With no known device SSID every entry stays unmarked; otherwise only the exact
                // SSID match is marked connected.
                if (connectedSSID != null) {
                    if (scanResults.get(i).SSID.equals(connectedSSID)) {
                        wifiBean1.setState(true);
                    } else {
                        wifiBean1.setState(false);
                    }
                }
                wifiSSID.add(wifiBean1);
            }
        }

        // A new adapter and layout manager are attached on each call, with the item click listener
        // attached last.
        wifiAdapter = new wifiRecyclerAdatper(this, wifiSSID);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // set LayoutManager to RecyclerView
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.wifi_recyclerView);
        }
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // set the size of RecyclerView fixed
        recyclerView.setHasFixedSize(true);
        // set adapter

        recyclerView.setAdapter(wifiAdapter);
        wifiAdapter.setOnItemClickLitener(onItemClickLitener);

    }








    /**
     * Registered without a Handler, so onReceive runs on the main thread and may update views
     * directly.
     */
    private class MenuBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "STOP_SEND_DATA":
                        mHandler.removeCallbacks(rcRunnable);
                        break;
                    case "com.jieli.dvflying_init_ctp_socket_success":
                        Toast.makeText(getApplicationContext(), R.string.connectsucces, Toast.LENGTH_LONG).show();
                        // After the control socket is ready, three status items are requested from
                        // the device through CommandHub.
                        mCommandHub.requestStatus("1", "0001");
                        mCommandHub.requestStatus("1", "0027");
                        mCommandHub.requestStatus("1", "0009");
                        break;
                    case "com.jieli.dvflying_device_connection_error":
                        Toast.makeText(getApplicationContext(), R.string.connecterror, Toast.LENGTH_LONG).show();
                        break;
                    case "com.jieli.dvflying_device_wifi_disconnect":
                        Toast.makeText(getApplicationContext(), R.string.disconnect, Toast.LENGTH_LONG).show();
                        Dbug.i("123456", "onReceive: 连接断开");
                        break;
                    case "com.jieli.dvflying_sdcard_state":
                        // The first parameter is the state code and the second, when present, is a
                        // message. With no parameters the "-403" default is passed, which
                        // onMountState ignores.
                        StateInfo stateInfo =  (StateInfo) intent.getSerializableExtra("sdcard_state");
                        String pre = "-403";
                        String next = null;
                        if(stateInfo!=null && stateInfo.getParam().length>=2){
                            pre = stateInfo.getParam()[0];
                            next = stateInfo.getParam()[1];
                        }else if(stateInfo!=null && stateInfo.getParam().length==1){
                            pre = stateInfo.getParam()[0];
                        }
                        onMountState(pre, next);
                        break;
                    case WifiManager.WIFI_STATE_CHANGED_ACTION: //WIFI开关
                        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

                        switch (wifiState) {
                            case WifiManager.WIFI_STATE_DISABLING:
                                break;
                            // Radio off: the socket is closed, a "net_lost" broadcast tells other
                            // screens, and every connection flag and the Wi-Fi UI is reset.
                            case WifiManager.WIFI_STATE_DISABLED:
                                mApplication.connectedWifi = false;
                                connectedSSID = null;
                                if (mApplication != null) {
                                    mApplication.CloseSocket();
                                }
                                Intent intent1 = new Intent();
                                intent1.setAction("net_lost");
                                getApplicationContext().sendBroadcast(intent1);
                                wifi_tv.setText("WiFi disconnection");
                                MainApplication.getApplication().setConncetion(false);
                                open = false;
                                online = false;
                                openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
                                if (recyclerView != null) {
                                    recyclerView.setVisibility(View.GONE);
                                }
                                break;
                            case WifiManager.WIFI_STATE_ENABLING:
                                break;
                            case WifiManager.WIFI_STATE_ENABLED:
                                openWIFI.setImageResource(R.drawable.btn_switch);
                                Dbug.i("123456", "WIFI_STATE_ENABLED: ");
                                break;
                            case WifiManager.WIFI_STATE_UNKNOWN:
                                break;
                        }
                        break;
                    // A Wi-Fi link that becomes CONNECTED triggers wifi_scan(true), which can
                    // reconnect the device. DISCONNECTED clears state and broadcasts "net_lost"
                    // like the radio-off case. Intermediate states are only logged.
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION: //WIFI状态切换
                        Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (null != parcelableExtra) {
                            //获取联网状态的NetworkInfo 对象
                            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                            //获取联网状态
                            NetworkInfo.State state = networkInfo.getState();
                            //判断是否联网
                            boolean isConnected = state == NetworkInfo.State.CONNECTED;
                            Dbug.e("TAG", "isConnected:" + isConnected);
                            if (isConnected) {
                                Dbug.i("123456", "NETWORK isConnected, 已连接: ");
                                if (wifiMgr == null) {
                                    wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                }
                                wifi_scan(true);

                            } else if (state == NetworkInfo.State.DISCONNECTED) {
                                mApplication.connectedWifi = false;
                                Dbug.i("123456", "NETWORK Disconnection-STATE_CHANGED: 断开 ");
                                ToastUtil.show(R.string.disconnect);
                                connectedSSID = null;
                                if (mApplication != null) {
                                    mApplication.CloseSocket();
                                }
                                Intent intent1 = new Intent();
                                intent1.setAction("net_lost");
                                getApplicationContext().sendBroadcast(intent1);

                                news = "unknow";
                                online = false;
                                m_ssid.setText("Disconnection");
                                MainApplication.getApplication().setConncetion(false);

                            } else {
                                Dbug.i("123456", "NETWORK Disconnection-STATE_CHANGED: 其他 ");
                            }
                        }
                        break;
                    // Any available Wi-Fi or mobile connection triggers wifi_scan(false), which
                    // leaves an open client socket in place; lost connections are only logged.
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        NetworkInfo netWorkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (null != netWorkInfo) {
                            if (NetworkInfo.State.CONNECTED == netWorkInfo.getState() && netWorkInfo.isAvailable()) {
                                if ((netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                                        || (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                                    Dbug.i("123456", "CONNECTIVITY_ACTION: 连上");
                                    wifi_scan(false);
                                }
                            } else {

                                Dbug.i("123456", "CONNECTIVITY=" + netWorkInfo.getType() + "断开");
                            }
                        }
                        break;
                    // Once the device grants access, the firmware version check is scheduled 1 s
                    // later through checkUdate.
                    case "com.jieli.dv.running2_dev_access":
                        boolean isAllow = intent.getBooleanExtra("allow_access", false);
                        Dbug.w(TAG, "isAllow : " + isAllow);
                        if (isAllow) {
                            ToastUtil.show(R.string.connectsucces);
                            checkUdate();
                        } else {
                            ToastUtil.show(R.string.dev_refused_access);
                        }
                        break;
                    case "com.jieli.dv.running2_5g_state":
                        show5GHzDialog();
                        break;
                    // Sent by getLocalLatlng after a fix; nothing is done with it here.
                    case "UPDATE_LOCATION":
                        break;
                }
            }
        }
    }
    /**
     * One-shot GPS fix: asks for updates every 1000 ms or 1 m, keeps the first location in
     * mLocation, unregisters the listener and broadcasts UPDATE_LOCATION. It returns silently when
     * GPS is off or coarse location is not granted.
     */
    private void getLocalLatlng() {
        final LocationManager mLocationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            mLocation = location;
                            Log.i("TAG", "getLocalLatlng: lat=" + mLocation.getLatitude() + " ,lon=" + mLocation.getLongitude());
                            mLocationManager.removeUpdates(this);
                            Intent intent = new Intent("UPDATE_LOCATION");
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    });
        }
    }

    boolean isOncreate = true;

    /**
     * On the first call after creation or destroy, a client that is connected while
     * MainApplication's flag says otherwise is disconnected. Then, if no client is connected,
     * CommunicationService gets command 1, with the SSID when one is given. A null or empty ssid
     * uses the overload without it.
     */
    public void connectDevice(String ssid) {

        Dbug.i("123456", "MainConnectDevice: "+ClientManager.getClient().isConnected());
        if(first_conncet){
            Dbug.i("123456", "Main first_conncet: ");
            if(!mApplication.getConncetion()) {  //不知连接与否
                if(ClientManager.getClient().isConnected()) {  //已连接
                    ClientManager.getClient().disconnect();
                }
            }
            first_conncet = false;
        }
        if(!ClientManager.getClient().isConnected()){
            Dbug.i("123456", "MainConnectDevice: !isConnected");
            if (TextUtils.isEmpty(ssid)) {
                mApplication.sendCommandToService(1);
            }else {
                mApplication.sendCommandToService(1,ssid);
            }
        }
    }


    /**
     * Starts true and is set back to true in onDestroy; connectDevice clears it after its first
     * run.
     */
    boolean first_conncet = true;
    int count = 0;
    /**
     * Sends the app version as an access request; a response code of 1 is logged as success.
     */
    public void TryToAppAccess(){

        Dbug.i("123456", "TryToAppAccess-main: ");
        ClientManager.getClient().tryToAccessDevice(String.valueOf(mApplication.getAppVersion()),
                new SendResponse(){
                    @Override
                    public void onResponse(Integer integer) {
                        if(integer!=1) {
                            Dbug.e(TAG,"Send failed!!!");
                        }else {
                            Dbug.i("123456", "TryToAppAccess-main-success: ");
                        }
                    }
                });
    }

    //发送消息给服务
    public void sendCommandToService(int cmd) {
        // Explicit intent to CommunicationService with the command under the "service_command"
        // extra, delivered through MainApplication.sendToService.
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", cmd);
        MainApplication.sendToService(getApplicationContext(), intent);
    }

    /**
     * Logs every state change, with an extra log line for state 0 only.
     */
    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            Dbug.i(TAG, "--onStateChanged-- " + Constants.getConnectDescription(state));
            switch (state) {
                case 0:
                    Dbug.i("123456", "DEVICE_STATE_CONNECTED-Main: ");
                    break;
            }
        }
    };

    protected void preLoadResource() {
        if (preLoadHDGps == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    View preLoadHDGps = null;

    // 每100ms发送一次当前控制值
    private Runnable rcRunnable = new Runnable() {
        @Override
        public void run() {
            SettingCmd cmd = new SettingCmd();
            cmd.setTopic("FLIGHT_CONTROL");
            cmd.setOperation("PUT");
            cmd.setParams("DRONE_DATA", MainApplication.isQuanzhi ?
                    BufChangeHex.toHex(protocolHuiYuan.packaging()) : BufChangeHex.toHex(protocol1.packaging()));
            // Nothing is sent while paused. With a live client it only queries the UDP client.
            // Without one, but while `online`, the protocol1 packet goes out over CommandHub.
            if (!isPause) {
                if (ClientManager.getClient().isConnected()) {
                    UDPClientManager.getClient().isConnected();
                } else if(online){
                    if(!ClientManager.getClient().isConnected()) {
                        mCommandHub.sendCommand("3", "0139", BufChangeHex.toHex(protocol1.packaging()));
                    }
                }
            }
            // Removing before posting keeps a single pending instance, so the loop ticks once
            // every 100 ms until removeCallbacks stops it.
            mHandler.removeCallbacks(rcRunnable);
            mHandler.postDelayed(rcRunnable, 100);
        }
    };

    private void calibration(View view){
        // Works only while `online`. Both protocol builders get their calibration flag, so the
        // next packets carry it.
        if(!online)
            return;
        protocol1.calibration();
        protocolHuiYuan.calibration();

        // On the "wifi_camera" network the commands go through CommandHub; otherwise a burst is
        // sent over UDP, but only while the UDP client is connected.
        if(news.equals("wifi_camera")){
            mCommandHub.sendCommand("3", "068", "1");
            mCommandHub.sendCommand("3", "0129", "1");
            mCommandHub.sendCommand("3", "0139", BufChangeHex.toHex(protocol1.packaging()));
        }else if (UDPClientManager.getClient().isConnected()){
            sendControlCmd();
        }

        // holdRunnable clears the calibration flags 1.5 s later; rescheduling it pushes the clear
        // back on repeated taps.
        if (null != holdHandler) {
            holdHandler.removeCallbacks(holdRunnable);
            holdHandler.postDelayed(holdRunnable, 1500);
        }
    }


    private void sendControlCmd(){
        /************** send control ***************/
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_CONTROL");
        cmd.setOperation("PUT");
        // Payload is the hex form of the packet from the builder chosen by
        // MainApplication.isQuanzhi.
        cmd.setParams("DRONE_DATA",
                MainApplication.isQuanzhi ? BufChangeHex.toHex(protocolHuiYuan.packaging()) : BufChangeHex.toHex(protocol1.packaging()));
        final SendResponse sp = new SendResponse() {
            @Override
            public void onResponse(Integer code) {}
        };
        // Sends the same command 20 times, 50 ms apart, so the calling thread is blocked for about
        // 20 × 50 ms = 1 s.
        for (int i = 0; i < 20; i++) {
            UDPClientManager.getClient().tryToPut(cmd, sp);
            SystemClock.sleep(50);
        }
    }

    Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the flags set by calibration in both protocol builders.
            protocol1.clearFlag1();
            protocol1.clearFlag2();
            protocolHuiYuan.clearFlag1();

            // For networks that pass AppUtils.is52, sends "0" for the two commands that
            // calibration set to "1".
            if (AppUtils.is52(news)) {
                mCommandHub.sendCommand("3", "068", "0");
                mCommandHub.sendCommand("3", "0129", "0");
            }
        }
    };
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. Message 13 sends a new access request.
     */
    private Handler holdHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 13) {
                TryToAppAccess();
            }
        }
    };


}
