/*
 * Issues FORMAT with method PUT and no parameters, then records success from the reply.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 格式化命令
 *
 */
public class FormatCardCmd extends BaseCmd {

    private boolean success;

    public FormatCardCmd() {
        super("FORMAT", "PUT");
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // Success only when frm is exactly "1"; a missing key reads as failure.
        this.success = "1".equals(args.optString("frm"));
        return 0;
    }
}
