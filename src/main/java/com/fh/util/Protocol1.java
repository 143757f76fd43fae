/*
 * Builds the outgoing control frame from stick and command state kept in this object. Stick
 * setters add a trim offset, scale the value through AppUtils.changeXonSpeedB and store four
 * channel bytes. Command methods set or clear one bit of flag1 or flag2: they split the byte with
 * BufChangeHex.getBooleanArray, change one index and rebuild it with getByteFromBit. packaging and
 * packageOf8 read whatever state is present when they are called, and command bits repeat in every
 * frame until clearFlag1 or clearFlag2 resets them.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;

/**
 * 协议方案1
 *
 */
public class Protocol1 {
	/**
	 * Length of the full frame from packaging; packageOf8 builds only the first eight bytes of the
	 * same layout.
	 */
	private final static int PKG_LEN = 13;

	// 包头
	private static final byte head = 0x66;
	private final byte tail1 = (byte) 0x99;
	// 包尾
	private static final byte tail = (byte) 0xa5;

	// 数据位  //1 0 0 0 0 0 0 0
	private byte channel1 = (byte) 0x80;
	private byte channel2 = (byte) 0x80;
	private byte channel3 = (byte) 0x80;
	private byte channel4 = (byte) 0x80;
	/**
	 * Raw values last passed to the setChannel methods, kept before any trim or scaling.
	 */
	public int channelOriginal1 = 0x80;
	public int channelOriginal2 = 0x80;
	public int channelOriginal3 = 0x80;
	public int channelOriginal4 = 0x80;

	private byte flag1 = 0x00; // 标志位魔术棒按钮
	//键盘 参数配置
	private byte flag2 = 0x00; // 标志位高级按钮
	//列表  参数配置
	private byte data_h = 0x00; // 数据位高8位
	private byte data_l = 0x00; // 数据位低8位
	private byte checkSum1 = 0x00; // 校验1
	private byte checkSum2 = 0x00; // 校验2

	/**
	 * Trims are centred at 0x80, and a setChannel call adds trim minus 0x80, so the default adds
	 * nothing; trim2 feeds channel1, trim4 feeds channel2 and trim1 feeds channel4.
	 */
	private int trim1 = 0x80;
	private int trim2 = 0x80;
	private int trim4 = 0x80;
	// 比例
	private int speed;
	/**
	 * Scale that the single-argument channel setters pass to changeXonSpeedB; setLocalSpeed picks
	 * 4.0, 6.0 or 9.0.
	 */
	private double speedPercent = 9.0;

	/**
	 * 0 leaves the channels alone; 1 to 4 force channel byte 1 or 2 to an end value in packaging
	 * and packageOf8.
	 */
	private int rollMode = 0;
	
	private boolean lockMode = false;
	
	/**
	 * 打包方法
	 * 
	 * @return
	 */
	public byte[] packaging() {
		// Layout: 0 head, 1–4 channels, 5 flag1, 6 XOR of bytes 1–5, 7 tail1, 8 data_h, 9 data_l,
		// 10 flag2, 11 XOR of bytes 8–10, 12 tail.
		byte data[] = new byte[PKG_LEN];

		// 包头
		data[0] = head;
		// 数据位
		data[1] = channel1;
		data[2] = channel2;
		data[3] = channel3;
		data[4] = channel4;
		// Lock mode swaps in fixed channel values; the rollMode step runs after it, so a roll
		// still overrides byte 1 or 2 while locked.
		if(lockMode){
			data[1] = (byte) 0xd9;
			data[2] = 0x25;
			data[3] = 0x25;
			data[4] = 0x25;
		}

		// Values other than 1–4 leave the bytes untouched; rollMode is not reset here, so the
		// override repeats in each frame until rollDirect changes it.
		if(rollMode == 1){
			data[1] = 0x00;
		}else if(rollMode == 2){
			data[1] = (byte) 0xff;
		}else if(rollMode == 3){
			data[2] = 0x00;
		}else if(rollMode == 4){
			data[2] = (byte) 0xff;
		}

		// 标志位1
		data[5] = flag1;
		// 校验位 = 数据位异或
		checkSum1 = 0x00;
		// XOR over the four channels and flag1; with all channels at 0x80 and flag1 at 0x01, the
		// four 0x80 bytes cancel and the checksum is 0x01.
		checkSum1 = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
		checkSum1 = (byte) (checkSum1 & 0xFF);
		data[6] = checkSum1;

		// 包尾部分 
		data[7] = tail1;
		data[8] = data_h;
		data[9] = data_l;
		// 标志位2
		data[10] = flag2;
		checkSum2 = 0x00;
		// The second checksum covers only the data bytes and flag2: data_h 0x34, data_l 0x12 and
		// flag2 0x00 give 0x26.
		checkSum2 = (byte) (data[8] ^ data[9] ^ data[10]);
		checkSum2 = (byte) (checkSum2 & 0xFF);
		data[11] = checkSum2;
		// 包尾
		data[12] = tail;

		return data;
	}

	public byte[] packageOf8() {
		// Same first eight bytes as packaging, including the lock and roll overrides, but without
		// the data bytes, flag2 and the second checksum.
		byte[] data = new byte[8];

		data[0] = head;

		data[1] = channel1;
		data[2] = channel2;
		data[3] = channel3;
		data[4] = channel4;

		if(lockMode){
			data[1] = (byte) 0xd9;
			data[2] = 0x25;
			data[3] = 0x25;
			data[4] = 0x25;
		}
		if(rollMode == 1){
			data[1] = 0x00;
		}else if(rollMode == 2){
			data[1] = (byte) 0xff;
		}else if(rollMode == 3){
			data[2] = 0x00;
		}else if(rollMode == 4){
			data[2] = (byte) 0xff;
		}
		
		// 标志位1
		data[5] = flag1;
		// 校验位 = 数据位异或
		checkSum1 = 0x00;
		checkSum1 = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
		checkSum1 = (byte) (checkSum1 & 0xFF);
		data[6] = checkSum1;

		// 包尾部分 
		data[7] = tail1;

		return data;
	}

	/**
	 * 打包方法
	 * 
	 * @return
	 */
	public byte[] packaging(byte ch1, byte ch2, byte ch3, byte ch4) {
		// Uses the caller's channel bytes instead of the stored ones and applies neither lockMode
		// nor rollMode; flag1, flag2 and the data bytes still come from this object.
		byte data[] = new byte[PKG_LEN];

		// 包头
		data[0] = head;
		// 数据位
		data[1] = ch1;
		data[2] = ch2;
		data[3] = ch3;
		data[4] = ch4;
		// 标志位1
		data[5] = flag1;
		// 校验位 = 数据位异或
		checkSum1 = 0x00;
		checkSum1 = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
		checkSum1 = (byte) (checkSum1 & 0xFF);
		data[6] = checkSum1;

		// 包尾部分 
		data[7] = tail1;
		data[8] = data_h;
		data[9] = data_l;
		// 标志位2
		data[10] = flag2;
		checkSum2 = 0x00;
		checkSum2 = (byte) (data[8] ^ data[9] ^ data[10]);
		checkSum2 = (byte) (checkSum2 & 0xFF);
		data[11] = checkSum2;
		// 包尾1
		data[12] = tail;

		return data;
	}

	/**
	 * Eight-byte form of the overload above: it takes the caller's channels and the stored flag1,
	 * with no lock or roll override.
	 */
	public byte[] packageOf8(byte ch1, byte ch2, byte ch3, byte ch4) {
		byte[] data = new byte[8];

		data[0] = head;

		data[1] = ch1;
		data[2] = ch2;
		data[3] = ch3;
		data[4] = ch4;
		// 标志位1
		data[5] = flag1;
		// 校验位 = 数据位异或
		checkSum1 = 0x00;
		checkSum1 = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
		checkSum1 = (byte) (checkSum1 & 0xFF);
		data[6] = checkSum1;

		// 包尾部分 
		data[7] = tail1;

		return data;
	}

	/**
	 * 摇杆通道数据  带比例
	 * 
	 * @param ch1
	 * @param ch1Percent
	 */
	public void setChannel1(int ch1, double ch1Percent) {
		// The given percent is used instead of speedPercent, and no trim is added.
		channelOriginal1 = ch1;
		channel1 = AppUtils.changeXonSpeedB(ch1, ch1Percent);
	}

	public void setChannel2(int ch2, double ch2Percent) {
		channelOriginal2 = ch2;
		channel2 = AppUtils.changeXonSpeedB(ch2, ch2Percent);
	}

	public void setChannel3(int ch3, double ch3Percent) {
		channelOriginal3 = ch3;
		channel3 = AppUtils.changeXonSpeedB(ch3, ch3Percent);
	}

	public void setChannel4(int ch4, double ch4Percent) {
		channelOriginal4 = ch4;
		channel4 = AppUtils.changeXonSpeedB(ch4, ch4Percent);
	}

	/**
	 *  摇杆的数字化 0-255
	 * 
	 * Channel1 左右 
	 * Channel2 前后 
	 * Channel3 上下
	 * Channel4 旋转
	 */
	public void setChannel1(int ch) {
		channelOriginal1 = ch;
		// Adds the trim2 offset before scaling: with trim2 at 0x90 and ch at 0x80, changeXonSpeedB
		// receives 0x90 together with speedPercent.
		channel1 = AppUtils.changeXonSpeedB(ch + (trim2 - 0x80), speedPercent);
	}

	public void setChannel2(int ch) {
		channelOriginal2 = ch;
		channel2 = AppUtils.changeXonSpeedB(ch + (trim4 - 0x80), speedPercent);
	}

	public void setChannel3(int ch) {
		// Channel 3 gets the raw low byte with no trim or scaling; the mask keeps channelOriginal3
		// in 0–255, matching the byte sent.
		channelOriginal3 = ch & 0xFF;
		channel3 = (byte) ch;
	}

	public void setChannel4(int ch) {
		channelOriginal4 = ch;
		channel4 = AppUtils.changeXonSpeedB(ch + (trim1 - 0x80), speedPercent);
	}

	public void setData(int data) {
		// data_h receives the low byte and data_l the high byte: 0x1234 gives data_h 0x34 and
		// data_l 0x12, which go to frame bytes 8 and 9 in that order.
		data_h = (byte) (data & 0xFF);
		data_l = (byte) ((data >> 8) & 0xFF);
	}

	/**
	 * 设置跟随模式
	 * 
	 * @param isFollow
	 */
	public void setFollow(boolean isFollow) {
		if (isFollow) {
			// Index 2 of the array from flag2 is the follow entry; the other seven entries are
			// written back unchanged.
			byte[] temp = BufChangeHex.getBooleanArray(flag2);
			temp[2] = 1;
			flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2],
					temp[3], temp[4], temp[5], temp[6], temp[7]);
		} else {
			byte[] temp = BufChangeHex.getBooleanArray(flag2);
			temp[2] = 0;
			flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2],
					temp[3], temp[4], temp[5], temp[6], temp[7]);
		}
	}

	/**
	 * 设置掌上模式
	 * 
	 * @param isFollow
	 */
	public void setPalmFollow(boolean isFollow) {
		if (isFollow) {
			// 1 0 0 0 1 0 0 0
			byte[] temp = BufChangeHex.getBooleanArray(flag2);
			// 1 0 0 1 1 0 0 0
			temp[3] = 1;
			flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2],
					temp[3], temp[4], temp[5], temp[6], temp[7]);
		} else {
			// 1 0 0 1 1 0 0 0
			byte temp[] = BufChangeHex.getBooleanArray(flag2);
			// 1 0 0 0 1 0 0 0
			temp[3] = 0;
			flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2],
					temp[3], temp[4], temp[5], temp[6], temp[7]);
		}
	}

	/**
	 * 暂停程序 
	 */
	public void stop(boolean b) {
		// Writes index 3 of flag2, the same entry setPalmFollow writes, so whichever of the two is
		// called last decides that bit.
		byte[] temp = BufChangeHex.getBooleanArray(flag2);
		temp[3] = (byte) (b ? 1 : 0);
		flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}

	
	/*
	 * 一键起飞
	 */
	public void setOneKeyFly(boolean isOneKeyFly) {
		byte temp[] = BufChangeHex.getBooleanArray(flag1);
		// Index 7 of flag1 stays set in every frame until clearFlag1 runs.
		temp[7] = 1;
		flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}
	
	/**
	 * 返回家里
	 */
	public void rth() {
		byte temp[] = BufChangeHex.getBooleanArray(flag2);
		// Index 7 of flag2; clearFlag2 resets only this entry.
		temp[7] = 1;
		flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}

	public void clearFlag1() {
		// Resets every flag1 entry except index 3, so the mode set by noHead survives, while the
		// bits from calibration, noHead_old, roll, stop, setOneKeyDown and setOneKeyFly are
		// cleared.
		byte temp[] = BufChangeHex.getBooleanArray(flag1);
		temp[0] = 0;
		temp[1] = 0;
		temp[2] = 0;
		temp[4] = 0;
		temp[5] = 0;
		temp[6] = 0;
		temp[7] = 0;
		flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}

	public void clearFlag2() {
		// Entries 2 to 5, written by setFollow, setPalmFollow, stop and setSpeed, are left as they
		// are.
		byte temp[] = BufChangeHex.getBooleanArray(flag2);
		temp[7] = 0;
		flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}

	/**
	 * 挂载速度
	 * @param s
	 */
	public void setSpeed(int s) {
		byte temp[] = BufChangeHex.getBooleanArray(flag2);
		// s of 0 sets only index 4, 1 sets only index 5 and 2 sets both; any other value rebuilds
		// flag2 unchanged.
		switch (s) {
		case 0:
			temp[5] = 0;
			temp[4] = 1;
			break;
		case 1:
			temp[5] = 1;
			temp[4] = 0;
			break;
		case 2:
			temp[5] = 1;
			temp[4] = 1;
			break;
		}
		flag2 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}
	
	/*
	 * 设置键盘模式的速度
	 */
	public void setLocalSpeed(int speed) {
		// Any other value keeps the current speedPercent, which starts at 9.0.
		if (speed == 0) {
			speedPercent = 4.0;//慢速
		} else if (speed == 1) {
			speedPercent = 6.0;//中速
		} else if (speed == 2) {
			speedPercent = 9.0;//快速
		}
	}
	
	/*
	 * 开启单键下降
	 */
	public void setOneKeyDown(boolean isOneKeyDown) {
		byte temp[] = BufChangeHex.getBooleanArray(flag1);
		// Index 6 of flag1, kept until clearFlag1 runs.
		temp[6] = 1;
		flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}
	
	/**
	 * 获取通道1
	 * 
	 * @return
	 */
	public byte getChannel1() {
		return channel1;
	}

	/**
	 * 获取通道2
	 * 
	 * @return
	 */
	public byte getChannel2() {
		return channel2;
	}
	
	/**
	 * 获取通道3
	 * 
	 * @return
	 */
	public byte getChannel3() {
		return channel3;
	}
	
	/**
	 * 获取通道4
	 * 
	 * @return
	 */
	public byte getChannel4() {
		return channel4;
	}
	
	/**
	 * 校准 
	 */
	public void calibration() {
		byte temp[] = BufChangeHex.getBooleanArray(flag1);
		temp[0] = 1;
		flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}
	
	public void stop() {
		byte temp[] = BufChangeHex.getBooleanArray(flag1);
		temp[5] = 1;
		flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);
	}

	public void roll() {
		byte temp[] = BufChangeHex.getBooleanArray(flag1);
		temp[4] = 1;
		flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
				temp[4], temp[5], temp[6], temp[7]);		
	}
	
	public void rollDirect(int i) {
		// Only packaging() and packageOf8() read this; the overloads that take channel arguments
		// ignore it.
		rollMode = i;
	}
	
	
	public void setLock(boolean b) {
	}
	
	/**
	 * 设置无头模式 ==
	 * @param isOnNoHead
	 */
	public void noHead_old(boolean isOnNoHead) {
		if (isOnNoHead) {
			byte temp[] = BufChangeHex.getBooleanArray(flag1);
			// noHead_old uses index 2 of flag1 while noHead uses index 3; clearFlag1 resets index
			// 2 but keeps index 3.
			temp[2] = 1;
			flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
					temp[4], temp[5], temp[6], temp[7]);
		} else {
			byte temp[] = BufChangeHex.getBooleanArray(flag1);
			temp[2] = 0;
			flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
					temp[4], temp[5], temp[6], temp[7]);
		}
	}

	/**
	 * 设置无头模式！
	 * @param isOnNoHead
	 */
	public void noHead(boolean isOnNoHead) {
		if (isOnNoHead) {
			byte temp[] = BufChangeHex.getBooleanArray(flag1);
			temp[3] = 1;
			flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
					temp[4], temp[5], temp[6], temp[7]);
		} else {
			byte temp[] = BufChangeHex.getBooleanArray(flag1);
			temp[3] = 0;
			flag1 = BufChangeHex.getByteFromBit(temp[0], temp[1], temp[2], temp[3],
					temp[4], temp[5], temp[6], temp[7]);
		}
	}
	
	public int length(){
		// Matches packaging only; packageOf8 returns eight bytes.
		return PKG_LEN;
	}
	
	public void setTrim1(int trim1) {// 左右微调
		this.trim1 = trim1;
		// Moves the channel at once to 0.4 of the trim offset around 0x80: trim 0xA0 gives
		// 0.4×32+128 = 140.8, cast to 140 (0x8C); the next setChannel4 call then adds the full
		// offset.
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
	
}
