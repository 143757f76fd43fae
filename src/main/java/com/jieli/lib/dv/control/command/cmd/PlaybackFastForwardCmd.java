/*
 * Controls timeline playback speed by level, with the FF_ constants mapping to levels 0 to 6.
 * setLevel stores into the speed field, which is sent as "level", and parseTopicParam refreshes it
 * from the reply for getSpeed.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为TIME_AXIS_FAST_PLAY，Action为PUT。
 * <p>
 * 时间轴播放快进控制，level为倍速等级。
 */
public class PlaybackFastForwardCmd extends BaseCmd {

    public static final int FF_NORMAL = 0;
    public static final int FF_2X = 1;
    public static final int FF_4X = 2;
    public static final int FF_8X = 3;
    public static final int FF_16X = 4;
    public static final int FF_32X = 5;
    public static final int FF_64X = 6;

    private int speed;

    public PlaybackFastForwardCmd() {
        super("TIME_AXIS_FAST_PLAY", "PUT");
    }

    public int getSpeed() {
        return speed;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("level", String.valueOf(speed));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // -1 marks a reply without a numeric "level", outside the 0 to 6 range of the constants.
        speed = jsonObj.optInt("level", -1);
        return 0;
    }

    /**
     * The value is the level index, not a multiplier: setLevel(FF_8X) stores 3 and sends level=3.
     */
    public void setLevel(int speed) {
        this.speed = speed;
    }
}
