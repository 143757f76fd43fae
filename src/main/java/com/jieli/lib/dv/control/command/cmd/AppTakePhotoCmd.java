/*
 * Represents the APP_TAKE_PHOTO topic with method NOTIFY. It sends no parameters, because
 * getTopicParam returns null, and parseTopicParam reads nothing from the reply.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 截取图像命令
 */
public class AppTakePhotoCmd extends BaseCmd {

    public AppTakePhotoCmd() {
        super("APP_TAKE_PHOTO", "NOTIFY");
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
