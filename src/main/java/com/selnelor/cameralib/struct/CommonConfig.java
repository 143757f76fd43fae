package com.selnelor.cameralib.struct;

/**
 * 通用参数: xxxValues 为相机支持的取值, xxx 为当前值
 */
public class CommonConfig {
    public String sYsDormantValues, sYsDormant;
    public String bootActionValues, bootAction;
    public String screenAutoSleepValues, screenAutoSleep;
}
