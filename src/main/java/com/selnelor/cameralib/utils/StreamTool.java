/*
 * Reads one text line at a time from a pushback stream.
 */
package com.selnelor.cameralib.utils;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * 读 HTTP 回复
 */
public class StreamTool {

    // 读一行(以 \r\n 或 \n 结束), 不含行尾; 流结束时返回已读的部分
    public static String readLine(PushbackInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Each byte becomes one char, so multi-byte text is not decoded; "ab\r\ncd" reads as "ab",
        // then "cd", and an exhausted stream gives "".
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c == '\r') {
                int next = in.read();
                if (next != '\n' && next != -1) {
                    // A lone \r ends the line; the byte after it is pushed back for the next call.
                    in.unread(next);
                }
                break;
            }
            line.append((char) c);
        }
        return line.toString();
    }
}
