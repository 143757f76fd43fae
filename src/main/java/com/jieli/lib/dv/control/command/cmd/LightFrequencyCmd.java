/*
 * Carries a light-source frequency setting. setFrequency stores the value, getTopicParam sends it
 * under the key "fre", and parseTopicParam reads the device's reply back into the same field that
 * getFrequency returns.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为LIGHT_FRE，Action为PUT。
 * <p>
 * 光源频率参数设置，可设置为50或60，默认为50。
 */
public class LightFrequencyCmd extends BaseCmd {

    public static final int FREQ_50 = 50;
    public static final int FREQ_60 = 60;

    private int frequency;
    public LightFrequencyCmd() {
        super("LIGHT_FRE", "PUT");
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("fre", String.valueOf(frequency));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // A reply without a numeric "fre" falls back to FREQ_50, so getFrequency reads 50 after
        // such a reply.
        frequency = jsonObj.optInt("fre", FREQ_50);
        return 0;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
