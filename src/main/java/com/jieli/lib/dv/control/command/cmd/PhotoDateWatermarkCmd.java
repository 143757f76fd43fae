/*
 * Holds the photo date-stamp switch as a boolean. It is written to "dat" as "1" or "0" and
 * overwritten when a reply is parsed, so isOpen reflects the latest of the two.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为PHOTO_DATE，Action为PUT。
 * <p>
 * 拍照日期印章设置，关闭时值为0，打开时值为1。
 */
public class PhotoDateWatermarkCmd extends BaseCmd {

    private boolean open;

    public PhotoDateWatermarkCmd() {
        super("PHOTO_DATE", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dat", open ? "1" : "0");
        return params;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Any value other than the exact string "1", including a missing key, leaves the stamp
        // off.
        open = "1".equals(jsonObj.optString("dat"));
        return 0;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
