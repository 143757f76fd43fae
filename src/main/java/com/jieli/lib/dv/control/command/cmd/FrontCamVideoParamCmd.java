/*
 * Binds the VIDEO_PARAM topic and GET method to the shared VideoParamCmd base.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.VideoParamCmd;

/**
 * 获取视频参数命令
 *
 */
public class FrontCamVideoParamCmd extends VideoParamCmd {
    public FrontCamVideoParamCmd() {
        super("VIDEO_PARAM", "GET");
    }
}
