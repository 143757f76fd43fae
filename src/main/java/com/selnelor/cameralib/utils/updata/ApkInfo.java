/*
 * Derives APK details from a file name; only the build date is extracted.
 */
package com.selnelor.cameralib.utils.updata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器上 APK 的信息, 取自文件名(如 RxDrone-1.2-20210721.apk)
 */
public class ApkInfo {

    public String buildDate; // yyyyMMdd

    // 文件名中最后一个 8 位数字为编译日期
    public static ApkInfo getApkInfoFromName(String fileName) {
        ApkInfo info = new ApkInfo();
        Matcher m = Pattern.compile("\\d{8}").matcher(fileName);
        // Keeps the last 8-digit run; x-12345678.apk gives 12345678, a 9-digit run 123456789 also
        // gives 12345678, and a name with no such run leaves buildDate null.
        while (m.find()) {
            info.buildDate = m.group();
        }
        return info;
    }
}
