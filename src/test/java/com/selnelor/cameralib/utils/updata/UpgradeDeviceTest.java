package com.selnelor.cameralib.utils.updata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnelor.cameralib.HisiCamera;
import com.selnelor.cameralib.control.CameraDevice;
import com.selnelor.cameralib.utils.GlobalData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDeviceTest {

    @Rule
    public HisiCamera camera = new HisiCamera();

    /** The package for the camera's model goes up in blocks and the camera runs it; a package not newer is refused. */
    @Test
    public void uploadsPackageForCameraModel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraDevice device = GlobalData.CAMERA_DEVICE;
        assertEquals(0, device.getDeviceAttr(device.deviceAttr)); // model himcDV, version V1.0.0
        File dir = new File(UpgradeDevice.getUpgradePath(context));
        // 2500 random bytes seeded with 7 give the same package on every run and split into uneven
        // blocks.
        byte[] pkg = new byte[2500];
        new Random(7).nextBytes(pkg);
        Files.write(new File(dir, "himcDV_V1.1.0.sw").toPath(), pkg);
        // other_V9.0.0.sw has a higher version but another model, so it must not be matched.
        Files.write(new File(dir, "other_V9.0.0.sw").toPath(), pkg);
        String[] matched = UpgradeDevice.getMatchedFirmware(context, device.deviceAttr);
        assertArrayEquals(new String[]{"himcDV_V1.1.0.sw"}, matched);

        List<String> events = new ArrayList<>();
        UpgradeDevice upgrade = new UpgradeDevice();
        upgrade.setUploadListener(new UpgradeDevice.UploadListener() {
            public void onUploadFailed() {
                events.add("failed");
            }

            public void onUploadSuccess() {
                events.add("success");
            }

            public void onUploading(int total, int offset) {
                events.add(offset + "/" + total);
            }
        });
        List<Integer> handled = new ArrayList<>();
        upgrade.setHandler(new Handler(Looper.getMainLooper(), m -> handled.add(m.what)));
        // as SettingActivity does: the camera checks model, version and length, then the blocks go up
        File file = new File(dir, matched[0]);
        CameraDevice.checkupgradepktinfo(device.ip, "himcDV", "V1.1.0", String.valueOf(file.length()));
        // Block size 1024 over 2500 bytes gives offsets 1024 and 2048, then a last block of 452
        // that ends at 2500, followed by success.
        upgrade.upload(file, "0", "1024");
        assertEquals(Arrays.asList("1024/2500", "2048/2500", "2500/2500", "success"), events);
        assertArrayEquals(pkg, camera.side.firmware);
        // Reading the attributes again is what refreshes softVersion after the upgrade.
        device.getDeviceAttr(device.deviceAttr);
        assertEquals("V1.1.0", device.deviceAttr.softVersion);

        // V1.1.0 is now the camera's own version, so this check fails and upload adds nothing to
        // events.
        CameraDevice.checkupgradepktinfo(device.ip, "himcDV", "V1.1.0", String.valueOf(file.length()));
        upgrade.upload(file, "0", "1024");
        // The failure is posted to the main looper, so it is idled before handled is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(0x101), handled); // SettingActivity's MSG_UPLOAD_FAILED
    }
}
