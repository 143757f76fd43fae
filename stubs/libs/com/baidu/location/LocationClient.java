package com.baidu.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.fh.util.Dbug;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served here): once started it reports the
 * phone's fixes from Android's LocationManager (GPS, or the network when the option leaves GPS off) to its
 * listeners, every scan span, in GCJ-02 when the option asks for "gcj02".
 */
public class LocationClient {

    private static boolean agreePrivacy;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener locationListener = location -> {
        BDLocation bdLocation = new BDLocation(location, "gcj02".equals(option.coorType));
        for (BDAbstractLocationListener l : listeners) {
            l.onReceiveLocation(bdLocation);
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed");
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Dbug.w("LocationClient", "no location from " + provider + ": " + e.getMessage());
        }
    }

    public void stop() {
        locationManager.removeUpdates(locationListener);
    }
}
