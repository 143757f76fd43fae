package com.fh.util;

/**
 * 数值工具
 */
public class MathUtils {

	/** 8个字节 (下标0为最低字节) -> long */
	public static long getLong(byte[] b) {
		long v = 0;
		for (int i = b.length - 1; i >= 0; i--) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}
}
