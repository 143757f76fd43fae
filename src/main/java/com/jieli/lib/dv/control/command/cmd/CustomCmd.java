/*
 * Sends whatever topic id and method are given to the constructor, with no parameters
 * (getTopicParam returns null) and no parsing of the reply.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 自定义命令
 */
public class CustomCmd extends BaseCmd {
    public CustomCmd(String mTopicId, String mMethod) {
        super(mTopicId, mMethod);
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
