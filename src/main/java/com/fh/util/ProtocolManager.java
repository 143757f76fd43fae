/*
 * Holds four control-channel bytes and three trim values for a remote-controlled craft, and turns
 * them into an outgoing packet using one of several protocol encoders chosen by an integer type.
 * The setters update the channel bytes, either from a value and a percent or from a raw stick byte
 * shifted by its matching trim. packaging() reads whatever bytes the last setters left. Command,
 * calibration, waypoint and status calls are forwarded to the single protocolGps instance, and
 * several methods have empty bodies. Three methods build fixed update frames without touching
 * channel state.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.zenmeno.bean.GpsInfo;

/**
 * 协议管理类 用于对不同的协议 
 *
 */
public class ProtocolManager {
	
	/**
	 * Chooses the encoder in packaging(); 0 through 7 each map to a branch, and any other value
	 * falls back to the same call as type 1.
	 */
	private int protocolType;
	
	/**
	 * Each channel starts at 0x80, the midpoint of the 0–255 stick range; as a signed Java byte
	 * this is stored as -128.
	 */
	private byte channel1 = (byte) 0x80;
	private byte channel2 = (byte) 0x80;
	private byte channel3 = (byte) 0x80;
	private byte channel4 = (byte) 0x80;
	
	/**
	 * Trims also rest at 0x80, so the offset trim - 0x80 is zero until a trim setter changes it.
	 */
	private int trim1 = 0x80; 
	private int trim2 = 0x80;
	private int trim4 = 0x80;
	
	private int speed;
	
	private Protocol1 protocol1 = new Protocol1();
	private ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();
	private ProtocolOfGPS protocolGps = new ProtocolOfGPS();
	private ProtocolOfGPSH protocolGps_H = new ProtocolOfGPSH();
	private ProtocolOfGPSWS protocolGps_WS = new ProtocolOfGPSWS();
	private ProtocolOfGPSD protocolGps_D = new ProtocolOfGPSD();
	private ProtocolOfGPSF protocolGps_F = new ProtocolOfGPSF();
	
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	/**
	 * 打包方法
	 * @return
	 */
	public byte[] packaging()
	{
		// Type 7 builds its packet without the channel bytes, and type 5 uses a second packing
		// method of protocol1 rather than its default one.
		if (protocolType == 0) {
			return protocol1.packaging(channel1, channel2, channel3, channel4);
		}else if (protocolType == 1) {
			return protocolGps.packagingRocker(channel1, channel2, channel3, channel4);
		}else if (protocolType == 2) {
			return protocolHuiYuan.packaging(channel1, channel2, channel3, channel4);
		}else if (protocolType == 3) {
			return protocolGps_H.packagingRocker(channel1, channel2, channel3, channel4);
		}else if (protocolType == 4) {
			return protocolGps_WS.packageRockerWS(channel1, channel2, channel3, channel4);
		}else if (protocolType == 5) {
			return protocol1.packageOf8(channel1, channel2, channel3, channel4);
		}else if (protocolType == 6) {
			return protocolGps_D.pakageRockerData(channel1, channel2, channel3, channel4);
		}else if (protocolType == 7) {
			return protocolGps_F.packagingRocker();
		}
		return protocolGps.packagingRocker(channel1, channel2, channel3, channel4);
	}
	
	public void setChannel1(int value, double percent){
		channel1 = AppUtils.changeXonSpeedB(value, percent);
	}
	
	public void setChannel2(int value, double percent){
		channel2 = AppUtils.changeXonSpeedB(value, percent);
	}
	
	public void setChannel3(int value, double percent){
		channel3 = AppUtils.changeXonSpeedB(value, percent);
	}
	
	public void setChannel4(int value, double percent){
		channel4 = AppUtils.changeXonSpeedB(value, percent);
	}
	
	/**
	 * 摇杆的数字化 0-255
	 * @param value
	 */
	public void setChannel1(byte value){
		// The range checks use the unsigned value (value & 0xFF) because the byte is signed. For
		// example, value 0xF0 (240) with trim2 0x90 gives 240 + 16 = 256, which is clamped to
		// 0xFF; the cast alone would wrap it to 0x00.
		byte a = (byte) (trim2 - 0x80 + value);
		if((value & 0xFF) + (trim2 - 0x80)>255){
			a = (byte) 0xff; 
		}
		if((value & 0xFF) + (trim2 - 0x80)<0){
			a = (byte) 0x00;
		}
		channel1 = AppUtils.changeXonSpeedB(a, speed);
	}
	
	public void setChannel2(byte value){
		// Channel 2 is shifted by trim4, not trim2, matching setTrim4 which recentres this
		// channel.
		byte a = (byte) (trim4 - 0x80 + value);
		if((value & 0xFF)+(trim4 - 0x80)>255){
			a = (byte) 0xff;
		}
		// Unlike the other channels, the low clamp here is 0x01, and the test uses <=, so a sum of
		// exactly 0 also becomes 0x01.
		if((value & 0xFF) + (trim4 - 0x80)<=0){
			a = (byte) 0x01;
		}
		channel2 = AppUtils.changeXonSpeedB(a, speed);
	}

	public void setChannel3(byte value){
		// Channel 3 is stored as given, with no trim shift, clamping or speed scaling.
		channel3 = value;
	}
	
	public void setChannel4(byte value){
		// Channel 4 is shifted by trim1, pairing with setTrim1.
		byte a = (byte) (trim1 - 0x80 + value);
		if((value & 0xFF)+(trim1 - 0x80)>255){
			a = (byte) 0xff;
		}
		if((value & 0xFF)+(trim1 - 0x80)<0){
			a = (byte) 0x00;
		}
		channel4 = AppUtils.changeXonSpeedB(a, speed);
	}
	
	public void setTrim1(int trim1) {// 左右微调
		this.trim1 = trim1;
		// Changing a trim at once recentres the channel to 0x80 plus 40% of the trim offset. For
		// example, trim 0xA0 gives 0.4 * 32 + 128 = 140.8, which is truncated to 140 (0x8C). This
		// holds until the next stick setter overwrites the channel.
		this.channel4 = (byte) (0.4 * (trim1 - 0x80) + 0x80);
	}

	public void setTrim2(int trim2) {// 上下微调
		this.trim2 = trim2;
		this.channel1 = (byte) (0.4 * (trim2 - 0x80) + 0x80);
	}

	public void setTrim4(int trim4) {// 前后微调
		this.trim4 = trim4;
		this.channel2 = (byte) (0.4 * (trim4 - 0x80) + 0x80);
	}
	
	/**
	 * 获取通道1
	 * @return
	 */
	public byte getChannel1() {
		return channel1;
	}

	/**
	 * 获取通道2
	 * @return
	 */
	public byte getChannel2() {
		return channel2;
	}
	
	/**
	 * 获取通道3
	 * @return
	 */
	public byte getChannel3() {
		return channel3;
	}
	
	/**
	 * 获取通道4
	 * @return
	 */
	public byte getChannel4() {
		return channel4;
	}
	public void calibration() {
		
	}

	public void clearFlag1() {
		
	}

	public void clearFlag2() {
		
	}

	public void stop() {
		protocolGps.setGpsStop();
	}

	public void roll() {
		
	}
	
	public void calibrateAccelerometer() {
		protocolGps.calibrateAccelerometer();
	}
	
	public void calibrateMagnetometer() {
		protocolGps.calibrateMagnetometer();
	}
	
	public void calibrateGyroscope() {
		protocolGps.calibrateGyroscope();
	}
	
	/**
	 * 电调校准
	 */
	public void calibrateDiantiao() {
		protocolGps.calibrateDiantiao();
	}
	
	public void setFollow(boolean isFollow) {
		
	}

	public void setPalmFollow(boolean isFollow) {
		
	}

	

	public void setSpeed(int s) {
		protocolGps.setSpeef(true);
	}

	public void noHead(boolean isOnNoHead) {
		protocolGps.setHeadness(isOnNoHead);
	}

	public void recoverSetting() {
		
	}

	public void setPhotoState(boolean isTakePicture) {
		
	}

	public void setLightOn(boolean isLightOn) {
		
	}

	public void setVideoState(boolean isTakeVideo) {
		
	}
	
	public void getInformation() {
		protocolGps.initGpsInfo();
	}
	
	/**
	 * 获取的GPS数据
	 */
	public void getStatus() {
		protocolGps.requestGpsInfo();
	}

	public void setGPSMode(byte data) {
		protocolGps.setGpsHold(data);
	}
	
	public void setLock(boolean isLock) {
		// true sends the encoder's lock command and false sends its unlock command.
		if(isLock){
			protocolGps.setGpsLock();
		} else {
			protocolGps.setGpsUnlock();
		}
	}
	
	public void setOneKeyFly() {
		protocolGps.setGpsTakeoff();
	}
	
	public void setOneKeyDown() {
		protocolGps.setGpsLand();
	}
	
	public void rth() {
		protocolGps.setGpsRth();
	}
	
	///私人定制
	public void delAllGpsWaypoint() {
		
	}
	
	
	public void setGpsHome(int leftf, int right) {
		
	}
	public void setFlightParam(boolean isKeep, int angle, int high, int horizontal) {
		
	}
	
	public void getWaypointParam() {
		
	}

	public void setWaypointParam(byte waypoint, byte maxSpeed, byte maxRadius) {
		
	}
	
	public void setWaypointLen(int lens) {
		protocolGps.setWaypointLen(lens);
	}
	
	public void setWaypoint(int latitude, int longitude, byte speed, byte data1, int index) {
		protocolGps.setWaypoint(latitude, longitude, speed, data1, index);
	}

	public void setDataLen(int len) {

	}
	
	public void startCircleFly() {
		
	}
	
	public void setPTZ(int horizontal, int erect) {
		protocolGps.setYun(horizontal, erect);
	}
	
	public void startFollowFly() {
		
	}
	
	public void sendFollow(int latitude, int longitude) {
		protocolGps.sendFollow(latitude, longitude);
	}
	
	public void sendSelf(byte cmd, byte direction, byte datas1, int latitude, int longitude) {
		protocolGps.sendSelf(cmd, direction, datas1, latitude, longitude);
	}

	public void cancelGpsFunc() {
		protocolGps.cleartGpsFunc();;
	}

	public void startPointFly() {
		protocolGps.startFly();
	}

	public GpsInfo getGpsInfo() {
		// Returns the encoder's own GpsInfo reference, so callers see the same object that
		// protocolGps holds.
		return protocolGps.mgpsInfo;
	}
	
	//升级
	public byte[] packagingUpdate() {
		// Allocates a 1032-byte frame and fills only header bytes 1–3; byte 0 and all later bytes
		// stay zero.
		byte data[] = new byte[1032];
		data[1] = (byte) 0xfd;
		data[2] = 0x02;
		data[3] = 0x04;
		// 只填写包头
		return data;
	}

	public byte[] sendUpdateNotify() {
		byte data[] = new byte[8];
		data[1] = (byte) 0xfb;
		data[2] = 0x02;
		data[3] = 0x00;
		data[4] = (byte) 0xff;
		data[5] = (byte) 0xff;
		// The checksum is the byte sum of payload bytes 4–5: 0xFF + 0xFF is -1 + -1 = -2, which is
		// stored as 0xFE.
		byte checkSum = (byte) (data[4] + data[5]);
		data[6] = (byte) (checkSum & 0xFF);
		return data;
	}

	public byte[] sendUpdateMsg() {
		byte data[] = new byte[12];
		data[1] = (byte) 0xfc;
		data[2] = 0x06;
		data[3] = 0x00;
		data[8] = 0x00;
		data[9] = 0x04;
		// The checksum sums bytes 4–9; only byte 9 is nonzero, so the checksum byte is 0x04.
		byte checkSum = (byte) (data[4] + data[5] + data[6] + data[7]
				+ data[8] + data[9]);
		data[10] = (byte) (checkSum & 0xFF);
		return data;
	}
	
}
