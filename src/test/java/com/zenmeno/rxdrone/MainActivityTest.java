package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanex.Services;
import com.daldanex.activity.AlbumListActivity;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.service.hdservice.CommunicationService;
import com.zenmeno.standin.JieliCommandSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The program from its start: the splash gives way to the main screen; the main screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The single application object; its static fields such as PROTOCOL_PLANE and isFishEye keep
     * their values across tests in the run, so a test that changes isFishEye sets it back.
     */
    private final MainApplication app = MainApplication.getApplication();
    private Services services;
    private StandInDrone drone;

    @Before
    public void setUp() {
        // A new Services for each test; JUnit builds a new test instance per test, so drone is
        // also null until connectHd runs.
        services = new Services();
        // The shadow LocationManager reports the GPS provider as enabled in every test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        ClientManager.getClient().close();
        if (drone != null) drone.stop();
    }

    /** The main screen after the splash, on a Wi-Fi whose gateway is ip. */
    private MainActivity start(String ip) throws Exception {
        // The gateway is set before launch so the screens see it from their first lifecycle calls.
        Services.wifiGateway(ip);
        Activity splash = ProgramStart.launch();
        MainActivity main = (MainActivity) ProgramStart.next(splash);
        // The splash must have finished itself once it started the main screen.
        assertTrue(splash.isFinishing());
        return main;
    }

    /** A click past the screens' double-click guard. */
    private static void click(Activity screen, int id) {
        // The wait lets back-to-back clicks, such as opening the selector and then picking a type,
        // each count as a separate click.
        SystemClock.sleep(1100);
        screen.findViewById(id).performClick();
    }

    private Intent nextScreen(Activity screen) {
        // Robolectric keeps started intents in a queue and each call removes the oldest, so every
        // click that starts a screen is followed by one read to keep intents matched to clicks.
        return shadowOf(screen).getNextStartedActivity();
    }

    private void connectHd() throws Exception {
        // Created before start, so the main screen's connection to app.connectIP finds a listener
        // on the CTP TCP port.
        drone = new StandInDrone(app.connectIP, null);
        drone.add(new JieliCommandSide(ClientManager.CTP_TCP_PORT));
    }

    @Test
    public void splashGivesWayToTheMainScreenWhichSetsUpTheAppAndCopiesTheSongs() throws Exception {
        MainActivity main = start("0.0.0.0");
        // PathUtil's DCIM path is expected to lie under DCIM/Camera once the app is set up.
        assertTrue(new File(PathUtil.DCIM_PATH).getPath().endsWith("DCIM/Camera"));
        services.deliver();
        File songs = new File(PathUtil.SD_MUSIC_PATH);
        // list() is null while the folder does not exist yet, hence the null check before the
        // length.
        assertTrue(await(() -> songs.list() != null && songs.list().length > 0));
        assertFalse(main.isFinishing());
    }

    @Test
    public void wifiPanelTurnsWifiOnAndOffListsDronesAndConnects() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One strong scan result, so the panel's list should hold exactly one row.
        ScanResult drone = new ScanResult();
        drone.SSID = "RXDRONE-GPS580";
        drone.level = -40;
        shadowOf(wifi).setScanResults(Arrays.asList(drone));
        connectHd();
        MainActivity main = start(app.connectIP);

        click(main, R.id.drop_down_img);
        RecyclerView list = main.findViewById(R.id.wifi_recyclerView);
        // The RecyclerView creates its row views only after measure and layout; without these
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 320);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("RXDRONE-GPS580", ((TextView) list.getChildAt(0).findViewById(R.id.wifi_ssid)).getText());
        list.getChildAt(0).performClick();
        // Clicking the row must make the app enable a network on the shadow WifiManager.
        assertTrue(shadowOf(wifi).getLastEnabledNetwork() != null);

        click(main, R.id.wifi_close_img); // the switch: off, then on again
        assertFalse(wifi.isWifiEnabled());
        click(main, R.id.wifi_close_img);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void connectsToTheDroneItsWifiLeadsTo() throws Exception {
        connectHd();
        start(app.connectIP);
        services.deliver();
        // Waits on the main looper until the application reports the link as up.
        assertTrue(await(() -> app.getConncetion()));
        assertTrue(services.get(CommunicationService.class) != null);

        // The HD client is closed so the next start, with the other gateway, begins with no open
        // link.
        ClientManager.getClient().close();
        start(GlobalData.DEFAULTE_IP);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "connect_success".equals(i.getAction())));

        // Cleared so the loop below sees only the services started by the next start.
        shadowOf(app).clearStartedServices();
        start("0.0.0.0"); // no drone: only the scan service starts
        Intent started;
        // Drains every service started since the clear; none may be the CommunicationService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertFalse(started.getComponent().getClassName().contains("CommunicationService"));
        }
    }

    @Test
    public void droneTypeSetsTheLabelAndTheStartButton() throws Exception {
        MainActivity main = start("0.0.0.0");
        TextView type = main.findViewById(R.id.text_type);
        // Each type pick closes the selector, so later picks first reopen it through the label.
        click(main, R.id.text_2);
        assertEquals("WIFI", type.getText());
        click(main, R.id.text_type); // the selector opens again
        click(main, R.id.text_3);
        assertEquals("H5", type.getText());
        click(main, R.id.text_type);
        click(main, R.id.text_1);
        assertEquals("GPS", type.getText());
    }

    @Test
    public void startOpensTheFlightScreenOfTheDrone() throws Exception {
        MainActivity main = start("0.0.0.0");
        click(main, R.id.startBtn);
        Intent offline = nextScreen(main);
        assertEquals(HDGPSManualCtrlActivity.class.getName(), offline.getComponent().getClassName());
        // The default true means the assertion passes only if the extra is present and false.
        assertFalse(offline.getBooleanExtra("online", true));

        connectHd();
        main = start(app.connectIP);
        services.deliver();
        assertTrue(await(() -> app.getConncetion()));
        // Protocol 0 with isFishEye false selects the HD flight screen; with isFishEye true the
        // same start leads to the IJK screen.
        MainApplication.PROTOCOL_PLANE = 0;
        click(main, R.id.startBtn);
        Intent hd = nextScreen(main);
        assertEquals(HDManualCtrlActivity.class.getName(), hd.getComponent().getClassName());
        // The default false means the extra must be present and true.
        assertTrue(hd.getBooleanExtra("online", false));
        MainApplication.isFishEye = true;
        click(main, R.id.startBtn);
        assertEquals(HDIJKGPSManualCtrlActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        MainApplication.isFishEye = false;

        main = start(GlobalData.DEFAULTE_IP);
        click(main, R.id.startBtn);
        Intent hisi = nextScreen(main);
        // With the default gateway the start button leads to the Hisi flight screen, marked
        // online.
        assertEquals(HisiGPSManualCtrlActivity.class.getName(), hisi.getComponent().getClassName());
        assertTrue(hisi.getBooleanExtra("online", false));
    }

    @Test
    public void mainButtonsOpenTheirScreens() throws Exception {
        MainActivity main = start("0.0.0.0");
        click(main, R.id.albumBtn);
        assertEquals(AlbumListActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        click(main, R.id.mian_setting);
        Intent settings = nextScreen(main);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The default -1 makes the check fail if the settings screen is opened without the extra.
        assertEquals(0, settings.getIntExtra("video_type", -1));
        click(main, R.id.main_help);
        assertEquals(PdfActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        click(main, R.id.main_record);
        assertEquals(MeActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        click(main, R.id.social);
        assertEquals(Intent.ACTION_VIEW, nextScreen(main).getAction());
    }

    @Test
    public void backTwiceLeavesAndStopsTheServicesAndLinks() throws Exception {
        connectHd();
        MainActivity main = start(app.connectIP);
        services.deliver();
        assertTrue(await(() -> app.getConncetion()));
        // The first back only arms the exit; the screen stays open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Robolectric does not destroy a finishing activity by itself, so onDestroy is called
        // here; it must stop the CommunicationService and disconnect the client.
        main.onDestroy();
        assertEquals(CommunicationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ClientManager.getClient().isConnected());
    }
}
