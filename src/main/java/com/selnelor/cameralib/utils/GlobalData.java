/*
 * Static state shared across the camera library: the camera object, the local data directory and
 * the lists passed between screens.
 */
package com.selnelor.cameralib.utils;

import com.selnelor.cameralib.control.CameraDevice;

import java.io.File;
import java.util.ArrayList;

/**
 * 相机库的全局数据: 海思相机与本地数据目录
 */
public class GlobalData {

    // 海思相机的地址: 设置 rxdrone.hisi_ip, 默认 192.168.100.1; 相机的所有 CGI 地址都由它构成
    public static final String DEFAULTE_IP = System.getProperty("rxdrone.hisi_ip", "192.168.100.1");

    /**
     * Both the address and this object are fixed when the class first loads; setting the property
     * afterwards changes neither.
     */
    public static CameraDevice CAMERA_DEVICE = new CameraDevice(DEFAULTE_IP);

    /**
     * Null until initFileDataPath runs.
     */
    public static File localDataPath;

    public static void initFileDataPath(String path) {
        localDataPath = new File(path);
    }

    // 删除/下载对话框要处理的文件(由 FileProcessor 交给 DlgForProcessActivity)
    private static ArrayList<String> arrayPathlist;
    // 删除成功的文件序号(DlgForProcessActivity 交回)
    private static ArrayList<Integer> arrayInt;

    public static void setArrayPathlist(ArrayList<String> list) {
        // Stores the caller's list itself, not a copy.
        arrayPathlist = list;
    }

    public static ArrayList<String> getArrayPathlist() {
        return arrayPathlist;
    }

    public static void setArrayInt(ArrayList<Integer> list) {
        arrayInt = list;
    }
}
