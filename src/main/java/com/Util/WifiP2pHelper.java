/*
 * Keeps one lazily built instance. On creation it asks WifiP2pManager once for the current group
 * and remembers the group's owner device. The answer arrives asynchronously on the main looper, so
 * getConnectWifiDevice returns null until then. Nothing shown updates the stored device again
 * after that first answer.
 */
package com.Util;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Wi-Fi 直连工具: 记住当前直连组里的设备
 */
public class WifiP2pHelper {

    private static WifiP2pHelper instance;
    private WifiP2pDevice connectDevice;

    private WifiP2pHelper(Context context) {
        WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (manager != null) {
            // The channel runs on the main looper, so the group-info listener below runs on the
            // main thread.
            WifiP2pManager.Channel channel = manager.initialize(context, context.getMainLooper(), null);
            manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if (group != null) {
                        connectDevice = group.getOwner();
                    }
                }
            });
        }
    }

    public static synchronized WifiP2pHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed in, so the long-lived instance does not hold
            // an Activity.
            instance = new WifiP2pHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 当前直连的设备, 没有直连时为 null
     */
    public WifiP2pDevice getConnectWifiDevice() {
        return connectDevice;
    }
}
