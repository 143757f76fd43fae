/*
 * Callback contract through which Wi-Fi Direct state, peer list, connection info and this device's
 * changes reach a listener.
 */
package com.Util;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.List;

public interface IWifiDirectListener {

	public void onCallP2pStateChanged(int state);

	public void onCallP2pPeersChanged(List<WifiP2pDevice> wifiP2pDevices);

	public void onCallP2pConnectionChanged(WifiP2pInfo info);

	public void onCallP2pDeviceChanged(WifiP2pDevice device);

}
