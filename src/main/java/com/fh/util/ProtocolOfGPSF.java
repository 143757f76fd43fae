/*
 * Encodes command packets for a flight controller and decodes its telemetry frames into one shared
 * GpsInfo. Every packet built here starts with 0x42, 0x54, 60, then a length byte and a function
 * byte, and ends with the XOR of all bytes from the length byte through the last data byte.
 * Callers first choose a command with a setter that fills funcPosi plus funcData or fData, then
 * call packageGpsSMessage or packageGpsLMessage. Stick and gimbal positions are kept as two-byte
 * channel values that packagingRocker reads. The three setPlane* methods parse received frames
 * into mgpsInfo, so all users of one instance see the same decoded state.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.zenmeno.bean.GpsInfo;

public class ProtocolOfGPSF {
	/**
	 * The setPlane* parsers overwrite this one field at a time, so any value that a frame does not
	 * carry keeps what an earlier frame set.
	 */
	public GpsInfo mgpsInfo = new GpsInfo();
	/** 协议数据长度(rocker除外) */
	private static final int PKG_LEN = 13;
	private final static byte head = 0x42;
	private final static byte head2 = 0x54;// 0x54
	/**
	 * 功能数据：1-解锁，2-加锁，3-起飞，4-降落，5-返航，6-悬停
	 * 
	 */
	protected byte funcData = 0x01;
	/**
	 * This is the function code written at index 4 of short and long packets. Each command setter
	 * overwrites it, so only the last setter called before packaging takes effect.
	 */
	protected byte funcPosi = 100;// 100-飞行指令，101-校准，102,103-请求gps数据

	/**
	 * Each channel is a pair of bytes, low byte first, holding a pulse value. The default 0x05DC
	 * is 1500, the midpoint of the 1000..1996 range that the setters produce.
	 */
	private byte channel1 = (byte) 0xDC;
	private byte channel1_1 = 0x05;
	private byte channel2 = (byte) 0xDC;
	private byte channel2_1 = 0x05;
	private byte channel3 = (byte) 0xDC;
	private byte channel3_1 = 0x05;
	private byte channel4 = (byte) 0xDC;
	private byte channel4_1 = 0x05;
	private byte channelYun1_0 = (byte) 0xdc;
	private byte channelYun1_1 = 0x05;
	private byte channelYun2_0 = (byte) 0xdc;
	private byte channelYun2_1 = 0x05;
	private byte flag1 = 0x00;
	private byte checkSum1 = 0x00;
	private int pointLen;
	private int speed;
	/**
	 * 数据和参数位
	 */
	private byte[] fData;
	private byte data_h = 0x00;
	private byte data_l = 0x00;
	private byte flag2 = 0x00;
	/**
	 * These hold the calibration status bytes last seen at frame indexes 7 and 9.
	 * setPlaneStateData compares new frames against them so that it reports only changes.
	 */
	public byte caliFlag0 = 0;
	public byte caliFlag1 = 0;
	/**
	 * Trims start at 128, which setTrim* maps to a channel value of exactly 1500.
	 */
	private int trim1 = 128;
	private int trim2 = 128;
	private int trim4 = 128;
	/** 摇杆遥控参数 */
	public byte[] packagingRocker() {
		// 包类型12，0x0c
		byte[] pkg = new byte[PKG_LEN - 1 + 6];
		// This builds an 18-byte frame: the header, length 12, function 0x6b, twelve channel bytes
		// at indexes 5..16, and the checksum at index 17.
		pkg[0] = head;
		pkg[1] = head2;
		pkg[2] = (byte) 60;
		pkg[3] = (byte) 12;
		pkg[4] = (byte) 0x6b;
		pkg[5] = channel1;
		pkg[6] = channel1_1;
		pkg[7] = channel2;
		pkg[8] = channel2_1;
		// Channel 4 goes into indexes 9-10, before channel 3 at indexes 11-12.
		pkg[9] = channel4;
		pkg[10] = channel4_1;
		pkg[11] = channel3;
		pkg[12] = channel3_1;

		pkg[13] = channelYun1_0;
		pkg[14] = channelYun1_1;
		pkg[15] = channelYun2_0;
		pkg[16] = channelYun2_1;

		checkSum1 = (byte) 0;
		// The XOR covers indexes 3..16 and leaves out the three header bytes. The shared checkSum1
		// field is overwritten each time a packet is built.
		checkSum1 = (byte) (pkg[3] ^ pkg[4] ^ pkg[5] ^ pkg[6] ^ pkg[7] ^ pkg[8]
				^ pkg[9] ^ pkg[10] ^ pkg[11] ^ pkg[12] ^ pkg[13] ^ pkg[14]
				^ pkg[15] ^ pkg[16]);
		pkg[17] = (byte) (checkSum1 & 0xff);
		return pkg;
	}

	/***
	 * 功能pkg gps 短 数据格式： 1.包头 'B' 'T' 0x3C 2.数据长度 1 3.功能位 4.功能数据 5.校验和
	 * 
	 * @return pkg
	 */
	public byte[] packageGpsSMessage() {

		// length+6
		byte[] pkg = new byte[PKG_LEN - (13 - 7)];
		// This builds a 7-byte frame whose function and data bytes come from whichever setter ran
		// last.
		pkg[0] = head;
		pkg[1] = head2;
		pkg[2] = (byte) 60;
		pkg[3] = (byte) 1;
		pkg[4] = funcPosi;
		pkg[5] = funcData;
		checkSum1 = (byte) 0;
		checkSum1 = (byte) (pkg[3] ^ pkg[4] ^ pkg[5]);
		pkg[6] = (byte) (checkSum1 & 0xff);
		return pkg;
	}

	/***
	 * 功能pkg gps 长 数据格式： 1.包头 'B' 'T' 0x3C 2.数据长度 3.功能位 4.数据位的数据 5.校验和
	 * 
	 * @return pkg
	 */
	public byte[] packageGpsLMessage() {

		// length+7
		byte[] pkg = new byte[PKG_LEN - (13 - 7) + fData.length];
		// fData must already be set by sendFollow, sendSelf, setWaypointLen, setWsaypointParam,
		// setDroneParam or setPosition, because the size expression above reads fData.length.
		pkg[0] = head;
		pkg[1] = head2;
		pkg[2] = (byte) 60;
		// The length is cast to a byte, so longer payloads wrap. For example, 28 waypoints (253
		// bytes) still fit, but 29 waypoints (262 bytes) would be sent as 6.
		pkg[3] = (byte) (fData.length);
		pkg[4] = funcPosi;
		checkSum1 = (byte) 0;
		checkSum1 = (byte) (pkg[3] ^ pkg[4]);
		// The loop copies the payload after the function byte and folds each byte into the running
		// XOR.
		for (int i = 0; i < fData.length; i++) {
			pkg[i + 5] = fData[i];
			checkSum1 ^= fData[i];
		}

		pkg[fData.length + 5] = (byte) (checkSum1 & 0xff);
		return pkg;
	}

	/**
	 * This setter and the flight setters after it only choose function 100 and a data byte.
	 * Nothing is sent until packageGpsSMessage builds the frame.
	 */
	public void setGpsUnlock() {
		funcPosi = (byte) 100;
		funcData = 0x01;
	}

	public void setGpsLock() {
		funcPosi = (byte) 100;
		funcData = 0x02;
	}

	public void setGpsTakeoff() {
		funcPosi = (byte) 100;
		funcData = 0x03;
	}

	public void setGpsLand() {
		funcPosi = (byte) 100;
		funcData = 0x04;
	}

	public void setGpsRth() {
		funcPosi = (byte) 100;
		funcData = 0x05;
	}

	public void setGpsXuanting() {
		funcPosi = (byte) 100;
		funcData = 0x06;
	}

	/**
	 * Calibration commands use function 101, with data 0xF1 or 0xE1.
	 */
	public void calibrateAccelerometer() {
		funcPosi = (byte) 101;
		funcData = (byte) 0xF1;
	}

	public void calibrateMagnetometer() {
		funcPosi = (byte) 101;
		funcData = (byte) 0xE1;
	}

	/**
	 * GPS info requests use function 102 or 103, each with data 1.
	 */
	public void requestGpsInfoS() {
		funcPosi = (byte) 102;
		funcData = 0x01;
	}

	public void requestGpsInfo() {
		funcPosi = (byte) 103;
		funcData = 0x01;
	}

	public byte[] getRequestGpsData() {
		// Two 7-byte request frames, for functions 102 and 103, are built back to back from
		// constants. funcPosi, funcData and the checkSum1 field are left untouched because local
		// checksums are used.
		byte[] pkg = new byte[7 * 2];
		pkg[0] = head;
		pkg[1] = head2;
		pkg[2] = (byte) 60;
		pkg[3] = (byte) 1;// 长度
		pkg[4] = (byte) 102;// 功能
		pkg[5] = (byte) 1;// 数据
		byte checkSum1 = (byte) 0;
		// For example, 1 ^ 102 ^ 1 gives 102, and the second frame likewise gives 103.
		checkSum1 = (byte) (pkg[3] ^ pkg[4] ^ pkg[5]);
		byte checkSum = (byte) (checkSum1 & 0xff);
		pkg[6] = checkSum;

		pkg[7] = head;
		pkg[8] = head2;
		pkg[9] = (byte) 60;
		pkg[10] = (byte) 1;// 长度
		pkg[11] = (byte) 103;// 功能
		pkg[12] = (byte) 1;// 数据
		byte checkSum2 = (byte) 0;
		checkSum2 = (byte) (pkg[10] ^ pkg[11] ^ pkg[12]);
		checkSum = (byte) (checkSum2 & 0xff);
		pkg[13] = checkSum;
		return pkg;
	}

	/**
	 * @param latitude
	 * @param longitude
	 *         <p>
	 *         sendFollow(设置发送跟随的数据)
	 *         </p>
	 * 
	 */
	public void sendFollow(int latitude, int longitude) {
		funcPosi = (byte) 104;
		// The 9-byte payload is 0x01, then latitude and longitude as four bytes each, written in
		// the reverse of the order intToBytes2 returns them.
		fData = new byte[9];
		byte latBytes[] = BufChangeHex.intToBytes2(latitude);
		byte lonBytes[] = BufChangeHex.intToBytes2(longitude);
		fData[0] = (byte) 1;
		fData[1] = latBytes[3];
		fData[2] = latBytes[2];
		fData[3] = latBytes[1];
		fData[4] = latBytes[0];

		fData[5] = lonBytes[3];
		fData[6] = lonBytes[2];
		fData[7] = lonBytes[1];
		fData[8] = lonBytes[0];
	}

	/**
	 * @param cmd
	 *            请求启动自拍
	 * @param direction
	 *            目标方向
	 *            <p>
	 *            sendSelf
	 *            </p>
	 * 
	 */

	public void sendSelf(byte cmd, byte direction, byte datas1, int latitude,
			int longitude) {

		funcPosi = (byte) 105;
		// The 12-byte payload is 0x01, cmd, 0, direction, then latitude at indexes 4..7 and
		// longitude at indexes 8..11, each byte-reversed as in sendFollow.
		fData = new byte[12];
		byte[] latBytes = BufChangeHex.intToBytes2(latitude);
		byte[] lonBytes = BufChangeHex.intToBytes2(longitude);
		fData[0] = 0x01;
		fData[1] = cmd;
		fData[2] = 0;
		fData[3] = direction;
		fData[4] = latBytes[3];
		fData[5] = latBytes[2];
		fData[6] = latBytes[1];
		fData[7] = latBytes[0];

		fData[8] = lonBytes[3];
		fData[9] = lonBytes[2];
		fData[10] = lonBytes[1];
		fData[11] = lonBytes[0];
	}

	/**
	 * 云台1控制
	 * 
	 * @param inChannel
	 *            范围0-255
	 */
	public void setYun_1(int inChannel) {
		// Maps 0..255 onto 1000..1996 with integer division. For example, 128 gives 1500 (0xDC,
		// 0x05), and 255 gives 1000 + 127500/128 = 1996.
		int channel = 1000 + inChannel * 500 / 128;
		channelYun1_0 = (byte) (channel & 0xff);
		channelYun1_1 = (byte) (channel >> 8 & 0xff);
	}

	/**
	 * 云台2控制
	 * 
	 * @param inChannel
	 *            范围0-255
	 */
	public void setYun_2(int inChannel) {
		// Same mapping as setYun_1, stored in the second gimbal pair at rocker indexes 15-16.
		int channel = 1000 + inChannel * 500 / 128;
		channelYun2_0 = (byte) (channel & 0xff);
		channelYun2_1 = (byte) (channel >> 8 & 0xff);
	}

	/**
	 * 航点长度
	 * */
	public void setWaypointLen(int len) {
		funcPosi = (byte) 106;
		// The payload is one count byte plus nine bytes per waypoint. This must run before
		// setWaypoint, and len must be greater than every index passed to it, or the writes go out
		// of bounds.
		fData = new byte[len * 9 + 1];
		fData[0] = (byte) len;
		// Stores the full packet size for this payload: 7 framing bytes, plus 9 bytes per point,
		// less the count byte.
		pointLen = len * 9 + 7;
	}

	/**
	 * 航点
	 * */
	public void setWaypoint(int latitude, int longitude, byte speed, byte data1,
			int index) {
		byte[] latBytes = BufChangeHex.intToBytes2(latitude);
		byte[] lonBytes = BufChangeHex.intToBytes2(longitude);
		// Waypoint i occupies fData[1+9i .. 9+9i]: latitude, then longitude, then speed. For
		// example, index 2 fills bytes 19 to 27.
		fData[1 + index * 9] = latBytes[3];
		fData[2 + index * 9] = latBytes[2];
		fData[3 + index * 9] = latBytes[1];
		fData[4 + index * 9] = latBytes[0];
		fData[5 + index * 9] = lonBytes[3];
		fData[6 + index * 9] = lonBytes[2];
		fData[7 + index * 9] = lonBytes[1];
		fData[8 + index * 9] = lonBytes[0];
		fData[9 + index * 9] = speed;
	}

	/**
	 * 获取航点数量和参数
	 * */
	public void getWaypointParam() {
		funcPosi = (byte) 109;
		funcData = (byte) 0x01;
	}

	/**
	 * 设置航点参数
	 * */
	public void setWsaypointParam(byte wLen, byte wEnable, byte fPlay) {
		funcPosi = (byte) 110;
		// Function 110 with a 4-byte payload: 0x01 followed by the three parameter bytes, in
		// order.
		fData = new byte[4];
		fData[0] = (byte) 0x01;
		fData[1] = wLen;
		fData[2] = wEnable;
		fData[3] = fPlay;
	}

	/***
	 * 无头模式，1开启无头模式，0关闭无头模式
	 * **/
	public void setHeadness(boolean isHeadness) {
		funcPosi = (byte) 111;
		if (isHeadness) {
			funcData = 0x01;
		} else {
			funcData = 0x00;
		}
	}

	/**
	 * 获取飞机参数
	 * */
	public void getDroneParam() {
		funcPosi = (byte) 112;
		funcData = (byte) 0x01;
	}

	/**
	 * 设置飞机参数
	 * */
	public void setDroneParam(int sLen, int sFlyOut, int sLowBattery) {
		funcPosi = (byte) 113;
		// Each int keeps only its low 8 bits (an sLen of 300 is sent as 44), and each value is
		// followed by a zero byte.
		fData = new byte[7];
		fData[0] = (byte) 0x01;
		fData[1] = (byte) sLen;
		fData[2] = (byte) 0x00;
		fData[3] = (byte) sFlyOut;
		fData[4] = (byte) 0;
		fData[5] = (byte) sLowBattery;
		fData[6] = (byte) 0;
	}

	/*
	 * 设置位置（纬度、经度）
	 */
	public void setPosition(int iLatitude, int iLongitude) {
		// Function 13's payload has no leading 0x01, unlike the other payload builders. It is just
		// the byte-reversed latitude and longitude.
		funcPosi = (byte) 13;
		fData = new byte[8];
		byte bytes[] = BufChangeHex.intToBytes2(iLatitude);
		fData[0] = bytes[3];
		fData[1] = bytes[2];
		fData[2] = bytes[1];
		fData[3] = bytes[0];
		bytes = BufChangeHex.intToBytes2(iLongitude);
		fData[4] = bytes[3];
		fData[5] = bytes[2];
		fData[6] = bytes[1];
		fData[7] = bytes[0];
	}

	/** 摇杆数据长度 */
	public int length() {
		// Returns the base constant 13, not the 18-byte size of the rocker frame.
		return PKG_LEN;
	}

	/** 设置指令 */
	public void setCmd(byte cmd) {
		flag1 = cmd;
	}

	/** 遥控通道值 */
	public void setChannel1(int value, double speedPercent) {
		// The speed-scaled byte is read as unsigned and mapped to 1000..1996. channel1 holds that
		// raw byte only until the next two lines overwrite it with the pulse value.
		channel1 = AppUtils.changeXonSpeedB(value, speedPercent);
		int channel = 1000 + (channel1 & 0xff) * 500 / 128;
		channel1 = (byte) (channel & 0xff);
		channel1_1 = (byte) (channel >> 8 & 0xff);
	}

	/** 遥控通道值 */
	public void setChannel2(int value, double speedPercent) {
		channel2 = AppUtils.changeXonSpeedB(value, speedPercent);
		int channel = 1000 + (channel2 & 0xff) * 500 / 128;
		channel2 = (byte) (channel & 0xff);
		channel2_1 = (byte) (channel >> 8 & 0xff);

	}

	/** 遥控通道值 */
	public void setChannel3(int value, double speedPercent) {
		channel3 = AppUtils.changeXonSpeedB(value, speedPercent);
		int channel = 1000 + (channel3 & 0xff) * 500 / 128;
		channel3 = (byte) (channel & 0xff);
		channel3_1 = (byte) (channel >> 8 & 0xff);
	}

	/** 遥控通道值 */
	public void setChannel4(int value, double speedPercent) {
		channel4 = AppUtils.changeXonSpeedB(value, speedPercent);
		int channel = 1000 + (channel4 & 0xff) * 500 / 128;
		channel4 = (byte) (channel & 0xff);
		channel4_1 = (byte) (channel >> 8 & 0xff);
	}

	/** 遥控通道值 */
	public void setChannel1(byte channel) {
		// The byte is taken as unsigned, so -1 counts as 255 and gives 1996, while 0 gives 1000.
		int c = 1000 + (channel & 0xff) * 500 / 128;
		channel1 = (byte) (c & 0xff);
		channel1_1 = (byte) (c >> 8 & 0xff);
		Dbug.i("ProtocolGPSF", "c = " + c + " ,channel1 = " + channel);
		Dbug.i("ProtocolGPSF", "this.channel = " + channel1);
		Dbug.i("ProtocolGPSF", "this.channel1_1 = " + channel1_1);
	}

	/** 遥控通道值 */
	public void setChannel2(byte channel) {
		int c = 1000 + (channel & 0xff) * 500 / 128;
		channel2 = (byte) (c & 0xff);
		channel2_1 = (byte) (c >> 8 & 0xff);

	}

	/** 遥控通道值 */
	public void setChannel3(byte channel) {
		int c = 1000 + (channel & 0xff) * 500 / 128;
		channel3 = (byte) (c & 0xff);
		channel3_1 = (byte) (c >> 8 & 0xff);
	}

	/** 遥控通道值 */
	public void setChannel4(byte channel) {
		int c = 1000 + (channel & 0xff) * 500 / 128;
		channel4 = (byte) (c & 0xff);
		channel4_1 = (byte) (c >> 8 & 0xff);
	}

	/** 随控控制 */
	public void setData(int cmd) {
		// Note that the low byte of cmd goes into data_h and the high byte into data_l.
		data_h = (byte) (cmd & 0xff);
		data_l = (byte) (cmd >> 8 & 0xff);
	}

	/** 清除标志位 */
	public void clearFlag1() {
		// flag2's bits are read here, every element except index 3 is cleared, and the result is
		// stored in flag1.
		byte[] cmd = BufChangeHex.getBooleanArray(flag2);
		cmd[0] = 0;
		cmd[1] = 0;
		cmd[2] = 0;
		cmd[4] = 0;
		cmd[5] = 0;
		cmd[6] = 0;
		cmd[7] = 0;

		flag1 = BufChangeHex.getByteFromBit(cmd[0], cmd[1], cmd[2], cmd[3],
				cmd[4], cmd[5], cmd[6], cmd[7]);
	}

	/** 清除标志位 */
	public void clearFlag2() {
		// Clears element 7 of flag2's bit array and keeps the rest.
		byte[] cmd = BufChangeHex.getBooleanArray(flag2);
		cmd[7] = 0;
		flag2 = BufChangeHex.getByteFromBit(cmd[0], cmd[1], cmd[2], cmd[3],
				cmd[4], cmd[5], cmd[6], cmd[7]);
	}

	public void setTrim1(int trim) {
		trim1 = trim;
		// Compresses the trim around 128 by a factor of 0.4 before mapping it. For example, 255
		// gives 178, which becomes 1695, and 0 gives 76, which becomes 1296. trim1 drives channel
		// 4, trim2 channel 1 and trim4 channel 2.
		setChannel4((byte) ((((double) (trim - 128)) * 0.4) + 128));

	}

	public void setTrim2(int trim) {
		trim2 = trim;
		setChannel1((byte) ((((double) (trim - 128)) * 0.4) + 128));

	}

	public void setTrim4(int trim) {
		trim4 = trim;
		setChannel2((byte) ((((double) (trim - 128)) * 0.4) + 128));

	}

	public void setGpsHold(byte data) {
	}

	public void setPlaneData(byte[] data) {
		// Reads little-endian-looking pairs at indexes 5-6, 7-8, 9-10 and 11-12. The frame must
		// hold at least 24 bytes.
		int hor = BufChangeHex.byteToInt(data[6], data[5]);
		int ver = BufChangeHex.byteToInt(data[8], data[7]);
		int mHeigth = BufChangeHex.byteToInt(data[10], data[9]);
		int mSpeedV = BufChangeHex.byteToInt(data[12], data[11]);
		mgpsInfo.planeGpsNum = data[13];
		// Latitude comes from indexes 15..18 and longitude from 19..22; index 14 is not read.
		int mLatitude = (int) BufChangeHex.convertFoutUnsignLong(data[15], data[16],
				data[17], data[18]);
		int mLongitude = (int) BufChangeHex.convertFoutUnsignLong(data[19], data[20],
				data[21], data[22]);
		mgpsInfo.planeBatVal = data[23];

		// The raw value is in units of 1e-7 degree, so 225000000 becomes 22.5.
		mgpsInfo.latitudePlane = (double) mLatitude / 10000000;
		mgpsInfo.longitudePlane = (double) mLongitude / 10000000;

		// Values above 1800 are treated as negative. For example, 65525 gives -(10)/10 = -1.
		// Integer division truncates, so 125 gives 12.
		if (mHeigth <= 1800) {
			mgpsInfo.heigthGps = mHeigth / 10;
		} else {
			mgpsInfo.heigthGps = -(65535 - mHeigth) / 10;
		}
		if (mSpeedV <= 1800) {
			mgpsInfo.speedGpsV = mSpeedV / 10;
		} else {
			mgpsInfo.speedGpsV = -(65535 - mSpeedV) / 10;
		}
		// hor feeds the distance and ver the horizontal speed.
		mgpsInfo.distanceGps = hor / 10;
		mgpsInfo.speedGpsH = ver / 10;

	}

	public void setPlaneShowData(byte[] data) {
		int mRoll = BufChangeHex.byteToInt(data[6], data[5]);
		int mPitch = BufChangeHex.byteToInt(data[8], data[7]);
		int mYaw = BufChangeHex.byteToInt(data[10], data[9]);

		// data[11] is sign-extended, but the 0xf masks keep only its nibbles.
		int mode = data[11];

		mgpsInfo.planeFlagBit0 = mode & 0xf;
		mode = (mode >> 4) & 0xf;
		// Maps the high nibble to a display code. 02..07 are octal literals equal to their decimal
		// values. Nibbles 0 and 9-14 leave planeFlagBit1 unchanged.
		switch (mode) {
		case 02:
			mgpsInfo.planeFlagBit1 = 15;
			break;
		case 03:
			mgpsInfo.planeFlagBit1 = 4;
			break;
		case 04:
			mgpsInfo.planeFlagBit1 = 2;
			break;
		case 05:
			mgpsInfo.planeFlagBit1 = 3;
			break;
		case 06:
			mgpsInfo.planeFlagBit1 = 5;
			break;
		case 07:
			mgpsInfo.planeFlagBit1 = 6;
			break;
		case 8:
			mgpsInfo.planeFlagBit1 = 7;
			break;
		case 15:
			mgpsInfo.planeFlagBit1 = 8;
			break;
		case 01:
			mgpsInfo.planeFlagBit1 = 1;
			break;
		default:
			break;
		}
		if (mode == 1) {
			mgpsInfo.planeFlagBit1 = mode;
		} else if (mode == 1) {
			mgpsInfo.planeFlagBit1 = mode;
		} else if (mode == 1) {
			mgpsInfo.planeFlagBit1 = mode;
		} else if (mode == 1) {
			mgpsInfo.planeFlagBit1 = mode;
		} else if (mode == 1) {
			mgpsInfo.planeFlagBit1 = mode;
		} else if (mode == 1) {
			mgpsInfo.planeFlagBit1 = mode;
		}

		// Roll and pitch use the same "above 1800 is negative" decoding as height.
		if (mRoll <= 1800) {
			mgpsInfo.rollGps = mRoll / 10;
		} else {
			mgpsInfo.rollGps = -(65535 - mRoll) / 10;
		}
		if (mPitch <= 1800) {
			mgpsInfo.pitchGps = mPitch / 10;
		} else {
			mgpsInfo.pitchGps = -(65535 - mPitch) / 10;
		}

		// Yaw has no sign handling, so it ranges from 0 to 6553.
		mgpsInfo.yawGps = mYaw / 10;

	}

	public int setPlaneStateData(byte[] data) {
		mgpsInfo.planeArmed = data[5];

		mgpsInfo.takeoff = data[6];
		mgpsInfo.planeBatLow = data[8];
		// GPS counts as fine only when the byte is exactly 1.
		if (data[10] == 1) {
			mgpsInfo.planeGpsFine = true;
		} else {
			mgpsInfo.planeGpsFine = false;
		}
		mgpsInfo.planeGoHomeStatu = data[11];

		mgpsInfo.locationGpsBaseData = data[13];

		// Reports one calibration change per call. A new data[7] is returned as is, and a new
		// data[9] is returned plus 5. With no change it returns -1. If both change, the data[9]
		// change is reported on the next call. For example, with both flags at 0, data[7]=2
		// returns 2, and then data[9]=1 returns 6.
		if (caliFlag0 != data[7]) {
			caliFlag0 = data[7];
			return data[7];
		} else if (caliFlag1 != data[9]) {

			caliFlag1 = data[9];
			return data[9] + 5;
		}
		return -1;
	}
}
