/*
 * Every request goes through doHttpGetForContent, which never throws and reports network failure
 * as statusCode -1; the other methods narrow its result. doForMap parses the body into a map, and
 * the key, int, success and boolean helpers each read one key from a fresh TreeMap, turning any
 * failure into -1 or null.
 */
package com.selnelor.cameralib.utils.net;

import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.StringParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * 访问相机的 CGI (HTTP GET), 回复按 StringParser 说明的格式读取
 */
public class HttpProxy {
    private static final String TAG = "HttpProxy";

    public static HttpResult doHttpGetForContent(String url) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(6000);
            // A status of 400 or above reads the error body, which may be null and then leaves
            // content null.
            result.statusCode = conn.getResponseCode();
            InputStream in = result.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads until the stream ends; the whole body is buffered in memory and decoded as
                // UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                result.content = out.toString("UTF-8");
            }
        } catch (IOException e) {
            LogHelper.e(TAG, url + " : " + e);
            // Any I/O failure, including a timeout, replaces a status already read.
            result.statusCode = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    // 0: 成功, 回复的键值放进 map; -1: 失败
    public static int doForMap(String url, Map<String, String> map) {
        HttpResult result = doHttpGetForContent(url);
        // Only status 200 counts; a 200 reply with no key=value items still returns 0 and leaves
        // the map unchanged.
        if (result.statusCode != 200 || StringParser.getKeyValueMap(result.content, map) < 0) {
            return -1;
        }
        return 0;
    }

    // 回复中 key 的值, 失败为 null
    public static String doForStringByKey(String url, String key) {
        Map<String, String> map = new TreeMap<>();
        return doForMap(url, map) == 0 ? map.get(key) : null;
    }

    // 回复中 key 的整数值, 失败为 -1
    public static int doForIntByKey(String url, String key) {
        try {
            // A missing key gives null, which parseInt rejects just like non-numeric text, so both
            // end as -1, the same as a real value of -1.
            return Integer.parseInt(doForStringByKey(url, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // 0: 相机回复 SvrFuncResult="0"; -1: 失败
    public static int doForSuccess(String url) {
        return "0".equals(doForStringByKey(url, "SvrFuncResult")) ? 0 : -1;
    }

    // 开关参数: value="ON" 为 true, 失败为 null
    public static Boolean doForBoolean(String url) {
        String value = doForStringByKey(url, "value");
        // Any value other than Common.ON gives false rather than null.
        return value == null ? null : Common.ON.equals(value);
    }
}
