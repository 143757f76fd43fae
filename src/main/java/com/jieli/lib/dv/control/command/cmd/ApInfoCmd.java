/*
 * Holds the access point SSID, password and a reboot flag for the AP_SSID_INFO topic with method
 * PUT. getTopicParam sends all three, while parseTopicParam reads back only the SSID and password.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Ap配置
 *
 */
public class ApInfoCmd extends BaseCmd {

    private String ssid;
    private String password;
    private boolean rebootNow; //是否需要立即重启

    public ApInfoCmd() {
        super("AP_SSID_INFO", "PUT");
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRebootNow(boolean rebootNow) {
        this.rebootNow = rebootNow;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("ssid", ssid);
        args.put("pwd", password);
        // The reboot flag goes out as "1" or "0" under status. It has no getter and is never read
        // from a reply, so it keeps whatever setRebootNow last set.
        args.put("status", rebootNow ? "1" : "0");
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        this.ssid = args.optString("ssid");
        this.password = args.optString("pwd");
        return 0;
    }
}
