/*
 * Shows the media files on a connected camera's storage card as a grid of thumbnails, and lets the
 * user open, download, select and delete them. The file list is fetched in one of two ways. When
 * the Wi-Fi gateway equals GlobalData.DEFAULTE_IP, a background thread queries
 * GlobalData.CAMERA_DEVICE directly (devHisi). Otherwise a request goes through ClientManager, and
 * a list file named in a later notification is downloaded over HTTP and parsed by JSonManager;
 * both paths end in totalList and updateDeviceFileList. Video covers are requested in order and
 * arrive through onFrame, then SaveVideoThumb threads save them, each pairing itself with the head
 * of thumbList. Downloads run one at a time from the head of selectedList through photoTask, while
 * countList tracks cells still waiting for a thumbnail so the waiting dialog can close.
 */
package com.daldanex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Util.FileUtil;
import com.Util.PreferencesHelper;
import com.Util.ThumbnailManager;
import com.Util.WifiHelper;
import com.Util.WifiP2pHelper;
import com.Util.json.JSonManager;
import com.Util.json.listener.OnCompletedListener;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.HttpManager;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ThumbLoader;
import com.fh.util.TimeFormate;
import com.fh.util.ToastUtil;
import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.GlobalData;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.intercom.IntercomManager;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;
import com.zenmeno.audio.AudioRecordManager;
import com.zenmeno.bean.BaseFragment;
import com.zenmeno.bean.DeviceSettingInfo;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.bean.MediaTaskInfo;
import com.zenmeno.dialog.DeleteDialog;
import com.zenmeno.dialog.DownloadDialog;
import com.zenmeno.dialog.NotifyDialog;
import com.zenmeno.dialog.WaitingDialog;
import com.zenmeno.rxdrone.GenericActivity;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.PlayVideoActivity;
import com.zenmeno.rxdrone.R;
import com.zenmeno.widget.Rotate3dAnimation;
import com.task.DebugHelper;
import com.task.MediaTask;
import com.daldanex.activity.PlaybackDialogActivity;
import com.daldanex.utils.ImageLoaderUtils;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.ObjectUtils;
import com.daldanex.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The fragment is its own grid item listener and its own frame listener: mVideoThumbnail delivers
 * cover frames to onFrame, and the ViewHolder's placeholder click also calls onItemClick directly
 * with a null parent and view.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, OnFrameListener, AdapterView.OnItemClickListener {
    private String tag = getClass().getSimpleName();

    /**
     * Message codes for mHandler. MSG_LOAD_DEV_THUMBS carries arg1, where 1 also kills pending
     * cover-save threads before reloading. The handler below also handles a bare code 83, which
     * carries a file result in arg1.
     */
    private static final int MSG_TAKE_VIDEO = 2560;
    private static final int MSG_LOAD_DEV_THUMBS = 2562;    //更新当前设备的媒体文件列表
    private static final int MSG_PROJECTION_CONTROL = 2563; //镜像设置
    private static final int MSG_RT_VOICE_CONTROL = 2564;   //开启实时语音
    private static final int MSG_CYC_SAVE_VIDEO = 2565;     //循环录像转为普通视频
    private static final int MSG_FPS_COUNT = 2566;
    private static final int MSG_REQUEST_THUMB = 2567;

    /*延时请求缩略图*/
    private static final int DELAY_TIME = 100;

    /*拍照*/
    private static final int MSG_TAKE_PHOTO = 2561;

    /*使能录像状态  1：录像中 ； 2：停止录像 */
    private int recordStatus;

    /*默认镜像状态*/
    private boolean isProjection;
    /*是否为rtsp模式*/
    private boolean isRtspEnable;
    /**
     * Read by MSG_RT_VOICE_CONTROL, which asks the device for the opposite state.
     */
    private boolean isRtVoiceOpen;
    private IntercomManager intercomManager;
    private AudioRecordManager mAudioManager;
    private DebugHelper mDebugHelper;
    private View mView;

    private ImageButton ibtnAdjustResolution;

    private GridView mGridView; //设备文件网格视图
    private MyGridViewAdapter mAdapter;

    private WaitingDialog mWaitingDialog;

    /**
     * Cell width in pixels, set in onActivityCreated to a quarter of the screen width minus five
     * 2dp gaps. For example, a 1080px screen where 2dp is 6px gives (1080 - 30) / 4 = 262.
     */
    private int viewWidth;
    private VideoThumbnail mVideoThumbnail;
    /**
     * SaveVideoThumb threads that are still running. Threads remove themselves at the end of run()
     * while cancelSaveThread may iterate the set on the UI thread, and the copy-on-write set
     * allows that without a ConcurrentModificationException.
     */
    private Set<SaveVideoThumb> collections;
    /**
     * Cell height, kept at 16:9 of viewWidth, e.g. 262 * 9 / 16 = 147 with integer division.
     */
    private int viewHeight;

    private TextView tvDevName;
    private RelativeLayout devMsgLayout;
    private ImageView ivSwitchCamera;

    /**
     * Background task that performs the file operation for the head of selectedList. It is given
     * mHandler as its UI handler, whose case 83 advances or retries the queue.
     */
    private MediaTask photoTask;
    /**
     * Operation code copied into each MediaTaskInfo. Downloads set it to 163, devEdit(false)
     * resets it to 0, and only 164 makes handlerTaskList call updateDeleteUI.
     */
    private int fileOp;
    /**
     * Consecutive attempts on the current head of selectedList; handlerTaskList drops the head
     * once it passes 2.
     */
    private int retryNum;
    private boolean isSelectAll;                        //是否全选
    private List<FileInfo> photoInfoList = new ArrayList<>();    //图片列表
    /**
     * Both the set of checked cells and the work queue for photoTask; index 0 is always the item
     * being processed.
     */
    private List<FileInfo> selectedList = new ArrayList<>();     //勾选的文件列表
    private WaitingDialog waitingDialog;
    /**
     * Current device file list that the grid is built from. tryToParseData may replace it with
     * JSonManager's list, or the devHisi thread may replace it with a freshly built list.
     */
    private List<FileInfo> totalList;           //总列表
    private boolean isDeleteAll;
    private NotifyDialog mErrorDialog;
    /**
     * Camera type (0 front, 1 rear, per updateDeviceMsg's suffix) that this fragment last acted
     * on. rotateDeviceMsgLayout and syncDeviceState compare it with DeviceSettingInfo to detect a
     * switch.
     */
    private int mCameraType = 0;
    /**
     * True between onStop and the next onStart; the delayed refresh after VIDEO_FINISH checks it
     * so the refresh does not run on a stopped fragment.
     */
    private boolean isFragmentStop = false;
    private boolean isAdjustResolution;
    /**
     * Items from the last render whose thumbnail is still pending. hideLoadDialog removes each as
     * its cover shows, and cancels MSG_REQUEST_THUMB when the list is empty.
     */
    private List<FileInfo> countList;
    /**
     * Frame counter that MSG_FPS_COUNT zeroes once a second.
     */
    private int fps;
    /**
     * Videos whose covers were requested, in request order. Each new SaveVideoThumb removes the
     * head, and onError drops the head, so the list is emptied when the cover stream ends.
     */
    private List<FileInfo> thumbList;           //等待接收缩略图的视频列表
    public boolean isRecordPrepared = false;
    private boolean isCapturePrepared = false;
    private boolean isSentOpenRtsCmd = false;
    private boolean isStartDebug;
    /**
     * Created in onActivityCreated with reference counting off, so one release in onDestroy undoes
     * any number of acquires.
     */
    private PowerManager.WakeLock wakeLock;
    private MyBroadcastReceiver mReceiver;

    /**
     * Set when the placeholder of a video cell is tapped; onItemClick clears it on the non-devHisi
     * video path.
     */
    private boolean downloadVideo = false;

    //海思设备数据加载
    private boolean devHisi = false;
    /**
     * Guards switchCameraRunnable so that a second switch is ignored while the first one's dialog
     * is pending; dismissDialogRunnable clears it.
     */
    private boolean isSwitchCamera;

    /**
     * Used by the language-change broadcast so the device label is rebuilt with the newly
     * localized front or rear suffix.
     */
    private void updateTextView() {
        updateDeviceMsg();
    }

    /**
     * Handler built from a Callback, so it runs on the looper of the thread that constructs the
     * fragment. Returning false lets Handler's own no-op handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the fragment left its activity are dropped, because most
            // cases need a Context.
            if (getActivity() == null || msg == null)
                return false;
            switch (msg.what) {
                case MSG_LOAD_DEV_THUMBS:
                    // Reloads caused by a card or camera change pass arg1 = 1 and kill cover-save
                    // threads from the previous list. The first load and the retry after a cover
                    // error pass 0.
                    if (msg.arg1 == 1) {
                        cancelSaveThread();
                    }
                    // A gateway equal to the default IP, while the app is on Wi-Fi, selects the
                    // devHisi path: it turns on the media-codec preference and reads the card
                    // through GlobalData.CAMERA_DEVICE. Any other gateway sends the list request
                    // through ClientManager.
                    String ip = AppUtils.getConnectedWifiGatewayAddress(MainApplication.getApplication().getApplicationContext());
                    if (ip.equals(GlobalData.DEFAULTE_IP) && MainApplication.getApplication().connectedWifi) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean
                                ("pref.using_media_codec", true).apply();

                        devHisi = true;
                        tryToParseDataHisi();

                    } else {
                        devHisi = false;
                        requestFileMsgText();
                    }
                    break;
                case MSG_PROJECTION_CONTROL:
                    Dbug.i(tag, "MSG_PROJECTION_CONTROL:" + "  isProjection=" + isProjection);
                    // Asks the device to switch streaming push to the opposite of isProjection at
                    // 480x272 and 30; a send result other than 1 is only logged.
                    ClientManager.getClient().tryToStreamingPush(!isProjection, 480, 272, 30, new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer != 1) {
                                Dbug.e(tag, "send failed!!!");
                            }
                        }
                    });
                    break;
                case MSG_RT_VOICE_CONTROL:
                    // Live voice is refused in RTSP mode with a toast; otherwise the opposite of
                    // isRtVoiceOpen is requested.
                    if (isRtspEnable) {
                        MainApplication.getApplication().showToastLong(R.string.not_supported_in_rtsp_mode);
                    } else {
                        ClientManager.getClient().tryToRTIntercom(!isRtVoiceOpen, new SendResponse() {
                            @Override
                            public void onResponse(Integer integer) {
                            }
                        });
                    }
                    break;
                case MSG_CYC_SAVE_VIDEO:
                    // Saving the loop recording only makes sense while recordStatus is 1
                    // (recording); otherwise a toast tells the user there is no video.
                    if (recordStatus == 1) {
                        ClientManager.getClient().tryToSaveCycVideo(new SendResponse() {
                            @Override
                            public void onResponse(Integer integer) {
                            }
                        });
                    } else {
                        mApplication.showToastShort(R.string.no_video_tip);
                    }
                    break;

                case MSG_FPS_COUNT:
                    // Resets the counter and re-arms itself every 1000 ms. removeMessages first
                    // keeps one chain running even if the message is sent twice.
                    fps = 0;
                    mHandler.removeMessages(MSG_FPS_COUNT);
                    mHandler.sendEmptyMessageDelayed(MSG_FPS_COUNT, 1000);
                    break;
                // File operation result. 0 retries the same head via handlerTaskList(false). 1
                // means a saved file whose path is in obj; it is registered with the media scanner
                // and recorded in the application's lists. 2 and 3 advance without recording
                // anything, and any other value is ignored.
                case 83:
                    int fileResult = msg.arg1;
                    Dbug.i(TAG, "download file result : " + fileResult);
                    dismissWaitingDialog();
                    switch (fileResult) {
                        case 0:
                            handlerTaskList(false);
                            return false;
                        case 1:
                            String filePath = (String) msg.obj;
                            // A success with a missing path or a path that is not a file returns
                            // before handlerTaskList(true), so the queue does not advance for it.
                            if (filePath == null)
                                return false;
                            File file = new File(filePath);
                            if (!file.isFile())
                                return false;
                            // File type 2 is treated as video (record_list, video/mp4), and
                            // anything else as a picture (snapshot_list, image/jpeg), matching the
                            // adapter's use of 1 for pictures and 2 for videos.
                            if (AppUtils.judgeFileType(filePath) == 2) {
                                FileUtil.notifyUpdate(getActivity(), new File(filePath), "video/mp4");
                                String createTime = TimeFormate.formatYMD_HMS(file.lastModified());
                                FileInfo info = new FileInfo(file.getName(), filePath, true, file.length(), createTime, 1, false, 1);
                                MainApplication.getApplication().record_list.add(info);
                            } else {
                                FileUtil.notifyUpdate(getActivity(), new File(filePath), "image/jpeg");
                                String createTime = TimeFormate.formatYMD_HMS(file.lastModified());
                                FileInfo info = new FileInfo(file.getName(), filePath, false, file.length(), createTime, 1, false, 1);
                                MainApplication.getApplication().snapshot_list.add(info);
                            }
                            break;
                        case 2:
                        case 3:
                            break;
                        default:
                            return false;
                    }
                    // Only cases 1 to 3 reach this point: the finished head is removed and the
                    // next queued file starts.
                    handlerTaskList(true);
                    MusicControlUtils.getInstance().changeNotify(getActivity());
                    break;
                case MSG_REQUEST_THUMB:
                    // Full reset: closes the dialog, cancels every cover task and save thread,
                    // then asks for the file list again.
                    Dbug.i(tag, "!!! MSG_REQUEST_THUMB !!!");
                    dismissWaitingDialog();
                    if (mAdapter != null) {
                        mAdapter.cancelAllTasks();
                    }
                    cancelSaveThread();
                    requestFileMsgText();
                    break;
            }
            return false;
        }
    });


    /**
     * Listener for device notifications, registered in onResume and removed in onStop. Keep-alives
     * are ignored. A nonzero error first settles recordStatus and ends any resolution wait, then
     * errors 15 to 17 are handled by code, success (0) is dispatched by topic, and other errors
     * are dispatched by topic as failures.
     */
    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            if (data == null) return;
            String topic = data.getTopic();
            if (TextUtils.isEmpty(topic)) {
                return;
            }
            if (topic.equals("CTP_KEEP_ALIVE")) {
                return;
            }
            if (data.getErrorType() != 0) {
                // A record state still at its initial 0 becomes 2 (stopped), so MSG_CYC_SAVE_VIDEO
                // treats it as not recording.
                if (recordStatus == 0) {
                    recordStatus = 2;
                }

                if (isAdjustResolution) {
                    isAdjustResolution = false;
                    dismissWaitingDialog();
                }
            }
            switch (data.getErrorType()) {
                // Code 15 hides the switch button and shows a toast; rotateDeviceMsgLayout only
                // animates and reloads if the stored camera type now differs from mCameraType.
                case 15:
                    if (ivSwitchCamera != null) {
                        if (ivSwitchCamera.getVisibility() != View.GONE) {
                            ivSwitchCamera.setVisibility(View.GONE);
                        }
                    }
                    ToastUtil.show(R.string.no_rearCamera);

                    rotateDeviceMsgLayout();
                    break;
                case 16:
                    if (ivSwitchCamera != null) {
                        if (ivSwitchCamera.getVisibility() != View.GONE) {
                            ivSwitchCamera.setVisibility(View.GONE);
                        }
                    }
                    // Code 16 forces the front camera (0) before rotating, so the label turns back
                    // to front and the front list is reloaded.
                    mApplication.getDeviceSettingInfo().setCameraType(0);
                    Dbug.w(tag, "The device does not support rear camera");
                    rotateDeviceMsgLayout();
                    break;
                case 17:
                    break;
                case 0:
                    switch (topic) {
                        case "VIDEO_CTRL":
                            if (data.getParams() == null) {
                                Dbug.e(tag, "VIDEO_CTRL: param is null");
                                break;
                            }
                            String videoStatus = data.getParams().get("status");
                            if (!TextUtils.isEmpty(videoStatus)) {
                                // Status "1" means recording; any other non-empty value counts as
                                // stopped.
                                if ("1".equals(videoStatus)) {
                                    recordStatus = 1;
                                } else {
                                    recordStatus = 2;
                                }
                                Dbug.w(tag, "state=" + videoStatus + ", dir=" + data.getParams().get("path"));
                            } else {
                                Dbug.e(tag, "state is empty");
                            }
                            break;
                        case "VIDEO_FINISH":
                            if (data.getParams() == null) break;
                            String videoStatus_finish = data.getParams().get("status");
                            if ("1".equals(videoStatus_finish)) {
                                recordStatus = 1;
                            } else {
                                recordStatus = 2;
                            }

                            String desc_finish = data.getParams().get("desc");
                            if (TextUtils.isEmpty(desc_finish)) {
                                Dbug.e(tag, "CMD:VIDEO_FINISH:desc is null");
                                break;
                            }

                            // The device sends escaped JSON, so every backslash is removed before
                            // parsing; for example {\"path\":\"x\"} becomes {"path":"x"}.
                            desc_finish = desc_finish.replaceAll("\\\\", "");
                            Dbug.w(tag, "-VIDEO_FINISH- desc = " + desc_finish);

                            FileInfo data_finish = JSonManager.parseFileInfo(desc_finish);
                            if (data_finish != null) {

                                // Camera type "1" is rear, and anything else is front. A finished
                                // video from the camera not on screen is ignored, and return skips
                                // the refresh.
                                int videoCameraType = "1".equals(data_finish.getCameraType()) ? 1 : 0;
                                if (videoCameraType != mApplication.getDeviceSettingInfo().getCameraType()) {
                                    return;
                                }
                                // The refresh is delayed by DELAY_TIME and skipped if the fragment
                                // stopped in the meantime. It re-renders totalList and asks again
                                // for any missing covers.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFragmentStop) {
                                            updateDeviceFileList();
                                        }
                                    }
                                }, DELAY_TIME);
                            }
                            break;
                        case "PHOTO_CTRL":
                            if (data.getParams() == null) {
                                break;
                            }

                            // The shutter sound plays as soon as a PHOTO_CTRL with parameters
                            // arrives, even if the description that follows is empty.
                            shootSound();

                            String photoDesc = data.getParams().get("desc");

                            if (TextUtils.isEmpty(photoDesc))
                                break;

                            photoDesc = photoDesc.replaceAll("\\\\", "");
                            Dbug.w(tag, "-PHOTO_CTRL- photoDesc = " + photoDesc);

                            FileInfo photoInfo = JSonManager.parseFileInfo(photoDesc);

                            if (photoInfo != null) {
                                if (totalList == null) {
                                    totalList = new ArrayList<>();
                                }

                                int photoCameraType = "1".equals(photoInfo.getCameraType()) ? 1 : 0;
                                // A new photo from the camera on screen goes to the front of the
                                // list, newest first. contains() relies on FileInfo.equals to skip
                                // a duplicate notification.
                                if (!totalList.contains(photoInfo) && photoCameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                                    totalList.add(0, photoInfo);

                                    JSonManager.convertJson(totalList);
                                    updateDeviceFileList();
                                }
                            }
                            break;
                        case "SD_STATUS":
                            if (data.getParams() == null) {
                                Dbug.e(tag, "No param");
                                break;
                            }
                            Dbug.e(tag, "TF state:" + data);
                            String status = data.getParams().get("online");
                            // Online "1" reloads with arg1 = 1, so save threads from the old card
                            // are dropped; anything else empties the grid.
                            if ("1".equals(status)) {
                                Dbug.e(tag, "TF state online ");
                                if (mHandler != null) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                                }
                            } else {
                                clearDataAndUpdate();
                            }
                            break;
                        case "FORWARD_MEDIA_FILES_LIST":
                        case "BEHIND_MEDIA_FILES_LIST":
                            if (data.getParams() == null) {
                                break;
                            }
                            String type = data.getParams().get("type");
                            // Type "0" means the device reports no media files. Otherwise the path
                            // names a list file, which is fetched only if its camera matches the
                            // camera on screen.
                            if ("0".equals(type)) {
                                MainApplication.getApplication().showToastShort(R.string.device_no_media_files);
                            } else {
                                String path = data.getParams().get("path");
                                if (!TextUtils.isEmpty(path)) {
                                    int files_camera = AppUtils.getCameraType(path);
                                    if (files_camera == mApplication.getDeviceSettingInfo().getCameraType()) {
                                        String currentIp = ClientManager.getClient().getAddress();
                                        // The list file is fetched over HTTP from the device's
                                        // current address on port 8080, and parsed in the response
                                        // callback.
                                        final String url = AppUtils.formatUrl(currentIp, 8080, path);
                                        Dbug.w(tag, "url=" + url + ", ip=" + currentIp + ", path=" + path);

                                        HttpManager.downloadFile(url, new Callback() {
                                            @Override
                                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                                Dbug.e(tag, "Error:" + e.getMessage());
                                                dismissWaitingDialog();
                                            }

                                            @Override
                                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                                Dbug.i(tag, "onResponse code = " + response.code());
                                                if (response.code() == 200) {
                                                    ResponseBody body = response.body();
                                                    if (body != null) {
                                                        // The body is decoded with the platform default
                                                        // charset; an empty body is skipped without closing
                                                        // the dialog.
                                                        String json = new String(body.bytes());
                                                        Dbug.w(tag, "content length : " + json.length());
                                                        if (!TextUtils.isEmpty(json)) {
                                                            tryToParseData(json);
                                                        }
                                                    }
                                                } else {
                                                    dismissWaitingDialog();
                                                }
                                                // Closes the response after both the 200 and the
                                                // non-200 branches.
                                                response.close();
                                            }
                                        });
                                    } else {
                                        Dbug.e(tag, "cameraType is " + files_camera);
                                    }
                                }
                            }
                            break;
                        case "MULTI_COVER_FIGURE":
                            if (data.getParams() == null) {
                                break;
                            }
                            Dbug.w(tag, "-MULTI_VIDEO_COVER- result=" + data.getParams());
                            String result = data.getParams().get("status");
                            // Status "0" opens the cover receiver on port 2226 at the device
                            // address and routes each frame to onFrame. The receiver object is
                            // shared and created only once.
                            if ("0".equals(result)) {
                                if (mVideoThumbnail == null) {
                                    mVideoThumbnail = ThumbnailManager.getInstance();
                                }
                                Dbug.i(tag, "-MULTI_VIDEO_COVER- create socket!");
                                mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
                                mVideoThumbnail.setOnFrameListener(VideoFragment.this);
                            }
                            break;
                        // Each deletion notification names one path. A match in totalList is
                        // removed and the grid is rebuilt; the early exits also close the dialog,
                        // since no rebuild will follow.
                        case "FILES_DELETE":
                            if (data.getParams() == null) {
                                Dbug.e(tag, "FILES_DELETE: data param is null");
                                dismissWaitingDialog();
                                return;
                            }
                            String path = data.getParams().get("path");
                            if (TextUtils.isEmpty(path)) {
                                Dbug.e(tag, "Delete path is null");
                                dismissWaitingDialog();
                                return;
                            }
                            if (mAdapter == null) {
                                Dbug.e(tag, "adapter is null");
                                dismissWaitingDialog();
                                return;
                            }
                            if (!TextUtils.isEmpty(path)) {
                                FileInfo delFile = findFileInfo(path);
                                if (delFile != null) {
                                    if (totalList != null) {
                                        if (totalList.remove(delFile)) {
                                            updateDeviceFileList();
                                        }
                                    }
                                }
                            }
                            break;
                        case "VIDEO_CYC_SAVEFILE":
                            if (data.getParams() == null) break;
                            // Status "1" means the loop recording was saved; anything else shows
                            // the failure toast.
                            boolean status_cyc = "1".equals(data.getParams().get("status"));
                            Dbug.w(tag, "cyc save video : " + status_cyc);
                            if (!status_cyc) {
                                mApplication.showToastShort(R.string.cyc_save_video_failed);
                            }
                            break;
                        case "VIDEO_BUMPING":
                            if (data.getParams() == null) break;
                            String kew_w = data.getParams().get("w");
                            String kew_h = data.getParams().get("h");
                            String kew_fps = data.getParams().get("fps");
                            String kew_t = data.getParams().get("t");

                            if (!TextUtils.isEmpty(kew_w) && !TextUtils.isEmpty(kew_h) && !TextUtils.isEmpty(kew_fps)
                                    && !TextUtils.isEmpty(kew_t)) {
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    switch (topic) {
                        // A cover request failed: the dialog closes and the receiver is shut.
                        // Error type 4 also schedules a list reload with arg1 = 0, so save threads
                        // already running are kept.
                        case "MULTI_COVER_FIGURE":
                            Dbug.e(tag, "data : " + data.toString());
                            dismissWaitingDialog();
                            if (mVideoThumbnail != null) {
                                Dbug.i(tag, "mVideoThumbnail close - 000");
                                mVideoThumbnail.close();
                                if (4 == data.getErrorType() && mHandler != null) {
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0), DELAY_TIME);
                                }
                            }
                            break;
                        // A failed list request only closes the dialog; the grid keeps whatever it
                        // showed.
                        case "FORWARD_MEDIA_FILES_LIST":
                        case "BEHIND_MEDIA_FILES_LIST":
                            dismissWaitingDialog();
                            break;
                        case "VIDEO_CYC_SAVEFILE":
                            Dbug.w(tag, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(data.getErrorType()));
                            mApplication.showToastShort(R.string.cyc_save_video_failed);
                            break;
                        default:
                            Dbug.e(tag, "Topic=" + data.getTopic() + ", " + Code.getCodeDescription(data.getErrorType()));
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Orders files newest first by createTime read as a long, with unparseable values as 0 so they
     * sort last. Ties fall back to a case-insensitive name compare. For example, times "1200" and
     * "1100" put the 1200 file first, and two files at 1200 named "b" and "A" give "A" then "b".
     */
    class FileComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {

            long o1Time = ObjectUtils.convertTolong(o1.getCreateTime(), 0);
            long o2Time = ObjectUtils.convertTolong(o2.getCreateTime(), 0);

            int ret = Long.compare(o2Time, o1Time);        //按时倒序

            if (ret == 0) {
                ret = o1.getName().compareToIgnoreCase(o2.getName());
            }

            return ret;
        }

    }

    /**
     * Flips the stored camera type between 0 and 1 and shows the waiting dialog. The dialog is
     * closed after 500 ms in RTSP mode or 15000 ms otherwise.
     */
    private Runnable switchCameraRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSwitchCamera) {
                showWaitingDialog(null, false);

                isSwitchCamera = true;
                int cameraType = mApplication.getDeviceSettingInfo().getCameraType() == 0 ? 1 : 0;

                mApplication.getDeviceSettingInfo().setCameraType(cameraType);
                if (isRtspEnable) {
                    mHandler.postDelayed(dismissDialogRunnable, 500);
                } else {
                    mHandler.postDelayed(dismissDialogRunnable, 15000);
                }
            }
        }
    };

    /**
     * In RTSP mode the switch takes effect locally, so the label and the list are refreshed here
     * with arg1 = 1 before the dialog closes.
     */
    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRtspEnable) {
                updateDeviceMsg();
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                }
            }
            dismissWaitingDialog();
            isSwitchCamera = false;
        }
    };

    /**
     * Created on the first non-AVI frame in onFrame and destroyed in onStop, so each start builds
     * a new codec.
     */
    private FrameCodec mFrameCodec = null;

    /**
     * Receives the codec's output. A converted frame is handed to a new SaveVideoThumb, which
     * takes the next video from thumbList. On error the receiver is closed and the head of
     * thumbList is dropped, so the next cover pairs with the next video.
     */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {

        @Override
        public void onCompleted(byte[] srcData, MediaMeta mediaMeta) {
            if (srcData != null) {
                Dbug.w(tag, "-onCompleted- bytes size=" + srcData.length + ",mediaMeta=" + mediaMeta);
                SaveVideoThumb thread = new SaveVideoThumb(srcData, mHandler);
                collections.add(thread);
                thread.start();
            }
        }

        @Override
        public void onError(String msg) {
            if (mVideoThumbnail != null) {
                Dbug.i(tag, "mVideoThumbnail close - 003");
                mVideoThumbnail.close();
            }
            if (thumbList != null && thumbList.size() > 0) {
                thumbList.remove(0);
            }
        }
    };

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    /**
     * Queues the first list load with arg1 = 0 after DELAY_TIME; the view and adapter are built
     * before that message runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0), DELAY_TIME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the grid, the device label, the label's layout that rotateDeviceMsgLayout
        // animates, and the camera switch button.
        mView = inflater.inflate(R.layout.fragment_video, container, false);

        mGridView = mView.findViewById(R.id.video_device_media);
        tvDevName = mView.findViewById(R.id.video_device_name);
        devMsgLayout = mView.findViewById(R.id.device_msg_layout);
        ivSwitchCamera = mView.findViewById(R.id.switch_camera_btn);
        mGridView.setOnItemClickListener(this);
        ivSwitchCamera.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The wake lock is created here but not acquired in this class; onDestroy releases it only
        // if it is held.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (null != pm) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        }
        wakeLock.setReferenceCounted(false);
        // Created here rather than at declaration, so save threads may only start after this
        // method has run.
        collections = new CopyOnWriteArraySet<>();
        viewWidth = (AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(getContext(), 2) * 5) / 4;
        viewHeight = viewWidth * 9 / 16;
        // RTSP mode is read once per activity creation from the "rtsp_state" preference; it
        // chooses the 500 ms or 15000 ms switch timeout and whether RT voice is allowed.
        isRtspEnable = PreferencesHelper.getSharedPreferences(mApplication).getBoolean("rtsp_state", false);

        mAdapter = new MyGridViewAdapter(getActivity().getApplicationContext());
        mGridView.setAdapter(mAdapter);
        // Asks the device for its record state, which is expected to come back as a VIDEO_CTRL
        // notification, then renders whatever totalList already holds.
        ClientManager.getClient().tryToRequestRecordState(new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                if (integer != 1) {
                    Dbug.e(tag, "Send failed!!!");
                }
            }
        });
        updateDeviceFileList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the stop flag before registering, so delayed refreshes run again.
        isFragmentStop = false;
        registerBroadcast();
    }

    /**
     * Registers on the application context. onStop unregisters and nulls the receiver, so each
     * start creates a new one and registers it once.
     */
    private void registerBroadcast() {
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
        filter.addAction("com.jieli.dv.running2_format_sdcard");
        filter.addAction("com.jieli.dv.running2_emergency_video_state");
        filter.addAction("com.jieli.dv.running2_language_change");
        filter.addAction("com.RxDrone.SWITCH_CANCEL_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CHANGE_BROADCAST");
        filter.addAction("com.RxDrone.SCAN_SUCCESS_BROADCAST");

        filter.addAction("com.RxDrone.SWITCH_STATUS_BROADCAST");
        filter.addAction("com.RxDrone.DELETE_FILES_BROADCAST");
        filter.addAction("com.RxDrone.DOWNLOAD_FILES_BROADCAST");
        MainApplication.getApplication().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty JSonManager list clears the grid only on the client path, because the devHisi
        // path does not fill JSonManager.
        if (JSonManager.getInstance().getInfoList().size() <= 0 && !devHisi) {
            clearDataAndUpdate();
        }
        // Registered on every resume and removed in onStop, so notifications received while
        // stopped are not seen.
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        // onDetach interrupts and quits photoTask, so a new task is created here when the old one
        // is gone or was interrupted.
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(getContext(), "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Teardown order: the stop flag first, then the broadcasts, cover tasks, codec and
        // receiver, and finally the notify listener and any queued list loads. This way nothing
        // restarts cover work after the fragment has stopped.
        isFragmentStop = true;

        if (mReceiver != null) {
            MainApplication.getApplication().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        cancelSaveThread();
        if (mAdapter != null) {
            mAdapter.cancelAllTasks();
        }
        if (mFrameCodec != null) {
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        if (null != mVideoThumbnail) {
            if (!mVideoThumbnail.close()) {
                Dbug.w(tag, "Close Video thumbnail failed");
            }
        }
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        mHandler.removeMessages(MSG_LOAD_DEV_THUMBS);

        dismissWaitingDialog();
    }

    @Override
    public void onDetach() {
        // cancelTasks only defers the cancel to the next bind before the adapter is dropped. The
        // handler is then cleared and the download queue is emptied before photoTask is stopped.
        dismissWaitingDialog();
        if (mAdapter != null) {
            mAdapter.cancelTasks();
            mAdapter = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (photoTask != null) {
            photoTask.tryToStopTask();
            if (selectedList != null) {
                selectedList.clear();
            }
            photoTask.interrupt();
            photoTask.quit();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only what was actually acquired or created, then clears the handler, the error
        // dialog and the waiting dialog.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }
        if (null != intercomManager) {
            intercomManager.closeClient();
            intercomManager = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mErrorDialog != null) {
            if (mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = null;
        }
        dismissWaitingDialog();
        System.gc();
    }

    public void setEditMode(boolean isEdit) {

    }

    public void selectAll() {
    }

    public void selectCancel() {

    }

    @Override
    public void onClick(View v) {
        if (v == null || getActivity() == null) {
            return;
        }
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Request code 4133 is the gallery started by toDeviceGallery. On return, and likewise for
     * 4135, the list is reloaded with arg1 = 1 if the card is still present. 4135 first re-reads
     * the camera type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果当前磁盘已存在  读取磁盘中的文件重新显示
        if (requestCode == 4133) {
            if (mApplication.isSdcardExist()) {
                if (null != mHandler) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
                }
            }
        } else if (requestCode == 4135) {
            mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
            if (mApplication.isSdcardExist()) {
                if (null != mHandler) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
                }
            }
        }
    }


    /**
     * On the devHisi path the card counts as online when the cached state is OK or FULL. Otherwise
     * the application's card flag decides, and a toast is shown when it is false.
     */
    private boolean isSdOnline() {
        if (devHisi) {
            return GlobalData.CAMERA_DEVICE.sdCardInfo.sdState == Common.SD_STATE_OK || GlobalData
                    .CAMERA_DEVICE.sdCardInfo.sdState == Common.SD_STATE_FULL;
        } else {
            if (!MainApplication.getApplication().isSdcardExist()) {
                //设备SD卡不可用
                ToastUtil.show(R.string.sdcard_offline);
            }
            return MainApplication.getApplication().isSdcardExist();
        }
    }

    /**
     * Only sends the list request for the camera on screen; nothing is built here. A missing card
     * empties the grid instead.
     */
    private void requestFileMsgText() {
        Dbug.w(TAG, "-requestFileMsgText-isSdcardExist=" + mApplication.isSdcardExist());
        if (mApplication.isSdcardExist()) {
            mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
            Dbug.w(TAG, "-requestFileMsgText- CameraType : " + mCameraType);

            ClientManager.getClient().tryToRequestMediaFiles(mCameraType, new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    if (integer != 1) {
                        Dbug.e(tag, "Send failed");
                    }
                }
            });
        } else {
            clearDataAndUpdate();
        }
    }

    /**
     * Parses through JSonManager with a completion callback. On success the grid is rendered
     * first, then photoInfoList is sorted newest first; the sort only affects the order of the
     * photo viewer, not the grid.
     */
    private void tryToParseData(String desc) {
        if (TextUtils.isEmpty(desc)) {
            Dbug.e(tag, "tryToParseData: desc is empty!!");
            return;
        }

        JSonManager.getInstance().parseJSonData(desc, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean result) {
                if (result) {
                    totalList = JSonManager.getInstance().getInfoList();

                    updateDeviceFileList();
                    photoInfoList = JSonManager.getInstance().getPictureInfoList();
                    if (photoInfoList != null && photoInfoList.size() > 0) {
                        Collections.sort(photoInfoList, new FileComparator());
                    } else {
                        Dbug.e(TAG, "-tryToParseData- parseJSonData photoInfoList is null!!!");
                    }
                } else {
                    Dbug.e(TAG, "-tryToParseData- parseJSonData failed!!!");
                    clearDataAndUpdate();
                    dismissWaitingDialog();
                }
            }
        });
    }

    //海思

    private void tryToParseDataHisi() {
        // Runs the device queries on a new thread. If the card is not OK or FULL, the thread ends
        // without touching the list or the dialog.
        if (totalList == null) {
            totalList = new ArrayList<>();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalData.CAMERA_DEVICE.getSdCardInfo();

                if (GlobalData.CAMERA_DEVICE.sdCardInfo == null) {
                    return;
                }

                if (GlobalData.CAMERA_DEVICE.sdCardInfo.sdState == Common.SD_STATE_OK || GlobalData
                        .CAMERA_DEVICE.sdCardInfo.sdState == Common.SD_STATE_FULL) {
                    //获取文件列表
                    int[] fileNumber = GlobalData.CAMERA_DEVICE.getFileCount();
                    List<String> photoPath = new ArrayList<String>();
                    List<String> dPathVideo = new ArrayList<String>();
                    final List<FileInfo> newList = new ArrayList<>();
                    final List<FileInfo> newPhotoList = new ArrayList<>();
                    GlobalData.CAMERA_DEVICE.getVideoFileList(0, fileNumber[1], dPathVideo);
                    GlobalData.CAMERA_DEVICE.getPhotoFileList(0, fileNumber[2], photoPath);
                    Dbug.i(tag, "photoPath size= " + photoPath.size());
                    Dbug.i(tag, "dPathVideo size= " + dPathVideo.size());
                    //获取文件信息
                    for (int i = 0; i < photoPath.size(); i++) {
                        String filePath = photoPath.get(i);
                        TreeMap<String, String> infoMap = new TreeMap<String, String>();
                        GlobalData.CAMERA_DEVICE.getVPFileInfo(filePath, infoMap);
                        FileInfo info = new FileInfo();
                        // The name is the last segment of the device path, for example "a/b/c.jpg"
                        // becomes "c.jpg".
                        String[] name = infoMap.get("filename").split("/");
                        info.setName(name[name.length - 1]);
                        info.setPath(filePath);
                        info.setSize(Integer.valueOf(infoMap.get("filesize")));
                        // Separators are removed so FileComparator can read the time as one
                        // number, for example "12/34 56:78" becomes "12345678".
                        String tTime = infoMap.get("createtime").replace("/", "").replace(" ", "").replace(":", "");
                        info.setCreateTime(tTime);
                        info.setWidth(Integer.valueOf(infoMap.get("width")));
                        info.setHeight(Integer.valueOf(infoMap.get("height")));
                        info.setVideo(false);
                        info.setSource(0);
                        info.fromHisi = true;
                        // Photos are added before videos, so the grid shows every photo ahead of
                        // every video; newPhotoList gets only the photos, for the viewer.
                        newList.add(info);
                        newPhotoList.add(info);
                        Dbug.i(tag, "photoPath= " + info.getName() + " ,date= " + tTime);
                        String saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                .getDownloadFilename(info));
                        // A thumbnail missing on disk is fetched from the device's download path
                        // into saveThumbPath.
                        if (!AppUtils.checkFileExist(saveThumbPath)) {
                            String reqUrl = AppUtils.getThumFilename(info.getPath());
                            reqUrl = GlobalData.CAMERA_DEVICE.getDownloadPath() + reqUrl;
                            Dbug.i(tag, "loadWebThumbnail p url= " + reqUrl);
                            ThumbLoader.getInstance().loadWebThumbnail(getContext(), reqUrl, saveThumbPath, -1, -1, new
                                    ThumbLoader.OnLoadThumbListener() {
                                        @Override
                                        public void onComplete(Bitmap bitmap) {
                                            // Only the file written to saveThumbPath is needed
                                            // later, so the returned bitmap is recycled at once.
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                bitmap.recycle();
                                            }
                                        }
                                    });
                        } else {
                            Dbug.i(tag, "loadWebThumbnail p Exist= " + saveThumbPath);
                        }
                    }
                    for (int i = 0; i < dPathVideo.size(); i++) {
                        String filePath = dPathVideo.get(i);
                        TreeMap<String, String> infoMap = new TreeMap<String, String>();
                        GlobalData.CAMERA_DEVICE.getVPFileInfo(filePath, infoMap);
                        FileInfo info = new FileInfo();
                        String[] name = infoMap.get("filename").split("/");
                        info.setName(name[name.length - 1]);
                        info.setPath(filePath);
                        info.setSize(Integer.valueOf(infoMap.get("filesize")));
                        String tTime = infoMap.get("createtime").replace("/", "").replace(" ", "").replace(":", "");
                        info.setCreateTime(tTime);
                        info.setDuration(Integer.valueOf(infoMap.get("filetime")));
                        info.setWidth(Integer.valueOf(infoMap.get("width")));
                        info.setHeight(Integer.valueOf(infoMap.get("height")));
                        // Frame rate arrives as text with a possible fraction and is truncated,
                        // for example "29.97" becomes 29.
                        info.setRate(Float.valueOf(infoMap.get("fps")).intValue());
                        info.setVideo(true);
                        info.setSource(0);
                        info.fromHisi = true;
                        newList.add(info);
                        Dbug.i(tag, "videoPath= " + info.getName() + " ,date= " + tTime);
                        String saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                .getDownloadFilename(info));
                        if (!AppUtils.checkFileExist(saveThumbPath)) {
                            String reqUrl = AppUtils.getThumFilename(info.getPath());
                            reqUrl = GlobalData.CAMERA_DEVICE.getDownloadPath() + reqUrl;
                            Dbug.i(tag, "loadWebThumbnail v url= " + reqUrl);
                            ThumbLoader.getInstance().loadWebThumbnail(getContext(), reqUrl, saveThumbPath, -1, -1, new
                                    ThumbLoader.OnLoadThumbListener() {
                                        @Override
                                        public void onComplete(Bitmap bitmap) {
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                bitmap.recycle();
                                            }
                                        }
                                    });
                        } else {
                            Dbug.i(tag, "loadWebThumbnail v Exist= " + saveThumbPath);
                        }
                    }
                    Dbug.i(tag, "totalList= " + newList.size());
                    // The activity is captured on the worker thread and checked again on the UI
                    // thread, since the fragment may detach in between.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            // Both lists are replaced on the UI thread, so the adapter only ever
                            // sees complete lists.
                            totalList = newList;
                            photoInfoList = newPhotoList;
                            if (totalList.size() == 0) {
                                clearDataAndUpdate();
                                dismissWaitingDialog();
                            } else {
                                updateDeviceFileList();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * With a non-empty list: shows the dialog, copies totalList so later edits to it do not affect
     * this render, requests any missing covers, and restarts countList. From the second call on,
     * it first cancels old cover tasks and save threads. An empty list clears the grid and closes
     * the dialog.
     */
    private void updateDeviceFileList() {
        Dbug.i(tag, "updateDeviceFileList");
        if (totalList != null && totalList.size() > 0) {

            // The dialog stays up until hideLoadDialog empties countList, or until another path
            // closes it.
            showWaitingDialog(null, false);

            List<FileInfo> tempList = new ArrayList<>();
            tempList.addAll(totalList);
            requestVideoThumbnail(tempList);

            if (countList == null) {
                countList = new ArrayList<>();
            } else {
                if (countList.size() > 0) {
                    Dbug.e(TAG, "updateDeviceFileList 222 ========================================================");
                }
                if (mAdapter != null) {
                    mAdapter.cancelAllTasks();
                }
                cancelSaveThread();
                countList.clear();
            }
            countList.addAll(tempList);

            ArrayList<FileInfo> tempList_adpter = new ArrayList<>(tempList);
            if (mAdapter == null) {
                mAdapter = new MyGridViewAdapter(getActivity().getApplicationContext());
            }
            mGridView.setAdapter(mAdapter);
            mAdapter.setDataList(tempList_adpter);
            mAdapter.notifyDataSetChanged();
        } else {
            Dbug.e(TAG, "updateDeviceFileList: total list is null");
            mAdapter.clearDataList();
            mAdapter.notifyDataSetChanged();
            dismissWaitingDialog();
        }
    }

    /**
     * The name comes from the client address in search mode 1. Otherwise it is the Wi-Fi P2P
     * device name, falling back to the formatted SSID. A fixed prefix is removed and a front or
     * rear suffix is added, for example "wifi_camera_ac54_abc" shows as "abc(" plus the rear label
     * and ")" when the camera type is 1.
     */
    private void updateDeviceMsg() {
        String deviceName = "";
        if (mApplication.getSearchMode() == 1) {
            deviceName = ClientManager.getClient().getAddress();
        } else {
            WifiP2pDevice device = WifiP2pHelper.getInstance(getContext()).getConnectWifiDevice();
            if (device != null) {
                deviceName = device.deviceName;
            }
            if (TextUtils.isEmpty(deviceName)) {
                if (mWifiHelper.getWifiConnectionInfo() != null) {
                    deviceName = WifiHelper.formatSSID(mWifiHelper.getWifiConnectionInfo().getSSID());
                }
            }
        }
        if (!TextUtils.isEmpty(deviceName)) {
            deviceName = deviceName.replace("wifi_camera_ac54_", "");
            String suffix = (1 == mApplication.getDeviceSettingInfo().getCameraType()) ? "(" + getString(R.string.rear_view) + ")"
                    : "(" + getString(R.string.front_view) + ")";
            String text = deviceName + suffix;
            tvDevName.setText(text);
        }
    }

    /**
     * 请求缩略图
     */
    private void requestVideoThumbnail(List<FileInfo> totalList) {
        // Skipped while the receiver is still streaming, so thumbList is not reset under the
        // running SaveVideoThumb threads. Videos without a cached file are queued, unique by path,
        // in the same order in thumbs and thumbList, because covers are paired with thumbList in
        // arrival order.
        if ((mVideoThumbnail == null || !mVideoThumbnail.isReceiving()) && totalList != null) {
            List<String> thumbs = new ArrayList<>();
            if (thumbList == null) {
                thumbList = new ArrayList<>();
            } else {
                thumbList.clear();
            }
            for (FileInfo info : totalList) {
                if (info.isVideo()) {
                    AppUtils.checkCameraDir(info);
                    String saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getVideoThumbName(info);
                    // devHisi files use the download-name based thumbnail name, the same path the
                    // devHisi thread saves to.
                    if (info.fromHisi) {
                        saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                .getDownloadFilename(info));
                    }
                    if (!AppUtils.checkFileExist(saveThumbPath)) {
                        if (!thumbs.contains(info.getPath())) {
                            thumbs.add(info.getPath());
                            thumbList.add(info);
                        }
                    }
                }
            }
            if (thumbs.size() > 0) {
                Dbug.i(tag, "-requestVideoThumbnail- tryToRequestVideoCover size = " + thumbs.size());
                ClientManager.getClient().tryToRequestVideoCover(thumbs, new SendResponse() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            Dbug.e(tag, "Send failed");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFrame(byte[] srcData, PictureInfo info) {
        Dbug.w(tag, "-onFrame- start! ");
        if (srcData == null || info == null) {
            Dbug.e(tag, "onFrame: object is null");
            return;
        }

        String rPath = info.getPath();
        if (!TextUtils.isEmpty(rPath)) {
            if (rPath.endsWith(".AVI") || rPath.endsWith(".avi")) {
                SaveVideoThumb thread = new SaveVideoThumb(srcData, mHandler);
                collections.add(thread);
                thread.start();
                return;
            }
        }

        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();
            mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
        }
        Dbug.w(tag, "-convertToJPG- mediaInfo =" + info.toString());
        int rWidth = info.getWidth();
        int rHeight = info.getHeight();
        if (rWidth > 0 && rHeight > 0) {
            boolean isOk = mFrameCodec.convertToJPG(srcData, rWidth, rHeight, rPath);
            Dbug.w(tag, "-convertToJPG- ret=" + isOk);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
        if (mAdapter == null || getActivity() == null) {
            return;
        }
        Dbug.w(tag, "onItemClick pos =" + position);
        if (mAdapter.checkIsBtn(position)) {
            if (getActivity() == null || !isSdOnline())
                return;
            toDeviceGallery();
        } else {
            FileInfo info = (FileInfo) mAdapter.getItem(position);
            if (getActivity() != null && isSdOnline() && info != null) {
                if (mAdapter.isEditMode()) {
                    info.setSelected(!info.isSelected());
                    if (info.isSelected()) {
                        if (!selectedList.contains(info)) {
                            selectedList.add(info);
                        }
                        // Select-all turns on once the number of selected items equals the cell
                        // count, for example the 5th selection of 5 cells.
                        if (!isSelectAll && selectedList.size() == mAdapter.getCount()) {
                            isSelectAll = true;
                            handlerSelectAllUI();
                        }
                    } else {
                        selectedList.remove(info);
                        if (isSelectAll) {
                            isSelectAll = false;
                            handlerSelectAllUI();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (info.isVideo()) {
                    FileInfo vInfo = (FileInfo) mAdapter.getItem(position);
                    ToastUtil.showToastShort(vInfo.getName());
                    // devHisi videos are downloaded into the DCIM folder through the task queue
                    // and played from there once they exist. Other videos go through
                    // showProgressDialog, which plays a local copy or opens the download dialog.
                    if (vInfo.fromHisi) {
                        String savePath = PathUtil.DCIM_PATH + File.separator + AppUtils.getDownloadFilename(info);
                        if (!AppUtils.checkFileExist(savePath)) {
                            showWaitingDialog(getString(R.string.downloading_tip), true);
                            selectedList.add(info);
                            // Starting with handlerTaskList(false) counts as the first attempt, so
                            // a file gets three tries in total before it is dropped.
                            fileOp = 163;
                            handlerTaskList(false);
                        } else {
                            PlayVideoActivity.start(getActivity(), savePath, position);
                        }
                    } else {
                        showProgressDialog(vInfo);
                        if (downloadVideo) {
                            downloadVideo = false;
                        }
                    }
                } else {
                    String savePath = PathUtil.DCIM_PATH + File.separator + AppUtils.getDownloadFilename(info);
                    Dbug.i(tag, "downloadImage savePath = " + savePath);
                    if (!AppUtils.checkFileExist(savePath)) {
                        showWaitingDialog(getString(R.string.downloading_tip), true);
                        selectedList.add(info);
                        fileOp = 163;
                        handlerTaskList(false);
                    } else {
                        //显示所有图片
                        ArrayList<String> allPhoto = new ArrayList<>();
                        // The viewer gets every photo from photoInfoList that is already
                        // downloaded, in photoInfoList order (newest first after tryToParseData's
                        // sort).
                        for (FileInfo mInfo : photoInfoList) {
                            if (mInfo != null) {
                                String mSavePath = PathUtil.DCIM_PATH + File.separator + AppUtils.getDownloadFilename(mInfo);
                                if (AppUtils.checkFileExist(mSavePath)) {
                                    allPhoto.add(mSavePath);
                                }
                            }
                        }
                        // indexOf returns -1 if this photo is not in photoInfoList; the viewer is
                        // still opened as long as the list is non-empty.
                        int showPos = allPhoto.indexOf(savePath);
                        if (allPhoto.size() > 0) {
                            Intent intent = new Intent(getActivity(), GenericActivity.class);
                            intent.putExtra("key_fragment_tag", 7);
                            Bundle data = new Bundle();
                            data.putStringArrayList("path_list", allPhoto);
                            data.putInt("position", showPos);
                            intent.putExtra("key_data", data);
                            startActivity(intent);
                        }
                    }

                }
            }
        }
    }

    /**
     * 使能编辑模式  VideoFragment
     *
     * @param enable true为编辑
     */
    private void devEdit(boolean enable) {
        // Entering edit mode requires at least one photo in photoInfoList, and starts with no
        // selection. Leaving it also resets select-all, closes the dialog and sets fileOp back to
        // 0.
        if (enable) {
            if (photoInfoList == null || photoInfoList.size() <= 0) {
                ToastUtil.showToastShort(getString(R.string.no_data_tip));
                return;
            }
            //初始化选择状态
            if (selectedList != null) {
                selectedList.clear();
            }
            if (mAdapter != null) {
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            isSelectAll = false;
            if (selectedList != null) {
                selectedList.clear();
            }
            handlerSelectAllUI();
            dismissWaitingDialog();

            if (mAdapter != null) {
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
            fileOp = 0;
        }
    }

    /**
     * Toggles isSelectAll. Turning it on rebuilds selectedList from every non-null entry of
     * totalList; turning it off clears the list and every entry's flag.
     */
    private void setSelectAll() {
        //用作全选 && 取消全选
        isSelectAll = !isSelectAll;
        if (isSelectAll) {
            selectedList.clear();
            if (totalList == null || totalList.size() <= 0) {
                return;
            }
            for (FileInfo info : totalList) {
                if (info != null) {
                    info.setSelected(true);
                    selectedList.add(info);
                }
            }
        } else {
            selectedList.clear();
            if (totalList == null) {
                return;
            }
            for (FileInfo info : totalList) {
                if (info != null) {
                    info.setSelected(false);
                }
            }
        }
        handlerSelectAllUI();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Downloads every checked file one after another, with operation 163 and a cancellable waiting
     * dialog.
     */
    private void downloadSelected() {
        if (selectedList != null && selectedList.size() > 0) {
            fileOp = 163;

            showWaitingDialog(getString(R.string.downloading_tip), true);
            handlerTaskList(false);
        } else {
            ToastUtil.showToastShort(getString(R.string.scan_file));
        }
    }

    /**
     * The dialog is not cancellable; it closes when a send fails, when a deletion notification
     * empties the grid, or when the devHisi delete thread finishes.
     */
    private void deleteSelected() {
        if (selectedList != null && selectedList.size() > 0) {
            showWaitingDialog(getString(R.string.deleting_tip), false);
            handlerDeleteFiles();
        } else {
            ToastUtil.showToastShort(getString(R.string.scan_file));
        }
    }

    /**
     * Passes JSonManager's video description to the generic activity under "video_list", with
     * fragment tag 6 and request code 4133 so that onActivityResult reloads afterwards. An empty
     * description means the list is not loaded yet.
     */
    private void toDeviceGallery() {
        String allinfoJson = JSonManager.getInstance().getVideosDescription();
        if (!TextUtils.isEmpty(allinfoJson)) {
            Bundle bundle = new Bundle();
            bundle.putString("video_list", allinfoJson);
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("key_fragment_tag", 6);
            intent.putExtra("key_data", bundle);
            startActivityForResult(intent, 4133);
        } else {
            mApplication.showToastShort(R.string.loading);
        }
    }

    /**
     * Screen capture needs Lollipop or later; the request is started with code 4169.
     */
    public void requestCapturePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || getActivity() == null) {
            return;
        }

        MediaProjectionManager projectionManager =
                (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if (projectionManager != null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 4169);
        }
    }

    private void updateDeleteUI(FileInfo delFile) {
    }

    private void handlerSelectAllUI() {
    }

    /**
     * 处理任务列表
     *
     * @param removeInfo 是否移除已处理的首项
     */
    private void handlerTaskList(boolean removeInfo) {
        // removeInfo true means the head finished: it is removed and the retry count resets. false
        // means a retry: after the third attempt the head is dropped anyway. Then the new head, if
        // any, is started. Trace: the start makes retryNum 1, a failure makes it 2, and a second
        // failure makes it 3, which is greater than 2, so the head is removed and the next file
        // starts.
        if (selectedList == null) {
            return;
        }
        int size = selectedList.size();
        if (removeInfo) {
            if (size > 0) {
                FileInfo info = selectedList.remove(0);
                if (fileOp == 164) {
                    updateDeleteUI(info);
                }
            }
            retryNum = 0;
        } else {
            retryNum++;
            if (retryNum > 2) {
                //重试次数达到3次 移除当前项
                retryNum = 0;
                if (size > 0) {
                    selectedList.remove(0);
                }
            }
        }
        if (selectedList.size() > 0) {
            FileInfo info = selectedList.get(0);
            if (info != null && photoTask != null) {
                MediaTaskInfo task = new MediaTaskInfo();
                task.setInfo(info);
                task.setOp(fileOp);
                photoTask.setSavePath(null);
                photoTask.tryToStartTask(task);
            }
        }
    }

    /**
     * 删除文件
     */
    private void handlerDeleteFiles() {
        // Client path: all paths go out in one request, and each deletion notification updates the
        // grid; the dialog closes here only if sending fails. devHisi path: a thread deletes each
        // file on the device along with its cached thumbnail, and posts the list removal to
        // mHandler.
        if (selectedList != null && selectedList.size() > 0) {
            List<String> deleteFiles = new ArrayList<>();
            for (FileInfo info : selectedList) {
                deleteFiles.add(info.getPath());
            }
            if (!devHisi) {
                ClientManager.getClient().tryToDeleteFile(deleteFiles, new SendResponse() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            dismissWaitingDialog();
                        }
                    }
                });
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String filePath : deleteFiles) {
                            GlobalData.CAMERA_DEVICE.deleteFile(filePath);
                            if (!TextUtils.isEmpty(filePath)) {
                                FileInfo delFile = findFileInfo(filePath);
                                if (delFile != null) {
                                    String thumPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                            .getDownloadFilename(delFile));
                                    File thum = new File(thumPath);
                                    if (thum.exists()) {
                                        thum.delete();
                                    }
                                    // The removal and re-render run on mHandler's thread rather
                                    // than the worker, so totalList and the adapter are changed
                                    // where the grid reads them.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (totalList != null && totalList.remove(delFile)) {
                                                updateDeviceFileList();
                                            }
                                        }
                                    });
                                }
                            }

                        }
                        dismissWaitingDialog();
                    }
                }).start();
            }
        } else {
            dismissWaitingDialog();
        }
    }

    /**
     * Deletes every file JSonManager knows of in one request; isDeleteAll is set only when the
     * send succeeds.
     */
    private void deleteAllFiles() {
        showWaitingDialog("删除中", false);
        List<String> paths = new ArrayList<>();
        for (FileInfo file : JSonManager.getInstance().getInfoList()) {
            paths.add(file.getPath());
        }

        if (paths.size() > 0) {
            ClientManager.getClient().tryToDeleteFile(paths, new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    if (integer == 1) {
                        isDeleteAll = true;
                        dismissWaitingDialog();
                    } else {
                        dismissWaitingDialog();
                    }
                }
            });
        } else {
            Dbug.e(tag, "delete files failed");
        }
    }

    /**
     * 等待文件下载、删除的对话框
     *
     * @param content 描述
     */
    private void showWaitingDialog(String content, final boolean download) {
        // The dialog, its text and its cancel behaviour are bound only when it is created. Later
        // calls only update the text, so the download flag from the first call holds until
        // dismissWaitingDialog clears the reference.
        Dbug.i(TAG, "updateDeviceFileList showWaitingDialog");
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog();
            waitingDialog.setCancelable(false);
            waitingDialog.setNotifyContent(content);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
                @Override
                public void onCancelDialog() {
                    // Cancelling a download deletes the partial file of the head, empties the
                    // queue and stops the task. handlerTaskList(true) then only resets the retry
                    // count, since the queue is empty.
                    if (download) {
                        if (selectedList != null) {
                            cancelLoading();
                            selectedList.clear();
                        }
                        if (photoTask != null) {
                            photoTask.tryToStopTask();
                        }
                        handlerTaskList(true);
                    } else {
                        dismissWaitingDialog();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(content)) {
            waitingDialog.updateNotifyContent(content);
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show(getFragmentManager(), "wait_dialog");
        }
    }

    /**
     * The reference is always cleared, even while detached, so the next showWaitingDialog builds a
     * fresh dialog with new settings.
     */
    public void dismissWaitingDialog() {
        Dbug.i(TAG, "updateDeviceFileList dismissWaitingDialog");
        if (waitingDialog != null) {
            if (getActivity() != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog.setOnWaitingDialog(null);
            waitingDialog = null;
        }
    }

    /**
     * Removes the local file of the head item, which is the one being downloaded, so a cancelled
     * download leaves no partial file behind.
     */
    private void cancelLoading() {
        if (selectedList != null && selectedList.size() > 0) {
            FileInfo info = selectedList.get(0);
            String saveName = AppUtils.getDownloadFilename(info);
            String savePath = PathUtil.DCIM_PATH + File.separator + saveName;
            if (AppUtils.checkFileExist(savePath)) {
                File mFile = new File(savePath);
                if (mFile.exists()) {
                    mFile.delete();
                }
            }
        }
    }

    /**
     * 文件网格视图适配器
     */
    private class MyGridViewAdapter extends BaseAdapter {

        /**
         * Device address captured when the adapter is built; the LoadCover web fetch builds
         * thumbnail URLs from it.
         */
        private String mIP;
        private Context mContext;
        /**
         * Set by cancelTasks so the next getView runs cancelAllTasks. The wait loop in LoadCover
         * also watches it.
         */
        private boolean isCancelTask;
        private ArrayList<FileInfo> dataList = new ArrayList<>();

        /**
         * Running LoadCover tasks keyed by local path, so a cell that is bound repeatedly starts
         * only one task per file; onPostExecute removes the entry.
         */
        private Map<String, LoadCover> taskCollection = new HashMap<>();
        private boolean isEditMode;

        public boolean isEditMode() {
            return isEditMode;
        }

        public void setEditMode(boolean editMode) {
            isEditMode = editMode;
        }

        MyGridViewAdapter(Context context) {
            mContext = context;
            mIP = ClientManager.getClient().getAddress();
        }

        /**
         * Copies the items into the adapter's own list, so the caller's list can change afterwards
         * without affecting the grid.
         */
        void setDataList(ArrayList<FileInfo> myList) {
            if (dataList != null) {
                dataList.clear();
            } else {
                dataList = new ArrayList<>();
            }

            if (myList != null) {
                dataList.addAll(myList);
            }
        }

        private void clearDataList() {
            if (dataList != null) {
                dataList.clear();
            }
        }

        public void allSelect(boolean allchoose) {
            if (dataList != null) {
                if (allchoose) {
                    for (int j = 0; j < dataList.size(); j++) {
                        dataList.get(j).setSelected(true);
                    }
                } else {
                    for (int j = 0; j < dataList.size(); j++) {
                        dataList.get(j).setSelected(false);
                    }
                }
            }
        }

        /**
         * True if at least one item is selected; the delete broadcast uses it to decide whether to
         * ask for confirmation.
         */
        public boolean isSelected() {
            boolean issele = false;
            if (dataList != null) {
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).isSelected()) {
                        issele = true;
                        break;
                    }
                }
            }
            return issele;
        }

        /*
         * 判断是否为按钮项
         */
        private boolean checkIsBtn(int position) {
            // Positions at or past the data size are the gallery button slot; with 4 items,
            // position 4 is the button.
            return dataList == null ? position == 0 : position >= dataList.size();
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions out of range, which onItemClick and LoadCover check for.
            return (null != dataList && position >= 0 && position < dataList.size()) ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Renders by file type. Pictures use the local full copy, then the cached thumbnail, then
         * a placeholder plus a LoadCover. Videos use the local file or devHisi thumbnail,
         * otherwise the ThumbLoader cache. The view is tagged with the path a LoadCover will look
         * it up by.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, viewGroup, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (dataList != null) {
                if (position < dataList.size()) {
                    FileInfo fileInfo = (FileInfo) getItem(position);
                    holder.item = position;
                    if (fileInfo != null) {
                        String filename = fileInfo.getName();
                        String saveName = AppUtils.getDownloadFilename(fileInfo);
                        if (isEditMode()) {
                            holder.itemSelectState.setVisibility(View.VISIBLE);
                            if (fileInfo.isSelected) {
                                holder.itemSelectState.setImageResource(R.mipmap.img_checked);
                            } else {
                                holder.itemSelectState.setImageResource(R.mipmap.img_uncheck);
                            }
                        } else {
                            holder.itemSelectState.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(filename)) {
                            int fileType = AppUtils.judgeFileType(filename);
                            switch (fileType) {
                                case 1:
                                    holder.layoutVideo.setVisibility(View.GONE);
                                    String savePath = PathUtil.DCIM_PATH + File.separator + saveName;
                                    Dbug.i(tag, "FILE_TYPE_PIC savePath= " + savePath + " ,hisi-" + fileInfo.fromHisi);
                                    if (AppUtils.checkFileExist(savePath)) {
                                        // A picture already downloaded counts as done, so it is
                                        // removed from countList straight away.
                                        Bitmap pic = ThumbLoader.getInstance().loadLocalThumbnail(mContext, savePath, viewWidth, viewHeight);
                                        holder.imageView.setImageBitmap(pic);
                                        holder.itemPictureState.setVisibility(View.GONE);
                                        hideLoadDialog(fileInfo);
                                        Dbug.i(tag, "FILE_TYPE_PIC exit pic");
                                    } else {
                                        holder.itemPictureState.setVisibility(View.VISIBLE);
                                        String saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getVideoThumbName(fileInfo);
                                        if (fileInfo.fromHisi) {
                                            saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename
                                                    (AppUtils.getDownloadFilename(fileInfo));
                                        }
                                        File saveThumbFile = new File(saveThumbPath);
                                        Dbug.i(tag, "FILE_TYPE_PIC saveThumbPath exit- " + saveThumbFile.exists() + " ,saveThumbPath= " +
                                                saveThumbPath);
                                        if (saveThumbFile.exists()) {
                                            // A null tag stops an older LoadCover, whose imageUrl
                                            // matched this recycled view, from overwriting the
                                            // cached image.
                                            holder.imageView.setTag(null);
                                            ImageLoaderUtils.displayLoactionPic(UIUtils.getContext(), saveThumbFile, holder.imageView);
                                            dismissWaitingDialog();
                                            Dbug.i(tag, "FILE_TYPE_PIC exit");
                                        } else {
                                            holder.imageView.setImageResource(R.mipmap.ic_default_picture);
                                            // Same path that LoadCover computes as imageUrl for
                                            // items whose source is not 1, so onPostExecute can
                                            // find this view with findViewWithTag.
                                            holder.imageView.setTag(savePath);
                                            getPictureThumb(fileInfo, position);
                                            Dbug.i(tag, "FILE_TYPE_PIC not exit");
                                        }
                                    }

                                    break;
                                case 2:
                                    holder.layoutVideo.setVisibility(View.VISIBLE);
                                    holder.itemPictureState.setVisibility(View.VISIBLE);
                                    String saveVideoPath = PathUtil.DCIM_PATH + File.separator + saveName;
                                    // For devHisi videos the existence check uses the thumbnail
                                    // file rather than a downloaded video.
                                    if (fileInfo.fromHisi) {
                                        saveVideoPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename
                                                (AppUtils.getDownloadFilename(fileInfo));
                                    }
                                    Dbug.i(tag, "FILE_TYPE_VIDEO savePath= " + saveVideoPath + " ,hisi-" + fileInfo.fromHisi);
                                    if (AppUtils.checkFileExist(saveVideoPath)) {
                                        if (fileInfo.fromHisi) {
                                            holder.imageView.setTag(null);
                                            ImageLoaderUtils.displayLoactionPic(UIUtils.getContext(), new File(saveVideoPath), holder
                                                    .imageView);
                                        } else {
                                            holder.imageView.setImageResource(R.mipmap.ic_default_picture);
                                            holder.imageView.setTag(saveVideoPath);
                                            // A downloaded non-devHisi video has its frame
                                            // extracted from the local file by LoadCover, which
                                            // also fills in the duration shown below.
                                            getLoadVideoThumb(fileInfo, position, saveVideoPath);
                                        }
                                        Dbug.i(tag, "FILE_TYPE_VIDEO Exist");
                                    } else {
                                        getVideoThumb(holder.imageView, fileInfo);
                                        Dbug.i(tag, "FILE_TYPE_VIDEO not Exist");
                                    }
                                    holder.tvDuration.setText(TimeFormate.getTimeFormatValue(fileInfo.getDuration()));
                                    break;
                                default:
                                    holder.layoutVideo.setVisibility(View.GONE);
                                    holder.itemPictureState.setVisibility(View.GONE);
                                    holder.imageView.setImageResource(R.mipmap.ic_default_picture);
                                    break;
                            }
                        } else {
                            Dbug.e(tag, "filename=" + filename);
                        }
                    } else {
                        Dbug.e(tag, "FileInfo null");
                    }
                } else {    //增加按钮逻辑
                    holder.layoutVideo.setVisibility(View.GONE);
                    holder.itemPictureState.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.mipmap.ic_gallery_gary);
                }
            } else {        //增加按钮逻辑
                holder.layoutVideo.setVisibility(View.GONE);
                holder.itemPictureState.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.ic_gallery_gary);
            }
            // A cancel requested through cancelTasks runs here on the next bind, then the flag is
            // reset.
            if (isCancelTask) {
                cancelAllTasks();
                isCancelTask = false;
            }
            return convertView;
        }

        /**
         * 取消所有的加载任务
         */
        public void cancelTasks() {
            // Only sets the flag and forces a rebind; the tasks are cancelled inside getView.
            isCancelTask = true;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private ImageView imageView;
            private RelativeLayout layoutVideo;
            private TextView tvDuration;
            private ImageView itemSelectState, itemPictureState;
            /**
             * Position this holder was last bound to; -1 until the first bind, so a click before
             * then does nothing.
             */
            private int item = -1;                  //当前位于第几个item

            ViewHolder(View convertView) {
                imageView = convertView.findViewById(R.id.item_image_iv);
                // Every image is forced to viewWidth x viewHeight and stretched with FIT_XY, so
                // covers of any aspect fill the cell.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutVideo = convertView.findViewById(R.id.item_image_video_layout);
                tvDuration = convertView.findViewById(R.id.item_image_duration);
                itemSelectState = convertView.findViewById(R.id.item_media_select_state);
                itemPictureState = convertView.findViewById(R.id.item_media_picture_state);
                // 某些视频不存在预览 因此使用占位的图片控件添加事件
                itemPictureState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tvDuration.getVisibility() == View.VISIBLE) {
                            //若存在时间 则为视频文件 因此 下载特征
                            downloadVideo = true;
                        }
                        if (item >= 0) {
                            onItemClick(null, null, item, 0);
                        }
                    }
                });
                convertView.setTag(this);
            }
        }

        /*
         * 获取图片封面
         */
        private void getPictureThumb(FileInfo info, int i) {
            // Starts at most one LoadCover per download path. The position is read again in the
            // background, so it must still point at the same file by then.
            String saveName = AppUtils.getDownloadFilename(info);
            String savePath = PathUtil.DCIM_PATH + File.separator + saveName;
            Dbug.i(tag, "-getPictureThumb- savePath : " + savePath);
            if (!taskCollection.containsKey(savePath)) {
                LoadCover task = new LoadCover();
                taskCollection.put(savePath, task);
                task.execute(i);
            }
        }

        /*
         * 获取视频封面
         */
        private void getVideoThumb(ImageView imageView, FileInfo info) {
            // Synchronous: loads the cached file into ThumbLoader, then reads it back from the
            // cache. With no file it only logs; the cover later comes through SaveVideoThumb,
            // whose notifyDataSetChanged binds the cell again.
            AppUtils.checkCameraDir(info);
            String saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getVideoThumbName(info);
            boolean fromHisi = info.fromHisi;
            if (fromHisi) {
                saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                        .getDownloadFilename(info));
            }
            File saveThumbFile = new File(saveThumbPath);
            if (saveThumbFile.exists()) {
                ThumbLoader.getInstance().loadLocalThumbnail(mContext, saveThumbPath, viewWidth, viewHeight);
                Bitmap saveBitmap = ThumbLoader.getInstance().getBitmap(saveThumbPath);
                if (saveBitmap != null) {
                    imageView.setImageBitmap(saveBitmap);
                } else {
                    imageView.setImageResource(R.mipmap.ic_default_picture);
                }

                hideLoadDialog(info);
            } else {
                Dbug.e(tag, "getVideo Thumb: new=" + info.getPath());
            }

        }

        /*
         * 获取视频封面
         */
        private void getLoadVideoThumb(FileInfo info, int i, String savePath) {
            if (!taskCollection.containsKey(savePath)) {
                LoadCover task = new LoadCover();
                taskCollection.put(savePath, task);
                task.execute(i);
            }
        }

        /**
         * Resolves the item at the given position, then starts a ThumbLoader load whose callback
         * fills bmp, and polls every 5 ms. It stops when bmp is set, on the cancel flag, or once
         * more than 2000 ms have passed, which takes 401 sleeps since 2005 is the first total
         * above 2000.
         */
        private class LoadCover extends AsyncTask<Integer, Void, Bitmap> {
            private String imageUrl;
            private Bitmap bmp;
            private int position;
            private FileInfo info;

            @Override
            protected Bitmap doInBackground(Integer... params) {
                position = params[0];

                info = (FileInfo) MyGridViewAdapter.this.getItem(position);
                if (info != null) {
                    //优先SourcePath，其次DownloadPath
                    if (info.getSource() == 1) {
                        // Source 1 means the file's own path is used directly; otherwise the file
                        // is looked up under its download name in DCIM.
                        imageUrl = info.getPath();
                    } else {
                        String saveName = AppUtils.getDownloadFilename(info);
                        imageUrl = PathUtil.DCIM_PATH + File.separator + saveName;
                    }

                    if (info.isVideo()) {
                        // devHisi videos read the saved thumbnail file; others read the downloaded
                        // video. Either way the loader also reports the duration that getView
                        // displays.
                        if (info.fromHisi) {
                            imageUrl = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                    .getDownloadFilename(info));
                            ThumbLoader.getInstance().loadLocalVideoThumb(mContext, imageUrl, viewWidth, viewHeight, new
                                    ThumbLoader.OnLoadVideoThumbListener() {
                                        @Override
                                        public void onComplete(Bitmap bmp, int duration) {
                                            LoadCover.this.bmp = bmp;
                                            info.setDuration(duration);
                                        }
                                    });
                        } else {
                            ThumbLoader.getInstance().loadLocalVideoThumb(mContext, imageUrl, viewWidth, viewHeight, new ThumbLoader
                                    .OnLoadVideoThumbListener() {
                                @Override
                                public void onComplete(Bitmap bmp, int duration) {
                                    LoadCover.this.bmp = bmp;
                                    info.setDuration(duration);
                                }
                            });
                        }
                    } else {
                        // Pictures try the cached thumbnail first. If none is cached, the picture
                        // is fetched from the device on port 8080 into saveThumbPath.
                        String saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getVideoThumbName(info);
                        boolean fromHisi = info.fromHisi;
                        if (fromHisi) {
                            saveThumbPath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                    .getDownloadFilename(info));
                        }
                        Bitmap cached = null;
                        File imgPath = new File(saveThumbPath);
                        if (imgPath.exists()) {
                            ThumbLoader.getInstance().loadLocalThumbnail(mContext, saveThumbPath, viewWidth, viewHeight);
                            cached = ThumbLoader.getInstance().getBitmap(saveThumbPath);
                        }
                        if (null == cached) {
                            // This local imageUrl shadows the field, so the field that
                            // onPostExecute searches by still holds the local path.
                            String imageUrl = AppUtils.formatUrl(mIP, 8080, info.getPath());
                            ThumbLoader.getInstance().loadWebThumbnail(mContext, imageUrl, saveThumbPath, viewWidth, viewHeight, new
                                    ThumbLoader.OnLoadThumbListener() {
                                        @Override
                                        public void onComplete(Bitmap bitmap) {
                                            if (bitmap != null) {
                                                bmp = bitmap;
                                            }
                                        }
                                    });
                        } else {
                            bmp = cached;
                        }

                    }
                    //等待回调赋值，最长约2秒
                    int delay = 0;
                    while (null == bmp && !isCancelTask) {
                        try {
                            Thread.sleep(5);
                            delay += 5;
                            if (delay > 2 * 1000) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    bmp = null;
                }
                return bmp;
            }


            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // If no view carries this tag any more, the cell was rebound to another file and
                // the result is dropped.
                ImageView imageView = mGridView.findViewWithTag(imageUrl);
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.mipmap.ic_default_picture);
                    }
                }
                Dbug.i(tag, "onPostExecute");
                // devHisi items are not removed from countList here; getView removes them when it
                // shows their thumbnail.
                if (info == null) return;
                if (!info.fromHisi) {
                    hideLoadDialog(info);
                }
                taskCollection.remove(imageUrl);
            }
        }

        /**
         * Cancels every task with interruption and empties the map. The flag is raised only for
         * the length of this call.
         */
        private void cancelAllTasks() {
            Dbug.i(tag, "cancelAllTasks");
            isCancelTask = true;
            if (taskCollection != null) {
                Set<String> set = taskCollection.keySet();
                if (set.size() > 0) {
                    Iterator<String> it = set.iterator();
                    while (it.hasNext()) {
                        VideoFragment.MyGridViewAdapter.LoadCover task = taskCollection.get(it.next());
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                }
                taskCollection.clear();
            }
            isCancelTask = false;
        }


    }

    /**
     * Handles the app's UI broadcasts while the fragment is started. STATUS is read once for every
     * action and defaults to false.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (context == null || TextUtils.isEmpty(action) || getActivity() == null) {
                return;
            }

            boolean status = intent.getBooleanExtra("STATUS", false);

            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    break;
                case "com.jieli.dv.running2_format_sdcard":
                    clearDataAndUpdate();
                    break;
                case "com.jieli.dv.running2_emergency_video_state":

                    break;
                case "com.jieli.dv.running2_language_change":
                    updateTextView();
                    break;
                case "com.RxDrone.SWITCH_STATUS_BROADCAST":
                    //状态切换
                    Dbug.i(tag, "SWITCH_STATUS_BROADCAST");
                    if (mAdapter != null) {
                        // Leaving edit mode clears every flag and the queue, so a later edit
                        // session starts with nothing selected.
                        if (!status) {
                            mAdapter.allSelect(status);
                            isSelectAll = false;
                            selectedList.clear();
                        }
                        mAdapter.setEditMode(status);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case "com.RxDrone.SWITCH_CANCEL_BROADCAST":
                    Dbug.i(tag, "SWITCH_CANCEL_BROADCAST");
                    //全选/全不选
                    if (mAdapter != null) {
                        mAdapter.allSelect(status);
                        // setSelectAll toggles isSelectAll; when the toggle lands on true it
                        // rebuilds selectedList from totalList, and otherwise it clears flags and
                        // list.
                        if (status) {
                            setSelectAll();
                        } else {
                            selectedList.clear();
                            isSelectAll = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case "com.RxDrone.SWITCH_CHANGE_BROADCAST":
                    //切换
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case "com.RxDrone.DELETE_FILES_BROADCAST":
                    if (mAdapter != null) {
                        // Asks for confirmation only when at least one item is selected; the
                        // deletion itself uses selectedList.
                        if (!mAdapter.isSelected()) {
                            ToastUtil.show(R.string.scan_file);
                        } else {
                            new DeleteDialog(getActivity(), new DeleteDialog.DeleteDialogListener() {
                                @Override
                                public void on_delete_dialog_listener(boolean un_collect, boolean collect, boolean delete, int discollection) {
                                    if (delete) {
                                        deleteSelected();
                                    }
                                }
                            }, 0, false).show();
                        }
                    }
                    break;
                case "com.RxDrone.DOWNLOAD_FILES_BROADCAST":

                    break;
            }
        }
    }

    /**
     * Saves one received cover. The video it belongs to is taken from the head of thumbList when
     * the object is built, in the order covers arrive. run() decodes the bytes, scales them to the
     * cell size, caches the bitmap and writes the bytes to disk. When thumbList empties it closes
     * the receiver and refreshes the grid.
     */
    private class SaveVideoThumb extends Thread {
        private byte[] data;
        private SoftReference<Handler> softReference;
        private FileInfo commpleted_info;

        SaveVideoThumb(byte[] data, Handler mHandler) {
            this.data = data;
            // The handler is held softly, and each post checks for null, so a collected handler
            // only skips the UI refresh.
            softReference = new SoftReference<>(mHandler);
            //封面按请求的顺序到达, 到达时取对应的视频 (解码完成的先后不定)
            if (thumbList != null && thumbList.size() > 0) {
                commpleted_info = thumbList.remove(0);
            }
        }

        @Override
        public void run() {
            super.run();
            final Handler mHandler = softReference.get();
            if (data != null && data.length > 0) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                } catch (Error e) {
                    if (thumbList != null) {
                        if (thumbList.size() == 0) {
                            Dbug.i(tag, "mVideoThumbnail close - 004");
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                            if (null != mVideoThumbnail) {
                                if (!mVideoThumbnail.close()) {
                                    Dbug.w(tag, "Close Video thumbnail failed");
                                }
                            }

                        }
                    }
                    collections.remove(this);
                    throw e;
                }

                if (bitmap != null && commpleted_info != null) {
                    // current_Path is only logged; the thumbnail location comes from the thumbnail
                    // name below.
                    String current_Path = AppUtils.getMediaDirectory(commpleted_info.getCameraType());
                    Dbug.w(tag, "-SaveVideoThumb- cameraDir : " + current_Path);
                    String videoThumbName = AppUtils.getVideoThumbName(commpleted_info);
                    String savePath = PathUtil.THUMBNAIL_PATH + File.separator + videoThumbName;
                    if (commpleted_info.fromHisi) {
                        savePath = PathUtil.THUMBNAIL_PATH + File.separator + AppUtils.getThumFilename(AppUtils
                                .getDownloadFilename(commpleted_info));
                    }
                    // The full decode is recycled, and a centre crop at the cell's aspect is kept.
                    // For example, a 640x360 frame becomes 262x147.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, viewWidth, viewHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    ThumbLoader.getInstance().addBitmap(savePath, bitmap);
                    if (null != mHandler) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    Dbug.w(tag, "-update data changed-");
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    Dbug.i(tag, "-SaveVideoThumb- savePath : " + savePath);

                    // The file gets the original received bytes, not the scaled bitmap.
                    if (AppUtils.bytesToFile(data, savePath)) {
                        Dbug.i(tag, "save bitmap ok!");
                    } else {
                        Dbug.w(tag, "save bitmap failed!");
                    }
                }
                if (thumbList != null) {
                    if (thumbList.size() == 0) {
                        Dbug.i(tag, "mVideoThumbnail close - 004");
                        if (null != mHandler) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        if (null != mVideoThumbnail) {
                            if (!mVideoThumbnail.close()) {
                                Dbug.w(tag, "Close Video thumbnail failed");
                            }
                        }

                    }
                }
                collections.remove(this);
            }
        }
    }

    /**
     * Called each time a cell's image is shown. It closes the dialog every time; once countList is
     * empty it also cancels any pending MSG_REQUEST_THUMB reset.
     */
    private void hideLoadDialog(FileInfo info) {
        countList.remove(info);
        dismissWaitingDialog();
        if (countList.size() == 0) {
            dismissWaitingDialog();
            mHandler.removeMessages(MSG_REQUEST_THUMB);
        } else {
            Dbug.w(TAG, "-hideLoadDialog- MSG_REQUEST_THUMB : ");
        }
    }

    /**
     * Follows an outside camera switch by refreshing the label and reloading with arg1 = 1, and
     * empties the grid when the card is gone.
     */
    private void syncDeviceState() {
        Dbug.i(tag, "syncDeviceState ");
        DeviceSettingInfo devSettingInfo = mApplication.getDeviceSettingInfo();
        if (devSettingInfo != null) {
            if (mCameraType != devSettingInfo.getCameraType()) {
                mCameraType = devSettingInfo.getCameraType();
                updateDeviceMsg();
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                }
            }
            if (!mApplication.isSdcardExist()) {
                clearDataAndUpdate();
            }
        }
    }

    /**
     * Clears totalList in place and cancels cover loads before emptying the adapter, so no late
     * result fills a cell again.
     */
    private void clearDataAndUpdate() {
        if (totalList != null) {
            totalList.clear();
        }
        Dbug.i(tag, "clearDataAndUpdate");
        if (mAdapter != null) {
            mAdapter.cancelAllTasks();
            mAdapter.clearDataList();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Interrupts each save thread and forgets it, so a reload starts with an empty set.
     */
    private void cancelSaveThread() {
        if (null != collections) {
            for (SaveVideoThumb thread : collections) {
                thread.interrupt();
            }
            collections.clear();
        }
    }

    /**
     * Plays the shutter sound only if the alarm stream volume is not zero; the player releases
     * itself when playback completes.
     */
    private void shootSound() {
        if (getActivity() == null) {
            return;
        }
        int volume;
        AudioManager amr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (amr != null) {
            volume = amr.getStreamVolume(AudioManager.STREAM_ALARM);
        } else {
            volume = 0;
        }
        Dbug.i(tag, "volume=:" + volume);
        if (volume != 0) {
            MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.photo_m);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                    }
                }
            });

            player.start();
        }
    }

    /**
     * Linear search returning the first entry with an equal path, or null for an empty path or a
     * missing list.
     */
    private FileInfo findFileInfo(String path) {
        if (!TextUtils.isEmpty(path) && null != totalList) {
            for (FileInfo info : totalList) {
                if (path.equals(info.getPath())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing if the stored camera type already equals mCameraType. Otherwise it turns the
     * label edge-on in 300 ms (0 to 90 for rear, 360 to 270 for front); the listener finishes the
     * turn, and the list is reloaded with arg1 = 1 at once.
     */
    private void rotateDeviceMsgLayout() {
        Dbug.i(tag, "rotateDeviceMsgLayout");

        int temp = mApplication.getDeviceSettingInfo().getCameraType();
        if (mCameraType == temp) {
            return;
        }
        mCameraType = temp;
        if (mCameraType == 1) {
            final float centerX = devMsgLayout.getWidth() / 2.0f;
            final float centerY = devMsgLayout.getHeight() / 2.0f;
            Rotate3dAnimation rotation1 = new Rotate3dAnimation(0, 90, centerX, centerY, 0, true);
            rotation1.setDuration(300);
            rotation1.setFillAfter(true);
            rotation1.setInterpolator(new AccelerateInterpolator());
            rotation1.setAnimationListener(new TurnRearViewAnim());
            devMsgLayout.startAnimation(rotation1);
        } else {
            final float centerX = devMsgLayout.getWidth() / 2.0f;
            final float centerY = devMsgLayout.getHeight() / 2.0f;
            Rotate3dAnimation rotation1 = new Rotate3dAnimation(360, 270, centerX, centerY, 0, true);
            rotation1.setDuration(300);
            rotation1.setFillAfter(true);
            rotation1.setInterpolator(new AccelerateInterpolator());
            rotation1.setAnimationListener(new TurnFrontViewAnim());
            devMsgLayout.startAnimation(rotation1);
        }

        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
        }
    }

    private int getLevelResId(int level) {
        return -1;
    }

    /**
     * Returns 1 when no settings are loaded; camera type 1 reads the rear level and any other
     * value reads the front level.
     */
    private int getCameraLevel(int cameraType) {
        int level = 1;
        DeviceSettingInfo deviceSettingInfo = MainApplication.getApplication().getDeviceSettingInfo();
        if (deviceSettingInfo != null) {
            if (cameraType == 1) {
                level = deviceSettingInfo.getRearLevel();
            } else {
                level = deviceSettingInfo.getFrontLevel();
            }
        }
        return level;
    }

    /**
     * Returns 30 when no settings are loaded; camera type 1 reads the rear rate and any other
     * value reads the front rate.
     */
    private int getVideoRate(int cameraType) {
        int rate = 30;
        DeviceSettingInfo deviceSettingInfo = MainApplication.getApplication().getDeviceSettingInfo();
        if (deviceSettingInfo != null) {
            if (cameraType == 1) {
                rate = deviceSettingInfo.getRearRate();
            } else {
                rate = deviceSettingInfo.getFrontRate();
            }
        }
        return rate;
    }

    private void goToPlayBack(FileInfo info) {
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
    }

    /**
     * Opens the playback activity with the video path, the creation time and the record flag as
     * extras.
     */
    private void showPlaybackDialog(String path, long createTime, boolean record) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        bundle.putLong("video_create_time", createTime);
        bundle.putBoolean("video_record", record);
        Intent intent = new Intent(getActivity(), PlaybackDialogActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Plays the video if a copy named by getDownloadVideoName already exists in DCIM; otherwise it
     * opens the download dialog for the file.
     */
    private void showProgressDialog(FileInfo info) {
        if (info == null) {
            return;
        }
        String path = info.getPath();
        if (path != null && !path.isEmpty()) {
            String downloadVideoName = AppUtils.getDownloadVideoName(path);
            String savePath = PathUtil.DCIM_PATH + File.separator + downloadVideoName;
            File file = new File(savePath);
            Dbug.i(TAG, "Muxer \u6587\u4ef6\u8def\u5f84" + savePath);
            if (file.exists()) {
                Dbug.i(TAG, "initMediaMuxer \u6587\u4ef6\u5b58\u5728");
                String absolutePath = file.getAbsolutePath();
                if (AppUtils.checkFileExist(absolutePath)) {
                    Dbug.i(TAG, "play video url: " + absolutePath);
                    PlayVideoActivity.start(getActivity(), absolutePath, 0);
                }
                return;
            }
        }
        DownloadDialog dialog = DownloadDialog.newInstance(info);
        dialog.setContent(getActivity());
        dialog.show(getActivity().getSupportFragmentManager(), "DownloadDialog");
    }

    /**
     * The label is grey while it turns edge-on. At 90 degrees, where it is invisible, the text is
     * updated and the turn finishes from 270 to 360 in 500 ms, so the text change is hidden
     * mid-turn.
     */
    private class TurnRearViewAnim implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            devMsgLayout.setBackgroundResource(R.color.low_gray);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            devMsgLayout.setBackgroundResource(R.color.white);
            final float centerX = devMsgLayout.getWidth() / 2.0f;
            final float centerY = devMsgLayout.getHeight() / 2.0f;
            updateDeviceMsg();
            Rotate3dAnimation rotation1 = new Rotate3dAnimation(270, 360, centerX, centerY, 0, false);
            rotation1.setDuration(500);
            rotation1.setFillAfter(true);
            rotation1.setInterpolator(new AccelerateInterpolator());
            devMsgLayout.startAnimation(rotation1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Mirror of TurnRearViewAnim for the front camera: after the first half it updates the text
     * and turns back from 90 to 0 in 500 ms.
     */
    private class TurnFrontViewAnim implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            devMsgLayout.setBackgroundResource(R.color.low_gray);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            devMsgLayout.setBackgroundResource(R.color.white);
            final float centerX = devMsgLayout.getWidth() / 2.0f;
            final float centerY = devMsgLayout.getHeight() / 2.0f;
            updateDeviceMsg();
            Rotate3dAnimation rotation1 = new Rotate3dAnimation(90, 0, centerX, centerY, 0, false);
            rotation1.setDuration(500);
            rotation1.setFillAfter(true);
            rotation1.setInterpolator(new AccelerateInterpolator());
            devMsgLayout.startAnimation(rotation1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
