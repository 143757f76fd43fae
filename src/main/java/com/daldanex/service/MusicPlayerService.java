/*
 * Plays looping background audio in a started service driven by intents. onStartCommand reads a
 * PlayCmd.Type from the CMD extra and dispatches to the matching method. For the two start
 * commands it also reads a DATA extra holding either a raw resource id or a file path. Only one
 * MediaPlayer is kept in mediaPlayer: each start releases the previous player first, and errors or
 * release leave the field null, which pause and stop check for.
 */
package com.daldanex.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.fh.hdutil.IConstant;
import com.daldanex.bean.PlayCmd;

public class MusicPlayerService extends Service implements IConstant {
    /**
     * 播放器
     */
    public MediaPlayer mediaPlayer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates an idle player so pause and stop have an object to check before any start.
        initPlayer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops foreground state together with its notification, then frees the player.
        stopForeground(true);
        playerRelease();

    }

    private void playerRelease() {
        if (mediaPlayer != null) {
            // Stops before releasing, and nulls the field so later calls see no player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public void start(int raw) {
        // Zero or negative ids are ignored, which covers the default 0 read from the intent.
        if (raw <= 0) {
            return;
        }
        try {
            playerRelease();
            // create() loads and prepares the resource synchronously.
            mediaPlayer = MediaPlayer.create(this, raw);
            initPlayerEvent();
            // create() 返回的播放器已准备好, 不会再回调 onPrepared
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves mediaPlayer released and null.
            playerRelease();
        }
    }

    private void initPlayerEvent() {
        // Every started track loops until it is paused, stopped or replaced.
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts the player that start(String) prepared asynchronously.
                mediaPlayer.start();
            }

        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Frees the player on any error. Returning false reports the error as unhandled,
                // so MediaPlayer also calls the completion listener, which is empty.
                playerRelease();
                return false;
            }
        });
    }

    public void start(String path) {
        if (path == null) {
            return;
        }
        try {
            playerRelease();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // Prepares in the background; playback begins in the onPrepared listener set just
            // below.
            mediaPlayer.prepareAsync();
            initPlayerEvent();
        } catch (Exception e) {
            e.printStackTrace();
            playerRelease();
        }
    }

    /**
     * 正在播放则从头播放，否则重新开始播放
     *
     * @param path 重播地址
     */
    protected void replay(String path) {

        // Rewinds to the start while playing instead of reloading; otherwise loads the path again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
        } else {
            start(path);
        }

    }

    /**
     * 暂停播放
     */
    protected void pause() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    protected void stop() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // CMD must hold a command; DATA is read only for start_raw as an int and for start as
            // a String.
            PlayCmd.Type cmd = (PlayCmd.Type) intent.getSerializableExtra("CMD");
            switch (cmd) {
                case init:
                    initPlayer();
                    break;
                case start_raw:
                    int data = intent.getIntExtra("DATA", 0);
                    start(data);
                    break;
                case start:
                    String dataPath = intent.getStringExtra("DATA");
                    start(dataPath);
                    break;
                case pause:
                    pause();
                    break;
                case release:
                    playerRelease();
                    break;
                case stop:
                    stop();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through start intents.
        return null;
    }
}
