/*
 * Parses the device's JSON file list into FileInfo objects and keeps the result in one shared
 * instance. parseJSonData turns each "file_list" entry into a FileInfo with toFileInfo, hands the
 * list to convertJson, and posts success or failure to the main thread. convertJson replaces three
 * things: the full list, the picture-only list, and a rebuilt JSON string holding only the videos,
 * made with toJson, the reverse of toFileInfo. The lists are replaced rather than modified, so
 * lists obtained earlier keep their old contents.
 */
package com.Util.json;

import android.os.Handler;
import android.os.Looper;

import com.Util.json.listener.OnCompletedListener;
import com.fh.util.Dbug;
import com.fh.hdutil.AppUtils;
import com.zenmeno.bean.FileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备媒体文件描述的解析. 描述文件: {"file_list":[{...}, ...]}, 每个文件:
 * "y" 类型(1 视频, 0 照片), "f" 路径, "t" 创建时间 yyyyMMddHHmmss, "d" 时长(秒), "s" 大小,
 * "c" 摄像头("0" 前置, "1" 后置), "w" "h" 宽高, "p" 帧率
 */
public class JSonManager {

    private static final String TAG = "JSonManager";
    private static JSonManager instance;
    /**
     * Listener callbacks are posted through this handler, so they run on the main thread whatever
     * thread did the parsing.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private List<FileInfo> infoList = new ArrayList<>();
    private List<FileInfo> pictureInfoList = new ArrayList<>();
    private String videosDescription;

    public static synchronized JSonManager getInstance() {
        if (instance == null) {
            instance = new JSonManager();
        }
        return instance;
    }

    /**
     * 一个文件的描述
     */
    public static FileInfo parseFileInfo(String desc) {
        try {
            return toFileInfo(new JSONObject(desc));
        } catch (JSONException e) {
            Dbug.e(TAG, "parseFileInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * The opt getters never throw. A missing "y" reads 0, so an entry without a type counts as a
     * picture; a missing "c" becomes "0"; other missing numbers become 0 and missing strings
     * become empty.
     */
    private static FileInfo toFileInfo(JSONObject obj) {
        String path = obj.optString("f");
        FileInfo info = new FileInfo();
        info.setPath(path);
        info.setName(AppUtils.getDownloadVideoName(path));
        info.setVideo(obj.optInt("y") == 1);
        info.setCreateTime(obj.optString("t"));
        info.setDuration(obj.optInt("d"));
        info.setSize(obj.optLong("s"));
        info.setCameraType(obj.optString("c", "0"));
        info.setWidth(obj.optInt("w"));
        info.setHeight(obj.optInt("h"));
        info.setRate(obj.optInt("p"));
        info.setSource(0);
        return info;
    }

    /**
     * Writes the same keys toFileInfo reads, so a video survives a round trip except for name and
     * source, which are not written.
     */
    private static JSONObject toJson(FileInfo info) throws JSONException {
        return new JSONObject().put("y", info.isVideo() ? 1 : 0).put("f", info.getPath()).put("t", info.getCreateTime())
                .put("d", info.getDuration()).put("s", info.getSize()).put("c", info.getCameraType())
                .put("w", info.getWidth()).put("h", info.getHeight()).put("p", info.getRate());
    }

    /**
     * 用文件列表重建描述
     */
    public static void convertJson(List<FileInfo> list) {
        JSonManager manager = getInstance();
        List<FileInfo> pictures = new ArrayList<>();
        JSONArray videos = new JSONArray();
        try {
            // Videos go into the JSON array and pictures into the list; for example video, photo,
            // video gives a two-entry description and a one-item picture list.
            for (FileInfo info : list) {
                if (info.isVideo()) {
                    videos.put(toJson(info));
                } else {
                    pictures.add(info);
                }
            }
            // If toJson throws partway through, this assignment is skipped and the previous
            // description stays, while both lists below are still replaced.
            manager.videosDescription = new JSONObject().put("file_list", videos).toString();
        } catch (JSONException e) {
            Dbug.e(TAG, "convertJson: " + e.getMessage());
        }
        // Copied so later changes to the caller's list do not alter the stored one.
        manager.infoList = new ArrayList<>(list);
        manager.pictureInfoList = pictures;
    }

    /**
     * 解析设备的描述文件, 在主线程回调是否成功
     */
    public void parseJSonData(String desc, final OnCompletedListener<Boolean> listener) {
        boolean ok;
        try {
            // Throws when "file_list" is missing or not an array; the result is then false and the
            // stored lists are left as they were. An empty array succeeds and empties them.
            JSONArray array = new JSONObject(desc).getJSONArray("file_list");
            List<FileInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toFileInfo(array.getJSONObject(i)));
            }
            convertJson(list);
            ok = true;
        } catch (JSONException e) {
            Dbug.e(TAG, "parseJSonData: " + e.getMessage());
            ok = false;
        }
        // The final copy is what the anonymous Runnable can capture.
        final boolean result = ok;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompleted(result);
                }
            }
        });
    }

    public List<FileInfo> getInfoList() {
        return infoList;
    }

    public List<FileInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    /**
     * 视频文件的描述 (格式同设备的描述文件)
     */
    public String getVideosDescription() {
        return videosDescription;
    }
}
