/*
 * Differs from the front-camera variant only in the topic string passed to OpenCameraStreamCmd,
 * and declares nothing else.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.OpenCameraStreamCmd;

/**
 * Topic为OPEN_PULL_RT_STREAM，Action为PUT。
 * <p>
 * 开启后置Camera实时流。
 */
public class OpenRearCamStreamCmd extends OpenCameraStreamCmd {

    public OpenRearCamStreamCmd() {
        super("OPEN_PULL_RT_STREAM", "PUT");
    }
}
