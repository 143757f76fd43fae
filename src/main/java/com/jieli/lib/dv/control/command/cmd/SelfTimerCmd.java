/*
 * Sends the self-timer value under "phm". From the reply it keeps both the timer value and the
 * remaining time, and the remaining time is set only by parseTopicParam and returned by getLeft.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为SELF_TIMER，Action为PUT。
 * <p>
 * 自拍定时参数设置,phm为定时值,timeleft为剩余时间。
 */
public class SelfTimerCmd extends BaseCmd {

    public static final int TIMING_OFF = 0;
    public static final int TIMING_SHORT = 0;
    public static final int TIMING_LONG = 0;
    public static final int TIMING_LONGER = 0;

    private int left;
    private int timing;

    public SelfTimerCmd() {
        super("SELF_TIMER", "PUT");
    }

    public int getLeft() {
        return left;
    }

    public int getTiming() {
        return timing;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The remaining time is not sent; only timing goes out.
        params.put("phm", String.valueOf(timing));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Each key defaults to -1 when missing, so a reply carrying only "phm" leaves getLeft at
        // -1.
        left = jsonObj.optInt("timeleft", -1);
        timing = jsonObj.optInt("phm", -1);
        return 0;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }
}
