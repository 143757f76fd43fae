/*
 * Receives GEN_CHK notifications and reports, through isDetected, whether detection was signalled
 * in the status key.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 重力感应侦测
 *
 */
public class GravitySensingDetectionCmd extends BaseCmd {
    private boolean detected;

    public GravitySensingDetectionCmd() {
        super("GEN_CHK", "NOTIFY");
    }

    public boolean isDetected() {
        return detected;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        // There is no setter, so the outgoing status only mirrors the last parsed value, which is
        // "0" before any reply.
        args.put("status", detected ? "1" : "0");
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        detected = "1".equals(args.optString("status"));
        return 0;
    }
}
