/*
 * Sends a reboot request that carries no parameters and reads nothing from the reply;
 * getTopicParam returns null rather than an empty map.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为RESET，Action为PUT。
 * <p>
 * 模块重启命令，设备接收到此命令后，将进行重启动作。
 */
public class RebootCmd extends BaseCmd {

    public RebootCmd() {
        super("RESET", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        return 0;
    }
}
