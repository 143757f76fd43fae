/*
 * Queries UUID with method GET and sends no parameters. The uuid string from the reply is stored
 * for getDeviceUuid.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 获取设备UUID命令
 */
public class DeviceUuidCmd extends BaseCmd {

    private String deviceUuid;

    public DeviceUuidCmd() {
        super("UUID", "GET");
    }

    /**
     * Returns null until a reply has been parsed.
     */
    public String getDeviceUuid() {
        return deviceUuid;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        this.deviceUuid = args.optString("uuid");
        return 0;
    }
}
