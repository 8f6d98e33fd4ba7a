package com.velleria.zebra.api.base;

import java.io.Serializable;

/**
 * An answer of the backend's API: whether it succeeded, its code (ResultCode) and message, and
 * its payload (info), JSON text that each subclass reads into its own type.
 */
public class ResponseResult implements Serializable {

    protected boolean success;

    protected int code;

    protected String msg;

    protected String info;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getInfo() {
        return info;
    }
}
