package com.daldanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.zenmeno.rxdrone.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: Robolectric records startService calls; this hands them to the services, as the system would
 * (one instance of each service, created on first use). Also the phone's storage and Wi-Fi gateway (the drone's address).
 */
public class Services {

    public Services() {
        // as on a phone, the public folders are in the external storage (Robolectric puts them elsewhere)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // FileProvider keeps the folders it saw first; each test has its own
        try {
            // Any failure here stops the test, instead of letting it run with another test's
            // folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keyed by class name; each service is created once per Services object and never destroyed.
     */
    private final Map<String, Service> running = new HashMap<>();

    /** Delivers every start request made so far; returns how many. */
    public int deliver() throws Exception {
        int count = 0;
        Intent intent;
        // Loops until the queue is empty, so starts made by services during delivery are also
        // delivered.
        while ((intent = shadowOf(MainApplication.getApplication()).getNextStartedService()) != null) {
            Service service = running.get(intent.getComponent().getClassName());
            if (service == null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // create() runs onCreate only for the first intent to that service.
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                service = controller.get();
                running.put(type.getName(), service);
            }
            if (service instanceof IntentService) {
                // Runs the intent synchronously on the test thread, in place of the service's
                // worker thread.
                service.getClass().getMethod("onHandleIntent", Intent.class).invoke(service, intent);
            } else {
                // Flags are 0, and the running count serves as startId.
                service.onStartCommand(intent, 0, count);
            }
            count++;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T get(Class<T> type) {
        return (T) running.get(type.getName());
    }

    /** The phone is on a Wi-Fi whose gateway is ip. */
    public static void wifiGateway(String ip) {
        DhcpInfo info = new DhcpInfo();
        String[] b = ip.split("\\.");
        info.gateway = Integer.parseInt(b[0]) | Integer.parseInt(b[1]) << 8 | Integer.parseInt(b[2]) << 16 | Integer.parseInt(b[3]) << 24;
        shadowOf((WifiManager) MainApplication.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(info);
    }
}
