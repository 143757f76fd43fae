/*
 * Passes a duration in seconds to TimeFormate.getTimeFormatValue and returns its text unchanged.
 */
package com.daldanex.utils;

import com.fh.util.TimeFormate;

/**
 * 时间工具
 */
public class DateUtil {

    /**
     * 时长(秒)显示为 mm:ss
     */
    public static String getTime(int seconds) {
        return TimeFormate.getTimeFormatValue(seconds);
    }
}
