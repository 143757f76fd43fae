/*
 * Sends a fixed status of "1" with no caller-set fields, and records from the reply whether the
 * device answered with status "1".
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为NET_OTA_SINGLE，Action为PUT。
 * <p>
 * APP请求升级设备，模块准备升级，status=1。
 */
public class NetOtaSingleCmd extends BaseCmd {

    private boolean ready;

    public NetOtaSingleCmd() {
        super("NET_OTA_SINGLE", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("status", "1");
        return params;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // The comparison ignores case; a missing status defaults to "0", which leaves ready false.
        ready = jsonObj.optString("status", "0").equalsIgnoreCase("1");
        return 0;
    }
}
