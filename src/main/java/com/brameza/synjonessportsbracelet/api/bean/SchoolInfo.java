/*
 * A serializable record of one school's server settings: name, code, server IP and port, plus
 * remark, logo name, icon and an enable flag. Every value is stored as a string. getIsEnable is
 * the one accessor that converts, turning the stored text into a boolean through
 * StringUtils.isTrue.
 */
package com.brameza.synjonessportsbracelet.api.bean;

import java.io.Serializable;

import com.brameza.synjonessportsbracelet.utils.StringUtils;

/**
 * 学校信息类，包含该学校名称、ID、服务器IP和端口
 */
public class SchoolInfo implements Serializable {

    /**
     * Fixed serial version id; changing it makes earlier serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String SchoolName;

    private String SchoolCode;
    private String ServerIP;
    private String Remark;
    private String IsEnable;
    private String LogoName;
    private String Icon;
    private String Port;

    public SchoolInfo() {

    }

    /**
     * Leaves Remark, IsEnable, LogoName and Icon null. Note that port is the last argument, after
     * serverIP, not next to the name.
     */
    public SchoolInfo(String schoolName, String schoolCode, String serverIP, String port) {
        this.SchoolCode = schoolCode;
        this.SchoolName = schoolName;
        this.ServerIP = serverIP;
        this.Port = port;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }

    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String serverIP) {
        ServerIP = serverIP;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String logoName) {
        LogoName = logoName;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getPort() {
        return Port;
    }

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
    }

    /**
     * Takes text in the setter but returns a boolean here, so a stored value cannot be read back
     * as it was set; the text-to-true mapping is decided by StringUtils.isTrue.
     */
    public boolean getIsEnable() {
        return StringUtils.isTrue(IsEnable);
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}
