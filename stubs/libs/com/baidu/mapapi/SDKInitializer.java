package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initialiser (the SDK is not served here): keeps the privacy consent.
 */
public class SDKInitializer {

    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed");
        }
    }

    /**
     * The type is ignored here, unlike the Baidu SDK, where it sets the coordinate type that later
     * map calls take and return.
     */
    public static void setCoordType(CoordType type) {
    }

}
