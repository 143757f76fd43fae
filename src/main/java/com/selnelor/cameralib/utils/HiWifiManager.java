/*
 * Wraps the system WifiManager, taken from the application context so no Activity is held, to read
 * the current connection, drop it, forget a saved network and reconnect.
 */
package com.selnelor.cameralib.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机的 Wi-Fi 连接: 当前连接的网络, 离开相机的网络去连可上网的网络
 */
public class HiWifiManager {

    private final WifiManager wifiManager;

    public HiWifiManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    // 当前网络名(系统返回的 SSID 带引号)
    public String getConnectWifiName() {
        WifiInfo info = getConnectWifiInfo();
        // Null when the system gives no connection info; otherwise the SSID exactly as the system
        // formats it.
        return info == null ? null : info.getSSID();
    }

    public void disconnectWifi() {
        wifiManager.disconnect();
    }

    // 删除该网络的配置, 手机不再自动连回它
    public void clearConfigure(String ssid) {
        // Removes every saved entry whose SSID equals ssid exactly, so the caller must pass the
        // quoted form the system stores; a null ssid throws NullPointerException.
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (ssid.equals(config.SSID)) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    // 重新连接保存过的(可上网的)网络
    public void connectStartInternet() {
        wifiManager.reconnect();
    }
}
