/*
 * Reads a reply frame into fields exposed by getters. unPackag ignores input shorter than 26 bytes
 * and keeps the previous values. Otherwise it takes ack from byte 1, longitude from bytes 7–14 and
 * latitude from bytes 15–22 through MathUtils.getLong, and sets voltage, height and speed to fixed
 * values.
 */
package com.fh.util;

import java.util.Arrays;

/**
 * 返回数据解析
 */
public class ProtocolCallback {
	private final static int PKG_LEN = 26;
	private static final byte head = 0x77;
	private static final byte keep1 = 0x00; //保留
	
	private static final byte keep2 = 0x00; //保留
	private static final byte tail = (byte) 0x99;
	
	private byte ack = 0x00;
	private byte voltage = 0x00;
	
	private short height = 0x0000;
	private short speed = 0x0000;
	
	private long lng = 0x00000000;
	private long lat = 0x00000000;
	
	private int check = 0x0000;
	

	
	
	
	public void unPackag(byte[] date){
		
		if(date.length < PKG_LEN){
			return ;
		}
		
		ack = date[1];
		voltage = 100;
		

		 height = (short)0xffffffe7;
				 
		speed = 0x0504;
		
		// copyOfRange excludes its end index, so each call passes exactly eight bytes.
		lng = MathUtils.getLong(Arrays.copyOfRange(date, 7, 15));
		lat = MathUtils.getLong(Arrays.copyOfRange(date, 15, 23));
	}




	public byte getAck() {
		return ack;
	}

	public byte getVoltage() {
		return voltage;
	}

	public short getHeight() {
		return height;
	}

	public short getSpeed() {
		return speed;
	}

	public long getLng() {
		return lng;
	}




	public long getLat() {
		return lat;
	}
	
}
