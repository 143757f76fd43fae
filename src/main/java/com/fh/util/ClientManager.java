/*
 * Lazily creates one shared DeviceClient. release shuts it down and clears the field, so the next
 * getClient builds a fresh one; both methods lock on the class.
 */
package com.fh.util;

/**
 * 持有与设备的 Jieli 命令连接
 */
public class ClientManager {

    /* 设备命令端口 */
    public static final int CTP_TCP_PORT = 3333;

    private static DeviceClient client;

    public static synchronized DeviceClient getClient() {
        if (client == null) {
            client = new DeviceClient();
        }
        return client;
    }

    public static synchronized void release() {
        if (client != null) {
            client.release();
            client = null;
        }
    }
}
