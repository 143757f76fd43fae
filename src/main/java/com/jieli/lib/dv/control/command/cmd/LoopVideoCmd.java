/*
 * Carries the loop-recording cycle. The int set through setInterval is written as a decimal string
 * under "cyc", and parseTopicParam overwrites the same field from the reply, so getInterval
 * reports the last value sent or received.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为VIDEO_LOOP，Action为PUT。
 * <p>
 * 视频循环录制设置,
 * 循环录像周期取值为0,3,5,10，0表示关闭录像。
 */
public class LoopVideoCmd extends BaseCmd {

    public static final int INTERVAL_OFF = 0;
    public static final int INTERVAL_SHORT = 3;
    public static final int INTERVAL_MEDIUM = 5;
    public static final int INTERVAL_LONG = 10;

    private int interval;

    public LoopVideoCmd() {
        super("VIDEO_LOOP", "PUT");
    }

    public int getInterval() {
        return interval;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cyc", String.valueOf(interval));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // -1 marks a reply with no usable "cyc". It lies outside the INTERVAL_ constants, so
        // callers can tell it apart from INTERVAL_OFF, which is 0.
        interval = jsonObj.optInt("cyc", -1);
        return 0;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
