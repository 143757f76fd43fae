/*
 * Creates a new Protocol1 on each call and passes the four channel bytes through unchanged.
 */
package com.fh.util;

/**
 * GPS协议D: Protocol1 的13字节摇杆包, 不带标志位
 */
public class ProtocolOfGPSD {

	public byte[] pakageRockerData(byte ch1, byte ch2, byte ch3, byte ch4) {
		return new Protocol1().packaging(ch1, ch2, ch3, ch4);
	}
}
