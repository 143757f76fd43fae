package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served here).
 */
public class LocationClient {

    private static boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
