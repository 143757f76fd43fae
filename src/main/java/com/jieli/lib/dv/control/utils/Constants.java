/*
 * Turns a connection state number into English text, for the states -1 through 4.
 */
package com.jieli.lib.dv.control.utils;

/**
 * 连接状态说明
 */
public final class Constants {

    public static String getConnectDescription(int state) {
        switch (state) {
            case -1: return "Idle";
            case 0: return "Connected";
            case 1: return "Disconnected";
            case 2: return "Connecting";
            case 3: return "Connect failed";
            case 4: return "Connection exception";
            // Any other value, such as 7, gives "Unknown state 7".
            default: return "Unknown state " + state;
        }
    }
}
