/*
 * Sets or reads the AUTO_SHUTDOWN value with method PUT. The integer shutdownTime is sent as a
 * decimal string under aff and parsed back from the same key.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 自动关机
 *
 */
public class AutoShutdownCmd extends BaseCmd {

    /**
     * Named values for shutdownTime. setShutdownTime does not check that a value is one of them.
     */
    public static final int SHUTDOWN_OFF = 0;
    public static final int SHUTDOWN_NORMAL = 3;
    public static final int SHUTDOWN_SLOW = 5;
    public static final int SHUTDOWN_SLOWER = 10;

    private int shutdownTime;

    public AutoShutdownCmd() {
        super("AUTO_SHUTDOWN", "PUT");
    }

    public int getShutdownTime() {
        return shutdownTime;
    }

    public void setShutdownTime(int shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("aff", String.valueOf(shutdownTime));
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // A missing or non-numeric aff yields -1, which matches none of the constants.
        shutdownTime = args.optInt("aff", -1);
        return 0;
    }
}
