package com.jh.safe.model;

public class PsdBean {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
