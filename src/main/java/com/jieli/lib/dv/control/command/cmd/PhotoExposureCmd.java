/*
 * Carries a photo exposure step. The int set by setExposure is sent as "exp" and the reply's value
 * replaces it. EXPOSURE_MIN and EXPOSURE_MAX give the bounds, and nothing here clamps the value to
 * them.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为PHOTO_EXP，Action为PUT。
 * <p>
 * 拍照曝光参数设置，取值范围为-3至3。
 */
public class PhotoExposureCmd extends BaseCmd {

    public static final int EXPOSURE_MIN = -3;
    public static final int EXPOSURE_MAX = 3;

    private int exposure;

    public PhotoExposureCmd() {
        super("PHOTO_EXP", "PUT");
    }

    public int getExposure() {
        return exposure;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("exp", String.valueOf(exposure));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // No fallback is given, so a missing "exp" reads as 0, which is a valid mid-range step
        // rather than a marker.
        exposure = jsonObj.optInt("exp");
        return 0;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }
}
