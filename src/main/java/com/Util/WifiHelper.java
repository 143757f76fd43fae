/*
 * Wi-Fi helpers built on ConnectivityManager and WifiManager: binding the process to a Wi-Fi
 * network, reading the current connection, stripping quotes from an SSID and testing whether the
 * active network is Wi-Fi. The methods share no state, and each looks up its system service on
 * every call.
 */
package com.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenmeno.rxdrone.MainApplication;

/**
 * Wi-Fi 工具
 */
public class WifiHelper {

    /**
     * 让应用的连接走 Wi-Fi (飞机的 Wi-Fi 没有外网, 系统会优先移动数据)
     */
    public static void bindPhoneNetwork(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        // requestNetwork asks the system for a network matching the Wi-Fi-only request; when one
        // becomes available, the callback binds the whole process to it, so later sockets from any
        // thread use that network.
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                cm.bindProcessToNetwork(network);
            }
        });
    }

    /**
     * 当前连接的 Wi-Fi 信息
     */
    public WifiInfo getWifiConnectionInfo() {
        // Uses the application from MainApplication rather than a caller's context; returns null
        // when the service is not available.
        WifiManager wifiManager = (WifiManager) MainApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * 去掉 SSID 两边的引号
     */
    public static String formatSSID(String ssid) {
        // length > 1 keeps a lone quote character from counting as both ends; for example
        // "\"Drone\"" becomes Drone, while Drone and null come back unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 手机是否已连上 Wi-Fi
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // False when no capabilities are reported or the active network's transport is not Wi-Fi,
        // for example mobile data.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
