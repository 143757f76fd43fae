/*
 * Maps a device errorType number to short English text.
 */
package com.jieli.lib.dv.control.utils;

/**
 * 设备回复的 errorType 说明
 */
public final class Code {

    public static String getCodeDescription(int code) {
        switch (code) {
            case 0: return "Success";
            case 4: return "Device busy";
            case 11: return "File error";
            case 15: return "Rear camera offline";
            case 16: return "Rear camera not supported";
            // Codes without a case, such as 5, give "Error code 5".
            default: return "Error code " + code;
        }
    }
}
