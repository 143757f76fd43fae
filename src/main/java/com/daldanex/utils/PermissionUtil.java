/*
 * Static checks for Android runtime permissions; the class is declared abstract, so it cannot be
 * instantiated. Below API 23, where isMNC is false, every hasSelfPermission variant returns true
 * without checking. From 23 on they call checkSelfPermission and stop at the first permission that
 * is not granted.
 */
package com.daldanex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 动态权限申请工具类
 *
 */
@TargetApi(value = 23)
public abstract class PermissionUtil {
    /**
     * @param grantResults
     * @return 返回请求结果是否授权
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Returns false at the first result that is not PERMISSION_GRANTED; an empty array
            // passes as true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param permissions
     * @return 判断所有权限授权状态
     */
    public static boolean hasSelfPermission(Activity context, String[] permissions) {

        if (!isMNC()) {
            return true;
        }

        // An empty permissions array skips the loop and yields true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param permissions
     * @return 判断所有权限授权状态
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {

        if (!isMNC()) {
            return true;
        }

        // Same check as the Activity overload, but accepting any Context.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param permission
     * @return 判断权限授权状态
     */
    public static boolean hasSelfPermission(Activity context, String permission) {
        if (!isMNC()) {
            return true;
        }

        if (context.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    public static boolean isMNC() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else
            return false;
    }
}
