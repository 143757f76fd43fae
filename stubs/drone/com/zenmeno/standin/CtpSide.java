package com.zenmeno.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Jieli camera's UDP "CTP:" text channel (what com.jieli.lib.stream.udp.UdpClientImpl talks to).
 * A frame is "CTP:" ctpId(4) ' ' command(4) ' ' length(4) ' ' params; a datagram may hold several.
 * A frame with params stores them as the state of its command number, one without asks for that state;
 * each is answered, to the sender, with the command's stored params in the same frame format.
 */
public class CtpSide implements StandInDrone.Side {
    private final int port;
    private final Map<String, String> state = new ConcurrentHashMap<>();
    private DatagramSocket socket;

    public CtpSide(int port) {
        this.port = port;
    }

    @Override
    public void start(String address) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true); // the app binds the same port (on every address)
        socket.bind(new InetSocketAddress(address, port));
        Thread thread = new Thread(this::serve, "standin-ctp");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                String data = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                StringBuilder out = new StringBuilder();
                for (int at = 0; data.startsWith("CTP:", at) && at + 19 <= data.length(); ) {
                    String id = data.substring(at + 4, at + 8), command = data.substring(at + 9, at + 13);
                    int length = Integer.parseInt(data.substring(at + 14, at + 18));
                    String params = data.substring(at + 19, at + 19 + length);
                    if (!params.isEmpty()) {
                        state.put(command, params);
                    }
                    String value = state.getOrDefault(command, "");
                    out.append(String.format(Locale.US, "CTP:%s %s %04d %s", id, command, value.length(), value));
                    at += 19 + length;
                }
                byte[] reply = out.toString().getBytes(StandardCharsets.US_ASCII);
                if (reply.length > 0) {
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or a broken frame: dropped
            }
        }
    }

    @Override
    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
