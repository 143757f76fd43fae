/*
 * Tests the UDP command channel through CommandHub and UdpClientImpl, and ParseHelper's
 * file-server lists, against a StandInDrone at 127.0.0.3. setUp takes a free UDP port, starts a
 * CtpSide on it and creates the hub's client there. tearDown closes the UdpClientImpl instance and
 * stops the drone, so each test gets a new channel.
 */
package com.jieli.lib.stream;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.beans.VideoInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.tools.ParseHelper;
import com.jieli.lib.stream.udp.UdpClientImpl;
import com.jieli.lib.stream.udp.UdpDeviceListener;
import com.zenmeno.standin.CtpSide;
import com.zenmeno.standin.FileServerSide;
import com.zenmeno.standin.FtpSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The UDP "CTP:" channel and the device file server, against the stand-in drone on 127.0.0.3. */
@RunWith(RobolectricTestRunner.class)
public class StreamChannelTest {
    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();
    private StandInDrone drone;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Opening an unbound DatagramSocket takes a free port. It is closed at once so the CtpSide
        // can bind that port.
        try (DatagramSocket free = new DatagramSocket()) {
            port = free.getLocalPort();
        }
        drone = new StandInDrone("127.0.0.3", sdCard.getRoot());
        drone.add(new CtpSide(port));
        CommandHub.getInstance().createClient("127.0.0.3", port);
        // The wait's result is not asserted, so a channel that never becomes active shows up later
        // as a failed test.
        await(() -> CommandHub.getInstance().isActive());
    }

    @After
    public void tearDown() {
        UdpClientImpl.getInstance().closeClient();
        drone.stop();
    }

    @Test
    public void commandFramesGoToDroneAndRepliesReachListener() throws Exception {
        List<StateInfo> replies = new ArrayList<>();
        UdpClientImpl.getInstance().registerUdpDeviceListener(new UdpDeviceListener() {
            public void onCreateSuccess() {
            }

            public void onError(int errorCode, String message) {
            }

            public void onReceive(StateInfo stateInfo) {
                replies.add(stateInfo);
            }
        });
        CommandHub.getInstance().sendCommand("1", "0027", "2", "5");
        await(() -> replies.size() == 1);
        CommandHub.getInstance().requestStatus("1", "0027");
        // The status request for 0027 is expected to return the params "2" and "5" that the
        // earlier command sent.
        await(() -> replies.size() == 2);
        assertEquals("0027", replies.get(1).getCmdNumber());
        assertArrayEquals(new String[]{"2", "5"}, replies.get(1).getParam());
    }

    @Test
    public void fileServerListsReachListeners() throws Exception {
        File dir = sdCard.newFolder("DCIMA");
        // A ends at the earlier time and runs 30 s. B ends 100 s later and runs 10 s.
        movie(new File(dir, "A.MOV"), 30, 1_700_000_000_000L);
        movie(new File(dir, "B.MOV"), 10, 1_700_000_100_000L);
        // The one-byte C.JPG is the only capture, which matches the expected capture list size of
        // 1.
        Files.write(new File(dir, "C.JPG").toPath(), new byte[1]);
        drone.add(new FileServerSide(sdCard.getRoot(), "V2.5.1"));
        drone.add(new FtpSide(sdCard.getRoot()));
        List<Boolean> results = new CopyOnWriteArrayList<>(); // the video list's answer comes on its uploader thread
        ParseHelper helper = ParseHelper.getInstance();
        helper.requestDeviceVersionText(RuntimeEnvironment.getApplication(), "version.txt", results::add);
        helper.requestVideoInfoText(RuntimeEnvironment.getApplication(), "DCIMA/vf_list.txt", results::add);
        // The version and video-list answers are awaited before the capture request is made.
        await(() -> results.size() == 2);
        helper.requestCaptureText(RuntimeEnvironment.getApplication(), 0, results::add);
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList(true, true, true), results);
        // vf_order.txt is expected in the folder with the two paths run together, A's before B's.
        assertEquals("/DCIMA/A.MOV/DCIMA/B.MOV", new String(Files.readAllBytes(new File(dir, "vf_order.txt").toPath())));
        assertEquals(1, helper.getCaptureInfoList().size());
        assertEquals("V2.5.1", helper.getDeviceVersionInfo().getFirmwareVersion());
        // B ended later, so it comes first, and A at index 1 must keep its 30 s duration and its
        // modified time as its end time.
        List<VideoInfo> videos = helper.getSortedVideos(); // newest first
        assertEquals(2, videos.size());
        assertEquals("/DCIMA/B.MOV", videos.get(0).getFilePath());
        assertEquals(30, videos.get(1).getDuration());
        assertEquals(1_700_000_000_000L, videos.get(1).getEndTime().getTimeInMillis());
    }

    /** A movie file holding only its header (mvhd, version 0): timescale 1000, the given length. */
    private static void movie(File file, int seconds, long endedAt) throws Exception {
        // A 28-byte mvhd box: size, tag, then zero version/flags, creation and modification times.
        // Timescale 1000 and duration seconds × 1000 follow, so 30 s is stored as 30000.
        Files.write(file.toPath(), ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array());
        // Asserted so that a file system refusing to set the time fails here rather than in the
        // sort-order checks.
        assertTrue(file.setLastModified(endedAt));
    }

}
