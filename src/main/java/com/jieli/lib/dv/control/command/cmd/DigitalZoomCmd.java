/*
 * Sends a DIGITAL_ZOOM PUT with a direction and a multiple, written as decimal strings under key_0
 * and key_1. parseTopicParam reads the same two keys back.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 数字变焦
 *
 */
public class DigitalZoomCmd extends BaseCmd {

    /**
     * Values for zoomMode. setZoomMode accepts any int without checking it against these.
     */
    public static final int ZOOM_OUT = 0; //变小
    public static final int ZOOM_IN = 1; //变大

    private int zoomMode;
    private int multiple;

    public DigitalZoomCmd() {
        super("DIGITAL_ZOOM", "PUT");
    }

    public int getZoomMode() {
        return zoomMode;
    }

    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("key_0", String.valueOf(zoomMode));
        args.put("key_1", String.valueOf(multiple));
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // A key that is missing or non-numeric reads back as -1. For example, a reply with only
        // key_0=1 gives zoomMode 1 and multiple -1.
        zoomMode = args.optInt("key_0", -1);
        multiple = args.optInt("key_1", -1);
        return 0;
    }
}
