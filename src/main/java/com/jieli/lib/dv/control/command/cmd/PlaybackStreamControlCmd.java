/*
 * Sends one ACTION_ constant as the decimal "status" string and stores the status from the reply
 * in the same field, so getAction returns what was last sent or reported.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为TIME_AXIS_PLAY_CTRL，Action为PUT。
 * <p>
 * APP进行回放流控制(开始、暂停、停止),status=0表示开始回放,status=1表示暂停回放,status=2表示停止回放。
 */
public class PlaybackStreamControlCmd extends BaseCmd {

    public static final int ACTION_START = 0;
    public static final int ACTION_PAUSE = 1;
    public static final int ACTION_STOP = 2;

    private int action;

    public PlaybackStreamControlCmd() {
        super("TIME_AXIS_PLAY_CTRL", "PUT");
    }

    public int getAction() {
        return action;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("status", String.valueOf(action));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // A reply without a numeric status sets -1, which matches no ACTION_ constant; for
        // example, {"status":1} maps to ACTION_PAUSE.
        action = jsonObj.optInt("status", -1);
        return 0;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
