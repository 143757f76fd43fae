/*
 * Receives the APP_VIDEO_REC NOTIFY topic and exposes its status through isOpen. getTopicParam
 * returns null, so no parameters are sent.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 设备录像状态
 *
 */
public class AppVideoRecordCmd extends BaseCmd {

    private boolean open;

    public AppVideoRecordCmd() {
        super("APP_VIDEO_REC", "NOTIFY");
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // Only a status of "1" sets open; any other or missing value clears it.
        this.open = "1".equals(args.optString("status"));
        return 0;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }
}
