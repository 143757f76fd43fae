/*
 * A Robolectric test that runs the music library screen from start to finish. It grants storage
 * permissions and installs a MediaStoreProvider holding two phone audio files, only one of them
 * marked as music. It asks ScanLocationService to copy the bundled songs, then registers a fake
 * duration and player info for each copied file. Next it opens MusicLibraryActivity, previews
 * songs through MusicPlayerService, taps "download" and picks the phone song from the second tab.
 * After each step that starts a service, services.deliver() is called before the next assertion.
 */
package com.daldanex.activity;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Util.FileUtil;
import com.daldanex.MediaStoreProvider;
import com.daldanex.Services;
import com.daldanex.bean.Song;
import com.daldanex.service.MusicPlayerService;
import com.daldanex.service.ScanLocationService;
import com.fh.hdutil.PathUtil;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryActivityTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }

    /** The song list, laid out so its buttons can be tapped. */
    static RecyclerView songs(Activity activity) {
        // Measuring at an exact 4000x400 and then laying out makes the RecyclerView create and
        // bind view holders for the visible rows. Without this, findViewHolderForAdapterPosition
        // has nothing to return.
        RecyclerView list = activity.findViewById(R.id.rl_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 400);
        return list;
    }

    static void tap(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows that fit in the 400-pixel height can be tapped. Any other row ends in a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void libraryListsBundledAndPhoneSongsPreviewsThemAndReturnsTheChosenOne() throws Exception {
        MainApplication app = MainApplication.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider media = MediaStoreProvider.install();
        // Both files are written as 60000 zero bytes in the app's external files directory. Only
        // their media store rows tell them apart.
        File phoneSong = new File(app.getExternalFilesDir(null), "Sky-Flight.mp3");
        File ringtone = new File(app.getExternalFilesDir(null), "Ring.mp3");
        for (File f : new File[]{phoneSong, ringtone}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[60000]);
            }
        }
        // The ringtone is registered with no IS_MUSIC flag. The song gets IS_MUSIC=1 and a 40000
        // ms duration, and the phone tab later lists exactly one row, the song.
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone, "audio/mpeg");
        ContentValues music = new ContentValues();
        music.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        music.put(MediaStore.Audio.Media.DURATION, 40000);
        // add returns the new row's Uri, and update applies the music values to that row only.
        media.update(media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, phoneSong, "audio/mpeg"), music, null, null);

        // at start the app copies its bundled songs (MainActivity sends 2002)
        Services services = new Services();
        MainApplication.sendToService(app, new Intent(app, ScanLocationService.class).putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_COPYDATA_AND_GETDATA));
        services.deliver();
        // Waits until the copy has put exactly 17 files in SD_MUSIC_PATH and mMp3Map is empty
        // again.
        assertTrue(await(() -> new File(PathUtil.SD_MUSIC_PATH).list() != null && new File(PathUtil.SD_MUSIC_PATH).list().length == 17 && app.mMp3Map.isEmpty()));
        // Each copied song gets a 30000 ms duration from the metadata retriever, keyed by its
        // content Uri. It also gets MediaInfo(30000, 0) keyed by its file path, so the shadow
        // player can prepare it with no delay.
        for (File song : new File(PathUtil.SD_MUSIC_PATH).listFiles()) {
            Uri uri = FileUtil.getUri(app, song);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }

        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        // Delivers whatever the activity started while being created, which loads the song list.
        services.deliver();
        assertTrue(await(() -> songs(library).getAdapter().getItemCount() == 17));

        // the first song cannot be opened; the player still plays the next, and stops it on a second tap
        ShadowMediaPlayer.addException(DataSource.toDataSource(app.music_list.get(0).path), new IOException("bad file"));
        tap(songs(library), 0, R.id.iv_play);
        services.deliver();
        // This second tap comes right after the failed first one, and the next assertions expect
        // song 1 to be the one playing.
        tap(songs(library), 1, R.id.iv_play);
        services.deliver();
        MusicPlayerService player = services.get(MusicPlayerService.class);
        assertTrue(await(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying()));
        // The player's data source must be song 1's path, not the path of song 0 that failed.
        assertEquals(DataSource.toDataSource(app.music_list.get(1).path), shadowOf(player.mediaPlayer).getDataSource());
        // A second tap on the same row that is playing is expected to stop it.
        tap(songs(library), 1, R.id.iv_play);
        services.deliver();
        assertFalse(player.mediaPlayer.isPlaying());

        // with no music app installed, "download" searches the web
        library.findViewById(R.id.tv_select_location_music).performClick();
        // getNextStartedActivity pops the started intent, and with no music app installed the test
        // expects an ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Switches to the phone-songs tab. After delivery it must list only the song marked
        // IS_MUSIC.
        library.findViewById(R.id.tab_location).performClick();
        services.deliver();
        assertTrue(await(() -> songs(library).getAdapter().getItemCount() == 1));
        // Confirming row 0 must finish the activity with RESULT_OK and the Song in the "data"
        // extra.
        tap(songs(library), 0, R.id.bt_ok);
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Song chosen = shadowOf(library).getResultIntent().getParcelableExtra("data");
        // The expected name "Flight" is shorter than the file stem "Sky-Flight", so the name is
        // not just the file name.
        assertEquals("Flight", chosen.songName);
        assertEquals(phoneSong.getPath(), chosen.path);
    }
}
