/*
 * Binds the CLOSE_RT_STREAM topic and PUT method to the shared CloseCameraStreamCmd base.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.CloseCameraStreamCmd;

/**
 * 关闭前视摄像实时视频流命令
 */
public class CloseFrontCamStreamCmd extends CloseCameraStreamCmd {
    public CloseFrontCamStreamCmd() {
        super("CLOSE_RT_STREAM", "PUT");
    }
}
