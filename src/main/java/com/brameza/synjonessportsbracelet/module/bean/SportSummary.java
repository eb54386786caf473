/*
 * One day's sport totals, serialized by Gson into the batch upload.
 */
package com.brameza.synjonessportsbracelet.module.bean;

public class SportSummary {
    public String date;
    public int steps;
    public float distance;
    public float calories;
}
