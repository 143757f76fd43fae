package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fh.util.ClientManager;
import com.zenmeno.standin.JieliCommandSide;
import com.zenmeno.standin.StandInDrone;
import com.zenmeno.standin.StreamSide;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the stand-in drone with its command and stream sides, the HD link to it, a flight screen opened as MainActivity opens it. */
final class FlightLink {

    final StandInDrone drone;
    final JieliCommandSide device;
    final StreamSide stream;

    FlightLink() throws Exception {
        // The application must be set up before connectIP is read below.
        MainApplication.getApplication().initApp(); // MainActivity's start comes first
        drone = new StandInDrone(MainApplication.getApplication().connectIP, null);
        device = drone.add(new JieliCommandSide(ClientManager.CTP_TCP_PORT));
        // The stream side is given the command side it belongs to.
        stream = drone.add(new StreamSide(BaseManualCtrlActivity.RTS_PORT, device));
        ClientManager.getClient().create(drone.address, ClientManager.CTP_TCP_PORT);
        // No screen may open until the HD link is connected.
        assertTrue(await(() -> ClientManager.getClient().isConnected()));
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent intent = new Intent(MainApplication.getApplication(), screen).putExtra("online", true);
        // The "online" extra opens the screen connected, as MainActivity opens it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Byte i of the last stick packet the drone got (-1 before any). */
    int packet(int i) {
        String hex = device.values("FLIGHT_CONTROL").get("DRONE_DATA");
        // Two hex characters per byte. For "66F2…", byte 0 is 0x66 and byte 1 is 0xF2.
        return hex == null ? -1 : Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }

    int packets() {
        int n = 0;
        // Only PUT FLIGHT_CONTROL requests count. Other traffic on the command side is ignored.
        for (String r : device.received) if (r.equals("PUT FLIGHT_CONTROL")) n++;
        return n;
    }

    void close() {
        // The client closes before the drone stops.
        ClientManager.getClient().close();
        drone.stop();
    }
}
