/*
 * Sets or reads the DATE_TIME value with method PUT. The time string passes unchanged under the
 * date key in both directions.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 日期时间设置
 *
 */
public class DateTimeCmd extends BaseCmd {
    private String time;

    public DateTimeCmd() {
        super("DATE_TIME", "PUT");
    }

    public String getTime() {
        return time;
    }

    /**
     * The string is sent exactly as given; this class applies no format or validation to it.
     */
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("date", time);
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        time = args.optString("date");
        return 0;
    }
}
