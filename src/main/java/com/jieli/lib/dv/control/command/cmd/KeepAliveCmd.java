/*
 * Sends the CTP_KEEP_ALIVE topic with method PUT and no parameters. getTopicParam returns null,
 * and the reply is not parsed.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 保持连接命令
 */
public class KeepAliveCmd extends BaseCmd {
    public KeepAliveCmd() {
        super("CTP_KEEP_ALIVE", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        return 0;
    }
}
