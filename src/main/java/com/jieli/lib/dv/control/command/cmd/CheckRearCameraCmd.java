/*
 * Queries PULL_VIDEO_STATUS with method GET and sends no parameters. It unpacks the reply into an
 * online flag plus the stream's width, height, frame rate, sample rate and format.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 检查后视状态
 *
 */
public class CheckRearCameraCmd extends BaseCmd {

    private boolean online;
    private int width;
    private int height;
    private int frameRate;
    private int sampleRate;
    private int videoFormat;

    public CheckRearCameraCmd() {
        super("PULL_VIDEO_STATUS", "GET");
    }

    public boolean isOnline() {
        return online;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        online = "1".equals(args.optString("status"));
        // The stream fields change only when status is "1". When the camera reports offline, they
        // keep their earlier values, or 0 if never set.
        if (online) {
            // Each numeric field falls back to -1 when its key is missing or not a number.
            width = args.optInt("w", -1);
            height = args.optInt("h", -1);
            frameRate = args.optInt("fps", -1);
            sampleRate = args.optInt("rate", -1);
            videoFormat = args.optInt("format", -1);
        }
        return 0;
    }

}
