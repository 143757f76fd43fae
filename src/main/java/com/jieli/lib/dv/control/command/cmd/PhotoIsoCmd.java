/*
 * Carries photo ISO as a plain int. setSensibility's value goes out as a decimal string under
 * "iso", and the reply's "iso" replaces it for getSensibility.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为PHOTO_ISO，Action为PUT。
 * <p>
 * 拍照感光度参数设置，感光度可设置：关闭，100，200，400,取值分别对应为0,100,200,400。
 */
public class PhotoIsoCmd extends BaseCmd {

    public static final int ISO_OFF = 0;
    public static final int ISO_LOW = 100;
    public static final int ISO_MEDIUM = 200;
    public static final int ISO_HIGH = 400;

    private int sensibility;

    public PhotoIsoCmd() {
        super("PHOTO_ISO", "PUT");
    }

    public int getSensibility() {
        return sensibility;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("iso", String.valueOf(sensibility));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // -1 stands for a missing or non-numeric "iso". It differs from ISO_OFF, which is 0, so an
        // absent value is not read as off.
        sensibility = jsonObj.optInt("iso", -1);
        return 0;
    }

    public void setSensibility(int sensibility) {
        this.sensibility = sensibility;
    }
}
