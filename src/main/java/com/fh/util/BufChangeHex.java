/*
 * Static helpers for bits, bytes, integers and hex text, used when building and reading packets.
 * Byte order differs from method to method, so check each one's comment before using one in place
 * of another.
 */
package com.fh.util;

import com.Util.FileUtil;

import java.io.File;

/**
 * 字节、位、整数与十六进制字符串之间的转换 (协议打包/解析用, 多字节数值为小端)
 */
public class BufChangeHex {

	/** 一个字节的8个位, 下标0为最高位: 0x88 -> 1 0 0 0 1 0 0 0 */
	public static byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// Takes the lowest bit into the last slot, then shifts. Sign extension of a negative
			// byte does no harm, because each pass reads only bit 0.
			array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}

	/** 由8个位组成一个字节, bit0为最高位 */
	public static byte getByteFromBit(byte bit0, byte bit1, byte bit2, byte bit3,
									  byte bit4, byte bit5, byte bit6, byte bit7) {
		byte[] bits = {bit0, bit1, bit2, bit3, bit4, bit5, bit6, bit7};
		int b = 0;
		for (byte bit : bits) {
			// Each pass shifts left and appends one bit, so bit0 ends up as the top bit:
			// 1,0,0,0,0,0,0,1 gives 0x81.
			b = (b << 1) | (bit & 1);
		}
		return (byte) b;
	}

	/** "00001010" -> 0x0A */
	public static byte bitsToByte(String bits) {
		// Values 128..255 wrap to negative bytes ("11111111" gives -1). Text that is not binary
		// throws NumberFormatException.
		return (byte) Integer.parseInt(bits, 2);
	}

	public static String check1Or0(byte bit) {
		return bit == 0 ? "0" : "1";
	}

	/** int 转4个字节, 下标0为最高字节 */
	public static byte[] intToBytes2(int n) {
		return new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
	}

	/** 无符号字节 */
	public static int byteToInt(byte b) {
		return b & 0xFF;
	}

	/** 高字节、低字节 -> 无符号16位 */
	public static int byteToInt(byte high, byte low) {
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	/** 4个字节 (b0为最低字节) -> 无符号32位 */
	public static long convertFoutUnsignLong(byte b0, byte b1, byte b2, byte b3) {
		// b3 is widened to long before the 24-bit shift, so a top byte of 0x80 or more stays
		// positive: FF FF FF FF gives 4294967295.
		return ((long) (b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);
	}

	/** {0x66, 0x80} -> "6680" */
	public static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** 把数据写入 dir/name 文件 */
	public static boolean byte2File(byte[] buf, String dir, String name) {
		// Returns true only when FileUtil reports SUCCESS.
		return FileUtil.bytesToFile(new File(dir, name), buf) == FileUtil.SUCCESS;
	}
}
