/*
 * Reads the SSID of the currently connected Wi-Fi network through the application context's
 * WifiManager.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 当前 Wi-Fi 的配置
 */
public class WLANCfg {

    private final WifiManager wifiManager;

    public WLANCfg(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的 Wi-Fi 名称 (带引号)
     */
    public String getSSID() {
        return wifiManager.getConnectionInfo().getSSID();
    }
}
