/*
 * Changes screen brightness through AppUtils by a signed step and shows the new level as a
 * percentage in one toast that is reused across calls.
 */
package com.fh.lib;

import android.app.Activity;
import android.widget.Toast;

import com.fh.hdutil.AppUtils;

/**
 * 亮度调节提示: 按增量调节界面亮度并提示百分比
 */
public class BrightnessToast {

    private final Activity activity;
    private Toast toast;

    public BrightnessToast(Activity activity) {
        this.activity = activity;
    }

    public static int getMaxValue() {
        return 255;
    }

    public void showBrightnessProgress(int delta) {
        // Clamps the sum to 0..255, so a current level of 250 with delta +20 stores 255.
        int value = Math.max(0, Math.min(getMaxValue(), AppUtils.getScreenBrightness(activity) + delta));
        AppUtils.setBrightness(activity, value);
        // Integer math: a level of 128 shows 12800 / 255 = 50%.
        toast = ProgressToasts.show(activity, toast, "☀ " + value * 100 / getMaxValue() + "%");
    }
}
