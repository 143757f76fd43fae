package com.zenmeno.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GPS flight board on UDP 3456. It takes "BT<" frames (len, func, data, xor of len..data; several may share
 * one datagram) and answers "BT>" frames of the same layout to the sender:
 * 112 (get info) -> its version ("FH" frame: 46 48 3E 64 08 00 hw(2) sum(2) sw(4) xor);
 * 100 flight command (1 unlock, 2 lock, 3 take-off, 4 land, 5 go home, 6 hover, 7 stop) -> state frame 100
 * (armed, take-off, accel cali, low battery, compass cali, GPS fine, go-home, 0, home set);
 * 101 calibration (0xF1 accel, 0xE1 compass); 102 -> position frame 102 (distance, speed, height, vertical speed
 * (0.1 units, LE), satellites, 0, lat, lon (1e-7 deg, LE), battery); 103 -> attitude frame 103 (roll, pitch, yaw
 * (0.1 deg), mode in the high nibble: 1 on the ground, 2 flying);
 * 0x6B sticks (PWM 1000-2000, LE, order ail ele rud thr): the drone climbs, turns and moves by them.
 * Every packet is kept as the last of its kind ("BT<" + func, or the first byte in hex for other stick packets).
 */
public class GpsBoardSide implements StandInDrone.Side {
    public static final int PORT = 3456;
    private static final double HOME_LAT = 22.5430, HOME_LON = 114.0579, M_PER_DEG = 111320;

    public final int hwVersion = 3, swVersion = 0x01020304, satellites = 9;
    public final Map<String, byte[]> last = new ConcurrentHashMap<>();
    public volatile int voltage = 111; // 0.1 V
    public volatile int armed, takeoff, goHome, caliAccel, caliCompass, homeSet;
    // sticks and flight (0.1 m, 0.1 m/s, 0.1 deg)
    private int ail = 1500, ele = 1500, thr = 1500, rud = 1500;
    private double x, y, height, heading;
    private long lastMove;
    private SocketAddress to;
    private DatagramSocket socket;

    @Override
    public void start(String address) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, PORT));
        new Thread(this::serve, "GpsBoardSide").start();
    }

    @Override
    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(dp);
                byte[] d = Arrays.copyOf(dp.getData(), dp.getLength());
                int i = 0;
                while (i + 6 <= d.length && d[i] == 0x42 && d[i + 1] == 0x54 && d[i + 2] == 0x3C) {
                    int end = i + 6 + (d[i + 3] & 0xFF);
                    if (end > d.length || xor(d, i + 3, end - 1) != d[end - 1]) break;
                    frame(Arrays.copyOfRange(d, i, end), dp.getSocketAddress());
                    i = end;
                }
                if (i == 0 && d.length > 0) last.put(String.format("%02X", d[0]), d);
            } catch (IOException e) {
                return;
            }
        }
    }

    private void frame(byte[] f, SocketAddress from) throws IOException {
        to = from;
        int func = f[4] & 0xFF, data = f.length > 6 ? f[5] & 0xFF : 0;
        last.put("BT<" + func, f);
        move();
        if (func == 0x6B) {
            ail = pwm(f, 5);
            ele = pwm(f, 7);
            rud = pwm(f, 9);
            thr = pwm(f, 11);
        } else if (func == 112) {
            int sum = (hwVersion + swVersion) & 0xFFFF;
            byte[] v = {0x46, 0x48, 0x3E, 0x64, 8, 0, (byte) hwVersion, (byte) (hwVersion >> 8), (byte) sum,
                    (byte) (sum >> 8), (byte) swVersion, (byte) (swVersion >> 8), (byte) (swVersion >> 16),
                    (byte) (swVersion >> 24), 0};
            v[14] = xor(v, 4, 14);
            send(v);
        } else if (func == 100) {
            if (data == 1) armed = 1;
            if (data == 2 || data == 7) armed = takeoff = 0;
            if (data == 3) armed = takeoff = homeSet = 1;
            if (data == 4) takeoff = 0;
            if (data == 5 || data == 6) goHome = data == 5 ? 1 : 0;
            reply(100, armed, takeoff, caliAccel, voltage < 105 ? 1 : 0, caliCompass, satellites >= 6 ? 1 : 0,
                    goHome, 0, homeSet);
        } else if (func == 101) {
            if (data == 0xF1) caliAccel = 1;
            if (data == 0xE1) caliCompass = 1;
        } else if (func == 102) {
            int lat = (int) Math.round((HOME_LAT + y / 10 / M_PER_DEG) * 1e7);
            int lon = (int) Math.round((HOME_LON + x / 10 / M_PER_DEG / Math.cos(Math.toRadians(HOME_LAT))) * 1e7);
            int[] p = {(int) Math.hypot(x, y), Math.abs(ele - 1500) / 10 * takeoff, (int) height, speedV()};
            reply(102, p[0], p[0] >> 8, p[1], p[1] >> 8, p[2], p[2] >> 8, p[3], p[3] >> 8, satellites, 0,
                    lat, lat >> 8, lat >> 16, lat >> 24, lon, lon >> 8, lon >> 16, lon >> 24, voltage);
        } else if (func == 103) {
            int roll = (ail - 1500) / 2, pitch = (ele - 1500) / 2, yaw = (int) heading;
            reply(103, roll, roll >> 8, pitch, pitch >> 8, yaw, yaw >> 8, (takeoff + 1) << 4);
        }
    }

    /** Flies for the time since the last packet: climbs by throttle, turns by rudder, moves by elevator. */
    private void move() {
        long now = System.nanoTime();
        double dt = lastMove == 0 ? 0 : (now - lastMove) / 1e9;
        lastMove = now;
        height = Math.max(0, height + speedV() * dt);
        heading = ((heading + (rud - 1500) / 5.0 * 10 * dt * takeoff) % 3600 + 3600) % 3600;
        double v = (ele - 1500) / 10.0 * takeoff * dt;
        x += v * Math.sin(Math.toRadians(heading / 10));
        y += v * Math.cos(Math.toRadians(heading / 10));
    }

    private int speedV() {
        return takeoff == 1 ? (thr - 1500) / 10 : height > 0 ? -10 : 0;
    }

    private static int pwm(byte[] f, int i) {
        return (f[i] & 0xFF) | (f[i + 1] & 0xFF) << 8;
    }

    private void reply(int func, int... data) throws IOException {
        byte[] f = new byte[data.length + 6];
        f[0] = 0x42;
        f[1] = 0x54;
        f[2] = 0x3E;
        f[3] = (byte) data.length;
        f[4] = (byte) func;
        for (int i = 0; i < data.length; i++) f[5 + i] = (byte) data[i];
        f[f.length - 1] = xor(f, 3, f.length - 1);
        send(f);
    }

    private void send(byte[] f) throws IOException {
        socket.send(new DatagramPacket(f, f.length, to));
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) x ^= b[i];
        return x;
    }
}
