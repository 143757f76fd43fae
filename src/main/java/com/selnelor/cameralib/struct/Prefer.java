/*
 * Plain holder of preference values; fields start at Java defaults, and only wifiSSID is set at
 * creation, to a non-null string.
 */
package com.selnelor.cameralib.struct;

/**
 * 相机偏好设置: 本地(LocalDevice)与相机端(CameraDevice)读取的值
 */
public class Prefer {
    public String downloadVideo, previewVideo; // "Small" / "Big"
    public String videoResolution, photoResolution, timelapseInterval, timerCountDown;
    public boolean audioCodec, disCodec, ldcCodec, timeTag, soundPrompt;
    public int screenBrightness;
    public String wifiSSID = ""; // 相机的 Wi-Fi 名(himc_xxx)
}
