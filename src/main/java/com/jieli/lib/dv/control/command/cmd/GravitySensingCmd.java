/*
 * Sets or reads the GRA_SEN level with method PUT. The int type is sent as a decimal string under
 * gra and parsed back from the same key.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 重力感应
 *
 */
public class GravitySensingCmd extends BaseCmd {

    /**
     * Levels for type, from off through high. setType does not check the value against them.
     */
    public static final int GRAVITY_OFF = 0;
    public static final int GRAVITY_LOW = 1;
    public static final int GRAVITY_MEDIUM = 2;
    public static final int GRAVITY_HIGH = 3;
    private int type;

    public GravitySensingCmd() {
        super("GRA_SEN", "PUT");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("gra", String.valueOf(type));
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // -1 marks a missing or non-numeric gra and matches none of the levels.
        type = args.optInt("gra", -1);
        return 0;
    }
}
