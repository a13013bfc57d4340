/*
 * Shared code and desc fields, read through getters only.
 */
package com.jh.safe.net;

/**
 * 接口返回的公共部分
 */
public class BaseResult {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
