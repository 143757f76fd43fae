/*
 * Sets the photo resolution by index, where the RESOLUTION_ constants run from 0 to 7. The index
 * is sent as "res" and read back from the reply into the field that getResolution returns.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为PHOTO_RESO，Action为PUT。
 * <p>
 * 拍照分辨率设置，值对应其index值 。
 */
public class PhotoResolutionCmd extends BaseCmd {

    public static final int RESOLUTION_VGA = 0;
    public static final int RESOLUTION_LOWER = 1;
    public static final int RESOLUTION_LOW = 2;
    public static final int RESOLUTION_NORMAL = 3;
    public static final int RESOLUTION_MEDIUM = 4;
    public static final int RESOLUTION_HIGH = 5;
    public static final int RESOLUTION_HIGHER = 6;
    public static final int RESOLUTION_BEST = 7;

    private int resolution;

    public PhotoResolutionCmd() {
        super("PHOTO_RESO", "PUT");
    }

    public int getResolution() {
        return resolution;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("res", String.valueOf(resolution));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // -1 falls outside 0 to 7, so it flags a reply without a numeric "res". For example, a
        // reply of {"res":5} gives RESOLUTION_HIGH.
        this.resolution = jsonObj.optInt("res", -1);
        return 0;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
