/*
 * Wraps either the Baidu or the Google map view in one layout and lets the user plot a drone
 * route: taps become numbered waypoint markers joined by line segments, one self point can be
 * placed, and the drone's marker moves with position updates. MainApplication.APP_BAIDU_MAP picks
 * the SDK once in initView, and most public methods then branch on that flag or on which map
 * object is non-null. Location fixes land in mCurrentLat/mCurrentLon, which bound taps to a flying
 * radius and centre the camera. wayPointList is the source of truth: deleting a point wipes the
 * map and redraws the drone marker, markers and lines from the list. The host must forward its
 * lifecycle calls and receives events through RxMapListener.
 */
package com.zenmeno.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.Util.GpsUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.favorite.FavoriteManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.map.UrlTileProvider;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.fh.util.ToastUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PointOfInterest;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, long-click and marker listeners of both SDKs so one instance can be
 * registered on whichever map initView sets up; every tap variant ends in mapTouch.
 */
public class RxMapView extends RelativeLayout implements BaiduMap.OnMapLongClickListener, BaiduMap.OnMarkerClickListener
, BaiduMap.OnMapClickListener, OnMapReadyCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnPoiClickListener, GoogleMap.OnMyLocationChangeListener{
    private final static String TAG = "RxMapView";
    /**
     * Key under which the Google MapView's own state bundle is nested inside the saved instance
     * state that initGoogleMap reads.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    BitmapDescriptor mCurrentBitmap;
    MapView mBaiduMapView;
    BaiduMap mBaiduMap;

    private GoogleMap mGoogleMap;
    private com.google.android.gms.maps.MapView mGoogleMapView;
    private Projection mGoogleProjection;

    LocationClient mLocationClient;
    MyBDLocationListener myBDLocationListener;
    MyLocationListener myLocationListener;
    private UiSettings mBDUiSetting;
    private com.google.android.gms.maps.UiSettings mGoogleUiSettings;
    private Polyline mBDPolyline;
    private com.google.android.gms.maps.model.Polyline mGPolyline;

    /**
     * Last location data built for the Baidu location layer, rebuilt on every Baidu fix and in
     * setMyLocationData.
     */
    private MyLocationData locData;
    private Marker cPlaneBDMaker;
    private Marker cSelfPlaneBDMaker;
    private Marker foundPlaneBDMaker;
    private com.google.android.gms.maps.model.Marker cPlaneGMaker;
    private com.google.android.gms.maps.model.Marker cSelfPlaneGMaker;
    private com.google.android.gms.maps.model.Marker foundPlaneGMaker;
    private Marker currentBDMarker;
    private com.google.android.gms.maps.model.Marker currentGMarker;
    private RxMapListener mRxMapListener;
    /**
     * Baidu icons: planeBda for the self point, planeBdaPre as the highlight for a selected
     * marker, planeBDBitmap for the drone; planeBDList holds one icon per bitmapMaker entry.
     */
    private BitmapDescriptor planeBda;
    private BitmapDescriptor planeBdaPre;
    private BitmapDescriptor planeBDBitmap;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGda;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGdaPre;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGBitmap;
    private BitmapDescriptor myLocationBitmap;
    private List<BitmapDescriptor> planeBDList;
    private List<com.google.android.gms.maps.model.BitmapDescriptor> planeGList;
    /**
     * Compared with the Baidu DistanceUtil result in meters in mapTouch, so while drawing, a tap
     * more than 150 m from the phone's position is refused with a toast.
     */
    private Double flyRang = 150.0; // 无人机可飞行范围
    public float mCurrentAccuracy;
    public float mCurrentDirection = 0;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private int mCurrentWhere = 0;
    public float mCurrentRadius;
    /**
     * Phone position as the active SDK reports it (gcj02 on the Baidu path, as set in
     * initBaiduLocal); animateMapStatus treats 0,0 as no fix yet.
     */
    public double mCurrentLat = 0.000000;
    public double mCurrentLon = 0.000000;
    /**
     * Drone position exactly as passed to setPlaneState, before conversion; mShowLat/mShowLon hold
     * the converted position the marker is drawn at.
     */
    public double mCurrentPlaneLat = 0.000000;
    public double mCurrentPlaneLon = 0.000000;
    public double mShowLat = 0.000000;
    public double mShowLon = 0.000000;
    /**
     * Stays 8 until the first Baidu fix overwrites it with the reported satellite count.
     */
    public int mCurrentSatelliteNum = 8;
    private Double lastX = (double) 0;
    /**
     * End of the current waypoint chain on each map: mapTouch draws a segment from here to a new
     * point, and when null the next point starts a new chain with no line.
     */
    private LatLng lastBDLatlng;
    private com.google.android.gms.maps.model.LatLng lastGLatlng;
    /**
     * Message code of the self-reposting handler loop that keeps the Google camera on the phone's
     * position.
     */
    private final int GOOGLELOCATION = 110;
    /**
     * Next waypoint number, stored both as the WaypointInfo num and as the marker z-index so a
     * marker click can be mapped back to its list entry. It only grows, so numbers stay unique
     * across deletes until deleteAllPoint resets it to 0.
     */
    private int planePNum;
    private String currentMarkerID;
    /**
     * Cap on wayPointList size; bitmapMaker has 21 icons, so every list index from 0 to 20 has a
     * matching icon.
     */
    private int maxWaypointNum = 20;
    /**
     * Numbered waypoint icons; a waypoint's icon is picked by its position in wayPointList, not by
     * its num, so after a delete the redraw renumbers the icons.
     */
    int[] bitmapMaker = {
            R.drawable.ic_marker0, R.drawable.ic_marker1, R.drawable.ic_marker2, R.drawable.ic_marker3,
            R.drawable.ic_marker4,R.drawable.ic_marker5, R.drawable.ic_marker6, R.drawable.ic_marker7,
            R.drawable.ic_marker8,R.drawable.ic_marker9, R.drawable.ic_marker10, R.drawable.ic_marker11,
            R.drawable.ic_marker12,R.drawable.ic_marker13, R.drawable.ic_marker14, R.drawable.ic_marker15,
            R.drawable.ic_marker16, R.drawable.ic_marker17, R.drawable.ic_marker18, R.drawable.ic_marker19,
            R.drawable.ic_marker20
    };
    private boolean isFirstLoc = true; // 是否首次定位
    public boolean isGpsSelf = false; // 自身点是否在地图上
    public boolean isDeletPoint = false; // 是否在删除单个点状态
    public boolean isDrawPoint = false; // 是否在画航点状态
    public boolean isDrawLine = false; // 是否在画航线状态
    public boolean isCLocation = false; // 是否锁定地图
    List<Marker> markers = new ArrayList<Marker>();
    /**
     * Copy of the end point of the last segment drawn, kept in step by both drawLine overloads.
     */
    WaypointInfo lastGpsLatlng;
    public List<WaypointInfo> wayPointList = new ArrayList<>();
    public WaypointInfo selfWaypoint;
    /**
     * Index in wayPointList of the selected waypoint, set by getWaypoint from currentID.
     */
    public int currentListNum;
    /**
     * Z-index of the last clicked marker cast to int, which equals the waypoint num; the drone
     * marker has -10, so negative values mean it is not a waypoint.
     */
    int currentID;
    /**
     * Index that was selected before the current click, used to give that marker back its numbered
     * icon.
     */
    int lastID;
    public MainApplication mApplication;

    private Handler mHandler;
    /**
     * Recentre loop: each GOOGLELOCATION message moves the camera to the phone's position without
     * zoom and schedules the next one 2000 ms later, until onPause, onStop or
     * setMyLocationConfiguration(false) removes it.
     */
    private android.os.Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message != null && message.what == GOOGLELOCATION && mHandler != null) {
                animateMapStatus(false);
                Message message2 = new Message();
                message2.what = GOOGLELOCATION;
                // Removing pending messages before sending keeps at most one message in flight, so
                // repeated starts never stack into several loops.
                mHandler.removeMessages(GOOGLELOCATION);
                mHandler.sendMessageDelayed(message2, 2000);
            }
            return false;
        }
    };
    /**
     * Returned by the tile provider built in setMapTile.
     */
    private String urlString = "http://api0.map.bdimg.com/customimage/tile?x={x}&y={y}&z={z}&scale=21&customid=normal";
    private Context mContext;

    /**
     * Inflates the layout holding both map views; the handler is bound to the main looper so the
     * recenter loop runs on the UI thread, where map calls must be made.
     */
    public RxMapView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    public RxMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    public RxMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RxMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    /**
     * Delegates to the plain constructor; the Bundle is not used here, and map state is restored
     * only through initView.
     */
    public RxMapView(Context context, Bundle savedInstanceState) {
        this(context);
    }

    public RxMapView(Context context, @Nullable AttributeSet attrs, Bundle savedInstanceState) {
        this(context, attrs);
    }

    /**
     * Must be called once after construction, before the lifecycle methods have anything to
     * forward. The Baidu path is ready on return; the Google path finishes later in onMapReady.
     * The listener is stored last, so taps arriving before this call would find it null.
     */
    public void initView(Bundle savedInstanceState, RxMapListener mRxListener) {
        myLocationListener = new MyLocationListener();
        myBDLocationListener = new MyBDLocationListener();
        if (MainApplication.APP_BAIDU_MAP) {
            initBaiduPlaneBitmap();
            initBaiduMap();
        } else {
            initGoogleMap(savedInstanceState);
        }
        mRxMapListener = mRxListener;
    }

    /**
     * Registers system GPS updates every 2000 ms or 1 m to myLocationListener, which only logs
     * them. Nothing is registered when the GPS provider is off or when neither fine nor coarse
     * location permission is granted; onDestroy removes the registration.
     */
    public void setLocalLatlng() {
        LocationManager locationManager = (LocationManager) mApplication.getSystemService(mContext.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//判断GPS模块是否开启
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    Dbug.i(TAG,"no permission");
                    return;
                }
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1.0f, myLocationListener);
        } else {
            Dbug.i(TAG,"no GPS_PROVIDER");
        }
    }

    /**
     * Only the Google MapView needs onStart; the Baidu view has no such call here.
     */
    public void onStart() {
        if (!MainApplication.APP_BAIDU_MAP && mGoogleMapView != null) {
            mGoogleMapView.onStart();
        }
    }

    /**
     * Forwards resume to the active map; on the Google path it also restarts the recentre loop
     * after 2000 ms if following is on, because onPause removed its pending message.
     */
    public void onResume() {
        if (MainApplication.APP_BAIDU_MAP) {
            if (mBaiduMapView != null) mBaiduMapView.onResume();
        } else {
            if (mGoogleMapView != null) mGoogleMapView.onResume();
            if (isCLocation) {
                if (mHandler != null) {
                    Message message2 = new Message();
                    message2.what = GOOGLELOCATION;
                    mHandler.removeMessages(GOOGLELOCATION);
                    mHandler.sendMessageDelayed(message2, 2000);
                }
            }
        }
    }

    /**
     * Stops the recentre loop before the Google view stops so no camera move runs against a
     * stopped map.
     */
    public void onStop() {
        if (!MainApplication.APP_BAIDU_MAP) {
            if (mHandler != null) mHandler.removeMessages(GOOGLELOCATION);
            if (mGoogleMapView != null) mGoogleMapView.onStop();
        }
    }

    public void onPause() {
        if (MainApplication.APP_BAIDU_MAP) {
            if (mBaiduMapView != null) mBaiduMapView.onPause();
        } else {
            if (mHandler != null) mHandler.removeMessages(GOOGLELOCATION);
            if (mGoogleMapView != null) mGoogleMapView.onPause();
        }
    }

    /**
     * Tears down in order: system GPS updates, favorites, Baidu icons, the Baidu location client,
     * the location layer, then the view. Nulling mBaiduMapView makes MyBDLocationListener drop any
     * fix that arrives afterwards.
     */
    public void onDestroy() {
        LocationManager locationManager = (LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && myLocationListener != null) locationManager.removeUpdates(myLocationListener);
        if (MainApplication.APP_BAIDU_MAP) {
            FavoriteManager.getInstance().destroy();
            deinitBDPlaneBitmap();
            if (mLocationClient != null) mLocationClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMapView.onDestroy();
            mBaiduMapView = null;
        } else {
            deinitGPlaneBitmap();
            mGoogleMapView.onDestroy();
        }
    }

    /**
     * Called from onMapReady; MapsInitializer.initialize must run before BitmapDescriptorFactory
     * is used or creating descriptors fails. planeGList gets one descriptor per bitmapMaker entry
     * in the same order.
     */
    private void initGooglePlaneBitmap() {
        MapsInitializer.initialize(mContext.getApplicationContext());
        planeGBitmap = BitmapDescriptorFactory.fromResource((R.drawable.plane_path));
        planeGda = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        planeGdaPre = BitmapDescriptorFactory.fromResource(R.drawable.id_marker_pre);
        planeGList = new ArrayList<>();
        for (int i=0; i < bitmapMaker.length; i++) {
            com.google.android.gms.maps.model.BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(bitmapMaker[i]);
            planeGList.add(bd);
        }
    }

    /**
     * Google descriptors are simply dropped by nulling the references; the Baidu ones are recycled
     * in deinitBDPlaneBitmap.
     */
    private void deinitGPlaneBitmap() {
        planeGBitmap = null;
        planeGda = null;
        planeGdaPre = null;
        if (planeGList != null) planeGList.clear();
        planeGList = null;
    }
    /**
     * initView calls this before initBaiduMap because every Baidu marker path reads planeBDList or
     * these icons.
     */
    private void initBaiduPlaneBitmap() {
        planeBDBitmap = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource((R.drawable.plane_path));
        planeBda = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        planeBdaPre = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.id_marker_pre);
        planeBDList = new ArrayList<>();
        for (int i=0; i < bitmapMaker.length; i++) {
            BitmapDescriptor bd = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(bitmapMaker[i]);
            planeBDList.add(bd);
        }
    }

    /**
     * Recycles every Baidu descriptor and nulls planeBDList, so no Baidu marker may be drawn after
     * onDestroy.
     */
    private void deinitBDPlaneBitmap() {
        planeBDBitmap.recycle();
        planeBda.recycle();
        planeBdaPre.recycle();
        for (int i=0; i < planeBDList.size(); i++) {
            planeBDList.get(i).recycle();
        }
        planeBDList.clear();
        planeBDList = null;
    }

    /**
     * Shows the Baidu view, hides its zoom buttons, starts in NORMAL location mode, turns on the
     * location layer, starts the location client and only then registers the tap and marker
     * listeners on this view.
     */
    private void initBaiduMap() {
        mBaiduMapView = findViewById(R.id.baidumapView);
        mBaiduMapView.setVisibility(VISIBLE);
        mBaiduMapView.showZoomControls(false);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mBaiduMapView.getMap();
        mBDUiSetting = mBaiduMap.getUiSettings();
        mBaiduMap.changeLocationLayerOrder(true);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        initBaiduLocal();

        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapLongClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);

        // Paired with FavoriteManager.destroy in onDestroy.
        FavoriteManager.getInstance().init();
    }
    /**
     * Creates and starts the Baidu location client; results go to myBDLocationListener. Any
     * exception is printed and swallowed, which leaves the map without location fixes.
     */
    private void initBaiduLocal() {
        try {

            //定位初始化
            mLocationClient = new LocationClient(mContext.getApplicationContext());
            mLocationClient.registerLocationListener(myBDLocationListener);
            //通过LocationClientOption设置LocationClient相关参数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);//打开gps
            // Fixes arrive in gcj02, which is why getCurrentWGS84 converts mCurrentLat/mCurrentLon
            // from gcj02.
            option.setCoorType("gcj02");
            // Asks for a fix every 1000 ms.
            option.setScanSpan(1000);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenAutoNotifyMode(0,0, 1);
            option.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport); // 定位用途
            option.setLocationNotify(true);
            option.setNeedDeviceDirect(true);
            //设置locationClientOption
            mLocationClient.setLocOption(option);
            //开启定位
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the nested MapView state out of the saved bundle if present, creates the Google view
     * with it, then requests the map asynchronously; onMapReady does the rest. onCreate must
     * precede getMapAsync.
     */
    private void initGoogleMap(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }

        mGoogleMapView = findViewById(R.id.googlemapView);
        mGoogleMapView.onCreate(mapViewBundle);

        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(VISIBLE);
    }

    /**
     * All click, POI and long-click callbacks of both SDKs reduce to mapTouch with the tapped
     * position, so a long press acts the same as a tap.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mapTouch(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

        mapTouch(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        mapTouch(latLng.latitude, latLng.longitude);
    }

    /**
     * Baidu marker click. The marker's z-index carries the waypoint num. In delete mode the
     * matching waypoint is removed and everything is redrawn; otherwise the marker is highlighted
     * and the host notified. Returning false leaves the click to the SDK.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentID = (int) marker.getZIndex();
        Dbug.i(TAG, "baidu map-id = " + marker.getId() + ", ZIndex = " + marker.getZIndex() + ", infoID = " + currentID);

        if (isDeletPoint) { // 在删除单个点状态
            // Negative z-index is the drone marker (-10), which cannot be deleted.
            if (currentID < 0) return false;
            // Setting -1 before the search detects a miss, since getWaypoint leaves currentListNum
            // untouched when no num matches; on a miss the old selection is restored.
            int prevListNum = currentListNum;
            currentListNum = -1;
            getWaypoint();
            if (currentListNum < 0) {
                currentListNum = prevListNum;
                return false;
            }
            // Example: nums 0, 1, 2 and a click on num 2 gives index 2; after removal the size
            // equals 2, so the tail was deleted and lastBDLatlng moves back to num 1 so the next
            // tap chains from there.
            wayPointList.remove(currentListNum);
            if (wayPointList.size() == currentListNum) {
                Dbug.i(TAG, "dele tail");
                if ((wayPointList.size()-1) >= 0)
                lastBDLatlng = new LatLng(wayPointList.get(wayPointList.size()-1).latitude,
                        wayPointList.get(wayPointList.size()-1).longitude);
            }
            Dbug.i("gpstest", wayPointList.size()+" -index:"+currentListNum);
            // clear wipes every overlay and also drops the self point, so the drone marker and all
            // remaining markers and segments are redrawn from wayPointList, with icons renumbered
            // by position.
            clear();
            setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
            updateBDWaypointState();
            return true;
        } else {
            if (marker == null) return false;
            // Remember the old selection before getWaypoint overwrites currentListNum, so its icon
            // can be restored below.
            lastID = currentListNum;
            if (currentID < 0) return false;
            getWaypoint();
            // In self-point mode the self marker gets the highlight icon and the host is told type
            // 0; updateBDSelfPoint later swaps it back to planeBda.
            if (isGpsSelf) { // 在显示自身点状态
                if (selfWaypoint != null) {
                    if (mRxMapListener != null) {
                        mRxMapListener.onRxMakerClick(0);
                    }

                    if (cSelfPlaneBDMaker != null) {
                        cSelfPlaneBDMaker.setIcon(planeBdaPre);
                    }
                }
            } else {
                if (currentBDMarker != null) {
                    // The previous marker's icon is chosen by its list index, which matches the
                    // icon updateBDWaypointState gave it; out-of-range indexes fall back to icon
                    // 0.
                    if (0 <= lastID && lastID <= maxWaypointNum) {
                        currentBDMarker.setIcon(planeBDList.get(lastID));
                    } else {
                        currentBDMarker.setIcon(planeBDList.get(0));
                    }
                }

                currentBDMarker = marker;
                if (currentBDMarker != null) currentBDMarker.setIcon(planeBdaPre);
                // Returns false with no host callback when the list is empty or the selected index
                // lies past its size; otherwise the host gets type 1.
                if (wayPointList.size() == 0) return false;
                else if (wayPointList.size() < currentListNum) return false;
                else {
                    if (mRxMapListener != null) {
                        mRxMapListener.onRxMakerClick(1);
                    }
                }
            }
            // Every handled non-delete click ends with type 2 after the type-specific callback.
            if (mRxMapListener != null) {
                mRxMapListener.onRxMakerClick(2);
            }
            return true;
        }
    }

    @Override
    public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
        mapTouch(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onPoiClick(PointOfInterest pointOfInterest) {
        mapTouch(pointOfInterest.latLng.latitude, pointOfInterest.latLng.longitude);
    }

    @Override
    public void onMapLongClick(com.google.android.gms.maps.model.LatLng latLng) {
        mapTouch(latLng.latitude, latLng.longitude);
    }

    /**
     * Google counterpart of the Baidu marker click with the same z-index lookup, delete-and-redraw
     * and highlight flow, using Google markers and icons.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        Dbug.i(TAG, "google marker-is = " + marker.getId() + ", ZIndex = " + marker.getZIndex());
        currentID = (int) marker.getZIndex();
        if (isDeletPoint) { // 在删除单个点状态
            marker.getId();
            if (currentID < 0) return false;
            int prevListNum = currentListNum;
            currentListNum = -1;
            getWaypoint();
            if (currentListNum < 0) {
                currentListNum = prevListNum;
                return false;
            }
            // Same removal as the Baidu path: when the tail is removed, lastGLatlng moves to the
            // new last waypoint before the map is redrawn.
            wayPointList.remove(currentListNum);
            if (wayPointList.size() == currentListNum) {
                Dbug.i(TAG, "dele tail");
                if ((wayPointList.size()-1) >= 0)
                lastGLatlng = new com.google.android.gms.maps.model.LatLng(wayPointList.get(wayPointList.size()-1).latitude,
                        wayPointList.get(wayPointList.size()-1).longitude);
            }
            Dbug.i(TAG, wayPointList.size()+" -index:"+currentListNum);
            clear();
            setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
            updateGWaypointState();
            return true;
        } else {
            if (marker == null) return false;
            lastID = currentListNum;
            marker.getId();
            if (currentID < 0) return false;
            getWaypoint();
            if (isGpsSelf) { // 在显示自身点状态
                // Unlike the Baidu path, the self marker is highlighted before selfWaypoint is
                // checked; only the type 0 callback depends on it.
                if (cSelfPlaneGMaker != null) {
                    cSelfPlaneGMaker.setIcon(planeGdaPre);
                }
                if (selfWaypoint != null) {
                    if (mRxMapListener != null) {
                        mRxMapListener.onRxMakerClick(0);
                    }
                }
            } else {
                if (currentGMarker != null) {
                    if (0 <= lastID && lastID <= maxWaypointNum) {
                        currentGMarker.setIcon(planeGList.get(lastID));
                    } else {
                        currentGMarker.setIcon(planeGList.get(0));
                    }
                }

                currentGMarker = marker;
                if (currentGMarker != null) {
                    currentGMarker.setIcon(planeGdaPre);
                }
                if (wayPointList.size() == 0) {
                    return false;
                } else if (wayPointList.size() < currentListNum) return false;
                else {
                    if (mRxMapListener != null) {
                        mRxMapListener.onRxMakerClick(1);
                    }
                }
            }
            if (mRxMapListener != null) {
                mRxMapListener.onRxMakerClick(2);
            }
            return true;
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        Dbug.i(TAG, "google-onMyLocationChange "+location.getLatitude()+" - "+location.getLongitude());
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        mCurrentAccuracy = location.getAccuracy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        Dbug.i(TAG, "onMapReady");
        mGoogleUiSettings = mGoogleMap.getUiSettings();
        initGooglePlaneBitmap();
        mGoogleUiSettings.setZoomControlsEnabled(false);
        mGoogleUiSettings.setCompassEnabled(true);
        mGoogleUiSettings.setMyLocationButtonEnabled(false);
        mGoogleUiSettings.setScrollGesturesEnabled(true);
        mGoogleUiSettings.setZoomGesturesEnabled(true);
        mGoogleUiSettings.setTiltGesturesEnabled(true);
        mGoogleUiSettings.setRotateGesturesEnabled(true);

        mGoogleMap.setBuildingsEnabled(true);

        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMapLongClickListener(this);
        mGoogleMap.setOnPoiClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMyLocationChangeListener(this);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Dbug.i(TAG, "setMyLocationEnabled: true");
        mGoogleMap.setMyLocationEnabled(true);
        Dbug.i(TAG, "isBuildingsEnabled: "+mGoogleMap.isBuildingsEnabled());
        Dbug.i(TAG, "isBuildingsEnabled: "+mGoogleMap);
    }

    /**
     * Turns a tap into a waypoint or self point. Order: the host may veto through onRxMapTouch; in
     * drawing or self mode a tap beyond flyRang from the phone is refused; then the active SDK
     * branch adds the point. The return value reports whether the tap was handled.
     */
    private boolean mapTouch(double latitude, double longitude) {
        Dbug.i(TAG, "mapTouch-lat= "+latitude + ",lon= "+longitude);
        if(!mRxMapListener.onRxMapTouch()) {
            return false;
        }
        // Example: with the phone at mCurrentLat/mCurrentLon, a tap 200 m away while drawing is
        // beyond the 150 m limit, shows out_fly and adds nothing.
        if (isDrawPoint || isDrawLine || isGpsSelf) { // 在画航点、航线或自身点时，限制在可飞行范围内
            if (getDistanceBD(mCurrentLat, mCurrentLon, latitude, longitude) > flyRang) {
                ToastUtil.show(R.string.out_fly);
                return false;
            }
        }

        if (MainApplication.APP_BAIDU_MAP) {
            LatLng latLng = new LatLng(latitude, longitude);
            if (isDrawPoint || isDrawLine) {
                // A new point ends any selection: the highlighted marker gets its numbered icon
                // back from its list index, or icon 0 when out of range.
                if (currentBDMarker != null) {
                    if (0 <= currentListNum && currentListNum <= maxWaypointNum) {
                        currentBDMarker.setIcon(planeBDList.get(currentListNum));
                    } else {
                        currentBDMarker.setIcon(planeBDList.get(0));
                    }

                    currentBDMarker = null;
                }

                // At 20 waypoints further taps only show gps_limit; returning true still counts
                // the tap as handled.
                if (wayPointList.size() == maxWaypointNum) {
                    ToastUtil.show(R.string.gps_limit);
                    return true;
                }
                //构建Marker图标

                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(planeBDList.get(wayPointList.size()))
                        .anchor(0.5f, 0.5f)
                        .flat(true) // Marker图标是否随地图旋转一定的角度，默认为FALSE
                        .zIndex(planePNum); // marker层级
                // First point of a chain only records its position; later points draw a segment
                // from the chain end, and drawLine moves lastBDLatlng forward.
                if (lastBDLatlng == null) {
                    lastBDLatlng = latLng;
                } else {
                    drawLine(lastBDLatlng, latLng);
                }
                Marker marker = (Marker) (mBaiduMap.addOverlay(option));
                marker.setClickable(true);
                marker.setToTop();

                // The entry's num equals the marker's z-index, which lets onMarkerClick find it
                // later. Example: three taps give nums 0, 1, 2; after deleting num 1 the next tap
                // gets num 3 and icon index 2.
                wayPointList.add(
                            new WaypointInfo(planePNum, latitude, longitude,
                                             (byte) 1,
                                             (byte) 10));
                Dbug.i(TAG, "onMapClick: "+wayPointList.size());
                planePNum++;
                return true;
            } else if (isGpsSelf) {
                // Only one self point exists: the first tap creates it with num -1, later taps
                // move it, and updateBDSelfPoint draws or moves its marker.
                if (selfWaypoint == null) {
                    selfWaypoint = new WaypointInfo(-1, latitude, longitude,
                            (byte) 1,
                            (byte) 10);
                } else {
                    selfWaypoint.setLatitude(latitude);
                    selfWaypoint.setLongitude(longitude);
                }

                updateBDSelfPoint();
                return true;
            }

            // On the Baidu path a tap outside drawing and self modes is not handled.
            return false;
        } else {
            // Google only: if both per-axis AppUtils.getDistance results against the chain end are
            // under 0.00001, the tap is dropped. This check runs in every mode.
            if (lastGLatlng != null) {
                double spanX = AppUtils.getDistance(latitude, lastGLatlng.latitude);
                double spanY = AppUtils.getDistance(longitude, lastGLatlng.longitude);
                if (spanX < 0.00001 && spanY < 0.00001) {
                    Dbug.i(TAG, "间隔太小 lat= "+spanX+", lon= "+ spanY);
                    return false;
                }
            }

            // Same add-a-waypoint flow as the Baidu branch; the restore of the old selection's
            // icon is wrapped in a catch-all, so a failure there does not stop the new point being
            // added.
            if (isDrawPoint || isDrawLine) {
                try {
                    if (currentGMarker != null) {
                        if (0 <= currentListNum && currentListNum <= maxWaypointNum) {
                            currentGMarker.setIcon(planeGList.get(currentListNum));
                        } else {
                            currentGMarker.setIcon(planeGList.get(0));
                        }
                        currentGMarker = null;
                    }
                }catch (Exception e) {

                }

                if (wayPointList.size() == maxWaypointNum) {
                    ToastUtil.show(R.string.gps_limit);
                    return true;
                }
                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
                //构建Marker图标
                com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                        .position(latLng)
                        .title("01")
                        .snippet("Population: 2,074,200")
                        .icon(planeGList.get(wayPointList.size()))
                        .anchor(0.5f, 0.5f)
                        .zIndex(planePNum) // marker层级
                        ;
                mGoogleMap.addMarker(option);

                if (lastGLatlng == null) {
                    lastGLatlng = latLng;
                } else {
                    drawLine(lastGLatlng, latLng);
                }
                wayPointList.add(
                        new WaypointInfo(planePNum, latitude, longitude,
                                (byte) 1,
                                (byte) 10));
                planePNum++;
                return true;
            } else if (isGpsSelf) {
                if (selfWaypoint == null) {
                    selfWaypoint = new WaypointInfo(-1, latitude, longitude,
                            (byte) 1,
                            (byte) 10);
                } else {
                    selfWaypoint.setLatitude(latitude);
                    selfWaypoint.setLongitude(longitude);
                }

                updateGSelfPoint();
            }

            return true;
        }
    }

    /**
     * Empties the route: wipes overlays and the list, breaks both chains and restarts numbering at
     * 0. setPlaneState then redraws the drone marker that clear removed.
     */
    public void deleteAllPoint() {
        clear();
        wayPointList.clear();
        lastBDLatlng = null;
        lastGLatlng = null;
        planePNum = 0;
        setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
    }

    /**
     * Caches the Google projection. It must be refreshed after the camera moves, because
     * setUpViewEventToMapView converts screen points with this cached snapshot.
     */
    public void resetProjection() {
        if (mGoogleMap != null) {
            mGoogleProjection = mGoogleMap.getProjection();
        }
    }

    /**
     * Feeds a touch from an overlying view to the map. Baidu gets the raw event; on Google the
     * screen point is converted to a position with the cached projection and handled like a tap,
     * so resetProjection must have run first.
     */
    public void setUpViewEventToMapView(MotionEvent event) {
        if (MainApplication.APP_BAIDU_MAP) {
            if (mBaiduMapView != null) mBaiduMapView.setUpViewEventToMapView(event);
        } else {
            if (mGoogleMap == null) return;
            Point screenPosition = new Point((int) event.getX(), (int) event.getY());
            com.google.android.gms.maps.model.LatLng latLng = mGoogleProjection.fromScreenLocation(screenPosition);
            Dbug.i(TAG, "X = " + event.getX() + ", Y = " + event.getY());
            mapTouch(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Applies a bearing from outside to the location marker; the data is only pushed to the Baidu
     * map, and the bearing is also kept in lastX.
     */
    public void setMyLocationData(double bearing) {
        mCurrentDirection = (float) bearing;
        locData = new MyLocationData.Builder()
                .accuracy(mCurrentAccuracy)
                .direction(mCurrentDirection).latitude(mCurrentLat)
                .longitude(mCurrentLon).build();
        if (MainApplication.APP_BAIDU_MAP) mBaiduMap.setMyLocationData(locData);
        lastX = bearing;
    }

    /**
     * Centres the camera on the phone's position, at maximum zoom when isZoom is set. 0,0 means no
     * fix yet, shows msg_mapgps_fail and returns; the Double.MIN_VALUE pair only shows the toast
     * and goes on.
     */
    public void animateMapStatus(boolean isZoom)  {
        if (mCurrentLat == 0.0 && mCurrentLon == 0.0) {
            ToastUtil.show(R.string.msg_mapgps_fail);
            return;
        } else if (mCurrentLat == Double.MIN_VALUE && mCurrentLon == Double.MIN_VALUE) {
            ToastUtil.show(R.string.msg_mapgps_fail);
        }

        if (mBaiduMap != null) {
            LatLng ll = new LatLng(mCurrentLat,
                    mCurrentLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(0);
            if (isZoom) {
                builder.target(ll).zoom(mBaiduMap.getMaxZoomLevel());
            } else {
                builder.target(ll);
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        // Google uses the map's own location layer, not the stored fields, and writes that
        // position back into mCurrentLat/mCurrentLon. If the layer has no location, getMyLocation
        // returns null and the catch leaves camera and fields unchanged.
        if (mGoogleMap != null) {
            try {
                com.google.android.gms.maps.model.LatLng g_ll = new com.google.android.gms.maps.model.LatLng(mGoogleMap.getMyLocation().getLatitude(),
                                                                                                              mGoogleMap.getMyLocation().getLongitude());
                mGoogleMap.getMaxZoomLevel();
                if (isZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(g_ll, mGoogleMap.getMaxZoomLevel()));
                } else {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(g_ll));
                }
                Dbug.i(TAG, "getBearing = "+mGoogleMap.getMyLocation().getBearing());
                mCurrentLat = g_ll.latitude;
                mCurrentLon = g_ll.longitude;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Centres the camera on targetLocate, or on the stored phone position when it is null, using
     * the given zoom level when isZoom is set. The stored fields are rewritten only when no target
     * was given, with the values just read from them.
     */
    public void animateMapStatus(boolean isZoom, int zoomLevel, Location targetLocate)  {
        double _lat = mCurrentLat;
        double _lon = mCurrentLon;
        if (targetLocate != null) {
            _lat = targetLocate.getLatitude();
            _lon = targetLocate.getLongitude();
        }
        if (mBaiduMap != null) {
            LatLng ll = new LatLng(_lat,
                    _lon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(0);
            if (isZoom) {
                builder.target(ll).zoom(zoomLevel);
            } else {
                builder.target(ll);
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        if (mGoogleMap != null) {
            try {
                com.google.android.gms.maps.model.LatLng g_ll = new com.google.android.gms.maps.model.LatLng(_lat,
                        _lon);
                mGoogleMap.getMaxZoomLevel();
                if (isZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(g_ll, zoomLevel));
                } else {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(g_ll));
                }
                Dbug.i(TAG, "getBearing = "+mGoogleMap.getMyLocation().getBearing());
                if (targetLocate == null) {
                    mCurrentLat = g_ll.latitude;
                    mCurrentLon = g_ll.longitude;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Centres the camera on the drone's raw position from setPlaneState (mCurrentPlaneLat/Lon, not
     * the converted mShow values), at maximum zoom when isZoom is set.
     */
    public void animatePlaneStatus(boolean isZoom)  {
        if (mBaiduMap != null) {
            LatLng ll = new LatLng(mCurrentPlaneLat,
                    mCurrentPlaneLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(0);
            if (isZoom) {
                builder.target(ll).zoom(mBaiduMap.getMaxZoomLevel());
            } else {
                builder.target(ll);
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        if (mGoogleMap != null) {
            try {
                com.google.android.gms.maps.model.LatLng g_ll = new com.google.android.gms.maps.model.LatLng(mCurrentPlaneLat,
                        mCurrentPlaneLon);
                mGoogleMap.getMaxZoomLevel();
                if (isZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(g_ll, mGoogleMap.getMaxZoomLevel()));
                } else {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(g_ll));
                }
                Dbug.i(TAG, "getBearing = "+mGoogleMap.getMyLocation().getBearing());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each gesture setter reaches whichever map's UiSettings exists; the null checks skip the one
     * not in use.
     */
    public void setScrollGesturesEnabled(boolean isEnable) {
        if (mBDUiSetting != null) mBDUiSetting.setScrollGesturesEnabled(isEnable);
        if (mGoogleUiSettings != null) mGoogleUiSettings.setScrollGesturesEnabled(isEnable);
    }

    public void setAllGesturesEnabled(boolean isEnable) {
        if (mBDUiSetting != null) mBDUiSetting.setAllGesturesEnabled(isEnable);
        if (mGoogleUiSettings != null) mGoogleUiSettings.setAllGesturesEnabled(isEnable);
    }

    /**
     * Baidu toggles its layer directly; Google needs fine or coarse permission, and without it the
     * call does nothing.
     */
    public void setMyLocationEnabled(boolean isEnable) {
        if (mBaiduMap != null) mBaiduMap.setMyLocationEnabled(isEnable);
        if (mGoogleMap != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(isEnable);
        }
    }

    /**
     * The same int is passed unchanged to whichever map exists.
     */
    public void setMapType(int mapType) {
        if (mBaiduMap != null) mBaiduMap.setMapType(mapType);
        if (mGoogleMap != null) mGoogleMap.setMapType(mapType);
    }

    /**
     * Locks the Baidu map to a box one degree in each direction around the phone, zoom 3 to 21,
     * and jumps to zoom 21 there. Example: a phone at 30, 120 gives corners 31, 119 and 29, 121.
     * Needs the Baidu map, since mBaiduMap is used without a null check.
     */
    public void setMapTile() {
        UrlTileProvider urlTileProvider = new UrlTileProvider() {
            @Override
            public String getTileUrl() {
                //此处以服务端发布的地图地址举例，不同服务地图的地址格式不同
                return urlString;
            }

            // The provider reports display levels 3 to 21, the same range the map is limited to
            // below.
            @Override
            public int getMaxDisLevel() {
                return 21;
            }

            @Override
            public int getMinDisLevel() {
                return 3;
            }
        };

        MapStatus.Builder builderN = new MapStatus.Builder();
        builderN.zoom(21);
        builderN.target(new LatLng(mCurrentLat, mCurrentLon));
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builderN.build());
//瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();

        LatLng testPoint_nw = new LatLng(mCurrentLat+1, mCurrentLon-1);
        LatLng testPoint_se = new LatLng(mCurrentLat-1, mCurrentLon+1);


        mBaiduMap.setMaxAndMinZoomLevel(21, 3);
        mBaiduMap.setMapStatusLimits(new LatLngBounds.Builder().include(testPoint_nw).include(testPoint_se).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.showSDKLayer();
    }

    /**
     * Passes the WGS-84 input through GpsUtil.wgs84_To_Gcj02 and jumps there four levels below
     * maximum zoom; with a maximum of 21 that gives zoom 17.
     */
    public void setMapStatus(double lat, double lng) {
        GpsUtil.LocateInfo showloc = GpsUtil.wgs84_To_Gcj02(lat, lng);
        if (mBaiduMap != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            float level = mBaiduMap.getMaxZoomLevel();
            builder.zoom(level - 4);
            builder.target(new LatLng(showloc.getLatitude(), showloc.getLongitude()));
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }

        if (mGoogleMap != null) {
            try {
                com.google.android.gms.maps.model.LatLng g_ll = new com.google.android.gms.maps.model.LatLng(showloc.getLatitude(), showloc.getLongitude());
                float level = mGoogleMap.getMaxZoomLevel();
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(g_ll, level - 4));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stores the follow flag. Baidu switches between FOLLOWING and NORMAL and resets the tilt to
     * 0; Google starts the handler recentre loop after 500 ms when following, or stops it when
     * not.
     */
    public void setMyLocationConfiguration(boolean isCLocation) {
        this.isCLocation = isCLocation;
        if (mBaiduMap != null) {
            if (isCLocation) {
                mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, myLocationBitmap);
                mBaiduMap.setMyLocationConfiguration(config);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.overlook(0); // 改变地图俯仰角度
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            } else {
                mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, myLocationBitmap);
                mBaiduMap.setMyLocationConfiguration(config);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
        if (mGoogleMap != null) {
            if (isCLocation) {
                Message message = new Message();
                message.what = GOOGLELOCATION;
                if (mHandler != null) {
                    mHandler.removeMessages(message.what);
                    mHandler.sendMessageDelayed(message, 500);
                }
            } else {
                if (mHandler != null) mHandler.removeMessages(GOOGLELOCATION);
            }
        }
    }

    /**
     * Removes every overlay from both maps and nulls the marker references so setPlaneState and
     * the self-point updaters build new markers. selfWaypoint is dropped too, so a later marker
     * redraw does not bring back the self point.
     */
    public void clear() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            cPlaneBDMaker = null;
            foundPlaneBDMaker = null;
            cSelfPlaneBDMaker = null;
            selfWaypoint = null;
        }

        if (mGoogleMap != null) {
            mGoogleMap.clear();
            if (currentGMarker != null) {
                currentGMarker.remove();
                currentGMarker = null;
            }

            if (cPlaneGMaker != null) {
                cPlaneGMaker.remove();
                cPlaneGMaker = null;
            }

            if (foundPlaneGMaker != null) {
                foundPlaneGMaker.remove();
                foundPlaneGMaker = null;
            }

            if (cSelfPlaneGMaker != null) {
                cSelfPlaneGMaker.remove();
                cSelfPlaneGMaker = null;
            }
            selfWaypoint = null;
        }
    }

    /**
     * Records the drone's raw position, converts it with GpsUtil.getGCJ02 into mShowLat/mShowLon,
     * and creates or moves the drone marker there. Its z-index of -10 is what marker clicks use to
     * ignore it. After the map is torn down the position is still stored but nothing is drawn.
     */
    public void setPlaneState(double lat, double lon) {
        mCurrentPlaneLat = lat;
        mCurrentPlaneLon = lon;
        GpsUtil.LocateInfo showloc = GpsUtil.getGCJ02(mCurrentPlaneLat, mCurrentPlaneLon);
        mShowLat = showloc.getLatitude();
        mShowLon = showloc.getLongitude();
        if (MainApplication.APP_BAIDU_MAP) {
            if (mBaiduMap == null) return; // MapView销毁后不在处理新接收的位置
            LatLng latLng = new LatLng(showloc.getLatitude(), showloc.getLongitude());
            if (cPlaneBDMaker == null) {
                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(planeBDBitmap)
                        .anchor(0.5f, 0.5f)
                        .flat(true) // Marker图标是否随地图旋转一定的角度，默认为FALSE
                        .zIndex(-10); // marker层级
                cPlaneBDMaker = (Marker) (mBaiduMap.addOverlay(option));
                cPlaneBDMaker.setToTop();
            } else {
                cPlaneBDMaker.setPosition(latLng);
                cPlaneBDMaker.setToTop();
            }
        } else {
            if (mGoogleMap == null) return; // MapView销毁后不在处理新接收的位置
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(showloc.getLatitude(), showloc.getLongitude());
            if (cPlaneGMaker == null) {
                com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                        .position(latLng)
                        .title("Drone")
                        .icon(planeGBitmap)
                        .anchor(0.5f, 0.5f)
                        .zIndex(-10); // marker层级
                cPlaneGMaker = mGoogleMap.addMarker(option);
            } else {
                cPlaneGMaker.setPosition(latLng);
            }
        }
    }

    /**
     * Redraws every waypoint marker with the icon of its list index and its num as z-index,
     * linking each to the previous one. The first point seeds lastBDLatlng and each drawLine
     * advances it, so after the loop it is the last waypoint and new taps chain from there.
     */
    private void updateBDWaypointState() {
        LatLng lastLatlng = null;
        for (int i = 0; i < wayPointList.size(); i++) {
            LatLng latLng = new LatLng(wayPointList.get(i).latitude, wayPointList.get(i).longitude);
            OverlayOptions option = new MarkerOptions().icon(planeBDList.get(i)).position(latLng).anchor(0.5f, 0.5f)
                    .zIndex(wayPointList.get(i).num);
            if (i > 0) {
                drawLine(lastLatlng, latLng);
            } else {
                lastBDLatlng = latLng;
            }
            Marker marker = (Marker) (mBaiduMap.addOverlay(option));
            marker.setToTop();
            lastLatlng = latLng;
        }
    }

    /**
     * Google counterpart of updateBDWaypointState; the marker title is the list index, and
     * currentGMarker is nulled so no stale selection points at a removed marker.
     */
    private void updateGWaypointState() {
        com.google.android.gms.maps.model.LatLng lastLatlng = null;
        for (int i = 0; i < wayPointList.size(); i++) {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(wayPointList.get(i).latitude,
                                                                                wayPointList.get(i).longitude);
            com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng)
                    .title(""+i)
                    .snippet("Population: 2,074,200")
                    .icon(planeGList.get(i))
                    .anchor(0.5f, 0.5f)
                    .zIndex(wayPointList.get(i).num);
            if (i > 0) {
                drawLine(lastLatlng, latLng);
            } else {
                lastGLatlng = latLng;
            }
            currentGMarker = null;

            mGoogleMap.addMarker(option);
            lastLatlng = latLng;
        }
    }

    /**
     * Draws the self point at z-index 100, above waypoints, or moves the existing one. Resetting
     * the icon to planeBda removes the highlight a marker click may have set. Does nothing unless
     * self mode is on and a self point exists.
     */
    private void updateBDSelfPoint() {
        if (!isGpsSelf || selfWaypoint == null) return;
        LatLng latLng = new LatLng(selfWaypoint.latitude, selfWaypoint.longitude);
        if (cSelfPlaneBDMaker == null) {
            OverlayOptions option = new MarkerOptions().icon(planeBda).position(latLng).anchor(0.5f, 0.5f)
                    .flat(true) // Marker图标是否随地图旋转一定的角度，默认为FALSE
                    .zIndex(100);
            cSelfPlaneBDMaker = (Marker) (mBaiduMap.addOverlay(option));
            cSelfPlaneBDMaker.setToTop();
        } else {
            cSelfPlaneBDMaker.setIcon(planeBda);
            cSelfPlaneBDMaker.setPosition(latLng);
            cSelfPlaneBDMaker.setToTop();
        }
    }

    /**
     * Google counterpart of updateBDSelfPoint with the same guard, z-index 100 and icon reset.
     */
    private void updateGSelfPoint() {
        if (!isGpsSelf || selfWaypoint == null) return;
        if (cSelfPlaneGMaker == null) {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(selfWaypoint.latitude,
                                                                                                                selfWaypoint.longitude);
            com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng)
                    .title("-1")
                    .snippet("Population: 2,074,200")
                    .icon(planeGda)
                    .anchor(0.5f, 0.5f)
                    .zIndex(100);
            cSelfPlaneGMaker = mGoogleMap.addMarker(option);
        } else {
            cSelfPlaneGMaker.setIcon(planeGda);
            cSelfPlaneGMaker.setPosition(new com.google.android.gms.maps.model.LatLng(selfWaypoint.latitude,
                                                                                        selfWaypoint.longitude));
        }
    }

    /**
     * Adds one Baidu segment between the two points and makes its end the new chain end. The first
     * call only creates lastGpsLatlng as an empty WaypointInfo; later calls copy each segment end
     * into it.
     */
    private void drawLine(LatLng lastLatlng, LatLng latLng) {
        List<LatLng> points = new ArrayList<LatLng>(); // 添加路线点
        points.add(lastLatlng);
        points.add(latLng);
        OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xFF0048FF).points(points);
        mBDPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        mBDPolyline.setFocus(false);
        lastBDLatlng = latLng;
        if (lastGpsLatlng != null) {
            lastGpsLatlng.latitude = latLng.latitude;
            lastGpsLatlng.longitude = latLng.longitude;
        } else {
            lastGpsLatlng = new WaypointInfo();
        }
    }

    /**
     * Google counterpart: adds a non-clickable segment and moves lastGLatlng to its end, updating
     * lastGpsLatlng the same way.
     */
    private void drawLine(com.google.android.gms.maps.model.LatLng lastLatlng, com.google.android.gms.maps.model.LatLng latLng) {
        List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>(); // 添加路线点
        points.add(lastLatlng);
        points.add(latLng);
        com.google.android.gms.maps.model.PolylineOptions ooPolyline = new com.google.android.gms.maps.model.PolylineOptions().color(0xFF0048FF);
        ooPolyline.add(lastLatlng);
        ooPolyline.add(latLng);
        mGPolyline = mGoogleMap.addPolyline(ooPolyline);
        mGPolyline.setClickable(false);
        lastGLatlng = latLng;
        if (lastGpsLatlng != null) {
            lastGpsLatlng.latitude = latLng.latitude;
            lastGpsLatlng.longitude = latLng.longitude;
        } else {
            lastGpsLatlng = new WaypointInfo();
        }
    }

    /**
     * Adds three fixed Baidu markers with the self-point icon in one call; the first takes its
     * z-index from the first waypoint, so the list must not be empty.
     */
    private void drawBDPoint() {
        //定义Maker坐标点
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        LatLng point = new LatLng(39.92235, 116.380338);
        LatLng point2 = new LatLng(39.947246, 116.414977);
        LatLng point3 = new LatLng(39.937246, 116.314977);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(planeBda)
                .anchor(0.5f, 0.5f)
                .zIndex(wayPointList.get(0).num);
        OverlayOptions option2 = new MarkerOptions()
                .position(point2)
                .icon(planeBda)
                .anchor(0.5f, 0.5f);
        OverlayOptions option3 = new MarkerOptions()
                .position(point3)
                .icon(planeBda)
                .anchor(0.5f, 0.5f);

        options.add(option);
        options.add(option2);
        options.add(option3);

        mBaiduMap.addOverlays(options);
    }

    /**
     * Adds a plain drone-icon marker at the drone's raw position on the Google map.
     */
    private void drawGPoint() {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(mCurrentPlaneLat, mCurrentPlaneLon);
        com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLng)
                .title("Point")
                .icon(planeGBitmap)
                .anchor(0.5f, 0.5f);
        mGoogleMap.addMarker(option);
    }

    /**
     * Linear search for the entry whose num equals currentID; the first match sets currentListNum,
     * and with no match it keeps its old value.
     */
    private void getWaypoint() {
        for (int i = 0; i < wayPointList.size(); i++) {
            if (wayPointList.get(i).getNum() == currentID) {
                currentListNum = i;
                break;
            }
        }
    }

    /**
     * Example of the dependency: on the Baidu path these fields hold gcj02 fixes, so the
     * conversion yields the phone's WGS-84 position.
     */
    public GpsUtil.LocateInfo getCurrentWGS84() {
        // GCJ02坐标转WGS84
        return GpsUtil.gcj02_To_Wgs84(mCurrentLat, mCurrentLon);
    }

    public float getCurrentRadius() {
        return mCurrentRadius;
    }

    /**
     * Needs a self point; selfWaypoint is read without a null check, and clear sets it to null.
     */
    public GpsUtil.LocateInfo getSelfWGS84() {
        return GpsUtil.gcj02_To_Wgs84(selfWaypoint.latitude, selfWaypoint.longitude);
    }

    public GpsUtil.LocateInfo getWGS84(double lat, double lon) {
        return GpsUtil.gcj02_To_Wgs84(lat, lon);
    }

    /**
     * Uses the Baidu DistanceUtil on both paths, so mapTouch's range check measures Google
     * positions with it too.
     */
    public double getDistanceBD(double lat1, double lon1, double lat2, double lon2) {
        return DistanceUtil.getDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
    }

    /**
     * Draws the drone marker at the given position unconverted, unlike setPlaneState, and a
     * segment from the phone to it. Resetting the chain end afterwards keeps the next waypoint
     * from linking to the drone.
     */
    public void drawDronePlace(double dronelat, double droneLon) {
        if (MainApplication.APP_BAIDU_MAP) {
            if (mBaiduMap == null) return; // MapView销毁后不在处理新接收的位置
            LatLng latLng = new LatLng(mCurrentLat, mCurrentLon);
            LatLng dronLatLng = new LatLng(dronelat,droneLon);
            if (cPlaneBDMaker == null) {
                OverlayOptions option = new MarkerOptions()
                        .position(dronLatLng)
                        .icon(planeBDBitmap)
                        .anchor(0.5f, 0.5f)
                        .flat(true) // Marker图标是否随地图旋转一定的角度，默认为FALSE
                        .zIndex(-10); // marker层级
                cPlaneBDMaker = (Marker) (mBaiduMap.addOverlay(option));
                cPlaneBDMaker.setToTop();
            } else {
                cPlaneBDMaker.setPosition(dronLatLng);
                cPlaneBDMaker.setToTop();
            }
            drawLine(latLng, dronLatLng);
            lastBDLatlng = null;
        } else {
            if (mGoogleMap == null) return; // MapView销毁后不在处理新接收的位置
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(mCurrentLat, mCurrentLon);
            com.google.android.gms.maps.model.LatLng dronLatLng = new com.google.android.gms.maps.model.LatLng(dronelat, droneLon);
            if (cPlaneGMaker == null) {
                com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                        .position(dronLatLng)
                        .title("Drone")
                        .icon(planeGBitmap)
                        .anchor(0.5f, 0.5f)
                        .zIndex(-10); // marker层级
                cPlaneGMaker = mGoogleMap.addMarker(option);
            } else {
                cPlaneGMaker.setPosition(dronLatLng);
            }
            drawLine(latLng, dronLatLng);
            lastGLatlng = null;
        }
    }

    /**
     * Fills an axis-aligned box with the two corners given, visiting corners in order so the edges
     * do not cross; Baidu map only, with no null check.
     */
    public void drawRect(double nLat0, double nLon0, double nLat1, double nLon1, int color) {
        List<LatLng> pts = new ArrayList<LatLng>();
        pts.add(new LatLng(nLat0, nLon0));
        pts.add(new LatLng(nLat0, nLon1));
        pts.add(new LatLng(nLat1, nLon1));
        pts.add(new LatLng(nLat1, nLon0));

        OverlayOptions ooPolygon  =  new  PolygonOptions().points(pts)
                .fillColor(color)
                .stroke( new  Stroke( 2 , 0x806200FF));
        mBaiduMap.addOverlay(ooPolygon);
    }

    /**
     * Draws a fixed 33-vertex filled polygon on the Baidu map.
     */
    public void drawRect() {
        List<LatLng> pts = new ArrayList<LatLng>();
        pts.add(new LatLng(49.179650,86.880321));
        pts.add(new LatLng(47.241669,83.037585));
        pts.add(new LatLng(44.908591,79.852553));
        pts.add(new LatLng(39.754315,73.064095));
        pts.add(new LatLng(37.024108,74.434549));
        pts.add(new LatLng(31.024316,78.849901));
        pts.add(new LatLng(27.754189,86.080038));
        pts.add(new LatLng(27.146892,89.042003));
        pts.add(new LatLng(26.659773,93.421350));
        pts.add(new LatLng(27.873811,98.066236));
        pts.add(new LatLng(24.101265,97.267104));
        pts.add(new LatLng(21.036761,100.209162));
        pts.add(new LatLng(21.071303,101.883316));
        pts.add(new LatLng(22.360678,102.288057));
        pts.add(new LatLng(22.600053,106.390654));
        pts.add(new LatLng(22.600053,106.390654));
        pts.add(new LatLng(21.590941,106.735603));
        pts.add(new LatLng(21.502390,108.092404));
        pts.add(new LatLng(17.871542,107.975793));
        pts.add(new LatLng(17.871542,111.744104));
        pts.add(new LatLng(24.849452,120.211043));
        pts.add(new LatLng(29.529700,124.367395));
        pts.add(new LatLng(39.787770,124.128000));
        pts.add(new LatLng(41.398472,128.365487));
        pts.add(new LatLng(42.333606,130.757135));
        pts.add(new LatLng(45.043068,133.277565));
        pts.add(new LatLng(48.529200,135.393254));
        pts.add(new LatLng(49.956472,128.462073));
        pts.add(new LatLng(53.605542,125.849656));
        pts.add(new LatLng(53.679496,120.598326));
        pts.add(new LatLng(42.735000,108.151457));
        pts.add(new LatLng(43.075012,97.442525));
        pts.add(new LatLng(49.660479,87.839136));

        OverlayOptions ooPolygon  =  new  PolygonOptions().points(pts)
                .fillColor(0x7040FF00)
                .stroke( new  Stroke( 1 , 0x806200FF));
        mBaiduMap.addOverlay(ooPolygon);
    }

    // 地图事件回调
    public interface RxMapListener {
        public boolean onLocationChanged(double lat, double lon);

        public boolean onRxMakerClick(int type);
        public boolean onRxMapTouch();
    }

    // 系统GPS定位监听类，用来输出位置变化信息
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            float acc = location.getAccuracy();
            float dir = location.getBearing();
            long elapsedNanos= location.getElapsedRealtimeNanos();
            float acc_dir = 0;
            float acc_ial = 0;
            float acc_speed = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                acc_dir = location.getBearingAccuracyDegrees();
                acc_ial = location.getVerticalAccuracyMeters();
                acc_speed = location.getSpeedAccuracyMetersPerSecond();
            }
            Dbug.i(TAG, "位置变化 getLatitude: "+lat+",getLongitude: "+lon+",getAccuracy: "+acc + ",getBearing: "+ dir + ",getElapsedRealtimeNanos" + ": "+elapsedNanos);
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }

    // 百度定位监听类，用来收集位置信息，和接收地图SDK返回的位置结果
    public class MyBDLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mBaiduMapView == null) return; // MapView销毁后不在处理新接收的位置
            if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                Dbug.i("baidu_location_result", "offline location success");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocationFail) {
                Dbug.i("baidu_location_result", "offline location fail");
            } else {
                Dbug.i("baidu_location_result", "location type = " + location.getLocType());
            }
            mCurrentWhere = location.getLocationWhere();
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentSatelliteNum = location.getSatelliteNumber();
            mCurrentDirection = location.getDirection();
            mCurrentRadius = location.getRadius();
            Dbug.i(TAG, "onReceiveLocation: " + mCurrentLat + ",lon:" + mCurrentLon + ",r:" + mCurrentRadius + "S:" + mCurrentSatelliteNum + " ,mCurrentDirection: " + mCurrentDirection);
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // mRxMapListener is called without a null check and is set only at the end of
            // initView, after the location client has started.
            mRxMapListener.onLocationChanged(mCurrentLat, mCurrentLon);
        }

        public void onReceivePoi(BDLocation location) {
        }

    }
}
