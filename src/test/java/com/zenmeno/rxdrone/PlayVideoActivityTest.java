/*
 * Plays an empty file under the DCIM path through PlayVideoActivity, opened by path from another
 * activity, and checks play, pause, seeking by dragging the progress bar, sharing and deleting.
 * ShadowMediaPlayer is given media info for the file's URI, 10000 ms long, so the player can
 * report a duration although the file holds no data. The player is built from the intent
 * PlayVideoActivity.start leaves on the host activity.
 */
package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.daldanex.MediaStoreProvider;
import com.fh.hdutil.PathUtil;
import com.zenmeno.widget.IjkVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }

    @Test
    public void playsPausesSeeksSharesAndDeletesAVideoOpenedByPath() throws Exception {
        MediaStoreProvider.install();
        File video = new File(PathUtil.DCIM_PATH, "REC_7.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        // The data source must match the file URI the player opens, or the shadow player has no
        // info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainApplication.getApplication(), Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        GlHost.gles2();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayVideoActivity.start(host, video.getPath(), 0);
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        IjkVideoView view = player.findViewById(R.id.video_view);
        // Playback starts by itself once the screen is set up; the wait runs the main looper until
        // it does.
        assertTrue(await(view::isPlaying));
        assertEquals(10000, view.getDuration());

        player.findViewById(R.id.video_player_play_btn).performClick();
        assertFalse(view.isPlaying());

        // drag the progress bar to its middle: playing goes on from 5 s
        SeekBar bar = player.findViewById(R.id.video_player_progress);
        // Middle of the track: left padding plus half the width between paddings; e.g. width 200
        // with paddings of 10 gives 10 + 90 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point count as a tap on the bar; y of 5 lies inside it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // With the 10 s video the middle of the bar gives progress 5.
        assertEquals(5, bar.getProgress());
        player.findViewById(R.id.video_player_play_btn).performClick();
        // Runs the work posted by the play click so playing resumes before the checks.
        shadowOf(player.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(5, view.getCurrentPosition() / 1000);

        player.findViewById(R.id.video_player_share).performClick();
        // The share is wrapped in a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.video_player_del).performClick();
        // Deleting removes the file from disk and closes the player.
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }
}
