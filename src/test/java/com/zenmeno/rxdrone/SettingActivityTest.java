package com.zenmeno.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.Util.PreferencesHelper;
import com.Util.SoundPoolUtil;
import com.daldanex.Services;
import com.fh.hdutil.PathUtil;
import com.selnelor.cameralib.utils.GlobalData;
import com.task.UDPClientGPS;
import com.zenmeno.standin.GpsBoardSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Locale;

/** Settings as the main screen opens them: choices saved and read back, GPS board versions, debug log, agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final MainApplication app = MainApplication.getApplication();
    private final SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
    private final String gpsIp = System.getProperty("rxdrone.gps_ip");
    private final StandInDrone drone = new StandInDrone(gpsIp, null);
    private ActivityController<SettingActivity> screen;

    /** The phone is on the drone's Wi-Fi: the gateway is the GPS board. */
    @Before
    public void setUp() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
        Services.wifiGateway(gpsIp);
    }

    @After
    public void tearDown() {
        // Every test calls open(), so screen is set by the time this runs.
        screen.pause().stop().destroy();
        UDPClientGPS.getInstance().closeGpsUdp();
        drone.stop();
        // Resets to a 1920×1080 picture, 1280 video size, Baidu map and sound on; the choices test
        // changes all of them, and later tests in the same JVM would otherwise start from those
        // changed values.
        MainApplication.PICTURE_WIDTH = 1920;
        MainApplication.PICTURE_HEIGHT = 1080;
        MainApplication.VIDEO_SIZE = 1280;
        MainApplication.APP_BAIDU_MAP = true;
        SoundPoolUtil.enable = true;
    }

    private SettingActivity open() {
        // A repeated open() first destroys the previous screen, so only one SettingActivity is
        // live.
        if (screen != null) screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("video_type", 1)).setup();
        return screen.get();
    }

    /**
     * CompoundButton covers the switches, radio buttons and check boxes the tests read.
     */
    private boolean checked(int id) {
        return ((CompoundButton) screen.get().findViewById(id)).isChecked();
    }

    @Test
    public void eachChoiceIsSavedAndReadBack() {
        SettingActivity set = open();
        ((CompoundButton) set.findViewById(R.id.switch_save)).setChecked(true);
        ((CompoundButton) set.findViewById(R.id.sound_switch)).setChecked(false);
        // trim1 and trim4 are moved away from 128 and trim2 is left unset, so the reset must write
        // 128 into all three for the loop below to pass.
        data.edit().putInt("trim1", 100).putInt("trim4", 150).commit();
        set.findViewById(R.id.set_resetparm).performClick();
        for (String trim : new String[]{"trim1", "trim2", "trim4"}) assertEquals(128, data.getInt(trim, 0));
        assertEquals(app.getString(R.string.reset_suc), ShadowToast.getTextOfLatestToast());
        // Each click picks one option in its group. The picture size is then checked as the
        // product of width and height, e.g. 1920 × 1080 = 2073600 pixels.
        for (int id : new int[]{R.id.right_mode, R.id.hide_mode, R.id.save_2m, R.id.save_1080P, R.id.google_map}) {
            set.findViewById(id).performClick();
        }
        assertTrue(data.getBoolean("saveparam", false));
        assertFalse(data.getBoolean("sound", true) || SoundPoolUtil.enable);
        assertTrue(data.getBoolean("right", false));
        assertEquals(3, data.getInt("operateMode", 0));
        assertEquals(1920 * 1080, MainApplication.PICTURE_WIDTH * MainApplication.PICTURE_HEIGHT);
        assertEquals(1920, MainApplication.VIDEO_SIZE);
        assertFalse(MainApplication.APP_BAIDU_MAP);

        // a new language re-creates the screen in it
        set.findViewById(R.id.german).performClick();
        // Idling runs the posted work, so languageMode, mLanguageType and the resource locale can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, data.getInt("languageMode", 0));
        assertEquals(2, app.mLanguageType);
        assertEquals(Locale.GERMAN.getLanguage(), app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // A fresh screen must read every choice above back as checked and the sound switch as off;
        // the resource entry name labels a failing id.
        open();
        for (int id : new int[]{R.id.switch_save, R.id.right_mode, R.id.hide_mode, R.id.german, R.id.save_2m,
                R.id.save_1080P, R.id.google_map}) {
            assertTrue(app.getResources().getResourceEntryName(id), checked(id));
        }
        assertFalse(checked(R.id.sound_switch));
    }

    @Test
    public void onTheHisiCameraPhotosDefaultTo4K() {
        // A gateway of DEFAULTE_IP plus connectedWifi put the phone on the Hisi camera's network.
        // There open() must preselect 4K, 3840 × 2160 = 8294400 pixels, and show the 8M option.
        Services.wifiGateway(GlobalData.DEFAULTE_IP);
        app.connectedWifi = true;
        SettingActivity set = open();
        assertTrue(checked(R.id.save_4k));
        assertEquals(3840 * 2160, MainApplication.PICTURE_WIDTH * MainApplication.PICTURE_HEIGHT);
        assertEquals(View.VISIBLE, set.findViewById(R.id.save_8m).getVisibility());
    }

    @Test
    public void showsTheGpsBoardFirmwareVersions() throws Exception {
        GpsBoardSide board = drone.add(new GpsBoardSide());
        SettingActivity set = open();
        TextView device = set.findViewById(R.id.de_version), inApp = set.findViewById(R.id.ap_version);
        // The board label is hwVersion, a dash, then swVersion as eight upper-case hex digits;
        // e.g. 0x1A becomes 0000001A.
        String boardVersion = board.hwVersion + "-" + String.format("%08X", board.swVersion);
        // the app's firmware file is read on a worker and shown after a short delay
        assertTrue(MainLooper.await(() -> {
            // Each poll advances the main looper 50 ms, so the delayed display runs while await
            // waits for the worker; both labels must match in the same poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return device.getText().toString().equals(boardVersion) && inApp.getText().toString().equals("3-01020400");
        }));
    }

    @Test
    public void debugLogSharesTheAppLogAndTheDeviceLog() throws Exception {
        new Services(); // this test's folders for FileProvider
        // Both logs are created empty, since only the shared file's name is checked.
        File appLog = new File(PathUtil.LOG_PATH + "/Log/log.txt"), deviceLog = new File(PathUtil.CRASH_PATH, "Flight.txt");
        appLog.getParentFile().mkdirs();
        new FileWriter(appLog).close();
        new FileWriter(deviceLog).close();
        SettingActivity set = open();
        // Each pass reopens the debug dialog: cali_acceler must share the app log and cali_geomag
        // the device log.
        for (int button : new int[]{R.id.cali_acceler, R.id.cali_geomag}) {
            set.findViewById(R.id.debug_send).performClick();
            View choice = ShadowDialog.getLatestDialog().findViewById(button);
            assertEquals(View.VISIBLE, choice.getVisibility());
            choice.performClick();
            // The started activity carries the share intent under EXTRA_INTENT; its EXTRA_STREAM
            // Uri must end with the chosen file's name.
            Intent share = shadowOf(set).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals((button == R.id.cali_acceler ? appLog : deviceLog).getName(), file.getLastPathSegment());
        }
    }

    @Test
    public void userAgreementRecordsAgreeAndRefuseAndOpensItsPages() throws Exception {
        SettingActivity set = open();
        SharedPreferences prefs = PreferencesHelper.getSharedPreferences(app);
        set.findViewById(R.id.ll_agreement).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        ((CheckBox) agreement.findViewById(R.id.agreement_checkbox)).setChecked(true);
        agreement.findViewById(R.id.tv_agree).performClick();
        // A default of false means only a stored true passes.
        assertTrue(prefs.getBoolean("has_agreed_with_agreement", false));
        set.findViewById(R.id.ll_agreement).performClick();
        agreement.findViewById(R.id.tv_refuse).performClick();
        // A default of true means only a stored false passes; refusing must also close the dialog.
        assertFalse(prefs.getBoolean("has_agreed_with_agreement", true));
        assertFalse(agreement.isShowing());

        TextView text = agreement.findViewById(R.id.user_agreement_text);
        // The first clickable span opens the user agreement and the second the policy, each in a
        // new dialog whose content view's first child is a WebView loading the _en asset page.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            String name = i == 0 ? "user_agreement_en.html" : "user_policy_en.html";
            assertEquals("file:///android_asset/" + name, shadowOf(page).getLastLoadedUrl());
            // AssetManager.open throws if the asset is missing, so this also checks that the
            // loaded page is packaged.
            set.getAssets().open(name).close();
        }
    }
}
