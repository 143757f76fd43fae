/*
 * create closes any current connection, then opens a new socket on a background thread and reads
 * frames until the device closes it. Each frame is decoded and passed to the listener on that
 * thread. The socket field is set while connected and cleared when the thread ends, so isReceiving
 * reflects an active transfer and close can cut it short from another thread.
 */
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.utils.Dlog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 视频封面接收: 设备准备好封面后(MULTI_COVER_FIGURE status 0), 连接设备的封面端口 (2226) 接收封面.
 * 每帧: 路径长度(4字节), 路径(UTF-8), 宽(4字节), 高(4字节), 数据长度(4字节), 数据; 设备发完后关闭连接.
 */
public class VideoThumbnail {

    private static final String tag = "VideoThumbnail";
    /**
     * Volatile because the receive thread writes it while close and isReceiving read it on other
     * threads.
     */
    private volatile Socket socket;
    private volatile OnFrameListener listener;

    public void setOnFrameListener(OnFrameListener listener) {
        this.listener = listener;
    }

    /**
     * 连接设备的封面端口, 在线程里接收封面
     */
    public void create(final int port, final String ip) {
        // Closing first makes the previous receive thread's read fail, so that thread exits.
        close();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the socket on every exit path, including errors.
                try (Socket s = new Socket(ip, port)) {
                    socket = s;
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    // The loop ends only by exception: EOFException when the device closes after
                    // the last frame, or another IOException on error or close.
                    while (true) {
                        byte[] path = new byte[in.readInt()];
                        in.readFully(path);
                        int width = in.readInt();
                        int height = in.readInt();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        // Read once into a local, so a concurrent setOnFrameListener(null) cannot
                        // clear it between the check and the call.
                        OnFrameListener l = listener;
                        if (l != null) {
                            l.onFrame(data, new PictureInfo(new String(path, StandardCharsets.UTF_8), width, height));
                        }
                    }
                } catch (EOFException done) {
                    Dlog.i(tag, "covers received");
                } catch (IOException e) {
                    Dlog.w(tag, "cover socket: " + e.getMessage());
                } finally {
                    socket = null;
                }
            }
        }, tag).start();
    }

    public boolean isReceiving() {
        return socket != null;
    }

    public boolean close() {
        Socket s = socket;
        // Cleared before closing, so isReceiving turns false at once.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                return false;
            }
        }
        // Returns false only when close itself throws; having no socket counts as success.
        return true;
    }
}
