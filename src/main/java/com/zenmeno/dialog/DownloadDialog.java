/*
 * Downloads one device video while a loading hint is shown, then registers the saved file and
 * opens it for playback. newInstance stores the FileInfo and setContent the activity, and both
 * must be set before the view is created, or the dialog dismisses itself. onCreateView starts a
 * MediaTask worker that reports through a main-looper handler, then submits the download. The
 * reply handled in handleMessage ends the worker; on success it passes the file to
 * FileUtil.notifyUpdate, appends a local FileInfo to record_list and starts PlayVideoActivity at
 * that entry.
 */
package com.zenmeno.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.Util.FileUtil;
import com.daldanex.utils.MusicControlUtils;
import com.fh.util.TimeFormate;
import com.fh.util.ToastUtil;
import com.task.MediaTask;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.bean.MediaTaskInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.PlayVideoActivity;
import com.zenmeno.rxdrone.R;

import java.io.File;

/**
 * 下载设备视频的对话框: 下载到相册后加入视频列表并播放
 */
public class DownloadDialog extends DialogFragment implements Handler.Callback {

    private FileInfo info;
    private FragmentActivity activity;
    private MediaTask task;

    public static DownloadDialog newInstance(FileInfo info) {
        DownloadDialog dialog = new DownloadDialog();
        // Stored on the instance, not in fragment arguments, so a fragment recreated by the system
        // has null here and onCreateView dismisses it.
        dialog.info = info;
        return dialog;
    }

    public void setContent(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        if (info == null || activity == null) {
            dismissAllowingStateLoss();
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_hint)).setText(getString(R.string.downloading_tip) + " " + info.getName());
        task = new MediaTask(activity, "download_task");
        task.setUIHandler(new Handler(Looper.getMainLooper(), this));
        task.start();
        MediaTaskInfo taskInfo = new MediaTaskInfo();
        taskInfo.setInfo(info);
        taskInfo.setOp(163);
        task.tryToStartTask(taskInfo);
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Quits the worker on the first reply whatever its result, so the worker does not outlive
        // the single download.
        task.quit();
        String path = (String) msg.obj;
        // Success means arg1 is 1 and obj holds the saved path; any other reply shows
        // manage_failed.
        if (msg.arg1 == 1 && path != null) {
            File file = new File(path);
            FileUtil.notifyUpdate(activity, file, "video/mp4");
            // Source 1 marks a phone-local file and the time comes from lastModified; duration is
            // copied from the device entry because the new record has none.
            FileInfo local = new FileInfo(file.getName(), path, true, file.length(),
                    TimeFormate.formatYMD_HMS(file.lastModified()), 1, false, 1);
            local.setDuration(info.getDuration());
            MainApplication.getApplication().record_list.add(local);
            MusicControlUtils.getInstance().changeNotify(activity);
            // size() - 1 points at the entry just appended; for example, a list that held 4 videos
            // opens index 4.
            PlayVideoActivity.start(activity, path, MainApplication.getApplication().record_list.size() - 1);
        } else {
            ToastUtil.show(R.string.manage_failed);
        }
        dismissAllowingStateLoss();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (task != null) {
            // Covers a dialog closed before the reply arrives; task stays null when onCreateView
            // dismissed early.
            task.tryToStopTask();
        }
        super.onDestroyView();
    }
}
