/*
 * Keeps one flight's summary record (date, place, start time, peak speed, height, distance and
 * satellites, photo and video counts) alongside raw gyro, accelerometer, compass, attitude, GPS
 * and battery fields that callers write directly. The peak setters never lower a stored value and
 * drop out-of-range input. Total time is derived from the stored start time, so setfStartTime has
 * to run before setTotalTime. toString renders the summary as JSON-like text, toStringDebug gives
 * a one-line sensor log, and reset clears peaks and counters for a new flight.
 */
package com.Util;

import android.text.TextUtils;

import com.fh.util.Dbug;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightInfo {

	private int fDate = 0;// 飞行日期
	private String fSDate = "";// 飞行日期(时间戳)
	private int fSite = 0;// 飞行地点
	private double fLongitude = 0;// 经度
	private double fLatitude = 0;// 纬度
	private int fTime = 0;// 飞行开始时间
	private int fMaxSpeed = 0;// 最大速度
	private int fMaxHeight = 0;// 最大高度
	private int fMaxDistance = 0;// 最大距离
	private int fMaxSatellites = 0;// 最大卫星数
	private int fTotalTime = 0;// 总飞行时间
	/**
	 * Start of timing in milliseconds; setTotalTime divides the elapsed difference by 1000 to get
	 * seconds, and reset leaves it untouched.
	 */
	public long fStartTime = 0;
	private int fPhotoNum = 0;// 拍照数量
	private int fVideoNum = 0;// 录像数量

	/** 陀螺x轴数据 */
	public int tuoluoyiX = 0;
	/** 陀螺y轴数据 */
	public int tuoluoyiY = 0;
	/** 陀螺z轴数据 */
	public int tuoluoyiZ = 0;
	/** 加速度x轴数据 */
	public int shuipingyiX = 0;
	/** 加速度y轴数据 */
	public int shuipingyiY = 0;
	/** 加速度z轴数据 */
	public int shuipingyiZ = 0;
	/** 罗盘x轴数据 */
	public int luopanX = 0;
	/** 罗盘y轴数据 */
	public int luopanY = 0;
	/** 罗盘z轴数据 */
	public int luopanZ = 0;
	/** GPS数据坐标点精度 */
	public int gpsAccuracy = 0;

	/** x轴翻滚角 */
	public int roll = 0;
	/** y轴俯仰角 */
	public int pitch = 0;
	/** z轴方位角 */
	public int yaw = 0;
	/** 温度 */
	public int temperature = 0;
	/** 气压 */
	public int barometer = 0;
	/** 电池电压 */
	public int batVal = 0;

	public int speedV = 0;
	public int height = 0;

	/** x光流值 */
	public int guangliuX = 0;
	/** y光流值 */
	public int guangliuY = 0;
	/** 协议 */
	public int procotol = 0;

	/**
	 * Selection flag read and written only through isSelected and setSelected; no other method
	 * here uses it.
	 */
	private boolean selected = false;

	private String mPath;
	private String filename;

	private String createDate;

	/**
	 * Each field is appended as a quoted key followed by a comma and newline; the three text
	 * fields appear only when non-empty, so the last entry varies.
	 */
	public String toString() {
		String s = "";

		s += "{";

		s += "\"Date\":" + fDate + ",\n";
		s += "\"Site\":" + fDate + ",\n";
		s += "\"Longitude\":" + fLongitude + ",\n";
		s += "\"Latitude\":" + fLatitude + ",\n";
		s += "\"Time\":" + fTime + ",\n";
		s += "\"MaxSpeed\":" + fMaxSpeed + ",\n";
		s += "\"MaxHeight\":" + fMaxHeight + ",\n";
		s += "\"MaxDistance\":" + fMaxDistance + ",\n";
		s += "\"MaxSatellites\":" + fMaxSatellites + ",\n";
		s += "\"TotalTime\":" + fTotalTime + ",\n";
		s += "\"PhotoNum\":" + fPhotoNum + ",\n";
		s += "\"VideoNum\":" + fVideoNum + ",\n";

		if (!TextUtils.isEmpty(filename))
			s += "\"filename\":\"" + filename + "\",\n";

		if (!TextUtils.isEmpty(mPath))
			s += "\"mPath\":\"" + mPath + "\",\n";

		if (!TextUtils.isEmpty(createDate))
			s += "\"createDate\":\"" + createDate + "\",\n";

		// Cuts from the final comma onward so no trailing separator remains, e.g.
		// "...\"VideoNum\":0,\n" becomes "...\"VideoNum\":0" before the closing brace is added.
		int i = s.lastIndexOf(",");
		if (i > -1)
			s = s.substring(0, i);

		s += "}";

		return s;
	}

	public String toStringDebug() {

		return fSDate + " -陀螺仪: X = " + tuoluoyiX + ", Y = " + tuoluoyiY
				+ ", Z = " + tuoluoyiZ + ";  -加速度计: X = " + shuipingyiX
				+ ", Y = " + shuipingyiY + ", Z = " + shuipingyiZ + ";  -罗盘: X = "
				+ luopanX + ", Y = " + luopanY + ", Z = " + luopanZ + ";  -角度信息: X = "
				+ roll + ", Y = " + pitch + ", Z = " + yaw + ";  -GPS信息: 卫星数 = "
				+ fMaxSatellites + ", 精度 = " + gpsAccuracy + ", 经度 = "
				+ fLongitude + ", 纬度 = " + fLatitude + ";  -其他信息: 温度 = " + temperature
				+ ", 气压 = " + barometer + ", 电压 = " + batVal + ";  -协议:"
				+ procotol + ";\r\n";
	}

	public FlightInfo() {

	}

	public int getfDate() {
		return fDate;
	}

	public void setfDate(int fDate) {
		this.fDate = fDate;
	}

	/**
	 * Stores the date as an eight-digit year-month-day number, which fits in an int and sorts in
	 * date order.
	 */
	public void setfDate(Date date) {
		Format f = new SimpleDateFormat("yyyyMMdd");
		this.fDate = Integer.parseInt(f.format(date));
	}

	public String getfSDate() {

		return fSDate;
	}

	public void setfSDate(String fSDate) {
		this.fSDate = fSDate;
	}

	/**
	 * The formatted text becomes the prefix of each toStringDebug line.
	 */
	public void setfSDate(Date date) {
		Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.fSDate = f.format(date);
	}

	public int getfSite() {
		return fSite;
	}

	public void setfSite(int fSite) {
		this.fSite = fSite;
	}

	public double getfLongitude() {
		return fLongitude;
	}

	public void setfLongitude(double fLongitude) {
		this.fLongitude = fLongitude;
	}

	public double getfLatitude() {
		return fLatitude;
	}

	public void setfLatitude(double d) {
		this.fLatitude = d;
	}

	public int getfTime() {
		return fTime;
	}

	public void setfTime(int fTime) {
		this.fTime = fTime;
	}

	public int getfMaxSpeed() {
		return fMaxSpeed;
	}

	/**
	 * Accepts only 0 to 49 and nothing below the current peak; an equal value is allowed. With a
	 * peak of 30, 45 is stored while 20 and 60 are ignored.
	 */
	public void setfMaxSpeed(int fMaxSpeed) {
		if (fMaxSpeed >= this.fMaxSpeed && fMaxSpeed >= 0 && fMaxSpeed < 50)
			this.fMaxSpeed = fMaxSpeed;
	}

	public int getfMaxHeight() {
		return fMaxHeight;
	}

	/**
	 * Unlike speed, an equal value is not stored; only values above the current peak and within 0
	 * to 499 are kept.
	 */
	public void setfMaxHeight(int fMaxHeight) {
		if (fMaxHeight > this.fMaxHeight && fMaxHeight < 500 && fMaxHeight >= 0)
			this.fMaxHeight = fMaxHeight;
	}

	public int getfMaxSatellites() {
		return fMaxSatellites;
	}

	/**
	 * Keeps the largest count seen so far, with no upper bound.
	 */
	public void setfMaxSatellites(int fMaxSatellites) {
		if (fMaxSatellites > this.fMaxSatellites)
			this.fMaxSatellites = fMaxSatellites;
	}

	public int getfMaxDistance() {
		return fMaxDistance;
	}

	/**
	 * Keeps a new peak only if it is larger and within 0 to 9999.
	 */
	public void setfMaxDistance(int fMaxDistance) {
		if (fMaxDistance > this.fMaxDistance && fMaxDistance < 10000
				&& fMaxDistance >= 0)
			this.fMaxDistance = fMaxDistance;
	}

	public int getfTotalTime() {
		return fTotalTime;
	}

	/**
	 * Overwrites the total with whole elapsed seconds, truncated by integer division, and returns
	 * it; e.g. start 10000 and current 75500 give 65.
	 */
	public int setTotalTime(long curentTime) {
		// 得到总飞行时间
		fTotalTime = (int) ((curentTime - fStartTime) / 1000);

		Dbug.i("GpsRecord", "endTime = " + curentTime + ",fStartTime = "
				+ fStartTime + ", fTotalTime =  " + fTotalTime);

		return fTotalTime;
	}

	public void setfTotalTime(int fTotalTime) {
		this.fTotalTime = fTotalTime;
	}

	public int getfPhotoNum() {
		return fPhotoNum;
	}

	public void setfPhotoNum(int fPhotoNum) {
		this.fPhotoNum = fPhotoNum;
	}

	public void addfPhotoNum() {
		this.fPhotoNum += 1;
	}

	public int getfVideoNum() {
		return fVideoNum;
	}

	public void setfVideoNum(int fVideoNum) {
		this.fVideoNum = fVideoNum;
	}

	public void addfVideoNum() {
		this.fVideoNum += 1;
	}

	public void setmPath(String path) {
		this.mPath = path;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The first call sets the start; later calls change it only when isalter is true, so a flight
	 * keeps its original start unless the caller forces a restart.
	 */
	public void setfStartTime(long startTime, boolean isalter) {

		if (fStartTime == 0 || isalter) {
			// 计时开始
			fStartTime = startTime;
		}

	}

	/**
	 * Date, site, position, satellites, total time and start time survive a reset.
	 */
	public void reset() {
		fMaxSpeed = 0;
		fMaxHeight = 0;
		fMaxDistance = 0;
		fPhotoNum = 0;
		fVideoNum = 0;
	}
}
