package com.fh.util;

/**
 * GPS协议H: 摇杆包与 ProtocolOfGPSL 同格式, 微调居中, 功能位为0
 * 'h' 1 13 副翼 升降 油门 方向 微调(0x20) 微调高位(0x08) 0 0 0 校验(异或1..11)
 */
public class ProtocolOfGPSH {

	public byte[] packagingRocker(byte ch1, byte ch2, byte ch3, byte ch4) {
		byte[] pkg = {'h', 1, 13, ch1, ch2, ch3, ch4, 0x20, 0x08, 0, 0, 0, 0};
		for (int i = 1; i < 12; i++) {
			pkg[12] ^= pkg[i];
		}
		return pkg;
	}
}
