package com.velleria.zebra.api;

/**
 * A failed API answer as an error of a stream: its code and message, or none when there was no
 * answer to read them from.
 */
public class BaseException extends RuntimeException {

    public int code;

    public String msg;

    public BaseException() {
    }

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
