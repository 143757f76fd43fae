/*
 * Sends capture commands to a camera over HTTP GET. An action number is mapped to a CGI path under
 * /cgi-bin/hisnet on the given host. executeCommand turns the HTTP status and an optional
 * SvrFuncResult value in the response body into a Common.Result. executeVAPCommand uses a second,
 * shorter path table and returns the body's "status" value as a string.
 */
package com.selnelor.cameralib.control;

import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.net.HttpProxy;
import com.selnelor.cameralib.utils.net.HttpResult;

public class Command {
    private static final String TAG = "Command";
    //录像
    public static final int ACTION_RECORD_START = 0;
    public static final int ACTION_RECORD_STOP = 1;

    //拍照
    public static final int ACTION_PHOTO_START = 2;
    //连拍
    public static final int ACTION_BURST = 3;

    //延时摄影
    public static final int ACTION_TIMELAPSE_START = 4;
    public static final int ACTION_TIMELAPSE_STOP = 5;

    //定时拍照
    public static final int ACTION_TIMER_START = 6;
    public static final int ACTION_TIMER_STOP = 7;

    public static final int ACTION_PHOTO_STOP = 9;

    public static final int ACTION_VIDEO_COMMON_START = 10;
    public static final int ACTION_VIDEO_COMMON_STOP = 11;
    public static final int ACTION_VIDEO_LOOP_START = 12;
    public static final int ACTION_VIDEO_LOOP_STOP = 13;
    public static final int ACTION_VIDEO_TIMELAPSE_START = 14;
    public static final int ACTION_VIDEO_TIMELAPSE_STOP = 15;
    public static final int ACTION_VIDEO_SNAP_START = 16;
    public static final int ACTION_VIDEO_SNAP_STOP = 17;
    public static final int ACTION_VIDEO_SLOW_START = 18;
    public static final int ACTION_VIDEO_SLOW_STOP = 19;

    /**
     * Exclusive upper bound on actions: executeCommand rejects any action at or above it, and any
     * negative one.
     */
    public static final int ACTION_BUTT = 20;


    /**
     * Holds 20 entries, one per index from 0 to 19; start and stop actions share the same two
     * paths, so the camera's current work mode decides what actually happens.
     */
    static final String cgiFilesParams[] = {
            "/workmodecmd.cgi?&-cmd=start",     //开始拍摄
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //开始拍照
            "/workmodecmd.cgi?&-cmd=start",     //连拍
            "/workmodecmd.cgi?&-cmd=start",     //延时摄影
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //定时拍照
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //拍照
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍照
            "/workmodecmd.cgi?&-cmd=start",     //录制视频
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //开始循环录影
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //开始视频延时
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //视频抓拍
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄
            "/workmodecmd.cgi?&-cmd=start",     //慢动作
            "/workmodecmd.cgi?&-cmd=stop",  //停止拍摄

    };

    //直接索引
    static final String cgiFilesParams_[] = {
            "/workmodecmd.cgi?&-act=set&-cmd=start",     //开始拍摄 直接索引
            "/workmodecmd.cgi?&-act=set&-cmd=stop",  //停止拍摄  直接索引
            "/workmodecmd.cgi?&-act=set&-cmd=trigger",  //触发
    };

    public static Common.Result executeCommand(String host, int action) {
        Common.Result result = new Common.Result();

        if (action >= ACTION_BUTT || action < 0) {
            LogHelper.e(TAG, "Invalid command args");
            // An invalid action returns a fresh Result without any request being sent.
            return result;
        }
        String subPath = cgiFilesParams[action];
        String url = String.format("http://%s%s%s", host, "/cgi-bin/hisnet", subPath);

        HttpResult http_result = HttpProxy.doHttpGetForContent(url);
        result.errorCode = "";
        // returnCode is 0 only for HTTP 200; every other status, including -1, gives -1.
        if (http_result.statusCode == 200) {
            result.returnCode = 0;
            LogHelper.d(TAG, "httpResult.content = " + http_result.content);
            if (http_result.content != null && http_result.content.contains("SvrFuncResult")) {
                try {
                    // Takes the text between the opening quote after SvrFuncResult= and the last
                    // quote in the body; for example, SvrFuncResult="abc" yields "abc". A parse
                    // failure leaves errorCode empty.
                    int beg = http_result.content.indexOf("SvrFuncResult=\"") + "SvrFuncResult=\"".length();
                    int end = http_result.content.lastIndexOf("\"");
                    result.errorCode = http_result.content.substring(beg, end);
                    LogHelper.d(TAG, "result.errorCode = " + result.errorCode);
                } catch (Exception ignored) {
                }
            }
        } else if (http_result.statusCode == -1) {
            result.returnCode = -1;
        } else {
            result.returnCode = -1;
        }
        return result;
    }

    public static String executeVAPCommand(String host, int action) {
        String subPath = cgiFilesParams_[action];
        String url = String.format("http://%s%s%s", host, "/cgi-bin/hisnet", subPath);

        return HttpProxy.doForStringByKey(url, "status");
    }

}
