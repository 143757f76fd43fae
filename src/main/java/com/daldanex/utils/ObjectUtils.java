/*
 * Parses the trimmed string as a long and returns the default on any exception, including null
 * input, non-digits and values out of long range; for example " 42 " gives 42 and "4.2" gives the
 * default.
 */
package com.daldanex.utils;

/**
 * 对象转换工具
 */
public class ObjectUtils {

    /**
     * 字符串转 long, 不是数字时返回默认值
     */
    public static long convertTolong(String str, long defaultValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
