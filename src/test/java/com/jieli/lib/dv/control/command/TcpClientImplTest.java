/*
 * Tests TcpClientImpl against a JieliCommandSide on a StandInDrone at 127.0.0.2. The first test
 * connects, sends a PUT and a GET, and checks that each callback and the notify listener get typed
 * replies. It also checks that an unrequested push arrives as a plain NotifyInfo. The second test
 * connects to an address where nothing listens, checks the reported connect states, then closes.
 * Both call release at the end, the first in a finally block.
 */
package com.jieli.lib.dv.control.command;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fh.util.ClientManager;
import com.jieli.lib.dv.control.command.base.BaseCmd;
import com.jieli.lib.dv.control.command.cmd.BatteryStateCmd;
import com.jieli.lib.dv.control.command.cmd.PhotoResolutionCmd;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.zenmeno.standin.JieliCommandSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TcpClientImplTest {

    /** Records what a command's callback sees. */
    static class Recorder extends CommandCallback {
        /**
         * sent holds what onResponse reports, which the test expects to be 1 after a successful
         * send. reply holds the device's answer.
         */
        Integer sent;
        NotifyInfo reply;

        @Override
        public void onResponse(Integer result) {
            sent = result;
        }

        @Override
        public void onDeviceRespond(NotifyInfo info) {
            reply = info;
        }
    }


    @Test
    public void commandsReachTheDeviceAndRepliesComeBackTyped() throws Exception {
        // Passing null as the card is enough, since this test uses only the command side.
        StandInDrone drone = new StandInDrone("127.0.0.2", null);
        JieliCommandSide side = drone.add(new JieliCommandSide(ClientManager.CTP_TCP_PORT));
        TcpClientImpl client = new TcpClientImpl();
        List<NotifyInfo> notified = new ArrayList<>();
        // The notify listener gets command replies as well as pushes, and the index checks below
        // rely on their arrival order.
        client.registerNotifyListener(notified::add);
        try {
            client.create("127.0.0.2", ClientManager.CTP_TCP_PORT);
            assertTrue(await(client::isConnected));

            PhotoResolutionCmd put = new PhotoResolutionCmd();
            put.setResolution(PhotoResolutionCmd.RESOLUTION_HIGH);
            Recorder putDone = new Recorder();
            client.send(put, putDone);
            // Waits for the send result, the typed reply and at least one notify, since they may
            // arrive in any order.
            assertTrue(await(() -> putDone.sent != null && putDone.reply != null && !notified.isEmpty()));
            assertEquals(1, (int) putDone.sent);
            // RESOLUTION_HIGH must reach the device as res "5", and the reply must read back as 5.
            assertEquals("5", side.values("PHOTO_RESO").get("res"));
            assertEquals(5, ((PhotoResolutionCmd) putDone.reply).getResolution());
            assertEquals("PHOTO_RESO", notified.get(0).getTopic());

            Recorder getDone = new Recorder();
            client.send(new BatteryStateCmd(), getDone);
            assertTrue(await(() -> getDone.reply != null));
            assertEquals(BatteryStateCmd.BATTERY_STATUS_FULL, ((BatteryStateCmd) getDone.reply).getState());
            // side.received records each command as its operation and topic, in the order sent.
            assertEquals(Arrays.asList("PUT PHOTO_RESO", "GET BAT_STATUS"), side.received);

            // a push the app never asked for arrives as a plain NotifyInfo with its params
            side.notify("SD_STATUS", Collections.singletonMap("online", "1"));
            // The two command replies come before the push, so the push is the third notify.
            assertTrue(await(() -> notified.size() == 3));
            // A push with no matching command is not turned into a BaseCmd subclass.
            assertFalse(notified.get(2) instanceof BaseCmd);
            assertEquals("1", notified.get(2).getParams().get("online"));
        } finally {
            client.release();
            drone.stop();
        }
    }

    @Test
    public void connectGivesUpAfterFiveTriesAndCloseDisconnects() throws Exception {
        TcpClientImpl client = new TcpClientImpl();
        List<Integer> states = new ArrayList<>();
        client.registerConnectStateListener(states::add);
        client.create("127.0.0.3", ClientManager.CTP_TCP_PORT); // nothing listens there
        // The test waits for state 3, then requires that only 2 and then 3 were reported.
        assertTrue(await(() -> states.contains(3)));
        assertEquals(Arrays.asList(2, 3), states);
        client.close();
        // After close, one more state is expected, namely 1.
        assertTrue(await(() -> states.size() == 3));
        assertEquals(1, (int) states.get(2));
        client.release();
    }
}
