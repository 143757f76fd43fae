/*
 * Carries an on/off flag for the BOARD_VOICE topic with method PUT. getTopicParam writes it under
 * key bvo as "1" or "0", and parseTopicParam reads the same key back.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 开机声音
 *
 */
public class BootSoundCmd extends BaseCmd {
    private boolean open;

    public BootSoundCmd() {
        super("BOARD_VOICE", "PUT");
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
        args.put("bvo", open ? "1" : "0");
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // Any value other than "1", including a missing key, turns the flag off.
        this.open = "1".equals(args.optString("bvo"));
        return 0;
    }
}
