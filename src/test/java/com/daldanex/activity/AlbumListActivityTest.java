/*
 * Drives AlbumListActivity through its album pages against a SQLite media store
 * (MediaStoreProvider) and files written under PathUtil.DCIM_PATH. Each test installs the store,
 * creates its files, resets storage and sets the Wi-Fi gateway with Services, opens the activity,
 * hands over the service starts it requested, and then polls with await until the photo or video
 * page shows the expected count. The page helper lays a list out at a fixed size so its view
 * holders exist and can be clicked. The tests cover selecting, sharing and deleting photos,
 * opening and paging the photo viewer, and adding a song to a video.
 */
package com.daldanex.activity;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanex.MediaStoreProvider;
import com.daldanex.Services;
import com.daldanex.bean.Song;
import com.daldanex.fragment.LocationPhotoFragment;
import com.daldanex.fragment.LocationVideoFragment;
import com.fh.hdutil.PathUtil;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.GenericActivity;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }

    private ActivityController<AlbumListActivity> album;

    /** Opens the album as MainActivity does (its device page registers on the app-wide drone link). */
    AlbumListActivity open() {
        album = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(MainApplication.getApplication(), AlbumListActivity.class).putExtra("isShowAddMusic", true)).setup();
        return album.get();
    }

    @After
    public void closeAlbum() {
        // Null when a test fails before calling open.
        if (album != null) album.pause().stop().destroy();
    }

    /** A file of the app's album, known to the media store. */
    static File albumFile(MediaStoreProvider media, Uri table, String name, String mime) throws Exception {
        File file = new File(PathUtil.DCIM_PATH, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Five bytes only, so the file exists and has a size; tests that need a real image
            // overwrite it.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Registers the row as a scan would: path, title without extension, folder name, size, and
        // dates in seconds.
        media.add(table, file, mime);
        return file;
    }

    /** The list a page of the album shows, laid out so its items can be tapped. */
    static RecyclerView page(AlbumListActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                RecyclerView list = (RecyclerView) f.getView();
                // Measuring and laying out at exactly 800 × 800 makes the list bind its visible
                // items; without this findViewHolderForAdapterPosition returns null.
                list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 800, 800);
                return list;
            }
        }
        // Reached when the activity has no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void tap(AlbumListActivity activity, int id) {
        // The fake clock moves ahead two seconds and queued main-looper work runs before the
        // click, so delayed work from the previous step is done.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    @Test
    public void localAlbumListsPhotosAndVideosAndSharesAndDeletesSelectedPhotos() throws Exception {
        // Installed first so the files created below are added to it and the album finds them.
        MediaStoreProvider media = MediaStoreProvider.install();
        File one = albumFile(media, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "JPG_1.jpg", "image/jpeg");
        File two = albumFile(media, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "JPG_2.jpg", "image/jpeg");
        File kept = albumFile(media, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "JPG_3.jpg", "image/jpeg");
        albumFile(media, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "REC_1.mp4", "video/mp4");
        // Created before the activity opens, because its constructor points external storage at
        // the public folders and clears the FileProvider's cached folders.
        Services services = new Services();
        // The gateway is the app's own connectIP, which Services describes as the drone's address.
        Services.wifiGateway(MainApplication.getApplication().connectIP);
        AlbumListActivity activity = open();
        // Runs the service start requests the activity made while opening.
        services.deliver();
        // Lists load asynchronously, so await polls until both pages have their counts: three
        // photos and one video.
        assertTrue(await(() -> page(activity, LocationPhotoFragment.class).getAdapter().getItemCount() == 3
                && page(activity, LocationVideoFragment.class).getAdapter().getItemCount() == 1));

        // a long press opens select mode, taps pick two photos
        RecyclerView photos = page(activity, LocationPhotoFragment.class);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performLongClick();
        // Lets the select-mode change posted by the long press take effect before the taps.
        shadowOf(activity.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            // Goes by snapshot_list, the order the app shows, rather than by file name, and taps
            // every photo except kept, so exactly two are selected.
            String path = MainApplication.getApplication().snapshot_list.get(i).getPath();
            if (!path.equals(kept.getPath())) {
                // The page is laid out again before each tap so the holder reflects the current
                // selection.
                page(activity, LocationPhotoFragment.class).findViewHolderForAdapterPosition(i).itemView
                        .findViewById(R.id.ivImage).performClick();
            }
        }

        tap(activity, R.id.share_recod);
        // The started activity is a chooser; the share intent is inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // One stream for each of the two selected photos.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        tap(activity, R.id.iv_del);
        // Confirms the delete in the dialog the delete button shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Polled because the delete finishes asynchronously: both selected files must be gone and
        // the page down to one photo.
        assertTrue(await(() -> !one.exists() && !two.exists()
                && page(activity, LocationPhotoFragment.class).getAdapter().getItemCount() == 1));
        assertTrue(kept.exists());
        // The only entry left in snapshot_list is the photo that was not selected.
        assertEquals(Arrays.asList(kept.getPath()), Arrays.asList(MainApplication.getApplication().snapshot_list.get(0).getPath()));

        // only videos selected: the photo page's delete removes none, and its progress goes away
        tap(activity, R.id.text_video);
        tap(activity, R.id.iv_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The dialog closes even though nothing on this page was deleted.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The single video is still listed.
        assertEquals(1, MainApplication.getApplication().record_list.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedPhotoOpensTheViewerOnItAndPagesToTheNext() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        File photo = albumFile(media, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "JPG_1.jpg", "image/jpeg");
        // Overwrites the five placeholder bytes with a real 16 × 9 JPEG; the second photo stays a
        // placeholder and is only paged to.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        albumFile(media, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "JPG_2.jpg", "image/jpeg");
        Services services = new Services();
        Services.wifiGateway(MainApplication.getApplication().connectIP);
        AlbumListActivity activity = open();
        services.deliver();
        assertTrue(await(() -> page(activity, LocationPhotoFragment.class).getAdapter().getItemCount() == 2));

        page(activity, LocationPhotoFragment.class).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        // The viewer is a GenericActivity, built here from the same intent the album sent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), open.getComponent().getClassName());
        GenericActivity viewer = Robolectric.buildActivity(GenericActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_content);
        String first = MainApplication.getApplication().snapshot_list.get(0).getUri().toString();
        String second = MainApplication.getApplication().snapshot_list.get(1).getUri().toString();
        assertEquals(0, pager.getCurrentItem());
        // Each page of the viewer is tagged with its photo's content URI string, which is how the
        // pages are found.
        assertTrue(pager.findViewWithTag(first).isShown());
        // Polled because the image is loaded after the page is shown.
        assertTrue(await(() -> ((ImageView) pager.findViewWithTag(first)).getDrawable() instanceof BitmapDrawable));

        // Moves one page to the right; idling lets the pager settle before its position is read.
        pager.arrowScroll(View.FOCUS_RIGHT);
        shadowOf(viewer.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.findViewWithTag(second).isShown());
    }

    @Test
    public void videoGetsTheChosenSongAndTheResultJoinsTheAlbum() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        File video = albumFile(media, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "REC_1.mp4", "video/mp4");
        File mp3 = new File(PathUtil.SD_MUSIC_PATH, "Faded.mp3");
        mp3.createNewFile();
        // Fake extractor tracks: the video lasts 10,000,000 µs (10 s) with 4 sample bytes, and the
        // song 40,000,000 µs (40 s) with 2 bytes.
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", 320, 180);
        picture.setLong(MediaFormat.KEY_DURATION, 10000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), picture, new byte[]{1, 1, 1, 1});
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        sound.setLong(MediaFormat.KEY_DURATION, 40000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()), sound, new byte[]{2, 2});
        Services services = new Services();
        Services.wifiGateway(MainApplication.getApplication().connectIP);
        AlbumListActivity activity = open();
        services.deliver();
        assertTrue(await(() -> page(activity, LocationVideoFragment.class).getAdapter().getItemCount() == 1));

        page(activity, LocationVideoFragment.class).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_music).performClick();
        Intent library = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicLibraryActivity.class.getName(), library.getComponent().getClassName());
        Song song = new Song();
        song.songName = "Faded";
        song.path = mp3.getPath();
        // 40000 ms, the same 40 s as the fake audio track.
        song.duration = 40000;
        // Delivers the library's result as if the user had picked this song.
        shadowOf(activity).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("data", song));
        // Five seconds of looper time let the delayed and posted merge work run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(await(() -> page(activity, LocationVideoFragment.class).getAdapter().getItemCount() == 2));
        File merged = null; // the new video beside the first (the list's order is by time, which may tie)
        for (FileInfo info : MainApplication.getApplication().record_list) {
            if (!info.getPath().equals(video.getPath())) merged = new File(info.getPath());
        }
        assertTrue(merged.getName().startsWith("REC_"));
        assertEquals(new File(PathUtil.DCIM_PATH), merged.getParentFile());
        // 6 is the 4 video sample bytes plus the 2 audio sample bytes handed to the fake
        // extractor.
        assertEquals(6, merged.length());
        // Merging adds a new file to the album and leaves the source video in place.
        assertTrue(video.exists());
    }
}
