/*
 * Formats timestamps and durations with Locale.US, so digits stay ASCII whatever the device locale
 * is.
 */
package com.fh.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化 (TimeFormater 是同一个类)
 */
public class TimeFormate {

    /**
     * 时间戳(毫秒)格式化为 yyyyMMddHHmmss, 设备文件的创建时间也是这种格式
     */
    public static String formatYMD_HMS(long time) {
        // Builds a new SimpleDateFormat per call, since instances are not thread-safe; the default
        // time zone applies.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }

    /**
     * 时长(秒)格式化为 mm:ss, 满一小时为 HH:mm:ss
     */
    public static String getTimeFormatValue(int seconds) {
        if (seconds >= 3600) {
            // 3725 seconds gives 01:02:05. Below 3600 the short form applies, so 125 gives 02:05.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
