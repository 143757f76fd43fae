/*
 * Switches microphone recording through one boolean sent as "mic" and refreshed from the reply, so
 * isOpen shows the last state sent or reported.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为VIDEO_MIC，Action为PUT。
 * <p>
 * 录制音频开关设置，静音时值为0，有声音时值为1。
 */
public class RecordSoundCmd extends BaseCmd {

    private boolean open;

    public RecordSoundCmd() {
        super("VIDEO_MIC", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mic", open ? "1" : "0");
        return params;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Only the exact string "1" means sound on; a missing or other value reads as muted.
        open = "1".equals(jsonObj.optString("mic"));
        return 0;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
