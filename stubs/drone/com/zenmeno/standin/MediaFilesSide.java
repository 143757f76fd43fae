package com.zenmeno.standin;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Jieli camera's SD-card files over its command channel (topic handlers on the JieliCommandSide) and its
 * cover port (2226). The front camera's files are in {@code DCIM/1}, the rear one's in {@code DCIM/2}.
 * <ul>
 * <li>APP_ACCESS: notifies SD_STATUS {online: 1 with its card, 0 without};</li>
 * <li>FORWARD_/BEHIND_MEDIA_FILES_LIST: writes the camera's file description {@code DCIM/n/media.json}
 * ({"file_list":[{"y":1 video/0 photo,"f":path,"t":yyyyMMddHHmmss,"d":seconds,"s":size,"c":camera}]}),
 * answers {type: 0 no files/1, path}; the app reads it from the file server;</li>
 * <li>MULTI_COVER_FIGURE {path_0..}: answers {status 0}, then sends the covers to whoever connects to the cover
 * port: per video, path length (4 bytes), path, width, height (4 bytes each), JPEG length (4 bytes), the JPEG
 * (the video's first JPEG frame); it closes the connection after the last one;</li>
 * <li>FILES_DELETE {path_0..}: deletes the files, notifies FILES_DELETE {path, status 1} for each;</li>
 * <li>FORMAT: empties the card, answers {frm 1}.</li>
 * </ul>
 */
public class MediaFilesSide implements StandInDrone.Side {

    private final JieliCommandSide commands;
    private final File sdCard;
    private final int coverPort;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private final List<String> covers = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket coverServer;

    public MediaFilesSide(JieliCommandSide commands, File sdCard, int coverPort) {
        this.commands = commands;
        this.sdCard = sdCard;
        this.coverPort = coverPort;
    }

    @Override
    public void start(String address) throws IOException {
        coverServer = new ServerSocket(coverPort, 5, InetAddress.getByName(address));
        new Thread(() -> {
            try {
                while (true) sendCovers(coverServer.accept());
            } catch (IOException closed) {
                // stopped
            }
        }, "MediaFilesSide").start();
        commands.handlers.put("APP_ACCESS", values -> commands.notify("SD_STATUS", map("online", sdCard.isDirectory() ? "1" : "0")));
        commands.handlers.put("FORWARD_MEDIA_FILES_LIST", values -> describe("1", values));
        commands.handlers.put("BEHIND_MEDIA_FILES_LIST", values -> describe("2", values));
        commands.handlers.put("MULTI_COVER_FIGURE", values -> {
            covers.addAll(takePaths(values));
            values.put("status", "0");
        });
        commands.handlers.put("FILES_DELETE", values -> {
            for (String path : takePaths(values)) {
                if (new File(sdCard, path).delete()) {
                    commands.notify("FILES_DELETE", map("path", path, "status", "1"));
                }
            }
        });
        commands.handlers.put("FORMAT", values -> {
            empty(sdCard);
            values.put("frm", "1");
        });
    }

    private void describe(String camera, Map<String, String> values) throws IOException {
        File dir = new File(sdCard, "DCIM/" + camera);
        File[] files = dir.listFiles((d, name) -> name.toUpperCase(Locale.US).matches(".*\\.(JPG|AVI|MOV|MP4)"));
        if (files != null) {
            java.util.Arrays.sort(files); // in name order, as the camera lists them
        }
        StringBuilder list = new StringBuilder();
        for (File f : files == null ? new File[0] : files) {
            boolean video = !f.getName().toUpperCase(Locale.US).endsWith(".JPG");
            list.append(list.length() > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"y\":%d,\"f\":\"/DCIM/%s/%s\",\"t\":\"%s\",\"d\":%d,\"s\":%d,\"c\":\"%d\"}", video ? 1 : 0, camera,
                    f.getName(), format.format(new Date(f.lastModified())), video ? aviSeconds(f) : 0, f.length(),
                    "2".equals(camera) ? 1 : 0));
        }
        String path = "/DCIM/" + camera + "/media.json";
        if (list.length() > 0) {
            Files.write(new File(sdCard, path).toPath(), ("{\"file_list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8));
        }
        values.put("type", list.length() > 0 ? "1" : "0");
        values.put("path", path);
    }

    /** The request's path_0, path_1, ... (removed from the stored values). */
    private static List<String> takePaths(Map<String, String> values) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; values.containsKey("path_" + i); i++) {
            paths.add(values.get("path_" + i));
        }
        values.keySet().removeIf(key -> key.startsWith("path_"));
        return paths;
    }

    private void sendCovers(Socket socket) {
        try (Socket s = socket) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            synchronized (covers) {
                for (Iterator<String> it = covers.iterator(); it.hasNext(); ) {
                    String path = it.next();
                    it.remove();
                    byte[] jpeg = firstJpeg(Files.readAllBytes(new File(sdCard, path).toPath()));
                    if (jpeg == null) {
                        continue;
                    }
                    byte[] name = path.getBytes(StandardCharsets.UTF_8);
                    out.writeInt(name.length);
                    out.write(name);
                    int[] size = jpegSize(jpeg);
                    out.writeInt(size[0]);
                    out.writeInt(size[1]);
                    out.writeInt(jpeg.length);
                    out.write(jpeg);
                }
            }
            out.flush();
        } catch (IOException e) {
            // the app went away
        }
    }

    /** A JPEG's width and height from its frame header (SOF0), 0 x 0 without one. */
    static int[] jpegSize(byte[] jpeg) {
        int sof = indexOf(jpeg, (byte) 0xC0, 0);
        return sof < 0 || sof + 8 > jpeg.length ? new int[2] : new int[]{ByteBuffer.wrap(jpeg, sof + 6, 2).getShort() & 0xFFFF,
                ByteBuffer.wrap(jpeg, sof + 4, 2).getShort() & 0xFFFF};
    }

    /** The first JPEG (FFD8 ... FFD9) in a file: an MJPEG video's first frame. */
    private static byte[] firstJpeg(byte[] data) {
        int start = indexOf(data, (byte) 0xD8, 0);
        int end = start < 0 ? -1 : indexOf(data, (byte) 0xD9, start);
        return end < 0 ? null : java.util.Arrays.copyOfRange(data, start - 1, end + 1);
    }

    /** Index of the marker byte after an 0xFF, from "from". */
    private static int indexOf(byte[] data, byte marker, int from) {
        for (int i = Math.max(from, 1); i < data.length; i++) {
            if (data[i] == marker && data[i - 1] == (byte) 0xFF) {
                return i;
            }
        }
        return -1;
    }

    /** An AVI's length from its main header (avih: microseconds a frame, frame count). */
    private static int aviSeconds(File video) throws IOException {
        byte[] bytes = Files.readAllBytes(video.toPath());
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("avih");
        if (at < 0 || at + 28 > bytes.length) {
            return 0;
        }
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        return (int) ((long) header.getInt(at + 8) * header.getInt(at + 24) / 1000000);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static void empty(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            empty(f);
            f.delete();
        }
    }

    @Override
    public void stop() {
        try {
            coverServer.close();
        } catch (IOException ignored) {
        }
    }
}
