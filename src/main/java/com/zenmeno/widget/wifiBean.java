/*
 * Holds one Wi-Fi list row, with its SSID, whether it is the current connection and a signal
 * level, which wifiRecyclerAdatper reads when binding.
 */
package com.zenmeno.widget;

/**
 * Wi-Fi 列表的一项
 */
public class wifiBean {

    private String wifiSSID;
    /* 是否为当前连接 */
    private boolean state;
    /* 信号强度 0-4 */
    private int level;

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
