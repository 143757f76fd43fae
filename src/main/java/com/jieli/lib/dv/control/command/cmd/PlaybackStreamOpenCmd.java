/*
 * Starts timeline playback with a file path and an offset that the caller sets before sending.
 * Both go out as strings, and the reply is not read into any field.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * Topic为TIME_AXIS_PLAY，Action为PUT。
 * <p>
 * 开始时间轴回放，path为待回放的文件路径，offset为回放的偏移。
 */
public class PlaybackStreamOpenCmd extends BaseCmd {

    private String path;
    private int offset;

    public PlaybackStreamOpenCmd() {
        super("TIME_AXIS_PLAY", "PUT");
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("path", path);
        params.put("offset", String.valueOf(offset));
        return params;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // Nothing from the reply is stored, so path and offset keep the values the caller set.
        return 0;
    }
}
