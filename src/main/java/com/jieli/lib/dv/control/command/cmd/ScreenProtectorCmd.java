/*
 * Carries the screen-off countdown as an int sent under "pro", and rewrites it from the reply so
 * getCountdown returns the latest value.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为SCREEN_PRO，Action为PUT。
 * <p>
 * 设置屏保参数,屏幕自动关闭倒计时，取值为0,30,60,120，0表示关闭。
 */
public class ScreenProtectorCmd extends BaseCmd {

    public static final int COUNTDOWN_OFF = 0;
    public static final int COUNTDOWN_SHORT = 30;
    public static final int COUNTDOWN_MEDIUM = 60;
    public static final int COUNTDOWN_LONG = 120;

    private int countdown;

    public ScreenProtectorCmd() {
        super("SCREEN_PRO", "PUT");
    }

    public int getCountdown() {
        return countdown;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pro", String.valueOf(countdown));
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Unlike the -1 fallbacks elsewhere, a missing "pro" falls back to 0, the same as
        // COUNTDOWN_OFF, so an absent value reads as the screen saver being off.
        countdown = jsonObj.optInt("pro", 0);
        return 0;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
