/*
 * Converts coordinates between WGS84 and GCJ-02, and also reads two device identifiers. Both
 * conversion directions first test the point against a fixed latitude/longitude rectangle in
 * outOfChina. A point outside it is returned untouched; otherwise the same degree offset from
 * offset() is added (WGS84 to GCJ-02) or subtracted (GCJ-02 to WGS84). getGCJ02 simply forwards to
 * the WGS84-to-GCJ-02 conversion. getMacAddress and getPhoneId share no state with the coordinate
 * code.
 */
package com.Util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 坐标转换: GPS 的 WGS84 与国内地图用的 GCJ-02 之间 (公开的 GCJ-02 偏移公式; 境外两者相同)
 */
public class GpsUtil {
	private static final double A = 6378245.0; // 克拉索夫斯基椭球长半轴
	private static final double EE = 0.00669342162296594323; // 偏心率平方

	/**
	 * Immutable latitude/longitude pair in degrees, the return type of every conversion here.
	 */
	public static class LocateInfo {
		private final double latitude;
		private final double longitude;

		public LocateInfo(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}

	/**
	 * True outside the box lon 72.004..137.8347 and lat 0.8293..55.8271; for example lon 140 gives
	 * true, and both conversions then return the input unchanged.
	 */
	public static boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	public static LocateInfo wgs84_To_Gcj02(double lat, double lon) {
		if (outOfChina(lat, lon)) return new LocateInfo(lat, lon);
		double[] d = offset(lat, lon);
		return new LocateInfo(lat + d[0], lon + d[1]);
	}

	/** 飞机的 WGS84 位置转成地图上显示的坐标 */
	public static LocateInfo getGCJ02(double lat, double lon) {
		return wgs84_To_Gcj02(lat, lon);
	}

	/** GCJ-02 转 WGS84: 减去该点的偏移 (误差约 1 米) */
	public static LocateInfo gcj02_To_Wgs84(double lat, double lon) {
		if (outOfChina(lat, lon)) return new LocateInfo(lat, lon);
		// The offset is evaluated at the given GCJ-02 point rather than at the unknown WGS84
		// point, so subtracting it is a single-step approximation.
		double[] d = offset(lat, lon);
		return new LocateInfo(lat - d[0], lon - d[1]);
	}

	// WGS84 到 GCJ-02 的偏移 (度): {纬度, 经度}
	private static double[] offset(double lat, double lon) {
		// The offset terms are polynomials and sines in longitude and latitude shifted by 105 and
		// 35 degrees; waves is computed once and added to both sums.
		double x = lon - 105.0, y = lat - 35.0;
		double waves = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + waves
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + waves
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = Math.toRadians(lat);
		// magic is 1 − e²·sin²(lat), the factor both radii of curvature below depend on.
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius A(1−e²)/magic^1.5 times π/180, turning the latitude term
		// from length into degrees.
		dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// Divides by the parallel radius A/√magic·cos(lat) times π/180, turning the longitude term
		// into degrees.
		dLon = dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[]{dLat, dLon};
	}

	/** 本机 Wi-Fi 网卡的 MAC 地址, 取不到时为空串 */
	public static String getMacAddress() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null) return "";
			StringBuilder sb = new StringBuilder();
			// %02X on a Byte prints its unsigned two-digit hex form, so a negative byte such as −1
			// becomes FF, followed by a colon.
			for (byte b : mac) sb.append(String.format("%02X:", b));
			// Cuts the trailing colon, so a six-byte address gives 17 characters.
			return sb.substring(0, sb.length() - 1);
		} catch (SocketException e) {
			return "";
		}
	}

	/** 手机的标识 (ANDROID_ID) */
	public static String getPhoneId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
