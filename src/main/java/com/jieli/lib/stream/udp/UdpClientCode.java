/*
 * Maps UdpClientImpl error numbers 1 to 3 to English text; any other number, such as 9, gives
 * "Unknown error: 9".
 */
package com.jieli.lib.stream.udp;

/**
 * UdpClientImpl 的错误码
 */
public class UdpClientCode {

    public static String getDescForCode(int code) {
        switch (code) {
            case 1:
                return "Bind udp socket failed";
            case 2:
                return "Create udp socket timeout";
            case 3:
                return "Receive udp data failed";
            default:
                return "Unknown error: " + code;
        }
    }
}
