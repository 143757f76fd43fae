/*
 * Builds the APP_ACCESS PUT request, which sends a fixed type of "0" together with the version
 * string from setVersionCode. Nothing is read from the reply.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 启动APP访问
 *
 */
public class AppAccessCmd extends BaseCmd {

    private String versionCode;

    public AppAccessCmd() {
        super("APP_ACCESS", "PUT");
    }

    /**
     * Same as calling the constructor. Call setVersionCode before the parameters are built, or ver
     * is sent as null.
     */
    public static AppAccessCmd builder() {
        return new AppAccessCmd();
    }


    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("type", "0");
        args.put("ver", versionCode);
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        return 0;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
