/*
 * Holds the parsed seven-day reply. Every DayData figure is text, so callers parse the numbers
 * themselves and must expect null for an absent field.
 */
package com.brameza.synjonessportsbracelet.api.bean;

import java.util.List;

/**
 * Reply of the seven-day query: one entry a day with its sport and sleep figures as text.
 */
public class SevenDayResponse {
    public boolean success;
    public String message;
    public List<DayData> data;

    public static class DayData {
        public String date;
        public String steps;
        public String distance;
        public String sportType;
        public String calories;
        public String totalSleepTime;
        public String deepSleepTime;
        public String shallowSleepTime;
    }
}
