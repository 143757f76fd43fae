/*
 * Loads four user settings from the app's default SharedPreferences into the public Prefer object,
 * using fixed defaults when a key is absent.
 */
package com.selnelor.cameralib.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selnelor.cameralib.struct.Prefer;

public class LocalDevice {

    public Prefer prefer = new Prefer();

    public void loadLocalPreferences(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The defaults apply only when the key has never been stored.
        prefer.photoResolution = pref.getString("photo_resolution", "1080P");
        prefer.downloadVideo = pref.getString("download_video", "Small");
        prefer.previewVideo = pref.getString("preview_video", "Small");
        prefer.soundPrompt = pref.getBoolean("sound_prompt", true);
    }
}
