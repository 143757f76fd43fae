package com.zenmeno.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The camera's real-time stream: while the app has the stream opened on the command side
 * (PUT OPEN_FIX_RT_STREAM with w, h, fps; PUT CLOSE_FIX_RT_STREAM closes it), each client of the
 * stream port gets JPEG frames of that size at that rate: resolution type (4 bytes), length (4 bytes), JPEG.
 * PUT CHG_FIX_RT_STREAM switches to its size and rate. Frame n is a plain picture whose colour comes from n.
 */
public class StreamSide implements StandInDrone.Side {

    private final int port;
    private final JieliCommandSide commands;
    private ServerSocket server;
    /** How many frames it sent, for tests. */
    public volatile int sent;

    public StreamSide(int port, JieliCommandSide commands) {
        this.port = port;
        this.commands = commands;
        commands.handlers.put("CHG_FIX_RT_STREAM", values -> commands.values("OPEN_FIX_RT_STREAM").putAll(values));
    }

    @Override
    public void start(String address) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName(address));
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> stream(socket), "StreamSide").start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "StreamSide").start();
    }

    private boolean open() {
        return commands.received.lastIndexOf("PUT OPEN_FIX_RT_STREAM") > commands.received.lastIndexOf("PUT CLOSE_FIX_RT_STREAM");
    }

    private void stream(Socket socket) {
        try (Socket s = socket) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            for (int n = 0; !server.isClosed(); n++) {
                if (!open()) {
                    Thread.sleep(50);
                    continue;
                }
                Map<String, String> rts = commands.values("OPEN_FIX_RT_STREAM");
                int w = Integer.parseInt(rts.get("w")), h = Integer.parseInt(rts.get("h"));
                byte[] jpeg = frame(n, w, h);
                out.writeInt(w > 640 ? 5 : 4); // 720P : VGA
                out.writeInt(jpeg.length);
                out.write(jpeg);
                out.flush();
                sent++;
                Thread.sleep(1000 / Math.max(1, Integer.parseInt(rts.get("fps"))));
            }
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }

    private static byte[] frame(int n, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n % 36) / 36f, 1f, 1f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    @Override
    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
