package com.opencv;

import android.content.Context;

/**
 * Stand-in for the app's native OpenCV gesture detector (libopenCVJni, not in the repo): finds no palm or
 * fist (an empty result), so the gesture loop runs; it does not stabilise frames (stabImage reports none
 * made, and the caller keeps the frame as it is).
 */
public class openCVJni {

    public static void setMinSize(int width, int height) {
    }

    public static void setMaxSize(int width, int height) {
    }

    /**
     * @return "x:y:w:h---..." for each hand found; empty when none
     */
    public static String ProcessFrame(long matAddr, String cascadePath, String cascadePath2) {
        return "";
    }

    /**
     * @return true when dstMat holds the frame srcMat1 stabilised against srcMat0
     */
    public static boolean stabImage(long srcMat0, long srcMat1, long dstMat) {
        return false;
    }

    /**
     * The native library loads its cascades from the app's files here; the stand-in has none to load.
     */
    public static void initFile(Context context) {
    }
}
