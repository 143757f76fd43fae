package com.zenmeno.rxdrone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test helper: the program started as the host starts it: the manifest's launcher runs and gives way to the main screen. */
public final class ProgramStart {

    /** The launcher activity of the manifest, created, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        MainApplication app = MainApplication.getApplication();
        // The launcher comes from the manifest, so tests follow whichever activity it names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() creates, starts and resumes the activity.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** The splash's intro animation (1 s) runs its course and its 500 ms pass; returns the screen it starts. */
    public static Activity next(Activity splash) throws ClassNotFoundException {
        // 2000 ms covers the 1 s animation plus the 500 ms pass, with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Null if the splash has not started the next screen yet.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
