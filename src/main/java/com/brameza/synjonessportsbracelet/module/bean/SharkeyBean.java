/*
 * Plain mutable holder that the screens fill through its setters and read through its getters.
 * Being Serializable lets it travel as a single Intent extra. Every field is an int or a String,
 * and any new field must be serializable too, or writing the bean into an Intent fails.
 */
package com.brameza.synjonessportsbracelet.module.bean;

import java.io.Serializable;

/**
 * A band as the screens show it and hand it on in an Intent: the scan's details, plus the
 * connection state text, the swipe button's text and that button's colour ("#RRGGBB").
 */
public class SharkeyBean implements Serializable {
    private int pairType;
    private int type;
    private String typeName;
    private String serNum;
    private String mac;
    private String name;
    private String version;
    /**
     * Display text for the connection state, not a state code.
     */
    private String connectState;
    /**
     * Text of the swipe button; bgColor gives that button's colour.
     */
    private String strDelete;
    private String bgColor;

    public void setPairType(int pairType) {
        this.pairType = pairType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getConnectState() {
        return connectState;
    }

    public void setConnectState(String connectState) {
        this.connectState = connectState;
    }

    public String getStrDelete() {
        return strDelete;
    }

    public void setStrDelete(String strDelete) {
        this.strDelete = strDelete;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
