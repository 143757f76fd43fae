package com.zenmeno.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Jieli camera's TCP command side (the app dials port 3333). Frames: "CTP:", topic length (2 bytes),
 * topic, content length (4 bytes), JSON content {"op", "param"}; replies add "errorType" (0 = ok).
 * It keeps each topic's values: PUT stores them, a topic's handler (if another side added one) acts on them,
 * every request is answered with the topic's stored values.
 */
public class JieliCommandSide implements StandInDrone.Side {

    private final int port;
    /** The device's state: topic -> its values. */
    private final Map<String, Map<String, String>> state = new ConcurrentHashMap<>();
    /** Acts on a topic's request before the reply, which carries the topic's values (another side adds these). */
    public interface TopicHandler {
        void handle(Map<String, String> values) throws IOException;
    }

    /** Topic handlers, by topic. */
    public final Map<String, TopicHandler> handlers = new ConcurrentHashMap<>();
    /** What it received, as "OP TOPIC", for tests. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile Socket clientSocket;
    private volatile DataOutputStream client;

    public JieliCommandSide(int port) {
        this.port = port;
        values("BAT_STATUS").put("level", "3");
        values("UUID").put("uuid", "standin-0001");
        values("KEEP_ALIVE_INTERVAL").put("timeout", "3000");
    }

    /** A topic's stored values (created empty when it has none). */
    public Map<String, String> values(String topic) {
        return state.computeIfAbsent(topic, t -> new ConcurrentHashMap<>());
    }

    @Override
    public void start(String address) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName(address));
        new Thread(() -> {
            try {
                while (true) serve(server.accept());
            } catch (IOException closed) {
                // stopped
            }
        }, "JieliCommandSide").start();
    }

    private void serve(Socket socket) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        clientSocket = socket;
        client = out;
        new Thread(() -> {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                while (true) {
                    if (in.readInt() != 0x4354503A) throw new IOException("not CTP:"); // "CTP:"
                    byte[] topic = new byte[in.readUnsignedShort()];
                    in.readFully(topic);
                    byte[] content = new byte[in.readInt()];
                    in.readFully(content);
                    answer(out, new String(topic, StandardCharsets.UTF_8), new JSONObject(new String(content, StandardCharsets.UTF_8)));
                }
            } catch (IOException | JSONException e) {
                // the app went away
            }
        }).start();
    }

    private void answer(DataOutputStream out, String topic, JSONObject request) throws IOException, JSONException {
        String op = request.optString("op");
        received.add(op + " " + topic);
        JSONObject param = request.optJSONObject("param");
        if ("PUT".equals(op) && param != null) {
            for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values(topic).put(key, param.getString(key));
            }
        }
        TopicHandler handler = handlers.get(topic);
        if (handler != null) {
            handler.handle(values(topic));
        }
        send(out, topic, values(topic));
    }

    /** Pushes a NOTIFY with these values to the connected app. */
    public void notify(String topic, Map<String, String> params) throws IOException {
        values(topic).putAll(params);
        send(client, topic, values(topic));
    }

    private static void send(DataOutputStream out, String topic, Map<String, String> params) throws IOException {
        byte[] name = topic.getBytes(StandardCharsets.UTF_8);
        byte[] content;
        try {
            content = new JSONObject().put("op", "NOTIFY").put("param", new JSONObject(params)).put("errorType", 0)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        synchronized (out) {
            out.writeBytes("CTP:");
            out.writeShort(name.length);
            out.write(name);
            out.writeInt(content.length);
            out.write(content);
            out.flush();
        }
    }

    @Override
    public void stop() {
        try {
            server.close();
            if (clientSocket != null) clientSocket.close();
        } catch (IOException ignored) {
        }
    }
}
