package com.valnonor.sdk.domain;

/**
 * Answer of the account calls: code "1" or status 1 when done, msg otherwise.
 */
public class AbResult {
    private String code;
    private int status;
    private String msg;

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
