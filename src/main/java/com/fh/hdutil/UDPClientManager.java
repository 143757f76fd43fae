/*
 * Sends SettingCmd objects to the device over UDP, packed by BaseCmd, to the address and CTP port
 * of the ClientManager client. One Client is created lazily, and its socket opens on the first
 * send. close or release shuts the socket, and UDPClientManager.release also drops the instance,
 * so the next getClient makes a new one. Whether a send is attempted depends only on
 * ClientManager's connection state.
 */
package com.fh.hdutil;

import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.command.base.BaseCmd;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 飞控数据的 UDP 通道: 与 ClientManager 连着同一台设备, 以同样的 CTP 帧发送 SettingCmd
 */
public class UDPClientManager {

    private static final String TAG = "UDPClientManager";
    private static Client client;

    public static synchronized Client getClient() {
        if (client == null) {
            client = new Client();
        }
        return client;
    }

    public static synchronized void release() {
        if (client != null) {
            client.release();
            client = null;
        }
    }

    public static class Client {

        private DatagramSocket socket;

        /**
         * 设备的命令连接已建立
         */
        public boolean isConnected() {
            // Reports the ClientManager command connection, since the UDP socket itself has no
            // connection state.
            return ClientManager.getClient().isConnected();
        }

        /**
         * 把命令发到设备的 CTP 端口, 结果 1 成功, -1 失败
         */
        public synchronized void tryToPut(SettingCmd cmd, SendResponse response) {
            // Starts at −1, so both "not connected" and a send error report −1. The response is
            // called in every case, synchronously on the calling thread.
            int result = -1;
            if (isConnected()) {
                try {
                    // Opened on demand and reused; after close, the next call opens a fresh
                    // socket.
                    if (socket == null) {
                        socket = new DatagramSocket();
                    }
                    byte[] buf = BaseCmd.packCmdToBinary(cmd);
                    socket.send(new DatagramPacket(buf, buf.length,
                            InetAddress.getByName(ClientManager.getClient().getAddress()), ClientManager.CTP_TCP_PORT));
                    result = 1;
                } catch (IOException e) {
                    Dbug.e(TAG, "tryToPut: " + e.getMessage());
                }
            }
            if (response != null) {
                response.onResponse(result);
            }
        }

        /**
         * Synchronized with tryToPut so the socket cannot be closed in the middle of a send.
         */
        public synchronized void close() {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }

        public void release() {
            close();
        }
    }
}
