/*
 * Static helpers that drive a camera through CGI endpoints under /cgi-bin/hisnet. Each call builds
 * an HTTP GET URL from the device IP and its arguments, then hands it to an HttpProxy method. That
 * method fills a map, extracts one key, or returns a boolean or status code. Factory reset and
 * Wi-Fi changes instead write a raw GET to port 80 and never read a reply. The class keeps no
 * state between calls. Arguments go into the query string as given, except the Wi-Fi SSID, which
 * is percent-encoded.
 */
package com.selnelor.cameralib.control;

import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.net.HttpProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

public class Setting {
    private static final String TAG = "Setting";

    /**
     * Returns null only when doForMap reports -1. Otherwise the capacity, charge and ac keys are
     * read from the response map. A key that is absent leaves its field untouched. The charging
     * and AC flags become true only for the exact string "1". A capacity outside 0..100 is forced
     * to 0, so "105" yields 0.
     */
    public static Common.BatteryInfo getBatteryInfo(String ipaddr) {
        Map mapResult = new TreeMap();
        String strUrl = String.format("http://%s%s/getbatterycapacity.cgi?", ipaddr, "/cgi-bin/hisnet");
        if (-1 == HttpProxy.doForMap(strUrl, mapResult)) {
            return null;
        }
        Common.BatteryInfo info = new Common.BatteryInfo();
        String keyCapacity = "capacity";
        String keyCharging = "charge";
        String keyExternPower = "ac";
        String strCapacity = (String) mapResult.get(keyCapacity);
        String strCharge = (String) mapResult.get(keyCharging);
        String strAc = (String) mapResult.get(keyExternPower);
        // Charge and AC are handled before capacity, so a non-numeric capacity such as "abc" still
        // keeps both flags set; only the capacity is reset to 0 by the catch.
        try {
            if (null != strCharge) {
                info.bCharging = strCharge.equals("1");
            }
            if (null != strAc) {
                info.bAC = strAc.equals("1");
            }
            if (null != strCapacity) {
                info.capactiy = Integer.parseInt(strCapacity);
                if (info.capactiy > 100 || info.capactiy < 0) {
                    info.capactiy = 0;
                }
            }
        } catch (NumberFormatException e) {
            info.capactiy = 0;
        }
        return info;
    }

    /**
     * Returns null when the request fails, when sdstatus is missing, or when sdstatus is not "1",
     * "0" or "4". Only those three codes produce an info object.
     */
    public static Common.SdCardInfo getSdState(String ipaddr) {
        Map<String, String> mapSdState = new TreeMap<String, String>();
        String strUrl = String.format("http://%s%s/getsdstatus.cgi?", ipaddr, "/cgi-bin/hisnet");
        int ret = HttpProxy.doForMap(strUrl, mapSdState);
        Common.SdCardInfo info = new Common.SdCardInfo();
        // On request failure the caller gets null rather than an info object.
        if (-1 == ret) {
            LogHelper.d(TAG, "FAILURE == ret");
            info.sdState = Common.SD_STATE_NONE;
            info.total = -1;
            info.free = -1;
            return null;
        }
        String stateKey = "sdstatus";
        String freeKey = "sdfreespace";
        String totalKey = "sdtotalspace";
        String stateVal = mapSdState.get(stateKey);
        String freeVal = mapSdState.get(freeKey);
        String totalVal = mapSdState.get(totalKey);
        LogHelper.d(TAG, "state = " + stateVal + "， free = " + freeVal + "， total = " + totalVal);
        if (null == stateVal) {
            return null;
        }
        switch (stateVal) {
            case "1":
                info.sdState = Common.SD_STATE_OK;
                break;
            case "0":
                info.sdState = Common.SD_STATE_NONE;
                break;
            case "4":
                info.sdState = Common.SD_STATE_ERROR;
                break;
            // Any unlisted status string, for example "2", ends the call with null.
            default:
                info.sdState = 1;
                return null;
        }
        // Sizes arrive with a " MB" suffix that is stripped before parsing, so "1024 MB" becomes
        // 1024. A missing key is reported as -1.
        if (null != totalVal) {
            info.total = Integer.parseInt(totalVal.replace(" MB", ""));
        } else {
            info.total = -1;
        }
        if (null != freeVal) {
            info.free = Integer.parseInt(freeVal.replace(" MB", ""));
        } else {
            info.free = -1;
        }
        // A free size of exactly 0 switches the state to SD_STATE_FULL, replacing whatever the
        // status code mapped to above.
        if (info.free == 0) {
            info.sdState = Common.SD_STATE_FULL;
        }
        return info;
    }

    /**
     * Returns the sdPromptDesc value extracted by HttpProxy from the response.
     */
    public static String getSdprompt(String ipaddr) {
        String strUrl = String.format("http://%s%s/getsdpromptinfo.cgi?", ipaddr, "/cgi-bin/hisnet");
        String key = "sdPromptDesc";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    /**
     * Reads the AUDIO parameter of the given work mode and returns HttpProxy's boolean
     * interpretation of the reply.
     */
    public static Boolean getAudioEncode(String ip, String workMode) {
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=AUDIO", ip, "/cgi-bin/hisnet",workMode);
        return HttpProxy.doForBoolean(strUrl);
    }
    /**
     * Same request shape as getAudioEncode, for the DIS parameter.
     */
    public static Boolean getDisEncode(String ip, String workMode) {
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=DIS", ip, "/cgi-bin/hisnet",workMode);
        return HttpProxy.doForBoolean(strUrl);
    }

    /**
     * Queries the MEDIAMODE parameter but returns only the DisSupport key of the reply.
     */
    public static String getDisSupport(String ip, String workMode) {
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=MEDIAMODE", ip, "/cgi-bin/hisnet", workMode);
        String key = "DisSupport";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    /**
     * Same request shape as getAudioEncode, for the LDC parameter.
     */
    public static Boolean getLdcEncode(String ip, String workMode) {
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=LDC", ip, "/cgi-bin/hisnet", workMode);
        return HttpProxy.doForBoolean(strUrl);
    }

    /**
     * Work mode and type are fixed to DLAY_PHOTO and DELAY_TIME; the reply's value key is returned
     * as a string.
     */
    public static String getDelaycEncode(String ip) {
        String workMode = "DLAY_PHOTO";
        String vType = "DELAY_TIME";
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=%s", ip, "/cgi-bin/hisnet", workMode, vType);
        String key = "value";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    /**
     * The flag is placed in -value unchanged, and the doForSuccess status code is returned as is.
     * The DIS, LDC and TIME_OSD setters below follow this same pattern.
     */
    public static int setAudioEncode(String ip, String workMode, String flag) {
        String strUrl = String.format("http://%s%s/setworkmodeparam.cgi?&-workmode=%s&-type=AUDIO&-value=%s", ip, "/cgi-bin/hisnet", workMode, flag);
        return HttpProxy.doForSuccess(strUrl);
    }
    public static int setDisEncode(String ip, String workMode, String flag) {
        String strUrl = String.format("http://%s%s/setworkmodeparam.cgi?&-workmode=%s&-type=DIS&-value=%s", ip, "/cgi-bin/hisnet", workMode, flag);
        return HttpProxy.doForSuccess(strUrl);
    }

    public static int setLdcEncode(String ip, String workMode, String flag) {
        String strUrl = String.format("http://%s%s/setworkmodeparam.cgi?&-workmode=%s&-type=LDC&-value=%s", ip, "/cgi-bin/hisnet", workMode, flag);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * A null map returns -1 without sending anything. Otherwise the reply's key/value pairs go
     * into the caller's map and doForMap's result is returned.
     */
    public static int getDeviceAttr(String ip, Map<String, String> map) {
        if (null == map) return -1;
        String strUrl = String.format("http://%s%s/getdeviceattr.cgi", ip, "/cgi-bin/hisnet");
        return HttpProxy.doForMap(strUrl, map);
    }

    /**
     * Same contract as getDeviceAttr, against getmenu.cgi.
     */
    public static int getDeviceMenuAttr(String ip, Map<String, String> map) {
        if (null == map) return -1;
        String strUrl = String.format("http://%s%s/getmenu.cgi?&-act=get", ip, "/cgi-bin/hisnet");
        return HttpProxy.doForMap(strUrl, map);
    }

    /**
     * Same contract as getDeviceAttr, against getall.cgi.
     */
    public static int getDeviceAllAttr(String ip, Map<String, String> map) {
        if (null == map) return -1;
        String strUrl = String.format("http://%s%s/getall.cgi?&-act=get", ip, "/cgi-bin/hisnet");
        return HttpProxy.doForMap(strUrl, map);
    }

    /**
     * Sends the calendar's fields as a 14-digit yyyyMMddHHmmss string. Calendar.MONTH is
     * zero-based, hence the +1: month index 2 is sent as "03". Fields are read in the calendar's
     * own time zone.
     */
    public static int setSystemTime(String ip, GregorianCalendar gregorianCalendar) {
        if (null == gregorianCalendar) return -1;
        String strUrl = String.format("http://%s%s/setsystime.cgi?&-time=%04d%02d%02d%02d%02d%02d", ip, "/cgi-bin/hisnet",
                gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH)+1, gregorianCalendar.get(Calendar.DAY_OF_MONTH),
                gregorianCalendar.get(Calendar.HOUR_OF_DAY), gregorianCalendar.get(Calendar.MINUTE), gregorianCalendar.get(Calendar.SECOND));
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Reads TIME_OSD under the fixed NORM_REC work mode regardless of the current mode.
     */
    public static Boolean getTimeOsd(String ip) {
        String workmode = "NORM_REC";
        String vType = "TIME_OSD";
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=%s", ip, "/cgi-bin/hisnet", workmode, vType);
        return HttpProxy.doForBoolean(strUrl);
    }

    public static int setTimeOsd(String ip, String workMode, String flag) {
        String strUrl = String.format("http://%s%s/setworkmodeparam.cgi?&-workmode=%s&-type=TIME_OSD&-value=%s", ip, "/cgi-bin/hisnet", workMode, flag);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * The path is relative; setSocketNoReply prefixes /cgi-bin/hisnet. No result is available to
     * the caller.
     */
    public static void restoreFactorySettings(String ip) {
        String strUrl = "/reset.cgi?";
        setSocketNoReply(strUrl, ip);
    }

    /**
     * The doForSuccess status is discarded, so callers cannot learn whether cancelling worked.
     */
    public static void cancelUpgrade(String ip) {
        String strUrl = String.format("http://%s%s/cancelupgrade.cgi?", ip, "/cgi-bin/hisnet");
        HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Only non-null arguments are added; with both null the bare "/setwifi.cgi?" is still sent.
     * The channel is appended unencoded.
     */
    public static void setWifi(String ip, String wifissid, String wifichannel) {
        StringBuilder strUrl = new StringBuilder("/setwifi.cgi?");
        if (null != wifissid) {
            strUrl.append("&-wifissid=");
            try {
                // URLEncoder produces form encoding, where a space becomes '+'. Replacing it with
                // %20 makes "My Cam" travel as "My%20Cam".
                strUrl.append(URLEncoder.encode(wifissid, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                strUrl.append(wifissid);
            }
            LogHelper.d(TAG, "setWifi:ssid = " + wifissid);
        }
        if (null != wifichannel) {
            strUrl.append("&-wifichannel=");
            strUrl.append(wifichannel);
            LogHelper.d(TAG, "setWifi:channel = " + wifichannel);
        }
        setSocketNoReply(strUrl.toString(), ip);
    }

    /**
     * Returns doForIntByKey's result for the value key of SCREEN_BRIGHTNESS.
     */
    public static int getScreenBrightness(String ip) {
        String strUrl = String.format("http://%s%s/getcommparam.cgi?&-type=SCREEN_BRIGHTNESS", ip, "/cgi-bin/hisnet");
        String key = "value";
        return HttpProxy.doForIntByKey(strUrl, key);
    }

    public static int setScreenBrightness(String ip, String value) {
        String strUrl = String.format("http://%s%s/setcommparam.cgi?&-type=SCREEN_BRIGHTNESS&-value=%s", ip, "/cgi-bin/hisnet", value);
        return HttpProxy.doForSuccess(strUrl);
    }

    // Sends a raw HTTP GET to the device without waiting for a response.
    private static void setSocketNoReply(String strUrl, String ip) {
        // strUrl must begin with "/" because it is appended directly after /cgi-bin/hisnet. The
        // port is fixed at 80. The read timeout has no effect since nothing is read. Connection
        // and write errors are only logged, so callers cannot detect failure.
        Socket socket = null;
        OutputStream outPutStream = null;
        try {
            LogHelper.d(TAG, "strUrl = " + strUrl);
            socket = new Socket(ip, 80);
            socket.setSoTimeout(6000);
            outPutStream = socket.getOutputStream();
            // For "/reset.cgi?" the request line becomes "GET /cgi-bin/hisnet/reset.cgi?
            // HTTP/1.1". The extra CRLF after User-Agent ends the header block.
            String strReq = "GET /cgi-bin/hisnet" + strUrl + " HTTP/1.1\r\n";
            strReq += "Host: " + ip + "\r\n";
            strReq += "Connection: Keep-Alive" + "\r\n";
            strReq += "User-Agent: HiCamera" + "\r\n\r\n";
            outPutStream.write(strReq.getBytes(Charset.defaultCharset()));

        } catch (UnknownHostException e) {
            LogHelper.d(TAG, "strUrl = UnknownHostException");
            e.printStackTrace();
        } catch (IOException e) {
            LogHelper.d(TAG, "strUrl = IOException");
            e.printStackTrace();
        } finally {
            // Closing a socket also closes its output stream, so the later stream close acts on an
            // already closed stream.
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outPutStream != null) {
                    outPutStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the workmode key of the reply.
     */
    public static String getWorkMode(String ip) {
        String strUrl = String.format("http://%s%s/getworkmode.cgi?", ip, "/cgi-bin/hisnet");
        String key = "workmode";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    public static int setWorkMode(String ip, String workMode) {
        String strUrl = String.format("http://%s%s/setworkmode.cgi?&-workmode=%s", ip, "/cgi-bin/hisnet", workMode);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Capability query for a common parameter that is not tied to a work mode; returns the
     * capability key.
     */
    public static String getCommCapability(String ip, String type) {
        String strUrl = String.format("http://%s%s/getcommparamcapability.cgi?&-type=%s", ip, "/cgi-bin/hisnet", type);
        String key = "capability";
        return HttpProxy.doForStringByKey(strUrl, key);
    }


    /**
     * Common-parameter getter returning the value key; SCREEN_BRIGHTNESS above is one such type.
     */
    public static String getCommParameter(String ip, String type) {
        String strUrl = String.format("http://%s%s/getcommparam.cgi?&-type=%s", ip, "/cgi-bin/hisnet", type);
        String key = "value";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    /**
     * Common-parameter setter; type and value are inserted unencoded.
     */
    public static int setCommParameter(String ip, String type, String value) {
        String strUrl = String.format("http://%s%s/setcommparam.cgi?&-type=%s&-value=%s", ip, "/cgi-bin/hisnet", type, value);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Capability lookup for a parameter within a specific work mode.
     */
    public static String getCapability(String ip, String workMode, String type) {
        String strUrl = String.format("http://%s%s/getworkmodeparamcapability.cgi?&-workmode=%s&-type=%s", ip, "/cgi-bin/hisnet", workMode, type);
        String key = "capability";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    /**
     * Generic form of the per-feature getters above; returns the raw value string.
     */
    public static String getParameter(String ip, String workMode, String type) {
        String strUrl = String.format("http://%s%s/getworkmodeparam.cgi?&-workmode=%s&-type=%s", ip, "/cgi-bin/hisnet", workMode, type);
        String key = "value";
        return HttpProxy.doForStringByKey(strUrl, key);
    }

    /**
     * Generic form of the per-feature setters above, returning the doForSuccess status.
     */
    public static int setParameter(String ip, String workMode, String type, String value) {
        String strUrl = String.format("http://%s%s/setworkmodeparam.cgi?&-workmode=%s&-type=%s&-value=%s", ip, "/cgi-bin/hisnet", workMode, type, value);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Registers mIP as a client of the device at ipaddr.
     */
    public static int registerClient(String ipaddr, String mIP) {
        String strUrl = String.format("http://%s%s/client.cgi?&-operation=register&-ip=%s", ipaddr, "/cgi-bin/hisnet", mIP);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Counterpart of registerClient, with the same URL shape and operation=unregister.
     */
    public static int unregisterClient(String ip, String mIP) {
        String strUrl = String.format("http://%s%s/client.cgi?&-operation=unregister&-ip=%s", ip, "/cgi-bin/hisnet", mIP);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Unlike getDeviceAttr, there is no null check on map; it is handed straight to doForMap.
     */
    public static int getworkstate(String ipaddr, Map<String, String> map) {
        String strUrl = String.format("http://%s%s/getworkstate.cgi?", ipaddr, "/cgi-bin/hisnet");
        return HttpProxy.doForMap(strUrl, map);
    }

    /**
     * Sends mIP to checkconnect.cgi and returns the doForSuccess status.
     */
    public static int setCheckConnect(String ipaddr, String mIP) {
        String strUrl = String.format("http://%s%s/checkconnect.cgi?&-ip=%s", ipaddr, "/cgi-bin/hisnet", mIP);
        return HttpProxy.doForSuccess(strUrl);
    }

    /**
     * Builds the same URL as setParameter. It returns the integer under the reply's status key via
     * doForIntByKey rather than the doForSuccess result.
     */
    public static int setResolution(String ip, String workMode, String type, String value) {
        String strUrl = String.format("http://%s%s/setworkmodeparam.cgi?&-workmode=%s&-type=%s&-value=%s", ip, "/cgi-bin/hisnet", workMode, type, value);
        return HttpProxy.doForIntByKey(strUrl, "status");
    }

}
