/*
 * Starts or stops phone screen projection, sending the caller's width, height and frame rate along
 * with an open flag as four string params. parseTopicParam refreshes all four fields from the
 * reply, but only the open flag has a getter.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为NET_SCR，Action为PUT。
 * <p>
 * 手机屏幕投屏，status字段为打开手机屏幕投屏(示例"1")或关闭手机屏幕投屏(示例"0")，
 * w为宽，h为高，fps为帧率。
 */
public class ScreenProjectionCmd extends BaseCmd {

    private boolean open;
    private int width;
    private int height;
    private int frameRate;

    public ScreenProjectionCmd() {
        super("NET_SCR", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("w", String.valueOf(width));
        params.put("h", String.valueOf(height));
        params.put("fps", String.valueOf(frameRate));
        // The flag becomes "1" or "0"; the three numbers go out as decimal strings even when left
        // at their default of 0.
        params.put("status", open ? "1" : "0");
        return params;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Each numeric field missing from the reply is set to -1.
        width = jsonObj.optInt("w", -1);
        height = jsonObj.optInt("h", -1);
        frameRate = jsonObj.optInt("fps", -1);
        open = "1".equals(jsonObj.optString("status"));
        return 0;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
