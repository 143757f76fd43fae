package com.selnelor.cameralib.utils;

import com.selnelor.cameralib.control.CameraDevice;

import java.io.File;

/**
 * 相机库的全局数据: 海思相机与本地数据目录
 */
public class GlobalData {

    // 海思相机的地址: 设置 rxdrone.hisi_ip, 默认 192.168.100.1; 相机的所有 CGI 地址都由它构成
    public static final String DEFAULTE_IP = System.getProperty("rxdrone.hisi_ip", "192.168.100.1");

    public static CameraDevice CAMERA_DEVICE = new CameraDevice(DEFAULTE_IP);

    public static File localDataPath;

    public static void initFileDataPath(String path) {
        localDataPath = new File(path);
    }
}
