/*
 * A mutable holder of six string fields with plain getters and setters. value and code start as
 * empty strings, so their getters return "" until set, while name, title, extra and detail start
 * and stay null until assigned.
 */
package com.brameza.synjonessportsbracelet.api.bean;

public class StringHolder {
    String name;
    String title;
    String extra;
    String detail;
    /**
     * Defaults to empty rather than null; code below does the same.
     */
    String value = "";
    String code = "";


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
