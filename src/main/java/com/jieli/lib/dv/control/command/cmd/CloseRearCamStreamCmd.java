/*
 * Binds the CLOSE_PULL_RT_STREAM topic and PUT method to the shared CloseCameraStreamCmd base.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.CloseCameraStreamCmd;

/**
 * 关闭后视摄像实时视频流命令
 */
public class CloseRearCamStreamCmd extends CloseCameraStreamCmd {
    public CloseRearCamStreamCmd() {
        super("CLOSE_PULL_RT_STREAM", "PUT");
    }
}
