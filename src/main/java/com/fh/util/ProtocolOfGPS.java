package com.fh.util;

/**
 * GPS飞控板协议 (UDP 3456): ProtocolOfGPSF 的 "BT<" 帧, 加上 ProtocolManager 用到的指令
 * 功能位/数据: 100 飞行(7 急停), 101 校准(0xD1 陀螺仪, 0xC1 电调), 108 速度模式(1 高速, 0 普通),
 * 110 航点参数(开始航点飞行), 112 获取飞机信息
 */
public class ProtocolOfGPS extends ProtocolOfGPSF {

	private int waypointCount;

	/** 摇杆包: 四个通道 0-255 */
	public byte[] packagingRocker(byte ch1, byte ch2, byte ch3, byte ch4) {
		setChannel1(ch1);
		setChannel2(ch2);
		setChannel3(ch3);
		setChannel4(ch4);
		return packagingRocker();
	}

	/** 急停 */
	public void setGpsStop() {
		funcPosi = (byte) 100;
		funcData = 0x07;
	}

	public void calibrateGyroscope() {
		funcPosi = (byte) 101;
		funcData = (byte) 0xD1;
	}

	/** 电调校准 */
	public void calibrateDiantiao() {
		funcPosi = (byte) 101;
		funcData = (byte) 0xC1;
	}

	public void setSpeef(boolean isFast) {
		funcPosi = (byte) 108;
		funcData = (byte) (isFast ? 1 : 0);
	}

	/** 获取飞机信息 (飞控板回版本) */
	public void initGpsInfo() {
		getDroneParam();
	}

	/** 云台: 水平、垂直 0-255 */
	public void setYun(int horizontal, int erect) {
		setYun_1(horizontal);
		setYun_2(erect);
	}

	/** 取消GPS功能: 悬停 */
	public void cleartGpsFunc() {
		setGpsXuanting();
	}

	@Override
	public void setWaypointLen(int len) {
		super.setWaypointLen(len);
		waypointCount = len;
	}

	/** 开始航点飞行 */
	public void startFly() {
		setWsaypointParam((byte) waypointCount, (byte) 1, (byte) 1);
	}
}
