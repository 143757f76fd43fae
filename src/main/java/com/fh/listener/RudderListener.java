package com.fh.listener;

import android.graphics.Point;

/**
 * 摇杆回调: action 为摇杆事件 (ACTION_RUDDER), p 为摇杆输出值
 */
public interface RudderListener {
    void onSteeringWheelChanged(int action, Point p);
}
