/*
 * Binds the FORWARD_MEDIA_FILES_LIST topic and PUT method to the shared CameraFilesCmd base.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.CameraFilesCmd;

/**
 * 前视摄像查询所有媒体文件命令
 */
public class FrontCamFilesCmd extends CameraFilesCmd {
    public FrontCamFilesCmd() {
        super("FORWARD_MEDIA_FILES_LIST", "PUT");
    }
}
