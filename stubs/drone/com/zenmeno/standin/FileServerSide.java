package com.zenmeno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The Jieli camera's file server, HTTP port 8080 (what com.jieli.lib.stream.tools.ParseHelper reads).
 * It serves the SD card's files (the menu description too, when the card holds it) and writes these from the card:
 * <ul>
 * <li>{@code <dir>/vf_list.txt}: the videos (.MOV/.MP4) of {@code <dir>},
 * {@code {"file_list":[{"f":path,"t":start yyyyMMddHHmmss,"d":seconds}]}}; the length is the movie header's (mvhd),
 * the recording ended at the file's last change;</li>
 * <li>{@code <dir>/CAPTURE.TXT}: the photos (.JPG) of {@code <dir>}, {@code {"file_list":[{"p":path,"t":time},}
 * (each entry ends with a comma, the reader closes the list);</li>
 * <li>{@code version.txt}: {@code {"firmware_version":...}}, the version given to the constructor.</li>
 * </ul>
 */
public class FileServerSide implements StandInDrone.Side {
    private final File sdCard;
    private final String firmwareVersion;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private HttpServer server;

    public FileServerSide(File sdCard, String firmwareVersion) {
        this.sdCard = sdCard;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void start(String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, 8080), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        File file = new File(sdCard, exchange.getRequestURI().getPath());
        StringBuilder text = new StringBuilder();
        byte[] body = null;
        if (file.getName().equals("vf_list.txt")) {
            for (File video : list(file.getParentFile(), ".MOV", ".MP4")) {
                int seconds = duration(video);
                text.append(text.length() > 0 ? "," : "").append(String.format(Locale.US, "{\"f\":\"%s\",\"t\":\"%s\",\"d\":%d}",
                        path(video), format.format(new Date(video.lastModified() - seconds * 1000L)), seconds));
            }
            body = ("{\"file_list\":[" + text + "]}").getBytes(StandardCharsets.UTF_8);
        } else if (file.getName().equals("CAPTURE.TXT")) {
            for (File photo : list(file.getParentFile(), ".JPG")) {
                text.append(String.format("{\"p\":\"%s\",\"t\":\"%s\"},", path(photo), format.format(new Date(photo.lastModified()))));
            }
            body = ("{\"file_list\":[" + text).getBytes(StandardCharsets.UTF_8);
        } else if (file.getName().equals("version.txt")) {
            body = ("{\"firmware_version\":\"" + firmwareVersion + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static File[] list(File dir, String... types) {
        File[] files = dir.listFiles(f -> Arrays.stream(types).anyMatch(t -> f.getName().toUpperCase(Locale.US).endsWith(t)));
        return files == null ? new File[0] : files;
    }

    private String path(File file) {
        return file.getAbsolutePath().substring(sdCard.getAbsolutePath().length()).replace(File.separatorChar, '/');
    }

    /** Seconds in the QuickTime/MP4 movie header (mvhd: version, times, timescale, duration), 0 without one. */
    static int duration(File video) throws IOException {
        byte[] bytes = Files.readAllBytes(video.toPath());
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        boolean wide = at >= 0 && at + 4 < bytes.length && bytes[at + 4] == 1;
        if (at < 0 || at + (wide ? 36 : 24) > bytes.length) {
            return 0;
        }
        ByteBuffer header = ByteBuffer.wrap(bytes);
        int scale = header.getInt(at + (wide ? 24 : 16));
        long length = wide ? header.getLong(at + 28) : header.getInt(at + 20) & 0xffffffffL;
        return scale > 0 ? (int) (length / scale) : 0;
    }

    @Override
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
