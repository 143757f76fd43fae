/*
 * Drives ScanLocationService one command code at a time, using a media store with two DCIM photos,
 * a DCIM video and a music file. It records every REFRESHDATA and SCAN_SUCCESS_BROADCAST in
 * arrival order. The commands run in a set order: listing, copying the bundled songs, registering
 * their durations, listing songs and phone music, then the combined start-up command. Each wait
 * checks both the broadcast count and the app's list that the command fills.
 */
package com.daldanex.service;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.Util.FileUtil;
import com.daldanex.MediaStoreProvider;
import com.daldanex.Services;
import com.fh.hdutil.PathUtil;
import com.zenmeno.rxdrone.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanLocationServiceTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }

    private final MainApplication app = MainApplication.getApplication();
    private final Services services = new Services();

    /**
     * Sends an explicit intent with the scan action and the service class, then delivers it so the
     * command runs.
     */
    private void command(int cmd) throws Exception {
        MainApplication.sendToService(app, new Intent("com.daldanex.service.scanlocation")
                .setClass(app, ScanLocationService.class).putExtra(ScanLocationService.EXTRA_CMD, cmd));
        services.deliver();
    }

    /**
     * Creates the folder first, then writes 60000 zero bytes and registers the file in the given
     * media table with its MIME type.
     */
    private File file(MediaStoreProvider media, File dir, String name, String mime, android.net.Uri table) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[60000]);
        }
        media.add(table, file, mime);
        return file;
    }

    @Test
    public void eachCommandScansCopiesOrListsAndTellsTheScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider media = MediaStoreProvider.install();
        File dcim = new File(PathUtil.DCIM_PATH);
        file(media, dcim, "JPG_1.jpg", "image/jpeg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        file(media, dcim, "IMG_2.jpg", "image/jpeg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        file(media, dcim, "REC_1.mp4", "video/mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        ContentValues music = new ContentValues();
        music.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        file(media, app.getExternalFilesDir(null), "Song.mp3", "audio/mpeg", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // Has no selection, so it is meant for the only audio row, Song.mp3.
        media.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music, null, null);
        List<String> told = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.RxDrone.SCAN_SUCCESS_BROADCAST");
        filter.addAction("com.RxDrone.REFRESHDATA");
        // Records the action of each matching broadcast in arrival order, and the counts below
        // rely on that order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        }, filter);

        command(ScanLocationService.APP_GETDATA);
        // APP_GETDATA must broadcast once. Of the two JPEGs, only JPG_1 is expected in
        // snapshot_list, while IMG_2 is left out.
        assertTrue(await(() -> told.size() == 1));
        assertEquals("JPG_1", app.snapshot_list.get(0).getName());
        assertEquals(1, app.snapshot_list.size());
        assertEquals("REC_1", app.record_list.get(0).getName());

        command(ScanLocationService.APP_COPYDATA);
        File songs = new File(PathUtil.SD_MUSIC_PATH);
        // The copy must leave exactly 17 songs and an empty mMp3Map.
        assertTrue(await(() -> songs.list() != null && songs.list().length == 17 && app.mMp3Map.isEmpty()));
        for (File song : songs.listFiles()) {
            // Each copied song needs a duration before APP_GETMUSICDATA lists it, so this loop
            // must run first.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, FileUtil.getUri(app, song)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        }
        command(ScanLocationService.APP_GETMUSICDATA);
        // APP_GETMUSICDATA's broadcast is the second one, and the assertion below expects it to be
        // REFRESHDATA.
        assertTrue(await(() -> told.size() == 2 && app.music_list.size() == 17));
        command(ScanLocationService.APP_GETLOCALMUSIC);
        // Only Song.mp3 is marked IS_MUSIC, so the phone list holds one song.
        assertTrue(await(() -> told.size() == 3 && app.music_LocalList.size() == 1));

        // 2002 (app start): the songs again, and the album
        file(media, dcim, "JPG_3.jpg", "image/jpeg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        command(ScanLocationService.APP_COPYDATA_AND_GETDATA);
        // The start-up command must raise the count by exactly one broadcast, the fourth, and keep
        // all 17 songs.
        assertTrue(await(() -> told.size() == 4 && app.snapshot_list.size() == 2 && app.music_list.size() == 17));
        assertEquals("com.RxDrone.REFRESHDATA", told.get(1));
        assertEquals("com.RxDrone.SCAN_SUCCESS_BROADCAST", told.get(3));
    }
}
