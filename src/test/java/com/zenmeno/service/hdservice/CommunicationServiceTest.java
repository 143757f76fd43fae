/*
 * Runs the HD communication service against a StandInDrone that serves the Jieli command side on
 * ClientManager.CTP_TCP_PORT. The app's connect and close requests reach the service as
 * started-service intents; Robolectric only records those intents, so deliverServiceIntents passes
 * each one to onStartCommand by hand. The test waits for the link and the APP_ACCESS request, then
 * sends two commands through DeviceClientCmd and reads their parameters back on the device side,
 * and finally closes. tearDown runs after the test whether it passed or failed.
 */
package com.zenmeno.service.hdservice;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fh.hdutil.DeviceClientCmd;
import com.fh.util.ClientManager;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.standin.JieliCommandSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    /**
     * Kept as a field so tearDown can stop it even when an assertion fails; it stays null if the
     * test fails before creating it.
     */
    private StandInDrone drone;


    /** The intents the app sent to the HD service go to it, as the host would deliver them. */
    private void deliverServiceIntents(CommunicationService service) {
        Intent intent;
        // Each call takes the oldest recorded startService intent, so the loop delivers them in
        // send order and ends on null once the queue is empty.
        while ((intent = shadowOf(MainApplication.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 0);
        }
    }

    @After
    public void tearDown() {
        // The client from ClientManager.getClient() is shared rather than owned by one test, so it
        // is closed here to keep a later test from finding it still connected.
        ClientManager.getClient().close();
        if (drone != null) drone.stop();
    }

    @Test
    public void hdLinkConnectsCarriesCommandsAndCloses() throws Exception {
        MainApplication app = MainApplication.getApplication();
        drone = new StandInDrone(app.connectIP, null);
        JieliCommandSide device = drone.add(new JieliCommandSide(ClientManager.CTP_TCP_PORT));
        CommunicationService service = Robolectric.setupService(CommunicationService.class);

        app.sendCommandToService(1);
        deliverServiceIntents(service);
        // The connection flag alone is not enough: the device must also have received the PUT
        // APP_ACCESS request before commands are sent.
        assertTrue(await(() -> app.getConncetion() && device.received.contains("PUT APP_ACCESS")));

        DeviceClientCmd.getInstance().changeFixRTS(1, 640, 480, 25, 2000);
        DeviceClientCmd.getInstance().tryToSetPhotoISO("PUT", "200");
        // Only the later ISO command is awaited; the stream change sent before it is then checked
        // without waiting.
        assertTrue(await(() -> "200".equals(device.values("PHOTO_ISO").get("iso"))));
        assertEquals("640", device.values("CHG_FIX_RT_STREAM").get("w"));

        // Closing also goes to the service as an intent, so it has to be delivered before the link
        // can drop.
        app.CloseSocket();
        deliverServiceIntents(service);
        assertTrue(await(() -> !app.getConncetion()));
        assertFalse(ClientManager.getClient().isConnected());
    }
}
