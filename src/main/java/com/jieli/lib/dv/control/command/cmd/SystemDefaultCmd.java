/*
 * Requests a factory reset through one boolean that is sent as "def" and overwritten from the
 * reply, so isFactoryDefault returns the last state sent or reported.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为SYSTEM_DEFAULT，Action为PUT。
 * <p>
 * 设备恢复出厂默认参数，def为"1"或"0"。
 */

public class SystemDefaultCmd extends BaseCmd {

    private boolean factoryDefault;

    public SystemDefaultCmd() {
        super("SYSTEM_DEFAULT", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("def", factoryDefault ? "1" : "0");
        return params;
    }

    public boolean isFactoryDefault() {
        return factoryDefault;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Only the exact string "1" sets it true; a missing "def" gives "" and reads as false.
        factoryDefault = "1".equals(jsonObj.optString("def"));
        return 0;
    }

    public void setFactoryDefault(boolean factoryDefault) {
        this.factoryDefault = factoryDefault;
    }
}
