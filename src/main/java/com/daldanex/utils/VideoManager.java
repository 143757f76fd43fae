/*
 * Adds a song as background music to a recorded video, converting AVI input to MP4 first and, when
 * the song is shorter than the video, looping it into a longer MP3 before mixing. It also runs a
 * plain re-encode through exec, saves a video from a Uri, and passes stop and command-reset calls
 * on to the editor. Every edit runs through the EpEditor singleton, whose listeners post
 * PLAY_PROGRESS, PLAY_SUCCESS or PLAY_ERR messages to mHandler. handleMessage then shows a toast,
 * calls the current Callback, and dismisses or cleans up using shared fields set by the method
 * that started the job.
 */
package com.daldanex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.Util.FileUtil;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.zenmeno.rxdrone.R;
import com.daldanex.bean.Song;

import io.microshow.rxffmpeg.EpEditor;
import io.microshow.rxffmpeg.EpVideo;
import io.microshow.rxffmpeg.OnEditorListener;
import io.microshow.rxffmpeg.VideoUitls;

import java.io.File;
import java.util.ArrayList;

/**
 * Used as a process-wide singleton that receives its own handler messages, so one Callback and one
 * set of path fields serve whichever job ran last.
 */
public class VideoManager implements android.os.Handler.Callback {
    /**
     * Holds the Context from the first getInstance call for as long as the process lives; later
     * calls never replace it.
     */
    static VideoManager mInstance;
    Context activity;
    String inputVideoUrl = "";
    String outputVideoUrl;
    String composeVideoUrl;
    Callback callback;
    private String recordDir;
    public final int PLAY_PROGRESS = 0;
    public final int PLAY_SUCCESS = 1;
    public final int PLAY_ERR = 2;
    private AlertDialog progressDialog;
    /**
     * Audio file handed to addBackgroundMusic: first the song path, then the looped MP3 if the
     * song had to be extended.
     */
    String mp3Path;
    private void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Records the open flag of the last merge; when it is false, a successful merge may delete the
     * file named by inputVideoUrl.
     */
    private boolean openDialog = false;

    /**
     * Creates the Camera folder right away, because checkVideoType writes transcoded MP4 files
     * into it.
     */
    private VideoManager(Context context, Callback callback1) {
        activity = context;
        this.callback = callback1;
        initFile();
    }


    private void initFile() {
        recordDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Camera";
        File recordFile = new File(recordDir);
        if (!recordFile.exists()) {
            recordFile.mkdirs();
        }
    }

    public interface Callback {

        void onProgress();

        /**
         * dstFilePath receives composeVideoUrl: the video that was edited for a merge, or the
         * output path for exec.
         */
        void onSuccess(String dstFilePath, String outputVideoUrl);

        void onFailure();

    }

    /**
     * Only the first caller's Context is kept; each later call just swaps in a new callback, so an
     * earlier caller stops receiving results.
     */
    public static synchronized VideoManager getInstance(Context context, Callback callback) {
        if (mInstance == null) {
            mInstance = new VideoManager(context, callback);
        } else {
            mInstance.setCallback(callback);
        }
        return mInstance;
    }

    public void mergeLocationVideo(Song song, String inputVideoUrl, String outputVideoUrl, boolean open) {
        this.outputVideoUrl = outputVideoUrl;
        this.openDialog = open;
        // For an AVI file this starts a transcode and returns false; the transcode's success
        // handler calls this method again with the MP4, which then passes the check.
        if (checkVideoType(song, inputVideoUrl)) {
            if (inputVideoUrl == null)
                return;
            if (song.path == null)
                return;
            sendMessage(PLAY_PROGRESS, null);

            //1.如果视频时长<= 背景音乐时长  就直接合成
            //2.如果视频时长>背景音乐时长，得先把背景音乐重复拼接到不短于视频时长


            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 5000 ms after the progress message has been posted.
                    mp3Path = song.path;
                    Dbug.i("rxffmpeg", "mp3Path = " + mp3Path);
                    Dbug.i("rxffmpeg", "inputVideoUrl = " + inputVideoUrl);
                    // 媒体库没有时长的歌曲(0)从文件读取时长, 微秒
                    long duration = song.duration > 0 ? song.duration * 1000L : io.microshow.rxffmpeg.VideoUitls.getDuration(mp3Path);
                    // Both sides are compared in microseconds: a media-library duration in ms is
                    // multiplied by 1000, otherwise the length is read from the file.
                    if (duration >= io.microshow.rxffmpeg.VideoUitls.getDuration(inputVideoUrl)) {
                        addBackgroundMusic(inputVideoUrl);
                        Dbug.e("rxffmpeg", "1.如果视频时长<= 背景音乐时长  就直接合成");
                    } else {
                        Dbug.e("rxffmpeg", "2.如果视频时长>背景音乐时长，得先把背景音乐合成");
                        //2.把背景音乐重复拼接，直到总时长超过视频时长
                        ArrayList<EpVideo> epVideos = new ArrayList<>();
                        // tempTime is the total length of the copies queued so far, starting with
                        // the single copy added below.
                        long tempTime = duration;
                        EpVideo epVideo = new EpVideo(mp3Path);
                        epVideos.add(epVideo);
                        // For example, a 30 s song and a 70 s video: 70>=30 adds a copy (60),
                        // 70>=60 adds another (90), 70>=90 stops, leaving three copies and 90 s of
                        // audio; the duration>0 test stops the loop from running forever on a zero
                        // length.
                        while (duration > 0 && io.microshow.rxffmpeg.VideoUitls.getDuration(inputVideoUrl) >= tempTime) {
                            EpVideo elseVideo = new EpVideo(mp3Path);
                            epVideos.add(elseVideo);
                            tempTime += duration;
                        }
                        // Each merge gets a timestamped name in the cache folder, so earlier
                        // results are not overwritten.
                        String fileName = PathUtil.CACHE_PATH + File.separator + "MP3_" + System.currentTimeMillis();

                        EpEditor.getInstance().mergeByLc(UIUtils.getContext(), epVideos, new EpEditor.OutputOption(fileName+".mp3"), new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                // Swapping mp3Path before the call makes addBackgroundMusic mix
                                // the looped file instead of the original song.
                                mp3Path = fileName + ".mp3";
                                addBackgroundMusic(inputVideoUrl);
                            }

                            @Override
                            public void onFailure(String s) {
                                sendMessage(PLAY_ERR, s);
                            }

                            @Override
                            public void onProgress(float progress) {

                            }
                        });
                    }
                }
            },5000);


        }
    }


    private void addBackgroundMusic(String inputVideo) {
        composeVideoUrl = inputVideo;
        // Writes to the outputVideoUrl of the last started merge, using the fixed factors 0.01 and
        // 2, and reports the result only through handler messages.
        EpEditor.getInstance().addBackgroundMusic(inputVideo, mp3Path, outputVideoUrl, 0.01f, 2f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                sendMessage(PLAY_SUCCESS, null);
            }

            @Override
            public void onFailure(String message) {
                sendMessage(PLAY_ERR, message);

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Returns true only for a non-null path that does not end in .avi or .AVI; the AVI case sends
     * its own progress and error messages.
     */
    public boolean checkVideoType(Song song, String stringExtra) {
        if (stringExtra == null) {
            return false;
        }
        String videoUrl = stringExtra;
        if (videoUrl.endsWith(".avi") || videoUrl.endsWith(".AVI")) {
            sendMessage(PLAY_PROGRESS, null);
            String transformIn = videoUrl;
            // Timestamped name inside the Camera folder, built in the constructor.
            String transformOut = recordDir + "/REC_" + System.currentTimeMillis() + ".mp4";
            EpEditor.getInstance().videoTranscod(transformIn, new EpEditor.OutputOption(transformOut), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    Dbug.i("rxffmpeg", "PLAY_SUCCESS 视频转码：" + composeVideoUrl);
                    // The original AVI is deleted after a successful transcode, so only the MP4
                    // remains.
                    composeVideoUrl = transformOut;
                    FileUtil.deleteFileWithPath(stringExtra);
                    Dbug.i("rxffmpeg", "PLAY_SUCCESS 视频删除1：" + stringExtra);
                    mergeLocationVideo(song,composeVideoUrl, outputVideoUrl, openDialog);
                }

                @Override
                public void onFailure(String message) {
                    sendMessage(PLAY_ERR, message);
                }

                @Override
                public void onProgress(float progress) {

                }
            });
            return false;
        }

        return true;
    }

    /**
     * Every editor listener posts here, so callbacks and toasts run in handleMessage and not
     * inside the editor callbacks.
     */
    private SafeHandler mHandler = new SafeHandler(this);

    /**
     * obj is left null for an empty or null text; the error toast then shows "null" after the
     * colon.
     */
    private void sendMessage(int type, String msg) {
        Message message = mHandler.obtainMessage();
        message.what = type;
        if (!TextUtils.isEmpty(msg)) {
            message.obj = msg;
        }
        mHandler.sendMessage(message);
    }

    /**
     * Set only by exec; it makes a successful exec skip the dialog dismissal and input-file
     * deletion, then clears itself.
     */
    private boolean save1080P = false;

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case PLAY_PROGRESS: {
                callback.onProgress();
                break;
            }
            case PLAY_SUCCESS: {
                Toast.makeText(activity.getApplicationContext(), R.string.savesuccess, Toast.LENGTH_SHORT).show();
                callback.onSuccess(composeVideoUrl, outputVideoUrl);
                // The callback has already been told of success at this point; returning here
                // skips only the cleanup that follows.
                if (save1080P) {
                    save1080P = false;
                    return false;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!openDialog && inputVideoUrl != null) {
                    File inputVideo = new File(inputVideoUrl);
                    if (inputVideo.exists()) {
                        FileUtil.deleteFileWithPath(inputVideoUrl);
                    }
                }
                break;
            }
            // Closes any dialog and reports the error; save1080P is cleared so a later merge takes
            // the normal success path.
            case PLAY_ERR: {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                StringBuilder builder = new StringBuilder();
                builder.append("Failed");
                if (!TextUtils.isEmpty(builder)) {
                    builder.append(":" + msg.obj);
                }
                Toast.makeText(activity.getApplicationContext(), builder.toString(), Toast.LENGTH_SHORT).show();
                callback.onFailure();

                builder.deleteCharAt(builder.length() - 1);
                save1080P = false;
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Only builds the dialog and does not show it or store it in progressDialog; the caller
     * controls its display.
     */
    public AlertDialog showProgressDialog() {
        View v = View.inflate(activity, R.layout.dialog_loading, null);
        return new AlertDialog.Builder(activity,R.style.MyDialogStyle)
                .setCancelable(true)
                .setView(v)
                .create();
    }

    /**
     * Re-encodes the input straight to outputVideoUrl and reports through the same messages, with
     * composeVideoUrl set to the output path before success is posted.
     */
    public void exec(String inputVideoUrl, String outputVideoUrl) {
        if (inputVideoUrl == null)
            return;
        save1080P = true;
        this.outputVideoUrl = outputVideoUrl;
        sendMessage(PLAY_PROGRESS, null);
        String transformIn = inputVideoUrl;
        String transformOut = recordDir + "/" + System.currentTimeMillis();

        // The transformOut name built above is not passed to the editor; the output goes to
        // outputVideoUrl.
        EpEditor.getInstance().exec(new EpVideo(transformIn), new EpEditor.OutputOption(outputVideoUrl), new OnEditorListener() {
            @Override
            public void onSuccess() {
                composeVideoUrl = outputVideoUrl;
                sendMessage(PLAY_SUCCESS, null);
            }

            @Override
            public void onFailure(String message) {
                sendMessage(PLAY_ERR, message);
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Starts the save and ignores its result; no message is sent, so the Callback never hears
     * about this job.
     */
    public void saveVideo(Uri veinSongUri, String videoOut) {
        if (veinSongUri == null)
            return;
        EpEditor.getInstance().saveVideo(veinSongUri, new EpEditor.OutputOption(videoOut), new OnEditorListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Applies a curves filter to the input and writes it combined with the given EpVideo; on
     * success it only updates composeVideoUrl and sends no message.
     */
    public void testCmd(String transformIn, String transformOut, EpVideo epVideo) {
        EpVideo epVideo1 = new EpVideo(transformIn);
        epVideo1.addFilter("curves=vintage ");
        EpEditor.getInstance().execPicture(epVideo1, epVideo, new EpEditor.OutputOption(transformOut), new OnEditorListener() {
            @Override
            public void onSuccess() {
                composeVideoUrl = transformOut;
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Passes the flag straight to the editor singleton, which owns the command state.
     */
    public void resetCMDString(boolean vf) {
        EpEditor.getInstance().resetCMDString(vf);
    }

    /**
     * Stops work in the shared editor, which affects any job it is running, whichever method
     * started it.
     */
    public void stop() {
        EpEditor.getInstance().stop();
    }

}
