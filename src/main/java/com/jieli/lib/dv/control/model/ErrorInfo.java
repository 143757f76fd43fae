/*
 * Immutable wrapper for one error message, exposed only through toString.
 */
package com.jieli.lib.dv.control.model;

/**
 * 命令传输错误信息
 */
public class ErrorInfo {

    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + message + "}";
    }
}
