/*
 * Builds the byte packets sent to the aircraft and decodes the status frames it returns into the
 * shared GpsInfo held in mgpsInfo. Every outgoing packet starts with the head byte 'h', then a
 * function code and a length byte, and ends with an XOR of every byte after the head. Most flag
 * setters change bits in flag2 to flag5 and then rebuild the 13-byte rocker packet, so
 * packagingRocker returns the current flags together with the latest channel values. The waypoint,
 * follow and self-position setters only store payload bytes, so the matching packaging method has
 * to be called after them. The setPlaneFlagBit_1 and setPlaneData overloads parse different frame
 * layouts and share firstFlag, isFirstInit and use8f across calls.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.zenmeno.bean.GpsInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

public class ProtocolOfGPSL
{
	/**
	 * Size of the rocker packet. setRockerData writes it into the packet's length byte, and
	 * length() returns it.
	 */
	private static final int PKG_LEN = 13;

	private static String	TAG				= "ProtocolOfGPSL";
	/**
	 * Written at index 0 of every outgoing packet and left out of every checksum.
	 */
	private static final byte head = 'h';
	private static final byte  head2 = 'X';
	/**
	 * Eight-byte payload that sendFollow fills and packagingFollow copies. It stays null until
	 * sendFollow runs, so calling packagingFollow first throws NullPointerException.
	 */
	private byte[]	followData;
	/**
	 * Holds the latest array built by setRockerData. Each rebuild allocates a new array, so an
	 * array handed out earlier does not change on later rebuilds.
	 */
	private byte[] rockerData;
	/**
	 * Public decode target: the parsing methods write into it field by field, and callers read the
	 * aircraft state from it.
	 */
	public GpsInfo mgpsInfo = new GpsInfo();

	private byte dataLen;
	/**
	 * Payload for packageGpsLMessage. setWaypoint and sendSelf each replace it with a new 12-byte
	 * array, and it is null until one of them runs.
	 */
	private byte fData[];

	private byte maxWaypoint = 20;
	private byte canStandTime = 0;
	/**
	 * maxHeight, planeWeight, maxDistance, magDec, mResolution, transDist and cameraType are read
	 * only by packageGpsSMessage, which packs only some bits of each.
	 */
	private int maxHeight = 1000;
	private int planeWeight = 200;

	private byte maxRadus = 30;

	private int maxDistance = 1000;

	private int magDec = 10;

	private byte mResolution = 4;

	private int		transDist		= 4000;
	/**
	 * packageGpsSMessage copies the first eight bytes of getBytes(), so this value needs at least
	 * eight bytes in the platform charset or that method throws ArrayIndexOutOfBoundsException.
	 */
	private String	cameraType		= "42411680";
	private int pointLen;
	private byte funcData = 1;
	/**
	 * Function code that packageGpsLMessage writes at index 1. setWaypoint sets it to 4, sendSelf
	 * to 3 and sendFollow to 2, and its starting value is 100.
	 */
	private byte  funcPosi = 100;
	private byte pitch = -128;
	private byte tran = -128;
	private byte direction = -128;
	private byte funcPosition = -128;

	/**
	 * -128 is 0x80 read as an unsigned byte. Each channel holds it until a setter or trim method
	 * writes a new value.
	 */
	private byte channel1 = -128;  //aileron
	private byte channel2 = -128;  //elevator
	private byte channel3 = -128;   //throttle
	private byte channel4 = -128;   //rudder

	private byte flag1 = 0;  //Flag1
	private byte checkSum1 = 0;  //校验和1
	private byte flagTrim = 0;  // 0~5位为 roll 微调值，6~7位为 pitch 微调低位
	private byte flag2 = 0;  // 低4位为 pitch 微调高位
	private byte flag3 = 0;   //功能位3
	private byte flag4 = 0;   //功能位4
	private boolean isNewer;
	private boolean isFirstInit = true;
	public boolean isBatV = false;
	// 功能位5
	private byte flag5 = 0;
	// 跟随半径
	private int followD = 0;
	// 跟随x轴速度
	private int followX = 0;
	// 跟随y轴速度
	private int followY = 0;
	// 微调航向
	private int trim1 = 128;
	// 微调左右
	private int trim2 = 128;
	// 微调俯仰
	private int trim4 = 128;

	/**
	 * 128 >> 2 = 32, the 0x20 neutral point of the 0-63 trim range. setRockerData always packs
	 * these two fields through setTrim.
	 */
	private int trim_roll = 128 >> 2;
	private int trim_pitch = 128 >> 2;

	/**
	 * The first call of either setPlaneFlagBit_1 overload clears this flag, so planeFlagBit_last
	 * is copied from planeFlagBit only once per instance.
	 */
	boolean firstFlag = true;

	/**
	 * The 14-argument parser sets this to true and the 11-argument parser sets it to false, so it
	 * records which frame layout was parsed last.
	 */
	boolean bytes14 = true ;
	/**
	 * Only the 8-argument setPlaneData sets this, when its metre-unit flag is on, and nothing here
	 * resets it. From then on the 13-argument setPlaneData also writes distanceGps.
	 */
	boolean use8f = false;


	// 组装摇杆数据包，并写入当前四个通道值
	public byte[] packagingRocker()
	{
		// The packet is rebuilt from the fields on every call, in both branches, so flag and trim
		// changes always show up. After the rebuild, indexes 3 to 6 are written again from the
		// current channel fields.
		if (rockerData == null)
		{
			setRockerData();
		}
		setRockerData();
		rockerData[3] = channel1;
		rockerData[4] = channel2;
		rockerData[5] = channel3;
		rockerData[6] = channel4;
		return rockerData;

	}

	/**
	 *
	 * 摇杆数据的协议组装
	 */
	private byte[] setRockerData()
	{
		// setTrim runs first because it rewrites flagTrim and the low four bits of flag2 from
		// trim_roll and trim_pitch. Any other value placed in those four flag2 bits is overwritten
		// on every rebuild.
		setTrim(trim_roll, trim_pitch);
		byte pkg[] = new byte[13];
		pkg[0] = head;
		pkg[1] = 1;
		pkg[2] = PKG_LEN;  // 总共长度 len 13个字节
		pkg[3] = channel1;   //aileron
		pkg[4] = channel2;   //elevator
		pkg[5] = channel3;   //throttle
		pkg[6] = channel4;   //rudder
		pkg[7] = flagTrim;
		pkg[8] = flag2;
		pkg[9] = flag3;
		pkg[10] = flag4;
		pkg[11] = flag5;
		// XOR over indexes 1 to 11, with the head excluded. With the default fields: 1 ^ 13 =
		// 0x0C, the four 0x80 channels cancel each other out, flagTrim 0x20 gives 0x2C, and flag2
		// 0x08 gives 0x24 at index 12.
		checkSum1 = 0;
		checkSum1 ^= pkg[1];
		checkSum1 ^= pkg[2];
		checkSum1 ^= pkg[3];
		checkSum1 ^= pkg[4];
		checkSum1 ^= pkg[5];
		checkSum1 ^= pkg[6];
		checkSum1 ^= pkg[7];
		checkSum1 ^= pkg[8];
		checkSum1 ^= pkg[9];
		checkSum1 ^= pkg[10];
		checkSum1 ^= pkg[11];
		checkSum1 = (byte) (checkSum1 & 0xff);
		pkg[12] = checkSum1;
		Dbug.i("GPSprotocol_Q", " " + BufChangeHex.toHex(pkg));

		rockerData = pkg;
		return pkg;
	}

	public byte[] packagingFollow()
	{
		// The fixed length of 12 bytes is head, code 2, length 8, the eight followData bytes at 3
		// to 10, and the checksum at 11. This holds because sendFollow always builds an 8-byte
		// payload. The code byte is the constant 2, not funcPosi.
		byte pkg[] = new byte[12];
		pkg[0] = head;
		pkg[1] = 2;
		pkg[2] = 8; //总共len 8个字节
		checkSum1 = 0;
		checkSum1 ^= pkg[1];
		checkSum1 ^= pkg[2];
		for (int i = 0; i < followData.length; i++)
		{
			pkg[i + 3] = followData[i];
			checkSum1 ^= followData[i];
		}
		pkg[followData.length + 3] = (byte) (checkSum1 & 0xff);
		return pkg;

	}

	public byte[] packageGpsLMessage() {
		// The packet is the payload plus four framing bytes. The 12-byte payload from setWaypoint
		// or sendSelf gives a 16-byte packet with its checksum at index 15.
		byte pkg[] = new byte[4 + fData.length]; //头、功能位、长度、校验和加上数据
		pkg[0] = head;
		pkg[1] = funcPosi;
		pkg[2] = (byte) fData.length;
		checkSum1 = 0;
		checkSum1 ^= pkg[1];
		checkSum1 ^= pkg[2];
		for (int i = 0; i < fData.length; i++) {
			pkg[i + 3] = fData[i];
			checkSum1 ^= fData[i];
		}
		pkg[fData.length + 3] = (byte) (checkSum1 & 0xff);
		return pkg;
	}

	public byte[] packageGpsSMessage()
	{
		byte pkg[] = new byte[19]; //总共len 19个字节
		byte[] camBytes = cameraType.getBytes();
		pkg[0] = head;
		pkg[1] = 10;
		pkg[2] = 15;  //总共len 15 个字节
		pkg[3] = camBytes[0];
		pkg[4] = camBytes[1];
		pkg[5] = camBytes[2];
		pkg[6] = camBytes[3];
		pkg[7] = camBytes[4];
		pkg[8] = camBytes[5];
		pkg[9] = camBytes[6];
		pkg[10] = camBytes[7];
		// The cast keeps only the low 8 bits, so the default 200 goes out as 0xC8.
		pkg[11] = (byte) planeWeight;
		// Only bits 0 to 7 of transDist go here, and bits 8 and 9 go into the low two bits of
		// pkg[13].
		pkg[12] = (byte) (transDist & (0xff));
		int temp = transDist >> 8;
		int temp2 = mResolution << 2;// 左移两位
		int temp3 = magDec << 5;// 左移5位
		int temp4 = magDec >> 3;
		int temp5 = maxHeight << 5;
		int temp6 = maxHeight >> 3;
		int temp7 = maxDistance << 7;
		int temp8 = maxDistance >> 1;
		int temp9 = maxDistance >> 9;
		// Bits 0-1 hold transDist bits 8-9, bits 2-4 hold the low three bits of mResolution, and
		// bits 5-7 hold the low three bits of magDec. With the defaults: 4000 >> 8 = 15 masked to
		// 3, 4 << 2 = 0x10, and 10 << 5 = 0x140 masked to 0x40, which gives 0x53.
		pkg[13] = (byte) ((byte) (temp & 3) | (byte) (temp2 & 0x1c) | (byte) (temp3 & 0xe0));
		// Bits 0-4 hold magDec bits 3-7 and bits 5-7 hold maxHeight bits 0-2. The defaults give 10
		// >> 3 = 1 and 1000 << 5 masked to 0, so this byte is 0x01.
		pkg[14] = (byte) ((byte) (temp4 & 31) | (byte) (temp5 & 224));
		// Bits 0-6 hold maxHeight bits 3-9 and bit 7 holds maxDistance bit 0. The defaults give
		// 1000 >> 3 = 125 = 0x7D, and bit 7 is clear because 1000 is even.
		pkg[15] = (byte) ((byte) (temp6 & 127) | (byte) (temp7 & 0x80));
		// pkg[16] carries maxDistance bits 1-8 and pkg[17] carries bits 9-11. For 1000 these are
		// 500 masked to 0xF4, and 1.
		pkg[16] = (byte) (temp8 & 255);
		pkg[17] = (byte) (temp9 & 7);
		// The checksum covers indexes 1 to 17 and is stored at index 18.
		checkSum1 = 0;
		checkSum1 ^= pkg[1];
		checkSum1 ^= pkg[2];
		checkSum1 ^= pkg[3];
		checkSum1 ^= pkg[4];
		checkSum1 ^= pkg[5];
		checkSum1 ^= pkg[6];
		checkSum1 ^= pkg[7];
		checkSum1 ^= pkg[8];
		checkSum1 ^= pkg[9];
		checkSum1 ^= pkg[10];
		checkSum1 ^= pkg[11];
		checkSum1 ^= pkg[12];
		checkSum1 ^= pkg[13];
		checkSum1 ^= pkg[14];
		checkSum1 ^= pkg[15];
		checkSum1 ^= pkg[16];
		checkSum1 ^= pkg[17];
		checkSum1 = (byte) (checkSum1 & 0xff);
		pkg[18] = checkSum1;
		return pkg;
	}

	public void test()
	{
		mgpsInfo.showString();
	}



	/**
	 *
	 * 摇杆部分的微调，0-63，中立点=32=0x20
	 * */
	public void setTrim(int roll , int pitch)
	{
		// 参数未使用，始终取字段 trim_roll / trim_pitch
		int trip1_1 = trim_pitch << 6;
		// Bits 0-1 of trim_pitch go to bits 6-7 of flagTrim (shift left 6, mask 0xc0), and bits
		// 2-5 go to bits 0-3 of flag2 (shift right 2, mask 0xf). For the default 32 this gives
		// flagTrim 0x20 and a flag2 low nibble of 8.
		int trip1_2 = trim_pitch >> 2;

		flagTrim = (byte) ((trip1_1 & 0xc0) | (trim_roll & 0x3f)); // 11000000 和 00111111
		// Only the low nibble of flag2 is replaced. The high nibble keeps the bits set by the
		// flag2 setters below.
		flag2 = (byte) ((trip1_2 & 0xf) | (flag2 & 0xf0)); // 00001111  与原来的再或一次

	}

	public void setSpeed(boolean isLoWSpeed)   //0 普通模式  1 慢速模式
	{
		// Each flag2, flag3, flag4 and flag5 setter unpacks the byte with getBooleanArray, changes
		// one array index and repacks it with getByteFromBit in the same index order. Calling
		// setRockerData afterwards puts the change into rockerData at once.
		byte[] array = BufChangeHex.getBooleanArray(flag2); // 8位数组
		if (isLoWSpeed)
		{
			array[3] = 1;
		} else
		{
			array[3] = 0;
		}
		flag2 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	public void setNoHead(boolean noHead)   //0 机头跟随  1 机头不跟随
	{
		byte[] array = BufChangeHex.getBooleanArray(flag2); // 8位数组
		if (noHead)
		{
			array[2] = 1;
		} else
		{
			array[2] = 0;
		}
		flag2 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setFlipMode(boolean flipMode)   //翻转模式
	{
		byte[] array = BufChangeHex.getBooleanArray(flag2); // 8位数组
		if (flipMode)
		{
			array[1] = 1;
		} else
		{
			array[1] = 0;
		}
		flag2 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	// 数组第一位设置
	public void cancelGpsFuncHuiYuan(boolean huiyuan)
	{
		// Index 0 of flag2 is also cleared by cleartGpsFunc.
		byte[] array = BufChangeHex.getBooleanArray(flag2); // 8位数组
		if (huiyuan)
		{
			array[0] = 1;
		} else
		{
			array[0] = 0;
		}
		flag2 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	// flag3
	public void calibrateLevel()
	{  // 水平校准
		// The flag3 command setters only ever set their bit. It stays set in every later rocker
		// packet until clearFlag3 or cleartGpsFunc zeroes the whole byte.
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[7] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void calibrateCompass()
	{ // 指南针校准
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[6] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setLockOn()
	{  // 锁定
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[5] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setTakeoff()
	{ // 起飞
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[4] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setComeLand()
	{  // 降落
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[3] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setRth()
	{ // rth
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[2] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	public void setStop()
	{   // 急停
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[1] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void startFollowFly()
	{   // 跟随模式
		byte[] array = BufChangeHex.getBooleanArray(flag3); // 8位数组
		array[0] = 1;
		flag3 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void clearFlag3()
	{
		// Zeroes all eight flag3 command bits at once and rebuilds, so every pending command is
		// cleared together.
		flag3 = 0;
		setRockerData();
	}


	// flag4
	public void startCircleFly()
	{   // 开始绕圈
		// Indexes 4 to 7 of flag4 are the ones clearFlag4 resets. Indexes 0 to 3 hold the two
		// gimbal settings from setPTZH and setPTZV.
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		array[7] = 1;
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void startPointFly()
	{   // 开始定点
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		array[6] = 1;
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setPhotoState(boolean isPhotoOn)
	{
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		if (isPhotoOn)
		{
			array[5] = 1;
		} else
		{
			array[5] = 0;
		}
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setVideoState(boolean isVideoOn)
	{   // 视频开启
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		if (isVideoOn)
		{
			array[4] = 1;
		} else
		{
			array[4] = 0;
		}
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	// 控制水平
	public void setPTZH(int num)   //(2)(3)
	{
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		// Two-bit state: 0 clears indexes 3 and 2, 1 sets only index 3, and 2 sets only index 2.
		// Any other num leaves both bits unchanged but still rebuilds.
		if (num == 0)
		{
			array[3] = 0;
			array[2] = 0;
		} else if (num == 1)
		{
			array[3] = 1;
			array[2] = 0;
		} else if (num == 2)
		{
			array[3] = 0;
			array[2] = 1;
		}
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	// 控制垂直
	public void setPTZV(int num)  // (0)(1)
	{
		// Same encoding as setPTZH, applied to indexes 1 and 0. Values other than 0, 1 and 2 leave
		// the bits unchanged.
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		if (num == 0)
		{
			array[1] = 0;
			array[0] = 0;
		} else if (num == 1)
		{
			array[1] = 1;
			array[0] = 0;
		} else if (num == 2)
		{
			array[1] = 0;
			array[0] = 1;
		}
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void clearFlag4()
	{
		// Indexes 0 to 3 are kept, so the gimbal settings survive while the circle, point, photo
		// and video bits are cleared.
		byte[] array = BufChangeHex.getBooleanArray(flag4); // 8位数组
		array[7] = 0;
		array[6] = 0;
		array[5] = 0;
		array[4] = 0;
		flag4 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}



	// 只修改 flag5，不重新组包
	public void setCtrlPanelOn(boolean isCtrlPanelOn)
	{
		// The new bit reaches rockerData on the next packagingRocker call or the next setter that
		// rebuilds.
		byte[] array = BufChangeHex.getBooleanArray(flag5); // 8位数组
		if (isCtrlPanelOn)
		{
			array[7] = 1;
		} else
		{
			array[7] = 0;
		}
		flag5 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
	}

	public void setDisplayOn(boolean isDisplayOn)
	{
		byte[] array = BufChangeHex.getBooleanArray(flag5); // 8位数组
		if (isDisplayOn)
		{
			array[6] = 1;
		} else
		{
			array[6] = 0;
		}
		flag5 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setLightOn(boolean isLightOn)
	{
		byte[] array = BufChangeHex.getBooleanArray(flag5); // 8位数组
		if (isLightOn)
		{
			array[5] = 1;
		} else
		{
			array[5] = 0;
		}
		flag5 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}

	public void setVisionFollow(boolean isVisionState)
	{   // 视觉跟随
		byte[] array = BufChangeHex.getBooleanArray(flag5); // 8位数组
		if (isVisionState)
		{
			array[4] = 1;
		} else
		{
			array[4] = 0;
		}
		flag5 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	public void setFollowAbility(boolean followState)
	{
		byte[] array = BufChangeHex.getBooleanArray(flag5); // 8位数组
		// Indexes 0 to 2 are derived from followD and index 3 carries followState. With followD at
		// its default of 0, indexes 0 to 2 are written as 0.
		int temp = followD >> 1;
		int temp2 = followD >> 2;
		array[2] = (byte) (followD & 1);
		array[1] = (byte) (temp & 2);
		array[0] = (byte) (temp2 & 4);
		if (followState)
		{
			array[3] = 1;
		} else
		{
			array[3] = 0;
		}

		flag5 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	/**
	 * 设置航点，数据存入 fData，由 packageGpsLMessage 组包
	 */
	public void setWaypoint(int longitude, int latitude, int altitude, int speed, int turnRadius, int yaw) {
		// Only stores the payload and function code. packageGpsLMessage has to be called
		// afterwards to get the framed packet.
		funcPosi = 4;
		fData = new byte[4 * 3];
		byte[] lat = BufChangeHex.intToBytes2(latitude);
		byte[] lon = BufChangeHex.intToBytes2(longitude);
		// Latitude comes first, then longitude, each in the reverse of intToBytes2's byte order.
		// sendSelf puts longitude first instead.
		fData[0] = lat[3];
		fData[1] = lat[2];
		fData[2] = lat[1];
		fData[3] = lat[0];
		fData[4] = lon[3];
		fData[5] = lon[2];
		fData[6] = lon[1];
		fData[7] = lon[0];
		// The low five bits of yaw fill bits 0-4. The shift puts altitude bits 0-4 at bits 5-9,
		// and the byte cast keeps only altitude bits 0-2 in bits 5-7. For altitude 100 and yaw 10:
		// (100 & 0x1F) = 4, 4 << 5 = 0x80, OR 10 gives 0x8A.
		fData[8] = (byte) (((altitude & 0x1F) << 5) | (yaw & 0x1F));
		// Carries altitude bits 3-10. For altitude 100: 100 >> 3 = 12.
		fData[9] = (byte) ((altitude >> 3) & 0xFF);
		// Bit 0 is altitude bit 11, and bits 1-7 are turnRadius bits 1-7, since bit 0 of
		// turnRadius is masked off.
		fData[10] = (byte) ((((altitude >> 11) & 0x01) | (turnRadius & 0xFE)));
		fData[11] = (byte) ((speed & 0xFF));
	}


	/**
	 * 跟随，发送新的经纬度
	 */
	public void sendFollow(int newLon, int newLat) {
		// Stores the payload only; packagingFollow frames it. Latitude comes first, in the same
		// reversed byte order as setWaypoint.
		funcPosi = 2;
		followData = new byte[8];
		byte[] newLatBytes = BufChangeHex.intToBytes2(newLat);
		byte[] newLonBytes = BufChangeHex.intToBytes2(newLon);
		followData[0] = newLatBytes[3];
		followData[1] = newLatBytes[2];
		followData[2] = newLatBytes[1];
		followData[3] = newLatBytes[0];
		followData[4] = newLonBytes[3];
		followData[5] = newLonBytes[2];
		followData[6] = newLonBytes[1];
		followData[7] = newLonBytes[0];
	}

	public void sendSelf(int distance, int altitude, byte direction, int speed, int latitude, int longitude) {
		// Unlike setWaypoint and sendFollow, longitude comes first here. packageGpsLMessage frames
		// the payload with code 3.
		funcPosi = 3;
		fData = new byte[12];
		byte[] lat = BufChangeHex.intToBytes2(latitude);
		byte[] lon = BufChangeHex.intToBytes2(longitude);
		fData[0] = lon[3];
		fData[1] = lon[2];
		fData[2] = lon[1];
		fData[3] = lon[0];
		fData[4] = lat[3];
		fData[5] = lat[2];
		fData[6] = lat[1];
		fData[7] = lat[0];
		fData[8] = direction;
		// Distance carries 12 bits and altitude 9. For distance 300, altitude 50 and speed 3:
		// fData[9] = 0x2C, fData[10] = (2 << 4) | 1 = 0x21, and fData[11] = (3 << 5) | 3 = 0x63.
		fData[9] = (byte) (distance & 0xff);  //距离低8位
		fData[10] = (byte) (((altitude & 0xf) << 4) | ((distance >> 8) & 0x0f));
		// speed is shifted left by 5, so only its low three bits remain after the byte cast.
		fData[11] = (byte) (speed << 5 |((altitude >> 4) & 0x1f));

	}

	public void cleartGpsFunc()
	{
		// Clears every flag3 command, all of flag4 including the gimbal bits, and index 0 of
		// flag2, then rebuilds.
		flag3 = 0;
		flag4 = 0;
		byte[] array = BufChangeHex.getBooleanArray(flag2); // 8位数组
		array[0] = 0;
		flag2 = BufChangeHex.getByteFromBit(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
		setRockerData();
	}


	/**
	 * Replaces flag1 as a whole, with no rebuild. setCmd1 and clearFlag1 write the same field bit
	 * by bit.
	 */
	public void setCmd(byte flag1) {
		this.flag1 = flag1;
	}

	public void setChannel1(byte channel1) {
		this.channel1 = channel1;
	}
	// rol -> channel1 aileron
	public void setChannel1(int channel1, double ratio) {
		// None of the channel setters rebuild. Their values reach the packet when packagingRocker
		// writes indexes 3 to 6. The int overloads convert through AppUtils.changeXonSpeedB with
		// the given ratio.
		this.channel1 =  AppUtils.changeXonSpeedB(channel1, ratio);
	}

	public void setChannel2(int channel2, double ratio) {
		this.channel2 =  AppUtils.changeXonSpeedB(channel2, ratio);
	}

	public void setChannel3(int channel3, double ratio) {
		this.channel3 = AppUtils.changeXonSpeedB(channel3, ratio);
	}

	public void setChannel4(int channel4, double ratio) {
		this.channel4 = AppUtils.changeXonSpeedB(channel4, ratio);
	}


	// ele -> channel2 elevator
	public void setChannel2(byte channel2) {
		this.channel2 = channel2;
	}

	// thr -> channel3 throttle
	public void setChannel3(byte channel3) {
		this.channel3 = channel3;
	}

	// ydr -> channel4 rudder
	public void setChannel4(byte channel4) {
		this.channel4 = channel4;
	}

	// 清除模式
	public void clearFlag1()
	{
		// Every index except 3 is cleared, so that bit of flag1 keeps its value.
		byte[] array = BufChangeHex.getBooleanArray(flag1); // 8位数组
		array[0] = 0;
		array[1] = 0;
		array[2] = 0;
		array[4] = 0;
		array[5] = 0;
		array[6] = 0;
		array[7] = 0;
		setCmd1(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
	}

	public void clearFlag2() {
		// Clears only index 7 of flag2 and does not rebuild, so the change appears on the next
		// rebuild.
		byte[] array = BufChangeHex.getBooleanArray(flag2); // 8位数组
		array[7] = 0;
		setCmd(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7]);
	}

	/**
	 * 微调量，中间值128，按 0.4 的比例换算到通道值
	 * */

	public void setTrim1 (int trip1 ) {
		// Maps trim around 128 with a gain of 0.4 and writes channel4 directly, with no rebuild.
		// An input of 128 gives 128.0, and (byte)128 is -128, which is the 0x80 default. An input
		// of 228 gives 128 + 40 = 168, or 0xA8.
		this.trim1 = trip1;
		double value = (double)(trip1 - 128);
		channel4 = (byte)(128 +  value * 0.4);
	}

	public void setTrim2 (int trip2) {  // plane roll
		// Same mapping as setTrim1, but written to channel1.
		this.trim2 = trip2;
		double value = (double)(trip2 - 128);
		channel1 = (byte)(128 +  value * 0.4);
	}

	public void setTrim4 (int trip4) {
		// Same mapping as setTrim1, but written to channel2.
		this.trim4 = trip4;
		double value = (double)(trip4 - 128);
		channel2 = (byte)(128 +  value * 0.4);
	}


	/** 按位设置 flag2 */
	public void setCmd(byte bit0, byte bit1, byte bit2, byte bit3,
					  byte bit4, byte bit5, byte b, byte b2)
	{
		flag2 = BufChangeHex.getByteFromBit(bit0, bit1, bit2, bit3, bit4,
				bit5, b, b2);
	}

	public void setCmd1(byte bit0, byte bit1, byte bit2, byte bit3,
					   byte bit4, byte bit5, byte b, byte b2)
	{
		flag1 = BufChangeHex.getByteFromBit(bit0, bit1, bit2, bit3, bit4,
				bit5, b, b2);
	}


	// 飞机基础数据：最大航点数、最大高度、最大距离
	public void setPlaneBaseData(byte type, byte flag1, byte flag2, byte flag3) {
		// The three flag bytes are split into bit arrays and the bits are reassembled across byte
		// borders. T_1 takes flag1 indexes 6-7, T takes flag2 indexes 6-7 plus flag1 indexes 0-5,
		// h takes flag2 indexes 2-5, and g takes flag3 indexes 2-7 plus flag2 indexes 0-1.
		byte[] bit6 = BufChangeHex.getBooleanArray(flag1);
		byte[] bit5 = BufChangeHex.getBooleanArray(flag2);
		byte[] bit4 = BufChangeHex.getBooleanArray(flag3);

		byte T_1 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, bit6[6], bit6[7]);
		byte T = BufChangeHex.getByteFromBit(bit5[6], bit5[7], bit6[0], bit6[1],
				bit6[2], bit6[3], bit6[4], bit6[5]);

		byte h = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, bit5[2],
				bit5[3], bit5[4], bit5[5]);

		byte g = BufChangeHex.getByteFromBit(bit4[2], bit4[3], bit4[4], bit4[5],
				bit4[6], bit4[7], bit5[0], bit5[1]);

		// g gives the waypoint maximum. The height maximum joins T_1 with type, and the distance
		// maximum joins h with T, both through byteToInt.
		mgpsInfo.numPointMaxGps = g;
		mgpsInfo.heigthMaxGps = BufChangeHex.byteToInt(T_1, type);
		mgpsInfo.distanceMaxGps = BufChangeHex.byteToInt(h, T);
	}



	public int[] setPlaneFlagBit_1(byte k9, byte k10, byte k11, byte k12,
								   byte k13, byte k14, byte planeFlagBit, byte k16, byte k17, byte k18
			,byte k19, byte k20,byte k21, byte k22)
	{
		bytes14 = true ;
		int[] mapFlag = new int[8];
		byte[] array16 = BufChangeHex.getBooleanArray(k16);
		byte[] array17 = BufChangeHex.getBooleanArray(k17);
		byte[] array18 = BufChangeHex.getBooleanArray(k18);
		byte[] array19 = BufChangeHex.getBooleanArray(k19);
		byte[] array20 = BufChangeHex.getBooleanArray(k20);
		byte[] array21 = BufChangeHex.getBooleanArray(k21);
		byte[] array22 = BufChangeHex.getBooleanArray(k22);


		// Each angle joins a byte pair through byteToInt, with the higher-numbered byte passed
		// first, in units of 0.01 degree.
		int rol =  BufChangeHex.byteToInt(k10, k9);   // rol

		int pitch =  BufChangeHex.byteToInt(k12, k11); // pitch

		int yaw =  BufChangeHex.byteToInt(k14, k13); // yaw

		mgpsInfo.planeFlagBit = planeFlagBit;
		if (firstFlag) {
			firstFlag = false;
			mgpsInfo.planeFlagBit_last = mgpsInfo.planeFlagBit;
		}


		// Calibration progress is the seven bits at indexes 1-7 of k16.
		mgpsInfo.planeCaliProgress = BufChangeHex.getByteFromBit((byte) 0, array16[1],
				array16[2], array16[3], array16[4],
				array16[5], array16[6], array16[7]);

		// The battery value spans two bytes: k17 indexes 2-7 followed by k16 index 0.
		byte batV = BufChangeHex.getByteFromBit((byte) 0, array17[2], array17[3],
				array17[4], array17[5], array17[6], array17[7], array16[0]);

		// A zero reading is skipped, so planeBatVal keeps its previous value. isBatV is decided
		// once, on the first non-zero reading, and is not recomputed afterwards.
		if (batV != 0) {
			mgpsInfo.planeBatVal = batV;

			if(isFirstInit){
				isFirstInit = false;
				if(mgpsInfo.planeBatVal < 13.0){
					isBatV = true;
				}else{
					isBatV = false;
				}
			}
		}

		mgpsInfo.planeBatLow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, array17[0], array17[1]);

		mgpsInfo.planeWifiReset = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, array18[7]);

		mgpsInfo.planeCurrOver = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, array18[5], array18[6]);

		mgpsInfo.planeArmed = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, array18[3], array18[4]);

		// The flight mode is four bits: k19 index 7 followed by k18 indexes 0-2.
		mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, array19[7], array18[0], array18[1], array18[2]);

		mgpsInfo.planeGoHomeStatu = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, array19[4], array19[5], array19[6]);

		mgpsInfo.photo = array19[3];  // photo 0 空闲 1 拍照中

		mgpsInfo.video = array19[2];  // 0表示空闲 1 视频中

		mgpsInfo.videoOn = array19[1];    //视频开关 0 关 1 开

		mgpsInfo.takeoff = array19[0];

		mgpsInfo.comLand = array20[7];
		mgpsInfo.landFinish = array20[6];
		mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				array20[1], array20[2], array20[3], array20[4], array20[5]);

		mgpsInfo.planeGpsFine = array20[0] == 1 ;

		mgpsInfo.planeGpsQuality = BufChangeHex.getByteFromBit((byte) 0,
				array21[1], array21[2], array21[3], array21[4],
				array21[5], array21[6], array21[7]);

		mgpsInfo.planeGpsMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, array22[7], array21[0]);

		mgpsInfo.planeFastMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, array22[5], array22[6]);

		mgpsInfo.planePTZAdj = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, array22[3], array22[4]);


		mgpsInfo.planeFlagBit1 = planeFlagBit;

		// 角度以0.01度为单位，大于18000视为负值
		if (yaw <= 18000) {
			// Integer division drops the hundredths. A raw yaw of 9000 gives 360 - 90 = 270, and
			// 9050 also gives 270.
			mgpsInfo.yawGps = 360 - yaw / 100;   //航向角
		} else {
			mgpsInfo.yawGps = (65535 - yaw) / 100;
		}
		// A raw value of 65035 gives (65035 - 65535) / 100 = -5, and 1500 gives 15. Pitch is
		// converted the same way.
		if (rol > 18000) {
			mgpsInfo.rollGps = (rol - 65535) / 100;   //翻滚角
		} else {
			mgpsInfo.rollGps = rol / 100;
		}
		if (pitch > 18000) {
			mgpsInfo.pitchGps = (pitch - 65535) / 100; //俯仰角
		} else {
			mgpsInfo.pitchGps = pitch / 100;
		}


		// Only indexes 0 to 5 are filled, so indexes 6 and 7 of the returned array are always 0.
		mapFlag[0] = mgpsInfo.photo;
		mapFlag[1] = mgpsInfo.video;
		mapFlag[2] = mgpsInfo.videoOn;
		mapFlag[3] = mgpsInfo.takeoff;
		mapFlag[4] = mgpsInfo.comLand;
		mapFlag[5] = mgpsInfo.landFinish;

		return mapFlag;

	}


	public int[] setPlaneFlagBit_1(byte k13, byte k14, byte k15, byte k16,
								   byte k17, byte k18, byte k19, byte k20, byte k21, byte k22,
								   byte k23)
	{
		bytes14 = false ;
		int[] mapFlag = new int[8];

		// In this layout the fields cross byte borders. roll is array[7] above k13. pitch is
		// array2[6] above a byte built from array2[7] and array[0..6]. yaw is array3[5] above
		// array3[6..7] and array2[0..5].
		byte[] array = BufChangeHex.getBooleanArray(k14);
		byte[] array2 = BufChangeHex.getBooleanArray(k15);
		byte[] array3 = BufChangeHex.getBooleanArray(k16);
		byte[] array4 = BufChangeHex.getBooleanArray(k17);
		byte[] array5 = BufChangeHex.getBooleanArray(k18);
		byte[] array6 = BufChangeHex.getBooleanArray(k19);
		byte[] array7 = BufChangeHex.getBooleanArray(k20);
		byte[] array8 = BufChangeHex.getBooleanArray(k21);
		byte[] array9 = BufChangeHex.getBooleanArray(k22);
		byte[] array10 = BufChangeHex.getBooleanArray(k23);

		// 翻滚角 rol
		int roll = BufChangeHex.byteToInt(array[7], k13);

		// 俯仰角 pitch
		int pitch = BufChangeHex.byteToInt(array2[6],
				BufChangeHex.getByteFromBit(array2[7], array[0], array[1],
						array[2], array[3],
						array[4], array[5], array[6]));

		// 航向角 yaw
		int yaw = BufChangeHex.byteToInt(array3[5],
				BufChangeHex.getByteFromBit(array3[6], array3[7],
						array2[0], array2[1], array2[2], array2[3],
						array2[4], array2[5]));


		// planeFlagBit and planeFlagBit1 are built from the same bits, so they always match after
		// this call.
		mgpsInfo.planeFlagBit = BufChangeHex.getByteFromBit(array4[5],
				array4[6], array4[7], array3[0], array3[1], array3[2],
				array3[3], array3[4]);//飞机状态

		if (firstFlag)
		{
			firstFlag = false;
			mgpsInfo.planeFlagBit_last = mgpsInfo.planeFlagBit;
		}

		mgpsInfo.planeFlagBit1 = BufChangeHex.getByteFromBit(array4[5],
				array4[6], array4[7], array3[0], array3[1], array3[2],
				array3[3], array3[4]);

		mgpsInfo.planeCaliProgress = BufChangeHex.getByteFromBit((byte) 0,
				array5[6], array5[7], array4[0], array4[1],
				array4[2], array4[3], array4[4]);
		// 飞机电池电量
		byte v1 = BufChangeHex.getByteFromBit((byte) 0,
				array6[7], array5[0], array5[1], array5[2],
				array5[3], array5[4], array5[5]);

		// A zero reading is skipped. On the first non-zero reading, a value below 13.0 sets isBatV
		// to true; otherwise isBatV keeps whatever value it had.
		if (v1 != 0)
		{
			mgpsInfo.planeBatVal = v1;

			if(isFirstInit){
				isFirstInit = false;
				if(mgpsInfo.planeBatVal < 13.0){
					isBatV = true;
				}
			}
		}
		// 低电量
		mgpsInfo.planeBatLow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, array6[5],
				array6[6]);
		// Wi-Fi 复位
		mgpsInfo.planeWifiReset = array6[4];
		// 电流过大
		mgpsInfo.planeCurrOver = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, array6[2],
				array6[3]);
		// 解锁/锁定
		mgpsInfo.planeArmed = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, array6[0], array6[1]);
		// 飞机飞行模式
		mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0,
				(byte) 0, array7[4], array7[5], array7[6], array7[7]);
		// 飞机GoHome 状态
		mgpsInfo.planeGoHomeStatu = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0,
				(byte) 0, array7[1], array7[2], array7[3]);
		// 拍照状态
		mgpsInfo.photo = array7[0];
		// 视频状态
		mgpsInfo.video = array8[7];
		// 开关
		mgpsInfo.videoOn = array8[6];
		// 起飞
		if (mgpsInfo.takeoff != array8[5])
		{
			// The take-off and landing toasts appear only when the stored bit changes and its new
			// value is 1.
			mgpsInfo.takeoff = array8[5];
			if (mgpsInfo.takeoff == 1)
			{
				ToastUtil.show(R.string.take_off);
			}
		}
		// 降落
		if (mgpsInfo.comLand != array8[4])
		{
			mgpsInfo.comLand = array8[4];
			if (mgpsInfo.comLand == 1)
			{
				ToastUtil.show(R.string.con_land);
			}
		}
		mgpsInfo.landFinish = array8[3];

		if (mgpsInfo.landFinish != array8[3])
		{   // 降落完成
			mgpsInfo.landFinish = array8[3];
		}

		mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, array9[6], array9[7], array8[0],
				array8[1], array8[2]);
		// gps信号是否好
		if (mgpsInfo.planeGpsFine != (array9[5] == 1))
		{
			// The GPS toast appears on every change in either direction, because planeGpsFine is
			// compared before it is overwritten.
			if (array9[5] == 1)
			{
				mgpsInfo.planeGpsFine = true;
				ToastUtil.show(R.string.msg_gps_suc);
			} else
			{
				mgpsInfo.planeGpsFine = false;
				ToastUtil.show(R.string.msg_gps_fail);
			}
		}

		// Unlike the checks above, this is not tied to a change, so the low-battery toast repeats
		// on every frame while planeBatLow is 1 or 2.
		if (mgpsInfo.planeBatLow == 1)
		{
			ToastUtil.show(MainApplication.getApplication().getString(R.string.bat_low1));
		} else if (mgpsInfo.planeBatLow == 2)
		{
			ToastUtil.show(MainApplication.getApplication().getString(R.string.bat_low2));
		}
		mgpsInfo.planeGpsQuality = BufChangeHex.getByteFromBit((byte) 0,
				array10[6], array10[7], array9[0], array9[1], array9[2],
				array9[3], array9[4]);

		mgpsInfo.planeGpsMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, array10[4],
				array10[5]);
		// 飞机脱离跟随状态
		mgpsInfo.planeRFFollow = BufChangeHex.getByteFromBit(
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, array10[3]);
		// 飞机已恢复出厂设置
		mgpsInfo.planeFactoryRst = BufChangeHex.getByteFromBit(
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, array10[2]);


		// 去除180
		mgpsInfo.yawGps = yaw;
		// yaw is stored raw, while roll and pitch are shifted down by 180. A raw roll of 200
		// becomes 20.
		mgpsInfo.rollGps = roll - 180;
		mgpsInfo.pitchGps = pitch - 180;


		// As in the other overload, indexes 6 and 7 of the result stay 0.
		mapFlag[0] = mgpsInfo.photo;
		mapFlag[1] = mgpsInfo.video;
		mapFlag[2] = mgpsInfo.videoOn;
		mapFlag[3] = mgpsInfo.takeoff;
		mapFlag[4] = mgpsInfo.comLand;
		mapFlag[5] = mgpsInfo.landFinish;

		return mapFlag;

	}

    public void setPlaneData(byte byte1, byte byte2, byte byte3, byte byte4,
                             byte byte5, byte byte6, byte byte7, byte byte8, byte byte14, byte lastData,
                             byte lastData16th, byte lastData17th,byte lastDataGs) {
        // Both coordinates are read as unsigned 32-bit values, cast to int and scaled by 10^7
        // below. A raw value of 225000000 becomes 22.5.
        int dataLatitude = (int) BufChangeHex.convertFoutUnsignLong(byte5,
                byte6, byte7, byte8);
        int dataLongitude = (int) BufChangeHex.convertFoutUnsignLong(byte1,
                byte2, byte3, byte4);
        byte[] array13 = BufChangeHex.getBooleanArray(lastData);
        byte[] arrayLastData = BufChangeHex.getBooleanArray(lastData16th);
        byte[] array17 = BufChangeHex.getBooleanArray(lastData17th);


        // Height is 12 bits: the four bits of lastData indexes 4-7 above byte14. HeightL takes
        // lastData16th indexes 4-7 and lastData indexes 0-3, and serves as the low byte of the
        // distance.
        byte HeightH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, array13[4], array13[5], array13[6], array13[7]);
        byte HeightL = BufChangeHex.getByteFromBit(arrayLastData[4], arrayLastData[5], arrayLastData[6],
                arrayLastData[7], array13[0], array13[1], array13[2], array13[3]);

        byte DisH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                array17[7], arrayLastData[0], arrayLastData[1], arrayLastData[2], arrayLastData[3]);

        // Removes an offset of 1000 and divides by 10 with integer division. A raw value of 1500
        // gives 50.
        mgpsInfo.heigthGps = (BufChangeHex.byteToInt(HeightH, byte14) - 1000) / 10;

        // Distance is written here only after the 8-argument setPlaneData has set use8f.
        if (use8f)
            mgpsInfo.distanceGps = BufChangeHex.byteToInt(DisH, HeightL);
        // Horizontal speed is seven bits divided by 10 with integer division, so a raw value of 57
        // gives 5.
        mgpsInfo.speedGpsH = BufChangeHex.getByteFromBit((byte) 0,
                array17[0], array17[1], array17[2], array17[3],
                array17[4], array17[5], array17[6]) / 10;
        // lastDataGs is a signed byte, and Java division truncates toward zero, so -25 gives -2.
        mgpsInfo.speedGpsV = lastDataGs / 10;
        mgpsInfo.latitudePlane = dataLatitude / (double) 10000000;
        mgpsInfo.longitudePlane = dataLongitude / (double) 10000000;
    }

    public void setPlaneData8e(byte k13,byte k14,byte k15, byte k16) {

        // Battery is 12 bits: BatH takes k15 indexes 2-5, and BatL takes k15 indexes 6-7 followed
        // by k14 indexes 0-5.
        byte[] array = BufChangeHex.getBooleanArray(k14);
        byte[] array2 = BufChangeHex.getBooleanArray(k15);
        byte[] arrayLastData = BufChangeHex.getBooleanArray(k16);

        byte HeightH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, array[6], array[7]);
        byte BatL = BufChangeHex.getByteFromBit(array2[6], array2[7], array[0],
                array[1], array[2], array[3], array[4], array[5]);

        byte BatH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, array2[2], array2[3], array2[4], array2[5]);

        byte DisL = BufChangeHex.getByteFromBit(arrayLastData[2], arrayLastData[3], arrayLastData[4],
                arrayLastData[5], arrayLastData[6], arrayLastData[7], array2[0], array2[1]);

        byte DisH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, arrayLastData[0], arrayLastData[1]);

        BufChangeHex.byteToInt(HeightH, k13);

        int batV = BufChangeHex.byteToInt(BatH, BatL);

        BufChangeHex.byteToInt(DisH, DisL);
        // A zero reading is skipped, so planeBatVal keeps its previous value.
        if (batV != 0) {
            mgpsInfo.planeBatVal = batV;
        }
    }

    public void setPlaneData(byte k13, byte k14, byte k15, byte k16,
                             byte k17, byte k18, byte k19, byte k20) {

        // The battery fields are laid out the same way as in setPlaneData8e.
        byte[] array = BufChangeHex.getBooleanArray(k14);
        byte[] array2 = BufChangeHex.getBooleanArray(k15);
        byte[] arrayLastData = BufChangeHex.getBooleanArray(k16);
        byte[] array17 = BufChangeHex.getBooleanArray(k17);
        byte[] array18 = BufChangeHex.getBooleanArray(k18);
        byte[] array19 = BufChangeHex.getBooleanArray(k19);
        byte[] array20 = BufChangeHex.getBooleanArray(k20);


        byte HeightH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, array[6], array[7]);
        byte BatL = BufChangeHex.getByteFromBit(array2[6], array2[7], array[0],
                array[1], array[2], array[3], array[4], array[5]);

        byte BatH = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, array2[2], array2[3], array2[4], array2[5]);
        byte DisL = BufChangeHex.getByteFromBit(arrayLastData[2], arrayLastData[3], arrayLastData[4],
                arrayLastData[5], arrayLastData[6], arrayLastData[7], array2[0], array2[1]);

        byte DisHbit8 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, arrayLastData[0], arrayLastData[1]);
        byte bits8 = BufChangeHex.getByteFromBit(array20[2], array20[3], array20[4],
                array20[5], array20[6], array20[7], array19[0], array19[1]);

        byte bits8High = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, array20[0], array20[1]);
        BufChangeHex.byteToInt(HeightH, k13);

        int batV = BufChangeHex.byteToInt(BatH, BatL);
        BufChangeHex.byteToInt(DisHbit8, DisL);
        byte flag17 = array17[7];
        BufChangeHex.getByteFromBit((byte) 0, array17[0], array17[1], array17[2], array17[3],
                array17[4], array17[5], array17[6]);
        if (batV != 0) {
            mgpsInfo.planeBatVal = batV;
        }

        // 置位时距离单位为米，否则为0.1米
        boolean flag8 = array18[7]==1;
        // The distance is 13 bits: bitsHigh takes k19 indexes 2-6, and bits takes k19 index 7
        // followed by k18 indexes 0-6.
        byte bits = BufChangeHex.getByteFromBit(array19[7], array18[0], array18[1], array18[2],
                array18[3], array18[4], array18[5], array18[6]);
        byte bitsHigh = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
                array19[2], array19[3], array19[4], array19[5], array19[6]);

        // A raw value of 1234 is stored as 1234 when the flag is set, and as 1234 / 10 = 123
        // otherwise. Setting use8f lets the 13-argument setPlaneData write distanceGps too.
        if (flag8) {
            mgpsInfo.distanceGps = BufChangeHex.byteToInt(bitsHigh, bits);
            use8f = true;
        } else {
            mgpsInfo.distanceGps = BufChangeHex.byteToInt(bitsHigh, bits) / 10;
        }

        BufChangeHex.byteToInt(bits8High, bits8);


    }

    public void initPlane()
    {
    }

	/**
	 * Returns the rocker packet size only. The follow, GpsL and GpsS packets have their own
	 * lengths.
	 */
	public int length() {
		return PKG_LEN;
	}

}
