package com.zenmeno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The HiSilicon camera's side: HTTP CGIs under /cgi-bin/hisnet on port 80, answered in the plain text the
 * app's StringParser reads (key="value" lines, or one file path a line). The media folder is the SD card:
 * file counts and lists come from it (videos *.MP4, photos *.JPG, paths relative to it), deletefile removes
 * a file, sdcommand -format empties it; the space figures are the card's size less what the folder holds.
 * Battery and settings are stored parameters: the set CGIs store them, the get CGIs return them (Wi-Fi name
 * and channel too, set by setwifi.cgi; screen brightness by setcommparam.cgi).
 * The card's files are served themselves (GET /<path>, thumbnails X.THM and small videos X.LRV as they lie
 * on the card), getfileinfo.cgi gives a file's size and time. Upgrade: getdeviceattr.cgi gives the model
 * and software version; checkupgradepktinfo.cgi accepts a package for this model with a newer version,
 * whose blocks then come as multipart POSTs to /sd; once the whole package is in, the camera runs it
 * (its version becomes the package's). A POST to /sd with no accepted package is refused (403).
 * Live: client.cgi registers the phones that watch; the live streams rtsp://<ip>:554/livestream/11 and /12
 * answer RTSP OPTIONS. workmodecmd.cgi shoots in the stored workmode: start in a *PHOTO mode writes a photo
 * (DCIM/IMG_n.JPG), start / stop in a *REC mode records (getworkstate.cgi running="1") and stop writes the video
 * (DCIM/REC_n.MP4).
 */
public class HisiCameraSide implements StandInDrone.Side {

    private static final long MB = 1024 * 1024;
    private final File card;
    private HttpServer server;
    /** The card's size in MB. */
    public long cardMb = 16 * 1024;
    /** Stored parameters: battery (capacity, charge, ac), workmode, and what the set CGIs store. */
    public final Map<String, String> params = new HashMap<>();
    /** The last upgrade package the camera ran. */
    public byte[] firmware;
    private String packageVersion;
    private long packageLength;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** The phones registered by client.cgi. */
    public final Set<String> clients = new HashSet<>();
    private ServerSocket rtsp;
    private int shots;
    private long recordingSince;

    public HisiCameraSide(File card) {
        this.card = card;
        params.put("capacity", "100");
        params.put("charge", "0");
        params.put("ac", "0");
        params.put("model", "himcDV");
        params.put("softversion", "V1.0.0");
    }

    @Override
    public void start(String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        server.createContext("/cgi-bin/hisnet/", this::handle);
        server.createContext("/", this::serve);
        server.start();
        rtsp = new ServerSocket();
        rtsp.bind(new InetSocketAddress(address, 554));
        new Thread(this::rtsp, "HisiRtsp").start();
    }

    @Override
    public void stop() {
        server.stop(0);
        try {
            rtsp.close();
        } catch (IOException ignored) {
        }
    }

    /** RTSP on 554: each request is answered 200 for a live stream, 404 for other paths. */
    private void rtsp() {
        while (!rtsp.isClosed()) {
            // Each connection gets a single reply and is then closed, and every method gets the
            // same bare 200 with no SDP and no session. A player can therefore get no further than
            // OPTIONS, whereas an RTSP server keeps the connection open for DESCRIBE, SETUP and
            // PLAY and then sends media.
            try (Socket s = rtsp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                String request = in.readLine(), cseq = "0";
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                    if (h.startsWith("CSeq:")) cseq = h.substring(5).trim();
                }
                boolean live = request != null && URI.create(request.split(" ")[1]).getPath().matches("/livestream/1[12]");
                s.getOutputStream().write(("RTSP/1.0 " + (live ? "200 OK" : "404 Not Found") + "\r\nCSeq: " + cseq + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
            } catch (IOException | RuntimeException e) {
                // closed, or a bad request
            }
        }
    }

    /** workmodecmd.cgi: shoots in the stored workmode; 0 done, -1 refused. */
    private int shoot(String cmd) throws IOException {
        String mode = params.getOrDefault("workmode", "");
        File dcim = new File(card, "DCIM");
        dcim.mkdirs();
        if (mode.endsWith("PHOTO") && "start".equals(cmd)) {
            // The photo is a blank black 64x48 JPEG, not a picture from a sensor.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dcim, "IMG_" + ++shots + ".JPG"));
        } else if (mode.endsWith("REC") && "start".equals(cmd) && recordingSince == 0) {
            recordingSince = System.currentTimeMillis();
        } else if (mode.endsWith("REC") && "stop".equals(cmd) && recordingSince > 0) {
            // The video is 1024 zero bytes, not a playable MP4, and it is written only at stop, so
            // the card gains nothing while recording.
            Files.write(new File(dcim, "REC_" + ++shots + ".MP4").toPath(), new byte[1024]);
            recordingSince = 0;
        } else {
            return -1;
        }
        return 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String arg : query == null ? new String[0] : query.split("&")) {
            String[] kv = arg.replaceFirst("^-", "").split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String reply;
        synchronized (this) {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), q);
        }
        byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A card file, or (POST /sd) a block of the upgrade package. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(card, path);
        if ("POST".equals(exchange.getRequestMethod()) && "/sd".equals(path)) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(exchange.getRequestBody(), body);
            exchange.sendResponseHeaders(receive(body.toByteArray()), -1);
        } else if (file.isFile()) {
            exchange.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), exchange.getResponseBody());
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    /** Keeps the block's file part; runs the package once all of it is in. */
    private synchronized int receive(byte[] body) {
        if (packageVersion == null) {
            return 403;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int from = text.indexOf("\r\n\r\n") + 4;
        received.write(body, from, text.lastIndexOf("\r\n--") - from);
        if (received.size() >= packageLength) {
            // The package is only kept and its version adopted. Its contents are never checked or
            // installed.
            firmware = received.toByteArray();
            params.put("softversion", packageVersion);
            packageVersion = null;
        }
        return 200;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private String answer(String cgi, Map<String, String> q) {
        switch (cgi) {
            case "getsdstatus.cgi":
                return sdStatus();
            case "sdcommand.cgi":
                if (q.containsKey("format")) {
                    delete(card, false);
                }
                return sdStatus();
            case "getbatterycapacity.cgi":
                return kv("capacity", params.get("capacity")) + kv("charge", params.get("charge"))
                        + kv("ac", params.get("ac"));
            case "getfilecount.cgi": {
                int video = media(".MP4").size(), photo = media(".JPG").size();
                return kv("count", video + photo) + kv("video", video) + kv("photo", photo);
            }
            case "getfilelist.cgi":
                return list(media(""), q);
            case "getvideofilelist.cgi":
                return list(media(".MP4"), q);
            case "getphotofilelist.cgi":
                return list(media(".JPG"), q);
            case "deletefile.cgi":
                return kv("status", new File(card, q.get("name")).delete() ? 0 : -1);
            case "getfileinfo.cgi": {
                File f = new File(card, q.get("name"));
                return f.isFile() ? kv("size", f.length())
                        + kv("create", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(f.lastModified()))) : null;
            }
            case "setwifi.cgi":
                for (String key : new String[]{"wifissid", "wifichannel"}) {
                    if (q.get(key) != null && !q.get(key).isEmpty()) {
                        params.put(key, q.get(key)); // empty: unchanged
                    }
                }
                return kv("SvrFuncResult", 0);
            case "getdeviceattr.cgi":
                return kv("model", params.get("model")) + kv("softversion", params.get("softversion"));
            case "checkupgradepktinfo.cgi": {
                boolean ok = q.get("model").equals(params.get("model"))
                        && q.get("softversion").compareTo(params.get("softversion")) > 0;
                packageVersion = ok ? q.get("softversion") : null;
                packageLength = ok ? Long.parseLong(q.get("pktlen")) : 0;
                received.reset();
                return kv("Result", ok ? 0 : -1);
            }
            case "getvideophotofileinfo.cgi":
                return fileInfo(q.get("name"));
            case "client.cgi":
                if ("register".equals(q.get("operation"))) clients.add(q.get("ip"));
                else clients.remove(q.get("ip"));
                return kv("SvrFuncResult", 0);
            case "workmodecmd.cgi":
                try {
                    return kv("SvrFuncResult", shoot(q.get("cmd")));
                } catch (IOException e) {
                    return kv("SvrFuncResult", -1);
                }
            case "getworkstate.cgi":
                return kv("workmode", params.get("workmode")) + kv("running", recordingSince > 0 ? 1 : 0)
                        + kv("time", recordingSince > 0 ? (System.currentTimeMillis() - recordingSince) / 1000 : 0);
            case "getworkmode.cgi":
                return kv("workmode", params.get("workmode"));
            case "setworkmode.cgi":
                params.put("workmode", q.get("workmode"));
                return kv("SvrFuncResult", 0);
            case "getworkmodeparam.cgi":
                return kv("value", params.get(q.get("workmode") + "/" + q.get("type")));
            case "setworkmodeparam.cgi":
                params.put(q.get("workmode") + "/" + q.get("type"), q.get("value"));
                return kv("SvrFuncResult", 0);
            case "getcommparam.cgi":
                return kv("value", params.get(q.get("type")));
            case "setcommparam.cgi":
                params.put(q.get("type"), q.get("value"));
                return kv("SvrFuncResult", 0);
            default:
                return null;
        }
    }

    private String sdStatus() {
        if (!card.isDirectory()) {
            return kv("sdstatus", 0);
        }
        long free = Math.max(0, cardMb - used(card) / MB);
        return kv("sdstatus", 1) + kv("sdfreespace", free + " MB") + kv("sdtotalspace", cardMb + " MB");
    }

    private static String kv(String key, Object value) {
        return value == null ? "" : key + "=\"" + value + "\"\n";
    }

    /** The card's files ending with the suffix ("" for all media), oldest name first, relative to the card. */
    private List<String> media(String suffix) {
        List<String> names = new ArrayList<>();
        collect(card, "", suffix, names);
        names.sort(null);
        return names;
    }

    private static void collect(File dir, String prefix, String suffix, List<String> names) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                collect(f, name + "/", suffix, names);
            } else if (suffix.isEmpty() ? name.endsWith(".MP4") || name.endsWith(".JPG") : name.endsWith(suffix)) {
                names.add(name);
            }
        }
    }

    /** Entries -start..-end (both included) of the list, one a line, newest (-end) first. */
    private static String list(List<String> names, Map<String, String> q) {
        StringBuilder reply = new StringBuilder();
        int start = Integer.parseInt(q.get("start"));
        for (int i = Math.min(Integer.parseInt(q.get("end")), names.size() - 1); i >= start; i--) {
            reply.append(names.get(i)).append('\n');
        }
        return reply.toString();
    }

    private static long used(File f) {
        File[] files = f.listFiles();
        long bytes = files == null ? f.length() : 0;
        for (File child : files == null ? new File[0] : files) {
            bytes += used(child);
        }
        return bytes;
    }

    /** Empties a folder (and removes it too if self). */
    private static void delete(File f, boolean self) {
        File[] files = f.listFiles();
        for (File child : files == null ? new File[0] : files) {
            delete(child, true);
        }
        if (self) {
            f.delete();
        }
    }

    /** getvideophotofileinfo.cgi: name, size, time, the picture's size (the photo's or the thumbnail's), length, fps. */
    private String fileInfo(String name) {
        File file = new File(card, name);
        if (!file.isFile()) {
            return null;
        }
        String base = name.substring(0, name.lastIndexOf('.'));
        try {
            int[] size = MediaFilesSide.jpegSize(Files.readAllBytes((name.endsWith(".JPG") ? file : new File(card, base + ".THM")).toPath()));
            return kv("filename", name) + kv("filesize", file.length())
                    + kv("createtime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(file.lastModified())))
                    + kv("width", size[0]) + kv("height", size[1]) + kv("filetime", FileServerSide.duration(file))
                    + kv("fps", params.getOrDefault("fps", "30"));
        } catch (IOException e) {
            return null;
        }
    }
}
