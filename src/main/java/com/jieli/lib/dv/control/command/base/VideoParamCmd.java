/*
 * Abstract base; its constructor only hands topic and operation to BaseCmd.
 */
package com.jieli.lib.dv.control.command.base;

/**
 * 查询摄像头视频参数的命令基类; 设备回复的参数在 getParams()
 */
public abstract class VideoParamCmd extends BaseCmd {
    public VideoParamCmd(String topic, String operation) {
        super(topic, operation);
    }
}
