/*
 * Runs media scans and copies bundled songs to storage, storing the results in shared lists on
 * MainApplication. Each request carries one of the APP_* codes in the cmd extra. onHandleIntent
 * starts a new thread per request and returns at once, so requests can run concurrently. getData
 * refreshes the picture and video lists and then sends a scan message through MusicControlUtils;
 * initMp3, getMusicData and getLocalMusic refresh the music lists and sort them by file size.
 * Unknown codes stop the service.
 */
package com.daldanex.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.micro.util.PreferencesHelper;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;
import com.daldanex.bean.Song;
import com.daldanex.utils.MediaScannerUtils;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ScanLocationService extends IntentService implements IConstant  {
    /**
     * Key of the int extra holding one of the APP_* codes below.
     */
    public final static String EXTRA_CMD = "cmd";
    public final static int APP_GETDATA = 2000;
    public final static int APP_COPYDATA = 2001;
    public final static int APP_COPYDATA_AND_GETDATA = 2002;
    public final static int APP_GETMUSICDATA = 2003;
    public final static int APP_GETLOCALMUSIC = 2004;
    public final String TAG = ScanLocationService.class.getSimpleName();
    private MainApplication mApplication;
    /**
     * Guards APP_GETDATA so only one getData started by that command runs at a time; it is read
     * and written under the service's monitor.
     */
    private boolean getDataRunning = false;

    public ScanLocationService() {
        super("ScanLocationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached once; every scan writes its results into this application object's lists.
        mApplication = MainApplication.getApplication();

    }

    /**
     * On Android 8.0 and later, creates the notification channel and promotes the service to the
     * foreground with id 1 and an empty notification; on older versions it does nothing.
     */
    private void startForeground() {
        String CHANNEL_ONE_ID = "com.daldanex.service";
        String CHANNEL_ONE_NAME = "Channel One";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID).build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        // A missing extra gives -1, which reaches the default branch and stops the service.
        int cmd = intent.getIntExtra(EXTRA_CMD, -1);
        switch (cmd) {
            case APP_GETDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean start;
                            // Test-and-set in one block: only the thread that finds the flag false
                            // runs getData. A request that arrives while a scan runs is dropped,
                            // not queued.
                            synchronized (ScanLocationService.this) {
                                start = !getDataRunning;
                                getDataRunning = true;
                            }
                            if (start) {
                                try {
                                    getData();
                                } finally {
                                    // Cleared in finally, so an exception inside getData does not
                                    // leave the flag set and block later scans.
                                    synchronized (ScanLocationService.this) {
                                        getDataRunning = false;
                                    }
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }).start();
                Dbug.i("ggppptime", "APP_GETDATA: " + getDataRunning);
                break;
            case APP_COPYDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initMp3();
                    }
                }).start();
                break;
            case APP_COPYDATA_AND_GETDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Dbug.i("ggppptime", "APP_COPYDATA_AND_GETDATA: " + getDataRunning);
                        // Copies the songs first, then scans; this path neither checks nor sets
                        // getDataRunning.
                        initMp3();
                        getData();
                    }
                }).start();
                break;
            case APP_GETMUSICDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getMusicData();
                        } catch (Exception e) {
                        }
                    }
                }).start();
                break;
            case APP_GETLOCALMUSIC:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scans local music only while music_LocalList is empty, so the first
                            // completed scan is reused by later requests.
                            if (mApplication.music_LocalList.isEmpty()) {
                                getLocalMusic();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
                break;
            default:
                this.stopSelf();
                break;
        }
    }

    /**
     * Mirrors the APPADD preference during initMp3. True means the bundled songs have not been
     * written yet, because saveToSDCard sets the preference to false before writing.
     */
    boolean AppAdd = true;

    public void initMp3() {
        SharedPreferences sharedPreferences= PreferencesHelper.getSharedPreferences(getApplicationContext());
        AppAdd = sharedPreferences.getBoolean("APPADD", true);
        File file = new File(PathUtil.SD_MUSIC_PATH);
        // When APPADD is still true and the music folder exists, the folder is deleted so every
        // bundled song is copied afresh below.
        if (AppAdd) {
            if (file.exists()) {
                FileUtil.deleteFile(file);
                AppAdd = false;
            }
        }

        // Lists files under the crash path into debug_list, sorted newest first when the result is
        // not null.
        mApplication.debug_list = AppUtils.queryLocalFileMusicList(PathUtil.CRASH_PATH);
        if (mApplication.debug_list != null) {
            Collections.sort(mApplication.debug_list, new FileComparator());
        }
        // Maps each display name to its raw resource; the name plus .mp3 becomes the file name on
        // storage.
        mApplication.mMp3Map.put("Despacito", R.raw.s15_despacito);
        mApplication.mMp3Map.put("海草舞", R.raw.s15_haicaowu);
        mApplication.mMp3Map.put("Handclap", R.raw.s15_handclap);
        mApplication.mMp3Map.put("爱的故事上集", R.raw.s20_aidegushishangji);
        mApplication.mMp3Map.put("Faded", R.raw.s20_faded);
        mApplication.mMp3Map.put("not_only_like", R.raw.s20_not_only_like);
        mApplication.mMp3Map.put("远走高飞", R.raw.s20_yuanzougaofei);
        mApplication.mMp3Map.put("最美的期待", R.raw.s20_zuimeideqidai);
        mApplication.mMp3Map.put("带你去旅行", R.raw.s30_dainiqulvxing);
        mApplication.mMp3Map.put("Deve", R.raw.s30_deve);
        mApplication.mMp3Map.put("Friendships", R.raw.s30_friendships);
        mApplication.mMp3Map.put("空空如也", R.raw.s30_kongkongriye);
        mApplication.mMp3Map.put("卡路里", R.raw.s30_kaluli);
        mApplication.mMp3Map.put("Time", R.raw.s30_time);
        mApplication.mMp3Map.put("追光者", R.raw.s30_zhuiguangzhe);
        mApplication.mMp3Map.put("往后余生", R.raw.s28_wanhouyusheng);
        mApplication.mMp3Map.put("不染", R.raw.s47_buran);
        // Copies every mapped resource; saveToSDCard skips files that are already present.
        for (Map.Entry<String, Integer> entry : mApplication.mMp3Map.entrySet()) {
            saveToSDCard(this, entry.getValue(), entry.getKey() + ".mp3");
        }

        // Clearing empties the old list object for any code still holding it; the field is then
        // replaced with a new scan sorted by size.
        mApplication.music_list.clear();
        mApplication.music_list = MediaScannerUtils.getInstance(getApplicationContext()).getSystemMusicData();
        Collections.sort(mApplication.music_list, new FileComparatorOnSize());
        // The name-to-resource map is needed only for the copy and is emptied afterwards.
        mApplication.mMp3Map.clear();
    }

    /**
     * 本地音乐。
     */
    private void getLocalMusic() {
        // Same clear-then-replace pattern; after sorting, MusicControlUtils is told to refresh its
        // music list.
        mApplication.music_LocalList.clear();
        mApplication.music_LocalList = MediaScannerUtils.getInstance(getApplicationContext())
                .getMusicData(mApplication.getApplicationContext());
        Collections.sort(mApplication.music_LocalList, new FileComparatorOnSize());
        MusicControlUtils.getInstance().refreshMusicList(mApplication.getApplicationContext());
    }


    /**
     * 把资源文件写入sd卡
     *
     * @param context  上下文
     * @param id       资源id
     * @param fileName 文件名
     */
    public void saveToSDCard(Context context, int id, String fileName) {
        InputStream inputStream;
        FileOutputStream fileOutputStream;
        try {
            inputStream = context.getResources().openRawResource(id);
            File file = new File(PathUtil.SD_MUSIC_PATH);
            // Creates the folder on first use. If the folder already existed, an existing file
            // with this name ends the copy early.
            if (!file.exists()) {
                file.mkdirs();
            } else {
                File file_mp3 = new File(PathUtil.SD_MUSIC_PATH + File.separator + fileName);
                if (file_mp3.exists()) {
                    return;
                }
            }
            // Marks the bundle as written before the copy, so initMp3 will not delete the folder
            // on later runs.
            PreferencesHelper.putBooleanValue(getApplicationContext(), "APPADD", false);
            fileOutputStream = new FileOutputStream(file + "/" + fileName);
            // Reads the resource 10 bytes at a time into memory, then writes the whole buffer to
            // the file in one call.
            byte[] b = new byte[10];
            int i = -1;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((i = inputStream.read(b)) != -1) {
                output.write(b, 0, i);
            }
            fileOutputStream.write(output.toByteArray());
            output.close();
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            // Failures are only logged, and the method returns normally.
            e.printStackTrace();
        }

    }

    public void getMusicData() {
        // Same scan as in initMp3 without the copy: replaces music_list with the system scan
        // sorted by size and asks MusicControlUtils to refresh.
        mApplication.music_list.clear();
        mApplication.music_list = MediaScannerUtils.getInstance(this).getSystemMusicData();
        Collections.sort(mApplication.music_list, new FileComparatorOnSize());
        MusicControlUtils.getInstance().refreshMusicList(mApplication.getApplicationContext());
    }

    public void getData() {
        // Both lists are cleared and replaced with fresh scans; the scan message is sent only
        // after both are in place.
        mApplication.snapshot_list.clear();
        mApplication.snapshot_list = MediaScannerUtils.getInstance(getApplicationContext()).getLocalPictureList(mApplication.getApplicationContext());
        mApplication.record_list.clear();
        mApplication.record_list = MediaScannerUtils.getInstance(getApplicationContext()).getLocalVideoList(mApplication.getApplicationContext());
        //回调扫描成功消息
        MusicControlUtils.getInstance().sedScanMsg(this);
    }

    /**
     * 音乐文件排序 按文件大小。
     */
    class FileComparatorOnSize implements Comparator<Song> {

        /**
         * Orders songs by ascending size from the sign of the difference: sizes 5 and 3 give 2, so
         * the result is 1 and o1 sorts after o2; equal sizes give 0.
         */
        @Override
        public int compare(Song o1, Song o2) {
            long time = o1.getSize() - o2.getSize();
            if (time > 0) {
                return 1;
            } else if (time == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

    /**
     * 按创建时间降序，同一创建时间按文件名升序
     */
    class FileComparator implements Comparator<FileInfo> {
        /**
         * Larger creation time first after conversion to long with 0 as the fallback; ties are
         * broken by a case-insensitive name order.
         */
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            long t1 = ObjectUtils.convertTolong(o1.getCreateTime(), 0);
            long t2 = ObjectUtils.convertTolong(o2.getCreateTime(), 0);
            int time = Long.compare(t2, t1);
            if (time == 0) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
            return time;
        }
    }
}
