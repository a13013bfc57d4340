/*
 * Holds only a code and a desc, the same two fields as BaseResult.
 */
package com.jh.safe.model;

public class PsdBean {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
