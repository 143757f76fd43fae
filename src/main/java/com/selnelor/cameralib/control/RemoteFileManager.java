/*
 * Wraps the camera's file-management CGI calls under /cgi-bin/hisnet on a given host. Each static
 * method builds one GET URL and hands it to HttpProxy or StringParser. Depending on the call, it
 * returns a parsed map, a list, an integer or a string. Requests are independent and share no
 * state.
 */
package com.selnelor.cameralib.control;

import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.StringParser;
import com.selnelor.cameralib.utils.net.HttpProxy;
import com.selnelor.cameralib.utils.net.HttpResult;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RemoteFileManager {
    private static final String TAG = "RemoteFileManager";

    /**
     * Returns {total, video, photo}; all three stay 0 when the request does not return 0 or the
     * reply has no "count" key.
     */
    public static int[] getFileCount(String host) {
        TreeMap<String, String> lmap = new TreeMap<>();
        String url = String.format("http://%s%s%s", host,
                "/cgi-bin/hisnet", "/getfilecount.cgi?");
        int[] fileCount = new int[3];
        if (HttpProxy.doForMap(url, lmap) == 0 && lmap.containsKey("count")) {
            fileCount[0] = Integer.valueOf(lmap.get("count"));
            fileCount[1] = Integer.valueOf(lmap.get("video"));
            fileCount[2] = Integer.valueOf(lmap.get("photo"));
        }
        return fileCount;
    }

    /**
     * begin and end are sent unchanged as the start and end parameters; fileList is filled by
     * StringParser, whose return value is passed back, and any non-200 status returns -1 with the
     * body logged.
     */
    public static int getFileList(String host, int begin, int end, List<String> fileList) {
        String url = String.format("http://%s%s/getfilelist.cgi?&-start=%d&-end=%d",
                host, "/cgi-bin/hisnet", begin, end);
        HttpResult result = HttpProxy.doHttpGetForContent(url);
        if (result.statusCode != 200) {
            LogHelper.e(TAG, "getFileList " + result.content);
            return -1;
        }
        return StringParser.getStringList(result.content, fileList);
    }

    public static int getVideoFileList(String host, int begin, int end, List<String> fileList) {
        String url = String.format("http://%s%s/getvideofilelist.cgi?&-start=%d&-end=%d",
                host, "/cgi-bin/hisnet", begin, end);
        HttpResult result = HttpProxy.doHttpGetForContent(url);
        if (result.statusCode != 200) {
            LogHelper.e(TAG, "getVideoFileList " + result.content);
            return -1;
        }
        return StringParser.getStringList(result.content, fileList);
    }

    /**
     * Same flow as getFileList but for photos, and a failure is not logged.
     */
    public static int getPhotoFileList(String host, int begin, int end, List<String> fileList) {
        String url = String.format("http://%s%s/getphotofilelist.cgi?&-start=%d&-end=%d",
                host, "/cgi-bin/hisnet", begin, end);
        HttpResult result = HttpProxy.doHttpGetForContent(url);
        if (result.statusCode != 200) {
            return -1;
        }
        return StringParser.getStringList(result.content, fileList);
    }

    /**
     * map is filled with the key/value pairs that HttpProxy.doForMap parses from the reply, and
     * that call's return code is passed back.
     */
    public static int getFileInfo(String host, String filename, Map<String, String> map) {
        String url = String.format("http://%s%s/getfileinfo.cgi?&-name=%s",
                host, "/cgi-bin/hisnet", filename);
        return HttpProxy.doForMap(url, map);
    }

    public static int getVPFileInfo(String host, String filename, Map<String, String> map) {
        String url = String.format("http://%s%s/getvideophotofileinfo.cgi?&-name=%s",
                host, "/cgi-bin/hisnet", filename);
        return HttpProxy.doForMap(url, map);
    }

    public static int getPhotoVerboseFileInfo(String host, String filename, Map<String, String> map) {
        String url = String.format("http://%s%s/getverbosefileinfo.cgi?&-name=%s",
                host, "/cgi-bin/hisnet", filename);
        return HttpProxy.doForMap(url, map);
    }

    public static int getVideoVerboseFileInfo(String host, String filename, Map<String, String> map) {
        String url = String.format("http://%s%s/getvideoverbosefileinfo.cgi?&-name=%s",
                host, "/cgi-bin/hisnet", filename);
        return HttpProxy.doForMap(url, map);
    }

    /**
     * Returns the reply's "status" value as an integer, as parsed by HttpProxy.doForIntByKey.
     */
    public static int deleteFile(String host, String filename) {
        String url = String.format("http://%s%s/deletefile.cgi?&-name=%s",
                host, "/cgi-bin/hisnet", filename);
        return HttpProxy.doForIntByKey(url, "status");
    }

    public static int deleteAllFile(String host) {
        String url = String.format("http://%s%s/deleteallfiles.cgi?", host, "/cgi-bin/hisnet");
        return HttpProxy.doForIntByKey(url, "status");
    }

    public static int formatSdCard(String host, Map<String, String> map) {
        // The reply's key/value pairs go into map, so the caller can read the outcome of the
        // format from there.
        String url = String.format("http://%s%s/sdcommand.cgi?-format", host, "/cgi-bin/hisnet");
        return HttpProxy.doForMap(url, map);
    }

    public static int upgrade(String host) {
        String url = String.format("http://%s%s/upgrade.cgi", host, "/cgi-bin/hisnet");
        return HttpProxy.doForSuccess(url);
    }

    public static String upgradeRequest(String host, int filesize, String softVersion){
        // filesize is formatted with %s, which for an int gives its plain decimal text.
        String url =  String.format("http://%s%s/sendBinFile.cgi?&-fileSize=%s&-fileVersion=%s",host, "/cgi-bin/hisnet",filesize,softVersion);
        return  HttpProxy.doForStringByKey(url,"Result");
    }

    public static int firmwareUpgrade(String host, String fileName){
        String url = String.format("http://%s%s/firmwareupgrade.cgi?&-fileName=%s",host,"/cgi-bin/hisnet",fileName);
        // Unlike deleteFile, the integer result is read from the reply's "Result" key.
        return HttpProxy.doForIntByKey(url, "Result");
    }

    public static int checkupgradepktinfo(String host, String model, String softVersion, String pktlen,Map<String, String> map){
        // model, softVersion and pktlen are inserted into the query as given; the reply's pairs go
        // into map.
        String url = String.format("http://%s%s/checkupgradepktinfo.cgi?&-model=%s&-softversion=%s&-pktlen=%s",host, "/cgi-bin/hisnet",model, softVersion, pktlen);
        return HttpProxy.doForMap(url, map);
    }

}
