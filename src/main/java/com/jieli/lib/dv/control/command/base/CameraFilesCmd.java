package com.jieli.lib.dv.control.command.base;

/**
 * 查询摄像头媒体文件列表的命令基类; 设备回复的 type、path 在 getParams()
 */
public abstract class CameraFilesCmd extends BaseCmd {
    public CameraFilesCmd(String topic, String operation) {
        super(topic, operation);
    }
}
