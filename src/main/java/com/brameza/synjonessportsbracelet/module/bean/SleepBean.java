/*
 * Holds one day's sleep record: the user and record keys, the band it came from, the day, and
 * total, deep and shallow sleep in hours. The upload receiver builds it with the no-argument
 * constructor and setters, then stores it through its DAO. The two transient fields hold a session
 * attached by setDaoSession and take no part in the record's values.
 */
package com.brameza.synjonessportsbracelet.module.bean;

import com.example.greendaodemo.dao.DaoSession;
import com.example.greendaodemo.dao.SQLSleepBeanDao;

public class SleepBean {
    private Long  userId;
    private String  formattedDate;
    private String  date;
    private Long recordId;

    private String deviceMac;
    /**
     * The receiver fills this with the analysed total divided by 60 and rounded to two places, so
     * 450 becomes 7.50.
     */
    private float totalSleepTime; // 单位为小时
    private float deepSleepTime; // 单位为小时
    /**
     * Filled as the rounded total minus the rounded deep time, so the three values agree to two
     * decimals, e.g. 7.50 - 2.25 = 5.25.
     */
    private float shallowSleepTime; // 单位为小时

    /**
     * Arguments follow the field order; formattedDate and date are adjacent Strings, so swapping
     * them still compiles.
     */
    public SleepBean(Long userId, String formattedDate, String date, Long recordId, String deviceMac, float totalSleepTime, float deepSleepTime, float shallowSleepTime) {
        this.userId = userId;
        this.formattedDate = formattedDate;
        this.date = date;
        this.recordId = recordId;
        this.deviceMac = deviceMac;
        this.totalSleepTime = totalSleepTime;
        this.deepSleepTime = deepSleepTime;
        this.shallowSleepTime = shallowSleepTime;
    }

    public SleepBean() {
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFormattedDate() {
        return this.formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public float getTotalSleepTime() {
        return this.totalSleepTime;
    }

    public void setTotalSleepTime(float totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public float getDeepSleepTime() {
        return this.deepSleepTime;
    }

    public void setDeepSleepTime(float deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public float getShallowSleepTime() {
        return this.shallowSleepTime;
    }

    public void setShallowSleepTime(float shallowSleepTime) {
        this.shallowSleepTime = shallowSleepTime;
    }

    /**
     * transient keeps the session and DAO out of Java serialization and Gson output, so JSON of a
     * bean carries only record values.
     */
    private transient DaoSession daoSession;

    private transient SQLSleepBeanDao sleepDao;

    /** Attaches the DAO session and takes the sleep DAO from it. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        sleepDao = daoSession != null ? daoSession.getSQLSleepBeanDao() : null;
    }
}
