/*
 * Adds nothing to CameraFilesCmd beyond fixing its topic and action, so requests and parsing
 * follow the base class.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.CameraFilesCmd;

/**
 * Topic为BEHIND_MEDIA_FILES_LIST，Action为PUT。
 * <p>
 * 获取后置Camera的文件列表描述文件。
 */
public class RearCamFilesCmd extends CameraFilesCmd {

    public RearCamFilesCmd() {
        super("BEHIND_MEDIA_FILES_LIST", "PUT");
    }
}
