/*
 * Sends a photo quality level under "qua" as its decimal string, for example QUALITY_HIGH goes out
 * as "2". It updates the same field from the reply, so getQuality shows the latest value.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为PHOTO_QUALITY，Action为PUT。
 * <p>
 * 拍照画质设置，可设置为：低，中，高，分别对应0,1,2。
 */
public class PictureQualityCmd extends BaseCmd {

    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_MEDIUM = 1;
    public static final int QUALITY_HIGH = 2;

    private int quality;

    public PictureQualityCmd() {
        super("PHOTO_QUALITY", "PUT");
    }

    public int getQuality() {
        return quality;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("qua", String.valueOf(quality));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // A reply lacking a numeric "qua" yields -1, which matches none of the QUALITY_ constants.
        quality = jsonObj.optInt("qua", -1);
        return 0;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
