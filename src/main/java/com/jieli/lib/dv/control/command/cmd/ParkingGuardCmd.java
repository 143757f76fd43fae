/*
 * Switches parking-monitor recording through one boolean. setOpen feeds the outgoing "par" flag,
 * and parseTopicParam rewrites the same field from the reply.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为VIDEO_PAR_CAR，Action为PUT。
 * <p>
 * 停车监控录像参数设置，关闭时值为0，打开时值为1。
 */
public class ParkingGuardCmd extends BaseCmd {

    private boolean open;

    public ParkingGuardCmd() {
        super("VIDEO_PAR_CAR", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("par", open ? "1" : "0");
        return params;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Only "1" means on; an absent key yields an empty string and so reads as off.
        open = "1".equals(jsonObj.optString("par"));
        return 0;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
