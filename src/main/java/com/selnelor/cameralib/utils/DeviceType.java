/*
 * Keeps which of two device kinds is current in one static field, null until setCurrentDevice
 * first runs.
 */
package com.selnelor.cameralib.utils;

/**
 * 当前连接的海思设备类型(运动相机或行车记录仪)
 */
public class DeviceType {

    public enum Devices {
        SPORT_CAMERA, DRIVING_RECORD
    }

    private static Devices currentDevice;

    public static Devices getCurrentDevice() {
        return currentDevice;
    }

    public static void setCurrentDevice(Devices device) {
        currentDevice = device;
    }
}
