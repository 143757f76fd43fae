/*
 * Background HandlerThread that downloads device files one at a time to local storage and reports
 * each outcome to a UI Handler. tryToStartTask queues a download on this thread's Looper, so
 * start() must have run first; the URL comes from the Hisi camera download path or from the Jieli
 * client address on port 8080, chosen by the file's fromHisi flag. tryToStopTask sets a volatile
 * flag checked between reads, which ends the copy, deletes the partial file and reports a stop.
 */
package com.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.bean.MediaTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设备文件任务线程: 下载 (op 163) Jieli 摄像头 8080 文件服务上的文件, 或海思摄像头 HTTP 下载路径上的文件.
 * 结果以 what=83 交给界面: arg1 0 失败, 1 成功 (obj 为本地路径), 2 已停止
 */
public class MediaTask extends HandlerThread {

    private static final String TAG = "MediaTask";
    private Handler uiHandler;
    private Handler taskHandler;
    private String savePath;
    /**
     * volatile so a stop set on the UI thread is seen by the task thread at its next read check.
     */
    private volatile boolean stopped;

    public MediaTask(Context context, String name) {
        super(name);
    }

    public void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * 下载保存的路径, 为 null 时存到相册目录
     */
    public void setSavePath(String path) {
        savePath = path;
    }

    public void tryToStartTask(final MediaTaskInfo task) {
        // Clearing the flag here means a stop requested earlier does not cancel this task, and
        // tasks still queued from before run again too.
        stopped = false;
        if (taskHandler == null) {
            // Created on first use from this thread's Looper, which exists only after start().
            taskHandler = new Handler(getLooper());
        }
        // Captured now, so a later setSavePath does not change where a queued task writes.
        final String target = savePath;
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                FileInfo info = task.getInfo();
                // Without a save path the file goes into the DCIM folder under a name from
                // AppUtils.
                download(info, target != null ? target
                        : PathUtil.DCIM_PATH + File.separator + AppUtils.getDownloadFilename(info));
            }
        });
    }

    public void tryToStopTask() {
        stopped = true;
    }

    private void download(FileInfo info, String path) {
        // For Hisi files a leading slash is stripped first, so /DCIM/a.MP4 is appended as
        // DCIM/a.MP4.
        String url = info.fromHisi ? GlobalData.CAMERA_DEVICE.getDownloadPath() + info.getPath().replaceFirst("^/", "")
                : AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, info.getPath());
        File file = new File(path);
        // Creates missing parent folders; the result is ignored.
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // The flag is checked before each read, so a stop takes effect after the current
                // buffer of at most 8192 bytes.
                for (int n; !stopped && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            conn.disconnect();
            // A stopped copy deletes the partial file and reports 2; a full copy reports 1 with
            // the local path.
            if (stopped) {
                file.delete();
                report(2, null);
            } else {
                report(1, path);
            }
        } catch (Exception e) {
            Dbug.e(TAG, "download " + url + ": " + e.getMessage());
            // On any error the possibly partial file is removed and 0 is reported.
            file.delete();
            report(0, null);
        }
    }

    private void report(int result, String path) {
        // With no UI handler set, the result is dropped.
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(83, result, 0, path));
        }
    }
}
