/*
 * Fetches JSON text files from the device over HTTP on port 8080 with Volley, parses them into
 * static lists of menu entries, videos, captures and version details, and reports each outcome
 * through ResponseListener. The menu description becomes one flat menuList in which child entries
 * point to their parent by parent number; getMenuData, getMenuInfo and updateState query and
 * update that list. Video list text is parsed on a worker thread, sorted by its start-time
 * strings, joined into a path string and stored as vf_order.txt over FTP. Capture text then marks
 * the videos in sortedVideos that overlap each capture time, so capture marks only land on videos
 * parsed by an earlier requestVideoInfoText.
 */
package com.jieli.lib.stream.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jieli.lib.stream.beans.CaptureInfo;
import com.jieli.lib.stream.beans.DeviceVersionInfo;
import com.jieli.lib.stream.beans.MenuInfo;
import com.jieli.lib.stream.beans.VideoInfo;
import com.jieli.lib.stream.util.Dbug;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析工具
 */
public class ParseHelper {
    private static final String TAG = "ParseHelper";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built object.
     */
    private static volatile ParseHelper instance = null;

    /**
     * Reused by every getMenuData(mode) call and returned directly, so a later call clears and
     * refills the list an earlier caller still holds.
     */
    private List<MenuInfo> menuResult = new ArrayList<>();
    /**
     * Flat list of all parsed menu entries across every mode, rebuilt by parseDescriptionText and
     * read or changed by the menu query methods.
     */
    private static List<MenuInfo> menuList = new ArrayList<>();
    /**
     * Carries the cmd number of the entry whose "content" is being parsed, so nested entries
     * without cmd_num get it as their parent; it is never reset after the nested parse returns, so
     * later entries without cmd_num inherit the most recent value.
     */
    private String currentParentNum = "-404";
    private static String descriptionText = null;
    private static String deviceVersionMsg = null;
    /**
     * Keyed by the "t" start-time string; two entries with the same "t" leave only the later
     * VideoInfo in the map.
     */
    private static Map<String, VideoInfo> videoInfoMap = new HashMap<>();
    /**
     * Videos in descending start-time-string order, newest first; markCaptureRanges reassigns it
     * after a capture parse.
     */
    private static List<VideoInfo> sortedVideos = new ArrayList<>();
    private static List<CaptureInfo> captureInfoList = new ArrayList<>();
    private static DeviceVersionInfo deviceVersionInfo;
    /**
     * Video file paths from sortedVideos, oldest first, which uploadOrderFile sends as the body of
     * vf_order.txt.
     */
    private static StringBuilder sortedVideoPaths = new StringBuilder();
    /**
     * Default FTP login used by uploadOrderFile until setFtpAccount replaces it for all later
     * uploads.
     */
    private static String ftpUser = "FTPX";
    private static String ftpPassword = "12345678";

    /**
     * The first null check avoids locking on every call; the second, inside the lock, stops two
     * threads that both saw null from each creating an instance.
     */
    public static ParseHelper getInstance() {
        if (instance == null) {
            synchronized (ParseHelper.class) {
                if (instance == null) {
                    instance = new ParseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the entries of one mode whose cmd number is not "-404", i.e. the entries parsed from
     * objects that carried cmd_num; an empty mode gives null.
     */
    public List<MenuInfo> getMenuData(String mode) {
        if (TextUtils.isEmpty(mode)) {
            Dbug.e(TAG, "Mode is null");
            return null;
        }
        // Cleared because the same list object is handed back on every call.
        menuResult.clear();
        List<MenuInfo> list = menuList;
        if (list == null) {
            Dbug.e(TAG, "List is null");
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (mode.equals(list.get(i).getMode())) {
                if (!"-404".equals(list.get(i).getCmdNumber())) {
                    menuResult.add(list.get(i));
                }
            }
        }
        return menuResult;
    }

    /**
     * Returns the entries of one mode whose parent number equals parentNumber, in menuList order,
     * as a new list on each call; a "-404" parent is rejected with null.
     */
    public List<MenuInfo> getMenuData(String mode, String parentNumber) {
        if (TextUtils.isEmpty(mode)) {
            Dbug.e(TAG, "Mode is null");
            return null;
        }
        if ("-404".equals(parentNumber)) {
            Dbug.e(TAG, "parentNumber is null");
            return null;
        }
        List<MenuInfo> list = new ArrayList<>();
        List<MenuInfo> allList = menuList;
        for (int i = 0; i < allList.size(); i++) {
            String num = allList.get(i).getParentNum();
            if (mode.equals(allList.get(i).getMode())) {
                if (!"-404".equals(num)) {
                    if (num.equals(parentNumber)) {
                        list.add(allList.get(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Finds the entry of the given mode and parent whose id matches, marks it selected and returns
     * it, or returns null; sibling entries keep their flags, unlike updateState, which also clears
     * them.
     */
    public MenuInfo getMenuInfo(String mode, String parentNum, String id) {
        if (TextUtils.isEmpty(mode)) {
            Dbug.e(TAG, "===getImageName: mode is null");
            return null;
        }
        List<MenuInfo> list = menuList;
        // Integer.parseInt throws NumberFormatException for a non-numeric id; this method does not
        // catch it.
        int intId = Integer.parseInt(id);
        for (int i = 0; i < list.size(); i++) {
            String num = list.get(i).getParentNum();
            int menuId = list.get(i).getId();

            if (mode.equals(list.get(i).getMode())) {
                if (!"-404".equals(num)) {
                    if (num.equals(parentNum)) {
                        if (menuId == intId) {
                            list.get(i).setSelected(true);
                            return list.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    public void requestDescriptionText(final Context context, String descriptionName, final ResponseListener listener) {
        // A new queue per request; each callback stops it after a single response.
        final RequestQueue queue = Volley.newRequestQueue(context);
        String ip = CommandHub.getInstance().getDeviceIP();
        if (TextUtils.isEmpty(ip)) {
            if(listener != null) listener.onResponse(false);
            Dbug.e(TAG, "Get device ip fail");
            return;
        }
        String url = String.format(Locale.US,"http://%s:%d/", ip, 8080) + descriptionName;
        StringRequest request = new StringRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDescriptionResponse((String) response);
            }

            void handleDescriptionResponse(String response) {
                // The raw text is stored even with no listener, but it is parsed into menuList
                // only when a listener is present.
                descriptionText = response;
                queue.stop();
                queue.cancelAll(this);
                if (listener != null) {
                    parseDescriptionText(context);
                    listener.onResponse(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dbug.e(TAG, "Request failed:" + error);
                queue.stop();
                queue.cancelAll(this);
                if (listener != null) listener.onResponse(false);
            }
        });
        queue.add(request);
    }

    /**
     * Turns each top-level key except "state_mode" into a mode name and parses its array into
     * menuList; empty text or invalid JSON returns before the clear, so the previous menuList
     * stays as it was.
     */
    private void parseDescriptionText(Context context) {
        JSONObject jsonObject;
        try {
            String dataString = descriptionText;
            if (TextUtils.isEmpty(dataString)) {
                Dbug.w(TAG, "parseDescriptionText: dataString is null");
                return;
            }
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Iterator<String> iterator = jsonObject.keys();
        // Cleared only after the JSON parsed, so a good response fully replaces the old menu.
        if (menuList.size() > 0) menuList.clear();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals("state_mode"))
                continue;
            try {
                // A key whose value is not an array throws here; that key is skipped and the
                // remaining keys are still parsed.
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                parseMenuArray(context, key, jsonArray, menuList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one MenuInfo per array element to list, recursing into "content" before the element
     * itself is added, so children appear in the list ahead of their parent. A JSONException stops
     * the rest of this array but keeps the entries already added, and an outer call carries on
     * after a nested call fails.
     */
    private List<MenuInfo> parseMenuArray(final Context context, final String mode, JSONArray jsonArray, List<MenuInfo> list) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                final MenuInfo menuInfo = new MenuInfo();
                menuInfo.setMode(mode);
                if (jsonObject.has("text"))
                    menuInfo.setText(jsonObject.getString("text"));
                if (jsonObject.has("menu_type"))
                    menuInfo.setMenuType(jsonObject.optInt("menu_type"));
                // An entry carries either a cmd number or a parent number, never both from this
                // code: only entries without cmd_num are linked to currentParentNum.
                if (jsonObject.has("cmd_num"))
                    menuInfo.setCmdNumber(jsonObject.optString("cmd_num"));
                else
                    menuInfo.setParentNum(currentParentNum);
                if (jsonObject.has("content")) {
                    // Set before recursing so the children parsed next take this entry's cmd
                    // number as their parent.
                    currentParentNum = menuInfo.getCmdNumber();
                    parseMenuArray(context, mode, jsonObject.optJSONArray("content"), list);
                }
                if (jsonObject.has("id"))
                    menuInfo.setId(jsonObject.optInt("id"));
                if (jsonObject.has("android_img")) {
                    menuInfo.setImage(jsonObject.optString("android_img"));
                }
                if (jsonObject.has("url"))
                    menuInfo.setUrl(jsonObject.getString("url"));
                if (jsonObject.has("large_image_url"))
                    menuInfo.setLargeImageUrl(jsonObject.getString("large_image_url"));

                if (jsonObject.has("mid_image_url")) {
                    // Each image gets its own queue, stopped after its one response; the bitmap is
                    // attached to menuInfo later, after this method has returned.
                    final RequestQueue imageQueue = Volley.newRequestQueue(context);
                    String targetIP = CommandHub.getInstance().getDeviceIP();
                    // Without a device IP neither the image request is made nor the middle image
                    // URL stored.
                    if (!TextUtils.isEmpty(targetIP)) {
                        String host = String.format(Locale.US,"http://%s:%d/", targetIP, 8080);
                        ImageRequest imageRequest = new ImageRequest(host + jsonObject.getString("mid_image_url"), new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleImageResponse((Bitmap) response);
                            }

                            void handleImageResponse(Bitmap response) {
                                Dbug.d(TAG, "---onResponse() returned: " + "test.png");
                                menuInfo.setStateBitmap(response);
                                imageQueue.stop();
                                imageQueue.cancelAll(this);
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Dbug.e(TAG, "onErrorResponse=" + error);
                                imageQueue.stop();
                                imageQueue.cancelAll(this);
                            }
                        });
                        imageQueue.add(imageRequest);
                        menuInfo.setMiddleImageUrl(jsonObject.getString("mid_image_url"));
                    }
                }
                if (jsonObject.has("small_image_url")) {
                    menuInfo.setSmallImageUrl(jsonObject.getString("small_image_url"));
                }
                // Added after any nested entries, matching the child-before-parent order above.
                list.add(menuInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
        return list;
    }

    public void requestVideoInfoText(final Context context, final String fileName, final ResponseListener listener) {
        String address = CommandHub.getInstance().getDeviceIP();
        if (TextUtils.isEmpty(address)) {
            if (listener != null) listener.onResponse(false);
            Dbug.e(TAG, "requestVideoInfoText: get device ip fail!");
            return;
        }
        final RequestQueue queue = Volley.newRequestQueue(context);
        String targetUrl = String.format(Locale.US,"http://%s:%d/", address, 8080) + fileName;
        Dbug.e(TAG, "======== request url : " + targetUrl);
        StringRequest request = new StringRequest(targetUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleFileListResponse((String) response);
            }

            void handleFileListResponse(String response) {
                queue.stop();
                queue.cancelAll(this);
                String fileList = response;
                Dbug.e(TAG, "================== fileList : " + fileList);
                // With a null listener or a fileName without a slash, nothing is parsed or
                // uploaded and listener is never called.
                if (listener != null && fileName.contains("/")) {
                    // The directory is everything before the last slash, so "DCIMA/VF.TXT" gives
                    // "DCIMA"; a name whose only slash comes first, such as "/VF.TXT", gives an
                    // empty path and throws on the next line.
                    String path = fileName.substring(0, fileName.lastIndexOf("/"));
                    if (TextUtils.isEmpty(path))
                        throw new NullPointerException("Not found " + path);
                    new VideoListUploader(listener, fileList, path).start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dbug.e(TAG, "Request failed:" + error);
                queue.stop();
                queue.cancelAll(this);
                if (listener != null) listener.onResponse(false);
            }
        });
        queue.add(request);
    }

    /**
     * The fields are static, so the account applies to every later upload from any caller.
     */
    public void setFtpAccount(String user, String password) {
        ftpUser = user;
        ftpPassword = password;
    }

    /**
     * Downloads DCIMA/CAPTURE.TXT, parses its capture times into captureInfoList and marks
     * overlapping videos in sortedVideos, using range as a half-width in seconds around each
     * capture time.
     */
    public void requestCaptureText(final Context context, final int range, final ResponseListener listener) {
        String address = CommandHub.getInstance().getDeviceIP();
        if (TextUtils.isEmpty(address)) {
            Dbug.e(TAG, "requestCaptureText: get device ip fail!");
            if (listener != null) listener.onResponse(false);
            return;
        }
        final RequestQueue queue = Volley.newRequestQueue(context);
        String targetUrl = String.format(Locale.US,"http://%s:%d/", address, 8080) + "DCIMA/CAPTURE.TXT";
        Dbug.e(TAG, "==========request url : " + targetUrl);
        StringRequest request = new StringRequest(targetUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleCaptureResponse((String) response);
            }

            void handleCaptureResponse(String response) {
                queue.stop();
                queue.cancelAll(this);
                String fileList = response;
                // The text is cut at its last comma and closed with "]}", so a body ending in
                // "{...},{...}," followed by anything becomes "{...},{...}]}"; a body with no
                // comma makes substring throw StringIndexOutOfBoundsException.
                fileList = fileList.substring(0, fileList.lastIndexOf(","));
                fileList += "]}";
                Dbug.e(TAG, "=============Capture fileList : " + fileList);
                // Cleared before parsing so captures from an earlier response never mix with the
                // new ones.
                if (captureInfoList.size() > 0) captureInfoList.clear();
                if (listener != null) {
                    parseCaptureText(fileList, range);
                    listener.onResponse(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dbug.e(TAG, "Request failed:" + error);
                queue.stop();
                queue.cancelAll(this);
                if (listener != null) listener.onResponse(false);
            }
        });
        queue.add(request);
    }

    /**
     * Worker thread that parses the video list into the static video fields and stores the ordered
     * path list on the device over FTP, keeping the network work off the main thread.
     */
    private static class VideoListUploader extends Thread {
        private ResponseListener listener;
        private String fileListText;
        private String remoteDir;

        VideoListUploader(ResponseListener listener, String fileListText, String remoteDir) {
            this.listener = listener;
            this.fileListText = fileListText;
            this.remoteDir = remoteDir;
        }

        @Override
        public void run() {
            // Calls listener on this worker thread, not the main thread: a Looper is prepared for
            // the thread, a Handler posts the callback, and Looper.loop blocks until the callback
            // quits the loop, letting the thread end.
            super.run();
            parseVideoText(fileListText);
            if (!uploadOrderFile()) {
                Dbug.e(TAG, "Fail to store file to FTP server!");
                if (listener != null) {
                    Looper.prepare();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(false);
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                }
            } else {
                Dbug.e(TAG, "success to store file to FTP server!");
                if (listener != null) {
                    Looper.prepare();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(true);
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                }
            }
        }

        /**
         * Empties videoInfoMap and sortedVideos first, then parses only the "file_list" array.
         * sortedVideoPaths is rebuilt only inside parseVideoArray, so when no array is parsed the
         * upload sends the paths left from the previous parse.
         */
        private void parseVideoText(String fileListText) {
            JSONObject jsonObject;
            try {
                if (videoInfoMap != null && videoInfoMap.size() > 0) videoInfoMap.clear();
                if (sortedVideos.size() > 0) sortedVideos.clear();
                String dataString = fileListText;
                if (dataString == null || TextUtils.isEmpty(dataString)) {
                    Dbug.e(TAG, "parseVideoInfoText: dataString is null");
                    return;
                }
                jsonObject = new JSONObject(dataString);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals("file_list"))
                    continue;
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    parseVideoArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        /**
         * Connects to the device IP on port 21 or, without one, to CommandHub.DEFAULT_IP, logs in
         * with the static account and checks the reply code. It then enters passive mode, moves to
         * the current directory plus remoteDir and stores getSortedVideo as vf_order.txt. It
         * returns true only when storeFile succeeds, and the stream, login and connection are
         * closed whether or not the store worked.
         */
        private boolean uploadOrderFile() {
            boolean result = false;
            FTPClient client = new FTPClient();
            client.setDefaultPort(21);
            try {
                String address = CommandHub.getInstance().getDeviceIP();
                if (TextUtils.isEmpty(address)) {
                    Dbug.w(TAG, "Get device ip fail");
                    address = CommandHub.DEFAULT_IP;
                }
                client.connect(address);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (!client.login(ftpUser, ftpPassword)) {
                    client.logout();
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            int reply = client.getReplyCode();
            Dbug.w(TAG, "reply=" + reply);
            // A reply outside the 2xx range after login ends the session with false before any
            // transfer.
            if (!FTPReply.isPositiveCompletion(reply)) {
                try {
                    client.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Dbug.w(TAG, "Reply code is not a positive completion response.");
                return false;
            }
            // In local passive mode the data connection is opened from this side to the server,
            // not from the server back to the phone.
            client.enterLocalPassiveMode();
            String dir = null;
            try {
                dir = client.printWorkingDirectory();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A working directory of "/" and remoteDir "DCIMA" give "/DCIMA".
            dir = dir + remoteDir;
            try {
                client.changeWorkingDirectory(dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The path string becomes bytes in the platform default charset, the same text
            // getSelectVideoIndexInTxt counts characters over.
            ByteArrayInputStream fileStream = new ByteArrayInputStream(ParseHelper.getInstance().getSortedVideo().getBytes());
            try {
                client.setFileType(FTP.BINARY_FILE_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A 5 MiB transfer buffer (5 * 1024 * 1024 bytes).
            client.setBufferSize(1024 * 1024 * 5);
            try {
                if (client.storeFile("vf_order.txt", fileStream)) result = true;
                else {
                    Dbug.e(TAG, "upload vf_order.txt failed!");
                    result = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    client.logout();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    client.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Builds one VideoInfo per entry from "f" (path and name), "t" (start time), "d" (duration in
     * seconds), "y" (type and lock flag) and "r" (rate), and keys it by "t" in videoInfoMap. The
     * "t" strings are then sorted descending to fill sortedVideos newest first, and
     * sortedVideoPaths is rebuilt oldest first. It returns the sorted "t" strings.
     */
    private static String[] parseVideoArray(JSONArray videoArray) {
        VideoInfo videoInfo;
        String[] array = new String[videoArray.length()];
        try {
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject jsonObject = videoArray.getJSONObject(i);
                videoInfo = new VideoInfo();
                videoInfo.setIsCapture(false);
                if (jsonObject.has("f"))
                    videoInfo.setFileName(extractFileName(jsonObject.getString("f")));
                if (jsonObject.has("f"))
                    videoInfo.setFilePath(jsonObject.getString("f"));
                if (jsonObject.has("t"))
                    videoInfo.setCreateDate(jsonObject.getString("t"));
                if (jsonObject.has("d"))
                    videoInfo.setDuration(Integer.valueOf(jsonObject.getString("d")));
                Date date = null;
                try {
                    // getString throws JSONException for an entry without "t", which ends the loop
                    // and leaves the later entries unparsed.
                    date = dateFormat.parse(jsonObject.getString("t"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                if (date != null) {
                    calendar.setTime(date);
                    videoInfo.setStartTime(calendar);
                } else Dbug.e(TAG, "Parse start time string fail!");
                Calendar endCalendar = Calendar.getInstance();
                if (date != null) {
                    endCalendar.setTime(date);
                    // Calendar is lenient by default, so an overflowing second rolls over: a start
                    // of 12:00:50 plus a 30 s duration sets SECOND to 80, giving an end of
                    // 12:01:20.
                    endCalendar.set(Calendar.SECOND, endCalendar.get(Calendar.SECOND) + videoInfo.getDuration());
                    videoInfo.setEndTime(endCalendar);
                } else Dbug.e(TAG, "Parse end time string fail!");
                if (jsonObject.has("y")) {
                    videoInfo.setType(jsonObject.getInt("y"));
                    // A type of 0 unlocks and 1 locks; any other value records the type but leaves
                    // the lock flag unchanged.
                    if (jsonObject.getInt("y") == 0)
                        videoInfo.setIsLocked(false);
                    else if (jsonObject.getInt("y") == 1)
                        videoInfo.setIsLocked(true);
                }
                if (jsonObject.has("r"))
                    videoInfo.setRate(jsonObject.getInt("r"));
                if (jsonObject.has("t")) {
                    if (videoInfoMap != null)
                        videoInfoMap.put(jsonObject.getString("t"), videoInfo);
                    array[i] = jsonObject.getString("t");
                }
                Dbug.w(TAG, "videoInfo string = " + videoInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "t" strings use the fixed-width yyyyMMddHHmmss pattern, so descending string order is
        // newest-first time order.
        String[] sortArray = sortDescending(array);
        if (sortArray != null)
            for (String temp : sortArray) {
                if (!TextUtils.isEmpty(temp)) {
                    if (videoInfoMap != null) {
                        if (videoInfoMap.size() > 0)
                            videoInfo = videoInfoMap.get(temp);
                        else
                            continue;
                    } else
                        continue;
                    if (videoInfo == null)
                        continue;
                    // Repeated "t" strings map to the same VideoInfo, so this check stops one
                    // video being listed twice.
                    if (!sortedVideos.contains(videoInfo))
                        sortedVideos.add(videoInfo);
                }
            }
        // A fresh builder on each parse, so earlier paths never carry over once an array has been
        // parsed.
        sortedVideoPaths = new StringBuilder();
        if (sortedVideos.size() > 0) {
            // Walks sortedVideos backwards, so paths are appended oldest first.
            for (int i = sortedVideos.size() - 1; i >= 0; i--) {
                VideoInfo info = sortedVideos.get(i);
                if (info != null) {
                    String path = info.getFilePath();
                    if (!TextUtils.isEmpty(path)) {
                        // Both branches append the path with no separator, so "A/1.MOV" and then
                        // "A/2.MOV" give "A/1.MOVA/2.MOV".
                        if (TextUtils.isEmpty(sortedVideoPaths.toString())) {
                            sortedVideoPaths.append(path);
                        } else sortedVideoPaths.append(path);
                    }
                }
            }
        }
        return sortArray;
    }

    /**
     * Parses only the "file_list" array of the capture text, then marks the current sortedVideos
     * with the captures that overlap them; invalid or empty text returns before any marking.
     */
    private void parseCaptureText(String dataString, int range) {
        JSONObject jsonObject;
        try {
            if (dataString == null || TextUtils.isEmpty(dataString)) {
                Dbug.e(TAG, "parseVideoInfoText: dataString is null");
                return;
            }
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals("file_list"))
                continue;
            try {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                parseCaptureArray(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }

        // markCaptureRanges changes and returns the same list object it is given, so this
        // assignment keeps the same list.
        sortedVideos = markCaptureRanges(sortedVideos, captureInfoList, range);
    }

    /**
     * Adds a CaptureInfo for each entry whose "t" parses as a time; entries with a missing or
     * unparseable "t" are dropped, and a JSONException stops the remaining entries.
     */
    private void parseCaptureArray(JSONArray captureTimeArray) {
        CaptureInfo info = null;
        try {
            for (int i = 0; i < captureTimeArray.length(); i++) {
                JSONObject jsonObject = captureTimeArray.getJSONObject(i);
                info = new CaptureInfo();
                if (jsonObject.has("p")) {
                    info.setFilePath(jsonObject.getString("p"));
                }
                if (jsonObject.has("t")) {
                    Calendar captureTime = null;
                    Date date = null;
                    try {
                        date = dateFormat.parse(jsonObject.getString("t"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (date != null) {
                        calendar.setTime(date);
                        captureTime = calendar;
                    }
                    info.setCaptureTime(captureTime);
                }
                if (info.getCaptureTime() != null)
                    captureInfoList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared list itself, which the next video or capture parse clears or changes.
     */
    public List<VideoInfo> getSortedVideos() {
        return sortedVideos;
    }

    public String getSortedVideo() {
        return sortedVideoPaths.toString();
    }

    public List<CaptureInfo> getCaptureInfoList() {
        return captureInfoList;
    }

    public DeviceVersionInfo getDeviceVersionInfo() {
        return deviceVersionInfo;
    }

    public String getDeviceVersionMsg() {
        return deviceVersionMsg;
    }

    /**
     * Returns the text after the last slash, so "DCIMA/V1.MOV" gives "V1.MOV"; a name with no
     * slash, an empty name or null gives null.
     */
    private static String extractFileName(String fileName) {
        String result = null;
        if (fileName == null || fileName.isEmpty()) return null;
        if (fileName.contains("/")) {
            return fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        return result;
    }

    /**
     * Walks sortedVideos in the same oldest-first order used to build vf_order.txt, adding up path
     * lengths, and returns the offset just past the matching path. With paths "A/1.MOV" (7) and
     * "A/22.MOV" (8), selecting "A/22.MOV" returns 15. An unmatched path returns the full length
     * and an empty one returns 0.
     */
    public int getSelectVideoIndexInTxt(String selectVideoPath) {
        if (TextUtils.isEmpty(selectVideoPath)) return 0;
        int selectIndex = 0;
        if (sortedVideos != null && sortedVideos.size() > 0) {
            for (int i = sortedVideos.size() - 1; i >= 0; i--) {
                VideoInfo info = sortedVideos.get(i);
                String path;
                if (info != null) {
                    path = info.getFilePath();
                    if (!TextUtils.isEmpty(path)) {
                        selectIndex += path.length();
                        if (selectVideoPath.equals(path)) {
                            return selectIndex;
                        }
                    }
                }
            }
        }
        return selectIndex;
    }

    /**
     * In-place bubble sort into descending lexicographic order, returning the same array; a null
     * or empty array is returned unchanged. ["1","3","2"] becomes ["3","2","1"], and because
     * comparison is by character, "9" sorts ahead of "10".
     */
    private static String[] sortDescending(String[] array) {
        int n = array == null ? 0 : array.length;
        if (n == 0) return array;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n - i - 1; j++) {
                if (array[j].compareTo(array[j + 1]) < 0) {
                    String temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }
        return array;
    }

    public void requestDeviceVersionText(final Context context, String fileName, final ResponseListener listener) {
        String address = CommandHub.getInstance().getDeviceIP();
        if (TextUtils.isEmpty(address)) {
            Dbug.e(TAG, "requestDeviceVersionText: get device ip fail.");
            if (listener != null) listener.onResponse(false);
            return;
        }
        final RequestQueue queue = Volley.newRequestQueue(context);
        String targetUrl = String.format(Locale.US,"http://%s:%d/", address, 8080) + fileName;
        Dbug.e(TAG, "======== request deviceVersion url : " + targetUrl);
        StringRequest request = new StringRequest(targetUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleVersionResponse((String) response);
            }

            void handleVersionResponse(String response) {
                queue.stop();
                queue.cancelAll(this);
                deviceVersionMsg = response;
                Dbug.e(TAG, "=============deviceVersion message : " + deviceVersionMsg);
                if (listener != null) {
                    deviceVersionInfo = parseDeviceVersionText(deviceVersionMsg);
                    listener.onResponse(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dbug.e(TAG, "Request deviceVersion failed:" + error);
                queue.stop();
                queue.cancelAll(this);
                if (listener != null) listener.onResponse(false);
            }
        });
        queue.add(request);
    }

    /**
     * Reads product_type, firmware_version and the two version lists from the JSON text; missing
     * keys leave fields unset, and empty text or invalid JSON returns null.
     */
    public static DeviceVersionInfo parseDeviceVersionText(String dataString) {
        DeviceVersionInfo deviceVersionInfo = new DeviceVersionInfo();
        if (TextUtils.isEmpty(dataString)) {
            Dbug.e(TAG, "parseVideoInfoText: dataString is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            if (jsonObject.has("product_type")) {
                deviceVersionInfo.setProductType(jsonObject.getString("product_type"));
            }
            if (jsonObject.has("match_app_type")) {
                // getString on an array value yields its JSON text, which parseAndroidVersions
                // reduces to a plain string array.
                String[] appArray = parseAndroidVersions(jsonObject.getString("match_app_type"));
                if (appArray != null) deviceVersionInfo.setAppTypes(appArray);
            }
            if (jsonObject.has("firmware_version")) {
                deviceVersionInfo.setFirmwareVersion(jsonObject.getString("firmware_version"));
            }
            if (jsonObject.has("match_android_version")) {
                String[] androidArray = parseAndroidVersions(jsonObject.getString("match_android_version"));
                if (androidArray != null) deviceVersionInfo.setAndroidVersions(androidArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Dbug.e(TAG, "String transform json failed! JSONException : " + e.getMessage());
            deviceVersionInfo = null;
        }
        return deviceVersionInfo;
    }

    /**
     * Strips brackets and double quotes and splits on commas, so ["4.4","5.0"] becomes "4.4,5.0"
     * and then ["5.0","4.4"] after the descending sort; text without a comma gives a one-element
     * array, and spaces are kept.
     */
    private static String[] parseAndroidVersions(String dataString) {
        String[] result;
        if (TextUtils.isEmpty(dataString)) {
            Dbug.e(TAG, "parseAndroidVersions Parameter is empty!");
            return null;
        }
        if (dataString.contains("[")) {
            dataString = dataString.replace("[", "");
        }
        if (dataString.contains("]")) {
            dataString = dataString.replace("]", "");
        }
        if (dataString.contains("\"")) {
            dataString = dataString.replace("\"", "");
        }
        if (dataString.contains(",")) {
            result = sortDescending(dataString.split(","));
        } else {
            result = new String[]{dataString};
        }
        return result;
    }

    /**
     * For each capture, builds a window of capture time minus and plus range seconds and looks for
     * videos whose start and end overlap it. The first unmarked overlapping video is marked as
     * captured, gets the window clamped to its own start and end as left and right capture times,
     * and ends the search for that capture. Already-marked videos that overlap only have their
     * capture times updated. A null video list gives null and a null capture list returns the
     * videos unmarked.
     */
    private List<VideoInfo> markCaptureRanges(List<VideoInfo> videoList, List<CaptureInfo> cInfo, int range) {
        Dbug.w(TAG, "changeVideoInfo ===============001");
        if (videoList == null) return null;
        if (cInfo == null) return videoList;
        Dbug.w(TAG, "changeVideoInfo ===============002 cInfo size : " + cInfo.size());
        for (CaptureInfo info : cInfo) {
            Calendar captureTime = info.getCaptureTime();
            Calendar leftTime = Calendar.getInstance();
            Calendar rightTime = Calendar.getInstance();
            if (captureTime == null) continue;
            leftTime.setTime(captureTime.getTime());
            // Lenient Calendar again: a capture at 12:00:03 with a range of 5 sets SECOND to -2,
            // which rolls back to 11:59:58.
            leftTime.set(Calendar.SECOND, leftTime.get(Calendar.SECOND) - range);
            rightTime.setTime(captureTime.getTime());
            rightTime.set(Calendar.SECOND, rightTime.get(Calendar.SECOND) + range);

            Dbug.w(TAG, "changeVideoInfo ===============captureTime : " + captureTime.getTime().toString());
            Dbug.w(TAG, "changeVideoInfo ===============leftTime : " + leftTime.getTime().toString());
            Dbug.w(TAG, "changeVideoInfo ===============rightTime : " + rightTime.getTime().toString());
            for (VideoInfo info1 : videoList) {

                // Overlap test: the window starts no later than the video ends and ends no earlier
                // than it starts. A window of 12:00:05 to 12:00:15 overlaps a video from 12:00:00
                // to 12:01:00.
                if (leftTime.compareTo(info1.getEndTime()) <= 0 && rightTime.compareTo(info1.getStartTime()) >= 0) {//拍摄时间在此视频的开始和结束之间
                    if (!info1.getIsCapture()) {
                        Dbug.w(TAG, "video info set is capture flag!");
                        info1.setIsCapture(true);
                        // Clamping keeps the marked range inside the video: a video starting at
                        // 12:00:08 turns a left bound of 12:00:05 into 12:00:08.
                        if (leftTime.compareTo(info1.getStartTime()) <= 0) leftTime = info1.getStartTime();
                        info1.setLeftCaptureTime(leftTime);
                        if (rightTime.compareTo(info1.getEndTime()) >= 0) rightTime = info1.getEndTime();
                        info1.setRightCaptureTime(rightTime);
                        break;
                    } else {
                        if (info1.getLeftCaptureTime() != null) {
                            // The clamped left bound is passed to setLeftCaptureTime only when the
                            // video's existing left capture times do not already contain it; the
                            // right bound below follows the same rule.
                            if (!info1.getLeftCaptureTime().contains(leftTime)) {
                                if (leftTime.compareTo(info1.getStartTime()) <= 0) leftTime = info1.getStartTime();
                                info1.setLeftCaptureTime(leftTime);
                            }
                        }
                        if (info1.getRightCaptureTime() != null) {
                            if (!info1.getRightCaptureTime().contains(rightTime)) {
                                if (rightTime.compareTo(info1.getEndTime()) >= 0) rightTime = info1.getEndTime();
                                info1.setRightCaptureTime(rightTime);
                            }
                        }
                    }
                }
            }
        }

        return videoList;
    }

    /**
     * Among entries whose parent number is cmdNum, selects the one with the given id and clears
     * every other; then gives the first entry whose own cmd number is cmdNum the selected child's
     * image name, or its downloaded bitmap, or "0" as its state image. Entries of every mode are
     * scanned, and a non-numeric id or no matching child leaves the parent unchanged.
     */
    public void updateState(String cmdNum, String id) {
        if ("-404".equals(cmdNum)) {
            Dbug.w(TAG, "updateContent: cmdNumber is -404");
            return;
        }
        MenuInfo selected = null;

        List<MenuInfo> tempList = menuList;
        int index;
        try {
            index = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            Dbug.e(TAG, "NumberFormatException=" + id);
            e.printStackTrace();
            return;
        }
        for (MenuInfo info : tempList) {
            if (!"-404".equals(info.getParentNum())) {
                if (info.getParentNum().equals(cmdNum)) {
                    if (index == info.getId()) {
                        info.setSelected(true);
                        selected = info;
                    } else {
                        info.setSelected(false);
                    }
                }
            }
        }
        // With no matching child the parent keeps its old state image, though the siblings above
        // were already deselected.
        if (selected == null) {
            Dbug.e(TAG, "MenuInfo temp:" + selected);
            return;
        }
        for (MenuInfo info : tempList) {
            if (!"-404".equals(info.getCmdNumber())) {
                if (info.getCmdNumber().equals(cmdNum)) {
                    if (TextUtils.isEmpty(selected.getImage())) {
                        if (selected.getStateBitmap() != null) {
                            info.setStateBitmap(selected.getStateBitmap());
                        } else info.setStateImage("0");
                    } else {
                        info.setStateImage(selected.getImage());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Receives true on success and false on any failure; Volley callbacks arrive on the main
     * thread, while the video upload result arrives on the VideoListUploader thread.
     */
    public interface ResponseListener {
        void onResponse(boolean result);
    }

    /**
     * Parses the fixed-width "t" time strings of the video and capture lists, using the device
     * default locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
}
