package com.fh.util;

/**
 * GPS协议WS: ProtocolOfGPSF 的 "BT<" 摇杆帧, 只带四个通道 (无云台)
 * 'B' 'T' '<' 8 0x6b 通道1 通道2 通道4 通道3 (各为1000-2000的小端值) 校验(异或3..12)
 */
public class ProtocolOfGPSWS {

	public byte[] packageRockerWS(byte ch1, byte ch2, byte ch3, byte ch4) {
		byte[] pkg = new byte[14];
		pkg[0] = 0x42;
		pkg[1] = 0x54;
		pkg[2] = 0x3C;
		pkg[3] = 8;
		pkg[4] = 0x6b;
		byte[] ch = {ch1, ch2, ch4, ch3};
		for (int i = 0; i < 4; i++) {
			int c = 1000 + (ch[i] & 0xff) * 500 / 128;
			pkg[5 + i * 2] = (byte) c;
			pkg[6 + i * 2] = (byte) (c >> 8);
		}
		for (int i = 3; i < 13; i++) {
			pkg[13] ^= pkg[i];
		}
		return pkg;
	}
}
