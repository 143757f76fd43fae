/*
 * Checked exception carrying only a message, for real-time stream player failures.
 */
package com.jieli.lib.stream.tools;

/**
 * 实时流播放器的异常
 */
public class AVPlayerException extends Exception {
    public AVPlayerException(String message) {
        super(message);
    }
}
