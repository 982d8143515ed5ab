/*
 * Holds a response's code, message and timestamp; only the code has a getter, and toString prints
 * all three fields.
 */
package com.ralsafen.finance.m152.model;

public class ResponseInfo {

    private int code;
    private String msg;
    private String timestamp;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "TestObj{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
