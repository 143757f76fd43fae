package com.fh.util;

/**
 * GPS飞控板协议 (UDP 3456): ProtocolOfGPSF 的 "BT<" 帧, 加上 ProtocolManager 用到的指令
 * 功能位/数据: 100 飞行(7 急停), 101 校准(0xD1 陀螺仪, 0xC1 电调), 108 速度模式(1 高速, 0 普通),
 * 110 航点参数(开始航点飞行), 112 获取飞机信息;
 * 固件升级帧: 0, 命令(0xFB 通知, 0xFC 升级信息, 0xFD 数据包), 长度(2), 数据, 校验和(数据之和), 0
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

	/* 固件升级: 每包 1024 字节 */
	private static final int BUFFER_LENGTH = 1024;
	private byte[] fileData = new byte[0];
	private int dataLen, packIndex;

	public int getaBufferLength() {
		return BUFFER_LENGTH;
	}

	public void setDataLen(int len) {
		dataLen = len;
	}

	public void setFileData(byte[] data) {
		fileData = data;
	}

	public void setPackIndex(int index) {
		packIndex = index;
	}

	/** 升级通知 */
	public byte[] sendUpdateNotify() {
		return packagingUpdate(0xFB, new byte[]{(byte) 0xFF, (byte) 0xFF});
	}

	/** 升级信息: 文件长度(4), 每包长度(2) */
	public byte[] sendUpdateMsg() {
		return packagingUpdate(0xFC, new byte[]{(byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16),
				(byte) (dataLen >> 24), (byte) BUFFER_LENGTH, (byte) (BUFFER_LENGTH >> 8)});
	}

	/** 第 packIndex 包: 序号(2), 1024 字节文件数据 */
	public byte[] packagingUpdate() {
		byte[] pack = new byte[BUFFER_LENGTH + 2];
		pack[0] = (byte) packIndex;
		pack[1] = (byte) (packIndex >> 8);
		int from = packIndex * BUFFER_LENGTH;
		if (from < dataLen) {
			System.arraycopy(fileData, from, pack, 2, Math.min(BUFFER_LENGTH, dataLen - from));
		}
		return packagingUpdate(0xFD, pack);
	}

	private byte[] packagingUpdate(int cmd, byte[] payload) {
		byte[] data = new byte[payload.length + 6];
		data[1] = (byte) cmd;
		data[2] = (byte) payload.length;
		data[3] = (byte) (payload.length >> 8);
		System.arraycopy(payload, 0, data, 4, payload.length);
		for (byte b : payload) {
			data[payload.length + 4] += b;
		}
		return data;
	}
}
