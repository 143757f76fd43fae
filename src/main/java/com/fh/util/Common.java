/*
 * Static application-wide flags; only a reader for the manual-mode flag is exposed.
 */
package com.fh.util;

/**
 * 全局状态
 */
public class Common {

    /* 手动模式下体感不控制飞机 */
    private static boolean manualMode;

    public static boolean isManualmode() {
        return manualMode;
    }
}
