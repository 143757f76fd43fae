/*
 * Abstract base whose constructor only forwards topic and operation to BaseCmd, where registration
 * happens.
 */
package com.jieli.lib.dv.control.command.base;

/**
 * 关闭摄像头实时流的命令基类; 设备回复在 getParams()
 */
public abstract class CloseCameraStreamCmd extends BaseCmd {
    public CloseCameraStreamCmd(String topic, String operation) {
        super(topic, operation);
    }
}
