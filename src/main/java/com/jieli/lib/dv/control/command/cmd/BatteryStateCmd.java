/*
 * Queries BAT_STATUS with method GET and stores the reported level as an int. No parameters are
 * sent, because getTopicParam returns null.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 电池状态查询
 *
 */
public class BatteryStateCmd extends BaseCmd {

    public static final int BATTERY_STATUS_LOWER = 0;//电量低
    public static final int BATTERY_STATUS_LOW = 1;//电量较低
    public static final int BATTERY_STATUS_MEDIUM = 2;//电量中间
    public static final int BATTERY_STATUS_FULL = 3;//电量充足
    public static final int BATTERY_STATUS_CHARGING = 4;//充电中

    /**
     * Defaults to 0, the same as BATTERY_STATUS_LOWER, until a reply is parsed. A value read too
     * early therefore looks like a low battery.
     */
    private int state;

    public BatteryStateCmd() {
        super("BAT_STATUS", "GET");
    }

    public int getState() {
        return state;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // -1 marks a missing or non-numeric level and lies outside the 0 to 4 range of the
        // constants.
        state = args.optInt("level", -1);
        return 0;
    }
}
