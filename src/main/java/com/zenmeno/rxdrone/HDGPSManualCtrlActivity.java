/*
 * Flight screen for a drone with a GPS board. It adds UDP telemetry and commands, a map, waypoint
 * missions, follow modes, a gimbal pitch control and flight logging to the base manual-control
 * screen. Stick channels are kept in one ProtocolOfGPS instance and repacked into the client's
 * rocker packet whenever they change. One-off commands are built in that same instance and sent
 * through sendGps, which swaps the data slot back to the telemetry request afterwards. Incoming
 * packets update gps.mgpsInfo, then refresh the labels, the plane marker and the running
 * FlightInfo. A flight is written to the day's file once telemetry reports landing, or when the
 * screen is destroyed.
 */
package com.zenmeno.rxdrone;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.GpsUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.zenmeno.bean.GpsInfo;
import com.zenmeno.dialog.EditDialog;
import com.zenmeno.dialog.GpsCaliDialog;
import com.zenmeno.dialog.GpsModeDialog;
import com.zenmeno.dialog.SettingDialog;
import com.zenmeno.dialog.SliderDialog;
import com.zenmeno.widget.RxMapView;
import com.zenmeno.widget.VerticalSeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * GPS 飞行界面: HD 界面加上 GPS 板 (UDP 3456) 的遥测和指令, 地图, 航点, 跟随菜单, 云台和飞行记录
 */
public class HDGPSManualCtrlActivity extends BaseManualCtrlActivity implements IGpsListener, RxMapView.RxMapListener {

    private static final String TAG = "GpsCtrl";
    /* GPS 指令发送的时间 (ms), 之后恢复请求飞机数据 */
    private static final int HOLD = 1500;
    /* 低电压报警 (0.1V) */
    private static final int LOW_VOLTAGE = 105;
    /* 云台每按一次的步长 */
    private static final int YUN_STEP = 16;
    /* 航点操作: 无, 画点, 删点, 编辑 */
    private static final int WP_NONE = 0, WP_DRAW = 1, WP_DELETE = 2, WP_EDIT = 3;
    /**
     * Indexed by the which argument of editWaypoint: 0 height, 1 speed, 2 hover time.
     */
    private static final int[] EDIT_TITLES = {R.string.gps_wp_height, R.string.gps_wp_speed, R.string.gps_wp_time};
    /* 航点高度、速度、悬停时间的范围 */
    private static final int[] EDIT_RANGE = {5, 50, 1, 6, 0, 60};

    RecyclerView mRecyclerView;
    TextView test_type, test_wave, textP0, textP1, textP2, testPanomode, con_stab, batvalMsg, waypoint_time, waypoint_heigt,
            waypoint_speed, text_dici, text_voltage, text_satelite, text_satelite_g, text_angle, text_distance, text_altitudeH,
            text_velocityV, text_s, text_v, text_r, text_p, text_gps_mode;
    LinearLayout toolbar_function_t, waypoint_layout, follow_gps, send_gps_point, dici_ll, video_layout_small;
    View gps_drawline_touch;
    RelativeLayout relativelayout_small, map_big;
    VerticalSeekBar gps_yun_pitch;
    ImageView gps_yun_down, gps_yun_up, body_followgps, face_followgps, palm_followgps, gps_follow, con_follow_gps, con_lock,
            con_rthome, btn_deleteall_gps, btn_uploadmission_gps, btn_navigeta_gps, btn_location_gps, btn_dici, btn_voltage,
            btn_satellite, manualBtn, rollView, con_return;
    Button gps_views, dl_offline;
    ImageButton con_backc;
    ProgressBar mLoadingView;

    /**
     * Holds the current stick channels, the pending command and the parsed telemetry in mgpsInfo,
     * shared by every send and receive path here.
     */
    protected final ProtocolOfGPS gps = new ProtocolOfGPS();
    private UDPClientGPS client;
    RxMapView mapView;
    /**
     * The gimbal pitch starts at 128, the middle of 0 to 255.
     */
    private int wpMode, yunPitch = 128;
    private boolean gpsFollow;
    /**
     * The waypoint shown in waypoint_layout, or null when the panel is hidden.
     */
    private WaypointInfo selected;
    /* 飞行限制, SettingDialog 的顺序: 高度, 航点速度, 悬停时间, 半径, 返航高度 */
    private final int[] limits = {30, 3, 1, 150, 20};
    /* 进行中的飞行 (起飞到降落) */
    private FlightInfo flight;

    @Override
    protected int layoutId() {
        return R.layout.activity_hdgps_manual_ctrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before RxMapView is created.
        if (MainApplication.APP_BAIDU_MAP) MainApplication.getApplication().initMap();
        mapView = new RxMapView(this);
        // -1, -1 are MATCH_PARENT width and height, so the map fills the small window at first.
        video_layout_small.addView(mapView, -1, -1);
        relativelayout_small.setVisibility(View.VISIBLE);
        mapView.initView(savedInstanceState, this);
        // 航点操作时, 触摸交给地图
        gps_drawline_touch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The overlay is visible only in a waypoint mode, so only then are all its touches
                // passed to the map and consumed.
                mapView.setUpViewEventToMapView(event);
                return true;
            }
        });
        gps_yun_pitch.setMax(255);
        gps_yun_pitch.setProgress(yunPitch);
        gps_yun_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setYun calls setProgress itself, which fires this callback with fromUser false,
                // so the check keeps the two from calling each other.
                if (fromUser) setYun(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Offline, client stays null and every sendGps and setYun packet update becomes a no-op.
        if (online) startGps();
    }

    /** GPS 板: 摇杆包和请求飞机数据的包轮流发出 */
    private void startGps() {
        // The rocker packet is seeded with the current channels and the data slot with the
        // telemetry request.
        client = UDPClientGPS.getInstance();
        client.registerGpsUdpListener(this);
        client.setUpdate(false);
        client.startGpsUdp(50);
        client.setRockerData(gps.packagingRocker());
        client.setData(gps.getRequestGpsData());
    }

    /** 发一条 GPS 指令, HOLD 后恢复请求飞机数据 */
    private void sendGps(byte[] pkg) {
        // Offline there is no client, so the command is dropped.
        if (client == null) return;
        client.setData(pkg);
        client.setData(gps.getRequestGpsData(), HOLD);
    }

    @Override
    protected void setChannels(int ch1, int ch2, int ch3, int ch4) {
        super.setChannels(ch1, ch2, ch3, ch4);
        // Negative channel values leave that channel unchanged. Values above 127 wrap in the byte
        // cast but keep their bits, for example 200 becomes -56 (0xC8).
        if (ch1 >= 0) gps.setChannel1((byte) ch1);
        if (ch2 >= 0) gps.setChannel2((byte) ch2);
        if (ch3 >= 0) gps.setChannel3((byte) ch3);
        if (ch4 >= 0) gps.setChannel4((byte) ch4);
        // The rocker packet is rebuilt after every change so the client always sends the latest
        // sticks.
        if (client != null) client.setRockerData(gps.packagingRocker());
    }

    /* ******************** 遥测 ******************** */

    @Override
    public void onGpsResult(byte[] b) {
        // Packets without these header bytes are ignored.
        if (b[0] != 0x42 || b[2] != 0x3E) return;
        // Byte 4 picks the parser (100, 102 or 103); any other type returns before the display is
        // touched.
        if (b[4] == 100) gps.setPlaneStateData(b);
        else if (b[4] == 102) gps.setPlaneData(b);
        else if (b[4] == 103) gps.setPlaneShowData(b);
        else return;
        GpsInfo i = gps.mgpsInfo;
        // Voltage is in tenths of a volt, for example 105 is shown as "10.5V".
        text_voltage.setText(String.format(Locale.US, "%.1fV", i.planeBatVal / 10f));
        // A reading of 0 counts as no reading and shows no warning.
        batvalMsg.setText(i.planeBatVal > 0 && i.planeBatVal < LOW_VOLTAGE ? getString(R.string.bat_low1) : "");
        text_satelite.setText(String.valueOf(i.planeGpsNum));
        text_satelite_g.setText(i.planeGpsFine ? "GPS" : "");
        text_distance.setText("D " + i.distanceGps + "m");
        text_altitudeH.setText("H " + i.heigthGps + "m");
        text_velocityV.setText("V.S " + i.speedGpsV + "m/s");
        text_s.setText("S " + i.speedGpsH + "m/s");
        text_v.setText("V " + i.speedGpsV + "m/s");
        text_r.setText("R " + i.rollGps);
        text_p.setText("P " + i.pitchGps);
        text_angle.setText(i.yawGps + "°");
        // The plane marker moves only on type 102 packets, and only while latitude is nonzero.
        if (b[4] == 102 && i.latitudePlane != 0) mapView.setPlaneState(i.latitudePlane, i.longitudePlane);
        // Every accepted packet goes to the flight log, whatever its type.
        recordFlight(i);
    }

    @Override
    public void onError(int code, String msg) {
        Dbug.w(TAG, "gps link: " + msg);
    }

    /* ******************** 飞行记录 ******************** */

    private void recordFlight(GpsInfo i) {
        // A flight starts on the first packet that reports takeoff; the base class's photo and
        // video counters are reset so they count this flight only.
        if (i.takeoff == 1 && flight == null) {
            flight = new FlightInfo();
            flight.fStartTime = System.currentTimeMillis();
            photoNum = videoNum = 0;
        }
        if (flight == null) return;
        // The start point is copied from each packet until a nonzero latitude has been stored.
        if (flight.getfLatitude() == 0) {
            flight.setfLatitude(i.latitudePlane);
            flight.setfLongitude(i.longitudePlane);
        }
        // Each maximum only grows; the landing packet is folded in before the flight is saved.
        flight.setfMaxSpeed(Math.max(flight.getfMaxSpeed(), i.speedGpsH));
        flight.setfMaxHeight(Math.max(flight.getfMaxHeight(), i.heigthGps));
        flight.setfMaxDistance(Math.max(flight.getfMaxDistance(), i.distanceGps));
        flight.setfMaxSatellites(Math.max(flight.getfMaxSatellites(), i.planeGpsNum));
        // takeoff 0 ends the flight; while flight is null, later packets return early above.
        if (i.takeoff == 0) saveFlight();
    }

    /** 一次飞行写入当天的记录文件 (我的 - 飞行记录 读这些文件) */
    private void saveFlight() {
        Date start = new Date(flight.fStartTime);
        // For example, a start at 14:05:09 gives fTime 140509.
        flight.setfSDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(start));
        flight.setfTime(Integer.parseInt(new SimpleDateFormat("HHmmss", Locale.US).format(start)));
        // Total time is whole seconds from takeoff until this save.
        flight.setfTotalTime((int) ((System.currentTimeMillis() - flight.fStartTime) / 1000));
        flight.setfPhotoNum(photoNum);
        flight.setfVideoNum(videoNum);
        // The file name comes from the start date, so a flight that passes midnight is written to
        // its start day's file.
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, new SimpleDateFormat("yyyyMMdd", Locale.US).format(start) + ".txt", flight, false);
        // Clearing the flight lets the next takeoff start a new one.
        flight = null;
    }

    /* ******************** GPS 指令 ******************** */

    @Override
    public void takeoff(View v) {
        confirm(true);
    }

    @Override
    public void land(View v) {
        confirm(false);
    }

    /** 滑动确认后一键起飞或降落 */
    private void confirm(final boolean takeoff) {
        // Offline, no dialog is shown.
        if (!online) return;
        SliderDialog dialog = new SliderDialog(this, new EditDialog.OnclickListener() {
            @Override
            public void onYesClick(String newNumber) {
                // The command is set on gps first and then packed, because packageGpsSMessage
                // builds from gps's current state.
                if (takeoff) gps.setGpsTakeoff();
                else gps.setGpsLand();
                sendGps(gps.packageGpsSMessage());
            }

            @Override
            public void onNoClick() {
            }
        });
        if (takeoff) dialog.setTitle(R.string.slider_takeoff_title, R.string.slider_takeoff_msg, R.string.slider_takeoff_detail, R.drawable.slider_takeoff);
        else dialog.setTitle(R.string.slider_land_title, R.string.slider_land_msg, R.string.slider_land_detail, R.drawable.slider_land);
        dialog.show();
    }

    @Override
    public void retrun(View v) {
        // There is no online check here; sendGps drops the command when there is no client.
        gps.setGpsRth();
        sendGps(gps.packageGpsSMessage());
    }

    @Override
    public void stop(View v) {
        // The base stop runs first, then the GPS stop command is sent.
        super.stop(v);
        gps.setGpsStop();
        sendGps(gps.packageGpsSMessage());
    }

    /** 校准: 加速度计, 地磁, 陀螺仪, 电调 */
    @Override
    public void calibration(View v) {
        new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
            @Override
            public void on_gps_dialog_listener(int state, int outValue) {
                // States 0 to 2 pick accelerometer, magnetometer or gyroscope; any other state
                // calibrates the ESCs.
                if (state == 0) gps.calibrateAccelerometer();
                else if (state == 1) gps.calibrateMagnetometer();
                else if (state == 2) gps.calibrateGyroscope();
                else gps.calibrateDiantiao();
                sendGps(gps.packageGpsSMessage());
            }
        }, 0).show(4);
    }

    /** 设置: 限高、限距、返航高度发给飞机; 航点速度和悬停时间用于所有航点 */
    private void onChangeParam(int value, int which) {
        // which indexes limits in SettingDialog's order.
        limits[which] = value;
        // Speed and hover time go only to the waypoints already on the map and are not sent.
        // selectWaypoint then refreshes the panel, or keeps it hidden when none is selected.
        if (which == 1 || which == 2) {
            for (WaypointInfo p : mapView.wayPointList) {
                if (which == 1) p.selfSpeed = (byte) value;
                else p.standTime = (byte) value;
            }
            selectWaypoint(selected);
            return;
        }
        // Height limit, radius and return height are always sent together, whichever one changed.
        gps.setDroneParam(limits[0], limits[3], limits[4]);
        sendGps(gps.packageGpsLMessage());
    }

    /** 云台俯仰 0-255 */
    private void setYun(int pitch) {
        // For example, 250 + 16 = 266 is clamped to 255, and 10 - 16 = -6 to 0.
        yunPitch = Math.max(0, Math.min(255, pitch));
        gps_yun_pitch.setProgress(yunPitch);
        gps.setYun(128, yunPitch);
        if (client == null) return;
        // Both the gimbal packet and the rocker packet are rebuilt so either carries the new
        // pitch.
        client.setYunData(gps.packagingRocker());
        client.setRockerData(gps.packagingRocker());
    }

    /** GPS 跟随: 把手机的位置发给飞机 */
    private void sendFollow() {
        GpsUtil.LocateInfo me = mapView.getCurrentWGS84();
        // Degrees are scaled by 1e7 and rounded, for example 22.5431234 becomes 225431234; 180
        // degrees gives 1.8e9, which still fits in an int.
        gps.sendFollow((int) Math.round(me.getLatitude() * 1e7), (int) Math.round(me.getLongitude() * 1e7));
        sendGps(gps.packageGpsLMessage());
    }

    /** 跟随菜单 */
    public void chooseMode(View v) {
        follow_gps.setVisibility(follow_gps.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /* ******************** 地图和航点 ******************** */

    /** 地图和视频互换大小窗口; 大地图时显示航点工具 */
    private void swapViews() {
        // The map's current parent shows which layout is active.
        boolean mapBig = mapView.getParent() == map_big;
        ((ViewGroup) mapView.getParent()).removeView(mapView);
        ((ViewGroup) video_layout.getParent()).removeView(video_layout);
        if (mapBig) {
            // The video goes back into hd_ac at index 1.
            hd_ac.addView(video_layout, 1, new RelativeLayout.LayoutParams(-1, -1));
            video_layout_small.addView(mapView, -1, -1);
            // Whatever the current mode, passing WP_NONE ends in WP_NONE: the same mode toggles
            // off, and a different one is replaced by WP_NONE.
            setWpMode(WP_NONE);
        } else {
            map_big.addView(mapView, -1, -1);
            video_layout_small.addView(video_layout, -1, -1);
        }
        map_big.setVisibility(mapBig ? View.GONE : View.VISIBLE);
        // The waypoint tools are shown only while the map is large.
        send_gps_point.setVisibility(mapBig ? View.GONE : View.VISIBLE);
    }

    /** 画点、删点、编辑; 再按一次结束 */
    private void setWpMode(int mode) {
        wpMode = wpMode == mode ? WP_NONE : mode;
        // The map's draw and delete flags follow the mode; in WP_EDIT both are false.
        mapView.isDrawPoint = wpMode == WP_DRAW;
        mapView.isDeletPoint = wpMode == WP_DELETE;
        gps_drawline_touch.setVisibility(wpMode == WP_NONE ? View.GONE : View.VISIBLE);
    }

    private void selectWaypoint(WaypointInfo p) {
        selected = p;
        // Null hides the panel.
        waypoint_layout.setVisibility(p == null ? View.GONE : View.VISIBLE);
        if (p == null) return;
        waypoint_heigt.setText(getString(R.string.gps_wp_height) + " " + p.standHeight);
        waypoint_speed.setText(getString(R.string.gps_wp_speed) + " " + p.selfSpeed);
        waypoint_time.setText(getString(R.string.gps_wp_time) + " " + p.standTime);
    }

    /** 编辑选中航点的高度 (0), 速度 (1) 或悬停时间 (2) */
    private void editWaypoint(final int which) {
        if (selected == null) return;
        // The current value is read as the dialog default and used as the fallback for empty
        // input.
        final int old = which == 0 ? selected.standHeight : which == 1 ? selected.selfSpeed : selected.standTime;
        EditDialog dialog = new EditDialog(this);
        dialog.setTitle(getString(EDIT_TITLES[which]));
        dialog.setMessageVisibility(false);
        // For example, which 1 reads EDIT_RANGE[2] and [3], giving a speed range of 1 to 6.
        dialog.setRange(EDIT_RANGE[2 * which], EDIT_RANGE[2 * which + 1]);
        dialog.setDefaultNum(String.valueOf(old));
        dialog.setOnclickListener(null, null, new EditDialog.OnclickListener() {
            @Override
            public void onYesClick(String newNumber) {
                // Empty input keeps the old value; the result is narrowed to a byte like the
                // waypoint fields.
                byte value = (byte) (newNumber.isEmpty() ? old : Integer.parseInt(newNumber));
                if (which == 0) selected.standHeight = value;
                else if (which == 1) selected.selfSpeed = value;
                else selected.standTime = value;
                selectWaypoint(selected);
            }

            @Override
            public void onNoClick() {
            }
        });
        dialog.show();
    }

    /** 上传航点任务: 各点 WGS84 坐标和速度 */
    private void uploadMission() {
        List<WaypointInfo> points = mapView.wayPointList;
        // With no waypoints nothing is sent.
        if (points.isEmpty()) return;
        // The point count is set before the points, and each point is stored with its list index.
        gps.setWaypointLen(points.size());
        for (int i = 0; i < points.size(); i++) {
            WaypointInfo p = points.get(i);
            // Map coordinates are converted to WGS84 before scaling by 1e7, as in sendFollow.
            GpsUtil.LocateInfo w = mapView.getWGS84(p.latitude, p.longitude);
            gps.setWaypoint((int) Math.round(w.getLatitude() * 1e7), (int) Math.round(w.getLongitude() * 1e7), p.selfSpeed,
                    p.standHeight, i);
        }
        sendGps(gps.packageGpsLMessage());
    }

    @Override
    public boolean onLocationChanged(double lat, double lon) {
        // While following, every phone location update sends a new target.
        if (gpsFollow) sendFollow();
        return true;
    }

    @Override
    public boolean onRxMakerClick(int type) {
        // Type 1 is a waypoint marker; the point at the map's currentListNum becomes the selected
        // one.
        if (type == 1) selectWaypoint(mapView.wayPointList.get(mapView.currentListNum));
        return true;
    }

    @Override
    public boolean onRxMapTouch() {
        // The map handles touches only while a waypoint mode is active.
        return wpMode != WP_NONE;
    }

    @Override
    void onFunction(int state) {
        // Function 7 enlarges the map when it is small; when the map is already large, it falls
        // through to the base handler.
        if (state == 7 && mapView.getParent() != map_big) swapViews();
        else super.onFunction(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.body_follow:
            case R.id.face_follow:
                // Body and face follow both go to the base class's con_body handling.
                onClick(con_body);
                break;
            case R.id.palm_follow:
                setPalmFollow(palm_follow);
                break;
            case R.id.gps_follow:
                // Turning follow on sends the phone position right away; turning it off clears the
                // GPS function on the plane.
                gpsFollow = !gpsFollow;
                v.setSelected(gpsFollow);
                if (gpsFollow) {
                    sendFollow();
                } else {
                    gps.cleartGpsFunc();
                    sendGps(gps.packageGpsSMessage());
                }
                break;
            case R.id.con_follow_gps:
                chooseMode(v);
                break;
            case R.id.con_rthome:
                retrun(v);
                break;
            case R.id.con_lock:
                // An armed plane (planeArmed 1) is locked; in any other state it is unlocked.
                if (gps.mgpsInfo.planeArmed == 1) gps.setGpsLock();
                else gps.setGpsUnlock();
                sendGps(gps.packageGpsSMessage());
                break;
            case R.id.text_gps_mode:
                new GpsModeDialog(this, new GpsCaliDialog.GpsDialogListener() {
                    @Override
                    public void on_gps_dialog_listener(int state, int outValue) {
                        // The chosen state is both the hold byte sent and the index into the
                        // gps_modes labels.
                        gps.setGpsHold((byte) state);
                        sendGps(gps.packageGpsSMessage());
                        text_gps_mode.setText(getResources().getStringArray(R.array.gps_modes)[state]);
                    }
                }, 0).show();
                break;
            case R.id.gps_setting:
                new SettingDialog(this, new SettingDialog.OnChangeListener() {
                    @Override
                    public void onChangeParam(int value, int which) {
                        HDGPSManualCtrlActivity.this.onChangeParam(value, which);
                    }
                }).show();
                break;
            case R.id.gps_yun_up:
                setYun(yunPitch + YUN_STEP);
                break;
            case R.id.gps_yun_down:
                setYun(yunPitch - YUN_STEP);
                break;
            case R.id.gps_views:
                swapViews();
                break;
            case R.id.btn_location_gps:
                mapView.animateMapStatus(true);
                break;
            case R.id.btn_draw_gps:
                setWpMode(WP_DRAW);
                break;
            case R.id.btn_delet_gps:
                setWpMode(WP_DELETE);
                break;
            case R.id.btn_edit_gps:
                setWpMode(WP_EDIT);
                break;
            case R.id.btn_deleteall_gps:
                mapView.deleteAllPoint();
                selectWaypoint(null);
                break;
            case R.id.btn_uploadmission_gps:
                uploadMission();
                break;
            case R.id.btn_sendmission_gps:
            // Both buttons send the same start-flying command.
            case R.id.btn_navigeta_gps:
                gps.startFly();
                sendGps(gps.packageGpsLMessage());
                break;
            case R.id.waypoint_heigt:
                editWaypoint(0);
                break;
            case R.id.waypoint_speed:
                editWaypoint(1);
                break;
            case R.id.waypoint_time:
                editWaypoint(2);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A flight still in progress is saved with its time up to now.
        if (flight != null) saveFlight();
        if (client != null) {
            // The listener is released before the socket is closed.
            client.releaseListener();
            client.closeGpsUdp();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
