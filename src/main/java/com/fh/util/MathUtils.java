/*
 * Static geometry and byte helpers. Distances are truncated to int, and getBorderPoint projects a
 * touch onto a circle's edge along the line from the centre.
 */
package com.fh.util;

import android.graphics.Point;

/**
 * 数值工具
 */
public class MathUtils {

	/** 8个字节 (下标0为最低字节) -> long */
	public static long getLong(byte[] b) {
		long v = 0;
		// Walks from the last byte down, so b[0] ends up lowest. Any length is accepted, but with
		// more than 8 bytes the highest-index ones shift out.
		for (int i = b.length - 1; i >= 0; i--) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	/** 两点间距离 (取整) */
	public static int getLength(float x1, float y1, float x2, float y2) {
		return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static int getLength(Point a, Point b) {
		return getLength(a.x, a.y, b.x, b.y);
	}

	/** 点 (x, y) 是否在以 center 为圆心, r 为半径的圆内 */
	public static boolean inCircle(float x, float y, Point center, int r) {
		// The distance is truncated first, so a point 10.9 away still counts as inside when r is
		// 10.
		return getLength(x, y, center.x, center.y) <= r;
	}

	/** 圆心指向 touch 的方向上, 圆周上的点 */
	public static Point getBorderPoint(Point center, Point touch, int r) {
		double len = Math.hypot(touch.x - center.x, touch.y - center.y);
		// A touch exactly on the centre has no direction, so a copy of the centre is returned
		// instead of dividing by zero.
		if (len == 0) {
			return new Point(center);
		}
		// Example: centre (0,0), touch (30,40), r 10 gives len 50 and the point (6,8).
		return new Point(center.x + (int) (r * (touch.x - center.x) / len),
				center.y + (int) (r * (touch.y - center.y) / len));
	}
}
