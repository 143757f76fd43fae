/*
 * Adds no fields or overrides of its own; its constructor only fixes the topic and action handed
 * to OpenCameraStreamCmd.
 */
package com.jieli.lib.dv.control.command.cmd;

import com.jieli.lib.dv.control.command.base.OpenCameraStreamCmd;

/**
 * Topic为OPEN_RT_STREAM，Action为PUT。
 * <p>
 * 开启前置Camera实时流。
 */
public class OpenFrontCamStreamCmd extends OpenCameraStreamCmd {


    public OpenFrontCamStreamCmd() {
        super("OPEN_RT_STREAM", "PUT");
    }
}
