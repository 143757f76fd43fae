package com.jieli.lib.stream.tools;

import com.jieli.lib.stream.util.Dbug;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Jieli's native real-time stream library (libav_stream, not to be had), which AVPlayer's
 * native methods called. Its transport is not in the repo, so it is a plain one: a TCP connection to the
 * device's stream port, on which each frame is its resolution type (4 bytes), its length (4 bytes) and
 * its data. Each frame is handed to AVPlayer.onRTStreamReceive on the receiving thread.
 */
class AvStream {
    private static final String TAG = "AvStream";
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, AvStream> streams = new ConcurrentHashMap<>();

    private final AVPlayer player;
    private final int type, port;
    private final String address;
    private volatile Socket socket;

    private AvStream(AVPlayer player, int type, String address, int port) {
        this.player = player;
        this.type = type;
        this.address = address;
        this.port = port;
    }

    static long create(AVPlayer player, int type, int channel, String address, int port) {
        long handle = handles.incrementAndGet();
        streams.put(handle, new AvStream(player, type, address, port));
        return handle;
    }

    private static AvStream get(long handle) throws AVPlayerException {
        AvStream stream = streams.get(handle);
        if (stream == null) throw new AVPlayerException("no stream " + handle);
        return stream;
    }

    static void start(long handle) throws AVPlayerException {
        final AvStream s = get(handle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket(s.address, s.port)) {
                    s.socket = socket;
                    DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                    while (streams.containsKey(handle)) {
                        int resolutionType = in.readInt();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        s.player.onRTStreamReceive(data.length, s.type, resolutionType, data);
                    }
                } catch (IOException e) {
                    Dbug.w(TAG, "stream " + handle + " ended: " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    static void destroy(long handle) throws AVPlayerException {
        AvStream s = get(handle);
        streams.remove(handle);
        try {
            if (s.socket != null) s.socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Frames are handed on as they come: nothing is cached. */
    static void clearCache(long handle) throws AVPlayerException {
        get(handle);
    }

    static boolean setQueueMax(long handle, int type, int max, int discardMax) {
        return streams.containsKey(handle);
    }
}
