/*
 * Abstract base that just passes topic and operation up to BaseCmd for registration.
 */
package com.jieli.lib.dv.control.command.base;

/**
 * 开启摄像头实时流的命令基类; 设备回复在 getParams()
 */
public abstract class OpenCameraStreamCmd extends BaseCmd {
    public OpenCameraStreamCmd(String topic, String operation) {
        super(topic, operation);
    }
}
