/*
 * Builds the 20-byte control frame sent by packaging(): a 0x66 head, a length byte, four channel
 * bytes, the flag1 and flag2 bit fields, distance, point and reserve bytes, an XOR checksum and a
 * 0x99 tail. Callers first change the shared fields through the setters, then call packaging(),
 * which reads whatever state they left. Each single-bit command unpacks flag1 or flag2 with
 * BufChangeHex.getBooleanArray, sets one array element and repacks the byte through setCmd1
 * (flag1) or the eight-argument setCmd (flag2). Bits set in flag1 stay set in every later frame
 * until clearFlag1 resets them.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;

public class ProtocolOfQuanzhi {

	private static final int PKG_LEN = 20;
	/**
	 * Matches PKG_LEN and is written as byte 1 of each frame.
	 */
	private byte length = 20;
	private static final byte head = (byte)0x66;
	/**
	 * 0x80 is also what setTrim1, setTrim2 and setTrim4 produce for a trim of 128.
	 */
	private byte channel1 = (byte)0x80;
	private byte channel2 = (byte)0x80;
	private byte channel3 = (byte)0x80;
	private byte channel4 = (byte)0x80;
	private byte flag1 = 0;
	private byte flag2 = 0;
	private byte DistanceH =0;
	private byte DistanceL =0;
	private byte XpointH=0;
	private byte XpointL=0;
	private byte YpointH=0;
	private byte YpointL=0;
	private byte Reserve1=0;
	private byte Reserve2=0;
	private byte Reserve3=0;
	private byte Reserve4=0;
	private byte checkSum1=0;
	private static final byte tail = (byte)0xA5;
	private static final byte tail1 = (byte)0x99;
	private byte data_h = 0, data_l = 0;
	private byte checkSum2 = 0;
	
	// 微调：trim1、trim2、trim4 分别作用于通道4、1、2，默认为128
	private int trim1 = 128, trim2 = 128, trim4 = 128;
	
	private double speedPercent = 9;
	
	public byte[] packaging(){
		byte[] buf = new byte[PKG_LEN];
		
		buf[0] = head;
		buf[1] = length;
		buf[2] = channel1;
		buf[3] = channel2;
		buf[4] = channel3;
		buf[5] = channel4;
		buf[6] = flag1;
		buf[7] = flag2;
		buf[8] = DistanceH;
		buf[9] = DistanceL;
		buf[10] = XpointH;
		buf[11] = XpointL;
		buf[12] = YpointH;
		buf[13] = YpointL;
		buf[14] = Reserve1;
		buf[15] = Reserve2;
		buf[16] = Reserve3;
		buf[17] = Reserve4;
		checkSum1=0;
		// XOR of bytes 2 through 17, so head, length and tail are not covered. With the default
		// fields, the four 0x80 channels cancel out and every other byte is zero, so the checksum
		// is 0; setting flag1 to 0x01 makes it 0x01.
		checkSum1 = (byte) (((buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7]) ^
				(buf[8] ^ buf[9] ^ buf[10] ^ buf[11] ^ buf[12] ^ buf[13]) ^
				(buf[14] ^ buf[15] ^ buf[16] ^ buf[17])));
		buf[18] = (byte)(checkSum1 & 0xff);
		buf[19] = tail1;
		
		return buf;
	}
	
	/**
	 * Same frame as packaging(), but the four channel bytes come from the arguments, and the
	 * channel fields are neither read nor changed.
	 */
	public byte[] packaging(byte c1, byte c2, byte c3, byte c4){
		byte[] buf = new byte[PKG_LEN];
		
		buf[0] = head;
		buf[1] = length;
		buf[2] = c1;
		buf[3] = c2;
		buf[4] = c3;
		buf[5] = c4;
		buf[6] = flag1;
		buf[7] = flag2;
		buf[8] = DistanceH;
		buf[9] = DistanceL;
		buf[10] = XpointH;
		buf[11] = XpointL;
		buf[12] = YpointH;
		buf[13] = YpointL;
		buf[14] = Reserve1;
		buf[15] = Reserve2;
		buf[16] = Reserve3;
		buf[17] = Reserve4;
		checkSum1=0;
		checkSum1 = (byte) (((buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7]) ^
				(buf[8] ^ buf[9] ^ buf[10] ^ buf[11] ^ buf[12] ^ buf[13]) ^
				(buf[14] ^ buf[15] ^ buf[16] ^ buf[17])));
		buf[18] = (byte)(checkSum1 & 0xff);
		buf[19] = tail1;
		
		return buf;
	}
	
	public int length(){
		return PKG_LEN;
	}
	
	/**
	 * Despite sharing the name of the eight-argument setCmd, which rebuilds flag2, this one
	 * replaces flag1 whole.
	 */
	public void setCmd(byte flag) {
		this.flag1 = flag;
	}
	/**
	 * Converts p through AppUtils.changeXonSpeedB using the speedPercent passed in, not the
	 * speedPercent field.
	 */
	public void setChannel1(int p, double speedPercent) {
		channel1 = AppUtils.changeXonSpeedB(p, speedPercent);
	}
	public void setChannel2(int p, double speedPercent) {
		channel2 = AppUtils.changeXonSpeedB(p, speedPercent);
	}
	public void setChannel3(int p, double speedPercent) {
		channel3 = AppUtils.changeXonSpeedB(p, speedPercent);
	}
	public void setChannel4(int p, double speedPercent) {
		channel4 = AppUtils.changeXonSpeedB(p, speedPercent);
	}
	
	public void setLock(boolean lock) {
		
	}
	public void setChannel1(byte ch1) {
		this.channel1 = ch1;
		
	}
	public void setChannel2(byte ch2) {
		this.channel2 = ch2;
		
	}
	public void setChannel3(byte ch3) {
		this.channel3 = ch3;
		
	}
	public void setChannel4(byte ch4) {
		this.channel4 = ch4;
		
	}
	/**
	 * data_h receives the low byte and data_l the high byte: 0x1234 gives data_h 0x34 and data_l
	 * 0x12.
	 */
	public void setData(int data) {
		this.data_h = (byte)(data & 0xff);
		this.data_l = (byte)((data >> 8) & 0xff);
		
	}
	//设置自动跟随
	public void setFollow(boolean flag) {
		if(flag)
		{
			// Element 5 of flag2 is changed and the other seven elements are written back as they
			// were read.
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[5] = 1;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
		else
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[5] = 0;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
	}
	//手持跟随
	public void setPalmFollow(boolean flag) {
		if(flag)
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[2] = 1;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
		else
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[2] = 0;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
	}

	// 清除 flag1 中除 bit3 以外的所有位
	public void clearFlag1(){
		// Elements 0 through 6 except 3, and element 7, are cleared; element 3 survives, which
		// resets the one-shot commands set by setOneKeyFly, setOneKeyDown, calibration, stop and
		// roll.
		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag1);
		flagBuffer[0] = 0;
		flagBuffer[1] = 0;
		flagBuffer[2] = 0;
		flagBuffer[4] = 0;
		flagBuffer[5] = 0;
		flagBuffer[6] = 0;
		flagBuffer[7] = 0;
		setCmd1(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}

	public void clearFlag2(){
		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
		// Element 7 of flag2 is the one noHead sets, so this turns that mode off and leaves other
		// flag2 elements as they were.
		flagBuffer[7] = 0;
		setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	//一键起飞（参数不影响结果）
	public void setOneKeyFly(boolean flag) {
		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag1);
		// Sets the same flag1 element as setOneKeyDown, so both produce identical frames.
		flagBuffer[7] = 1;
		setCmd1(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	//低高速
	public void setSpeed(int value) {
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	
	public void setLocalSpeed(int level){
		// Level 0 gives 3, 1 gives 6, 2 gives 9; any other level leaves the previous value.
		if(level == 0){
			speedPercent = 3;
		}else if(level == 1){
			speedPercent = 6;
		}else if(level == 2){
			speedPercent = 9;
		}
	}
	//一键降落（参数不影响结果）
	public void setOneKeyDown(boolean flag) {
		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag1);
		flagBuffer[7] = 1;
		setCmd1(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	//校准
	public void calibration() {

		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag1);
		flagBuffer[5] = 1;
		setCmd1(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	//停止
	public void stop() {
		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag1);
		flagBuffer[6] = 1;
		setCmd1(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	//空中翻滚
	public void roll() {
		byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag1);
		flagBuffer[4] = 1;
		setCmd1(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
	}
	//设置不带头飞行
	public void noHead(boolean flag) {
		if(flag)
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[7] = 1;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);

		}
		else
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[7] = 0;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
	}
	//设置保持模式
	public void hold(boolean flag) {
		if(flag)
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[6] = 1;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
		else
		{
			byte[] flagBuffer = BufChangeHex.getBooleanArray(this.flag2);
			flagBuffer[6] = 0;
			setCmd(flagBuffer[0],flagBuffer[1],flagBuffer[2],flagBuffer[3],flagBuffer[4],flagBuffer[5],flagBuffer[6],flagBuffer[7]);
		}
	}
	public void setTrim1(int trim1){
		this.trim1 = trim1;
		// The offset from 128 is scaled by 0.4 before narrowing to a byte. Trim 200 gives 128 +
		// 28.8 = 156.8, which becomes 156, stored as byte 0x9C; trim 0 gives 76.8, stored as 0x4C.
		channel4 = (byte)(128 + (trim1 - 128) * 0.4);
	}
	public void setTrim2(int trim2){
		this.trim2 = trim2;
		channel1 = (byte)(128 + (trim2 - 128) * 0.4);
	}
	public void setTrim4(int trim4){
		this.trim4 = trim4;
		channel2 = (byte)(128 + (trim4 - 128) * 0.4);
	}
	
	// 由 8 个位组成 flag2
	public void setCmd(byte bit0, byte bit1, byte bit2, byte bit3,
						byte bit4, byte bit5, byte bit6, byte bit7) {
		this.flag2 = BufChangeHex.getByteFromBit(bit0, bit1, bit2, bit3, bit4, bit5, bit6, bit7);
	}
	// 由 8 个位组成 flag1
	public void setCmd1(byte bit0, byte bit1, byte bit2, byte bit3,
			byte bit4, byte bit5, byte bit6, byte bit7) {
		this.flag1 = BufChangeHex.getByteFromBit(bit0, bit1, bit2, bit3, bit4, bit5, bit6, bit7);
	}

	public void setFunction1(byte bit0, byte bit1, byte bit2, byte bit3){
		// The four leading characters are fixed zeros and each argument fills one of the remaining
		// four, replacing the whole of flag1 rather than merging with its old value.
		this.flag1 = BufChangeHex.bitsToByte("0000"
				+ BufChangeHex.check1Or0(bit0) + BufChangeHex.check1Or0(bit1)
				+ BufChangeHex.check1Or0(bit2) + BufChangeHex.check1Or0(bit3));
	}
	
}
