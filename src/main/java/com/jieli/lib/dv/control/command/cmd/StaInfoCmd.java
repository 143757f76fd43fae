/*
 * Sends Wi-Fi station credentials, the network name and password plus a save flag, and reads the
 * name and password back from the reply. The save flag is sent as "1" or "0" but is neither parsed
 * nor exposed by a getter.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为STA_SSID_INFO，Action为PUT。
 * <p>
 * 设置模块Station模式连接WiFi信息,ssid为连接WiFi名字,pwd为WiFi的密码,status=1表示保存, status=0表示不保存。
 */
public class StaInfoCmd extends BaseCmd {

    private String ssid;
    private String password;
    private boolean save;

    public StaInfoCmd() {
        super("STA_SSID_INFO", "PUT");
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Values go into the map as given, so a name or password left unset is put in as null.
        params.put("ssid", ssid);
        params.put("pwd", password);
        params.put("status", save ? "1" : "0");
        return params;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // A key absent from the reply yields an empty string rather than null.
        ssid = jsonObj.optString("ssid");
        password = jsonObj.optString("pwd");
        return 0;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
