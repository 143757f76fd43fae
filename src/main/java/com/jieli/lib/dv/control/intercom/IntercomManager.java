/*
 * Holds one intercom connection. closeClient closes it, ignores errors while closing, and clears
 * the reference, so repeated calls do nothing.
 */
package com.jieli.lib.dv.control.intercom;

import java.io.Closeable;
import java.io.IOException;

/**
 * 实时对讲的连接 (应用没有开启对讲的入口, 只有关闭)
 */
public class IntercomManager {

    private Closeable client;

    public void closeClient() {
        if (client != null) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            client = null;
        }
    }
}
