/*
 * Holds one day's pedometer totals: the user and device keys, the day, steps, sport type, distance
 * and calories. The upload receiver builds one per day with the no-argument constructor and
 * setters and stores it through the sport DAO; the full constructor sets the same nine fields in
 * order. The transient session and DAO are attached only through setDaoSession.
 */
package com.brameza.synjonessportsbracelet.module.bean;

import com.example.greendaodemo.dao.DaoSession;
import com.example.greendaodemo.dao.SQLSportBeanDao;

public class SportBean {
    private Long userId;
    private String formattedDate;
    private String deviceMac;
    private String date;
    private Long deviceId;
    /**
     * Raw step count from the band's pedometer entry; the receiver derives distance and calories
     * from the same entry using the user's height and weight.
     */
    private int steps;
    /**
     * The receiver's save path never sets this, so rows it stores keep the int default of 0.
     */
    private int sportType;
    private float distance;
    private float calories;

    /**
     * Parameters follow the field order; adjacent Strings and Longs can be swapped without a
     * compile error.
     */
    public SportBean(Long userId, String formattedDate, String deviceMac, String date, Long deviceId, int steps, int sportType, float distance, float calories) {
        this.userId = userId;
        this.formattedDate = formattedDate;
        this.deviceMac = deviceMac;
        this.date = date;
        this.deviceId = deviceId;
        this.steps = steps;
        this.sportType = sportType;
        this.distance = distance;
        this.calories = calories;

    }

    public SportBean() {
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

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSportType() {
        return this.sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return this.calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    /**
     * transient keeps these out of Java serialization and Gson output.
     */
    private transient DaoSession daoSession;

    private transient SQLSportBeanDao sportDao;

    /** Attaches the DAO session and takes the sport DAO from it. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        sportDao = daoSession != null ? daoSession.getSQLSportBeanDao() : null;
    }
}
