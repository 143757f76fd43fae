package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldanex.Services;
import com.fh.util.ClientManager;
import com.zenmeno.standin.JieliCommandSide;
import com.zenmeno.standin.StandInDrone;
import com.zenmeno.standin.StreamSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start command (README): `mvn -q test -Dtest=StartRxDrone`. Starts the stand-in drone, gives the phone's
 * Wi-Fi its gateway, launches the manifest's launcher activity as the host does, lets the splash reach the
 * main screen, and prints what the screen shows. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRxDrone {

    @Test
    public void start() throws Exception {
        MainApplication app = MainApplication.getApplication();
        StandInDrone drone = new StandInDrone(app.connectIP, null);
        JieliCommandSide device = drone.add(new JieliCommandSide(ClientManager.CTP_TCP_PORT));
        drone.add(new StreamSide(BaseManualCtrlActivity.RTS_PORT, device));
        Services services = new Services();
        // The drone's address becomes the phone's Wi-Fi gateway.
        Services.wifiGateway(drone.address);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("RXDRONE-HD");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        try {
            Activity splash = ProgramStart.launch();
            print(splash);
            Activity main = ProgramStart.next(splash);
            // This runs after the main screen exists, so whatever it started is delivered as well.
            services.deliver();
            // The connection comes up on another thread, so this waits for it instead of reading
            // it once.
            await(() -> app.getConncetion());
            print(main);
            System.out.println("  connected to the drone at " + drone.address + ": " + app.getConncetion());
        } finally {
            ClientManager.getClient().close();
            drone.stop();
        }
    }

    /** The screen's visible texts, one per line. */
    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Any view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all of its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts would print as blank lines, so they are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
