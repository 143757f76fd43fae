/*
 * Carries an on/off flag for the ANTI_TREMOR topic with method PUT. getTopicParam writes the flag
 * under key sok as "1" or "0", and parseTopicParam reads the same key back into the flag.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 防抖
 *
 */
public class AntiTremorCmd extends BaseCmd {
    private boolean open;

    public AntiTremorCmd() {
        super("ANTI_TREMOR", "PUT");
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean mOpen) {
        this.open = mOpen;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("sok", open ? "1" : "0");
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // Any value other than "1", including a missing key, turns the flag off.
        this.open = "1".equals(args.optString("sok"));
        return 0;
    }
}
