package com.task;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fh.util.BufChangeHex;
import com.fh.util.ProtocolOfGPS;
import com.zenmeno.bean.GpsInfo;
import com.zenmeno.standin.GpsBoardSide;
import com.zenmeno.standin.StandInDrone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GPS board link: UDPClientGPS carries the packets to the board on UDP 3456; its replies land in GpsInfo. */
@RunWith(RobolectricTestRunner.class)
public class GpsBoardLinkTest {
    /**
     * No SD card is passed, since only the GPS board is added to this drone.
     */
    private final StandInDrone drone = new StandInDrone("127.0.0.4", null);
    private final ProtocolOfGPS gps = new ProtocolOfGPS();
    private byte[] version;
    private UDPClientGPS client;

    /**
     * Replies arrive from the client's receive path, and each one is matched against the two
     * header layouts before its fields are parsed.
     */
    private final IGpsListener listener = new IGpsListener() {
        @Override
        public void onGpsResult(byte[] b) {
            if (b[0] == 0x46 && b[1] == 0x48) version = b;
            if (b[0] != 0x42 || b[2] != 0x3E) return;
            if (b[4] == 100) gps.setPlaneStateData(b);
            if (b[4] == 102) gps.setPlaneData(b);
            if (b[4] == 103) gps.setPlaneShowData(b);
        }

        @Override
        public void onError(int code, String msg) {
        }
    };


    @After
    public void tearDown() {
        // The client is a singleton, so its socket is closed to free the port for the next test.
        if (client != null) client.closeGpsUdp();
        drone.stop();
    }

    @Test
    public void versionAndTelemetry() throws Exception {
        System.setProperty("rxdrone.gps_ip", drone.address);
        GpsBoardSide board = drone.add(new GpsBoardSide());
        client = UDPClientGPS.getInstance();
        client.registerGpsUdpListener(listener);

        // version query, sent once in update mode as the settings screen does
        client.setUpdate(true);
        client.startGpsUdp(20);
        gps.initGpsInfo();
        byte[] query = gps.packageGpsSMessage();
        // setOne marks the update data to be sent once, which is why the query can be compared
        // with the board's last packet.
        client.setUpdateData(query);
        client.setOne(true);
        assertTrue(await(() -> version != null));
        assertArrayEquals(query, board.last.get("BT<112"));
        // The hardware version comes from bytes 7 and 6 of the reply, and the software version
        // from bytes 10 to 13.
        assertEquals(board.hwVersion, BufChangeHex.byteToInt(version[7], version[6]));
        assertEquals(board.swVersion, BufChangeHex.convertFoutUnsignLong(version[10], version[11], version[12], version[13]));

        // take off, then full throttle and full forward: sticks 4 : 1 with the function packet
        client.setUpdate(false);
        gps.setGpsTakeoff();
        // Leaving update mode makes the client send the normal function packet together with the
        // stick packet.
        client.setData(gps.packageGpsSMessage());
        byte[] sticks = gps.packagingRocker((byte) 0x80, (byte) 0xFF, (byte) 0xFF, (byte) 0x80);
        client.setRockerData(sticks);
        GpsInfo info = gps.mgpsInfo;
        assertTrue(await(() -> info.takeoff == 1));
        assertArrayEquals(sticks, board.last.get("BT<107"));
        assertEquals(1, info.planeArmed);

        // Swapping the function packet for a data request lets the telemetry replies fill height,
        // distance, speeds, satellites and battery.
        client.setData(gps.getRequestGpsData());
        assertTrue(await(() -> info.heigthGps >= 1 && info.distanceGps >= 1));
        assertEquals(4, info.speedGpsV);  // PWM 1996: (1996 - 1500) / 10 = 49 dm/s
        assertEquals(4, info.speedGpsH);
        assertEquals(board.satellites, info.planeGpsNum);
        assertEquals(board.voltage, info.planeBatVal);
        assertTrue(info.latitudePlane > 22.5430);  // heading north
        assertEquals(0, info.yawGps);
        assertEquals(24, info.pitchGps);  // (1996 - 1500) / 2 = 248 (0.1 deg)
    }
}
