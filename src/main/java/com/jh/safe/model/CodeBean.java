/*
 * Holds one server response envelope whose payload is a single Integer, alongside a code string, a
 * description, paging fields, a token and login info. Each accessor only reads or writes its own
 * field.
 */
package com.jh.safe.model;

public class CodeBean {
    private String code;
    /**
     * Typed as Object, like the other paging, token and login fields, so whatever JSON value
     * arrives, number or null, fits without a type error.
     */
    private Object counts;
    private String desc;
    private Object page;
    private Object pages;
    private Object pageSize;
    /**
     * The only typed payload; a deserializer leaves it null when the response has no data value.
     */
    private Integer data;
    private Object token;
    private Object imlogininfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getCounts() {
        return counts;
    }

    public void setCounts(Object counts) {
        this.counts = counts;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getPages() {
        return pages;
    }

    public void setPages(Object pages) {
        this.pages = pages;
    }

    public Object getPageSize() {
        return pageSize;
    }

    public void setPageSize(Object pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    public Object getImlogininfo() {
        return imlogininfo;
    }

    public void setImlogininfo(Object imlogininfo) {
        this.imlogininfo = imlogininfo;
    }
}
