/*
 * Toggles motion-detection recording through one boolean that is sent as "mot" and refreshed from
 * the reply, so isOpen reports whichever of the two happened last.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为MOVE_CHECK，Action为PUT。
 * <p>
 * 移动侦测录影设置，关闭时值为0，打开时值为1。
 */
public class MotionDetectionCmd extends BaseCmd {

    private boolean open;

    public MotionDetectionCmd() {
        super("MOVE_CHECK", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mot", open ? "1" : "0");
        return params;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Only the exact string "1" counts as on; a missing key gives "" and any other value reads
        // as off.
        open = "1".equals(jsonObj.optString("mot"));
        return 0;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
