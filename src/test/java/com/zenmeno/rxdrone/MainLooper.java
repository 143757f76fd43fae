package com.zenmeno.rxdrone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: Robolectric's main looper is paused, so work posted to it runs while a test waits here. */
public final class MainLooper {

    /** Runs the main looper until done holds, for 60 s at most; returns whether it came to hold. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 6000 rounds of 10 ms give the 60 s bound; the looper is idled before each check, so a
        // condition that already holds returns without sleeping.
        for (int i = 0; i < 6000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
