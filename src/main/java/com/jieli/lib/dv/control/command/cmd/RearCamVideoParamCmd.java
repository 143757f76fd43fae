/*
 * Unlike the PUT commands here, requests with GET; all fields and parsing come from VideoParamCmd.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.VideoParamCmd;

/**
 * Topic为PULL_VIDEO_PARAM，Action为GET。
 */
public class RearCamVideoParamCmd extends VideoParamCmd {

    public RearCamVideoParamCmd() {
        super("PULL_VIDEO_PARAM", "GET");
    }
}
