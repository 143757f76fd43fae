/*
 * Plain holder of the latest aircraft telemetry as public int, double and boolean fields, read and
 * written directly with no accessors or range checks. showString logs one line with position,
 * speeds, satellite count, battery, attitude, armed and takeoff; the status flags and limit fields
 * are left out.
 */
package com.zenmeno.bean;

import com.fh.util.Dbug;

/**
 * GPS飞控板回传的飞机数据 (由 ProtocolOfGPS* 解析填入)
 */
public class GpsInfo {
	// 位置数据
	public int distanceGps;      // 水平距离 m
	public int speedGpsH;        // 水平速度 m/s
	public int heigthGps;        // 高度 m
	public int speedGpsV;        // 垂直速度 m/s
	public int planeGpsNum;      // 卫星数
	public int planeBatVal;      // 电池电压
	public double latitudePlane;
	public double longitudePlane;
	// 姿态
	public int rollGps, pitchGps, yawGps;
	public int planeFlagBit, planeFlagBit_last, planeFlagBit0, planeFlagBit1;
	// 状态
	public int planeArmed, takeoff, planeBatLow, planeGoHomeStatu, locationGpsBaseData;
	public boolean planeGpsFine;
	public int planeCaliProgress, planeWifiReset, planeCurrOver, planeFlyMode;
	public int photo, video, videoOn, comLand, landFinish;
	public int planeGpsQuality, planeGpsMode, planeFastMode, planePTZAdj, planeRFFollow, planeFactoryRst;
	// 飞机基础参数
	public int numPointMaxGps, heigthMaxGps, distanceMaxGps;

	/**
	 * Builds the whole line by string concatenation and writes it through Dbug.i under the tag
	 * GpsInfo.
	 */
	public void showString() {
		Dbug.i("GpsInfo", "height=" + heigthGps + " distance=" + distanceGps + " speedH=" + speedGpsH
				+ " speedV=" + speedGpsV + " gps=" + planeGpsNum + " bat=" + planeBatVal
				+ " lat=" + latitudePlane + " lon=" + longitudePlane + " roll=" + rollGps
				+ " pitch=" + pitchGps + " yaw=" + yawGps + " armed=" + planeArmed + " takeoff=" + takeoff);
	}
}
