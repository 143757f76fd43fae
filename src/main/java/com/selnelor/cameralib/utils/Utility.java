package com.selnelor.cameralib.utils;

import android.content.Context;

import java.io.File;

/**
 * 相机库的工具方法
 */
public class Utility {

    // 相机的 Wi-Fi 名以 himc 开头(见 ModifyWifiActivity); WifiInfo 的 SSID 可能带引号
    public static boolean isCameraWifi(String ssid) {
        return ssid.replace("\"", "").startsWith("himc");
    }

    // 视频的小文件: X.MP4 的小码流文件为 X.LRV
    public static String getSmallFilePath(String path) {
        return path.endsWith(".MP4") ? path.substring(0, path.length() - 4) + ".LRV" : path;
    }

    // 视频的原文件: X.LRV 的原文件为 X.MP4
    public static String getBigFilePath(String path) {
        return path.endsWith(".LRV") ? path.substring(0, path.length() - 4) + ".MP4" : path;
    }

    // 本地数据目录(应用启动时由 GlobalData.initFileDataPath 设定)
    public static File getLocalDataPath(Context context) {
        return GlobalData.localDataPath;
    }
}
