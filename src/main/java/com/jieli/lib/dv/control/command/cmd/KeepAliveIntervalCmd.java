/*
 * Queries KEEP_ALIVE_INTERVAL with method GET and sends nothing. The reported timeout is stored
 * for getTimeInterval.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 保持连接间隔时间查询
 *
 */
public class KeepAliveIntervalCmd extends BaseCmd {

    private int timeInterval;//unit: ms

    public KeepAliveIntervalCmd(){
        super("KEEP_ALIVE_INTERVAL", "GET");
    }

    /**
     * Returns 0 until a reply has been parsed.
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // A missing or non-numeric timeout falls back to 3 * 1000 = 3000 ms.
        timeInterval = args.optInt("timeout", 3 * 1000);
        return 0;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }
}
