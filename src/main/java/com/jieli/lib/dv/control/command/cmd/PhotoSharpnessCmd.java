/*
 * Carries the photo sharpness level, one of the SHARPNESS_ constants from 0 to 2. It is sent as an
 * int under the key "acu" and replaced by the value the reply holds under the same key.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为PHOTO_SHARPNESS，Action为PUT
 * <p>
 * 拍照锐度设置。
 */
public class PhotoSharpnessCmd extends BaseCmd {

    public static final int SHARPNESS_LOW = 0;
    public static final int SHARPNESS_MEDIUM = 1;
    public static final int SHARPNESS_HIGH = 2;

    private int sharpness;
    public PhotoSharpnessCmd() {
        super("PHOTO_SHARPNESS", "PUT");
    }

    public int getSharpness() {
        return sharpness;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("acu", String.valueOf(sharpness));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // -1 marks an absent or non-numeric "acu", distinct from every defined level.
        sharpness = jsonObj.optInt("acu", -1);
        return 0;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }
}
