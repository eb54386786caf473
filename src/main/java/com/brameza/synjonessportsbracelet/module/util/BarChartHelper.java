/*
 * Styles an MPAndroidChart BarChart for a week of sleep data and returns the same chart instance.
 * styleBarChart first scans the sleep list to pick a fixed y-axis ceiling. It then sets chart,
 * legend, x-axis and y-axis options. Last, it installs an x-axis formatter that turns bar indices
 * 0 to 6 into weekday-and-date labels, which getWeekLabels builds from the first entry's date. No
 * data is set here; entries are added to the chart separately.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.utils.DateUtil;

import java.util.List;

public class BarChartHelper {
    public static BarChart styleBarChart(BarChart mChart, final List<SleepBean> sleepList) {
        // Starting at 10 makes 10 the lowest possible ceiling, and it is also what an empty list
        // yields.
        float maxValue = 10.0f;
        int i = 0;
        //根据历史数据,算出每天的深度睡眠和浅睡眠中的最大值
        //然后比较出所有天中最大的一个
        for (; i < sleepList.size(); i++) {
            // Each day contributes the larger of its two values; for example, deep 8 and shallow
            // 12 give 12.
            float dayMax = Math.max(sleepList.get(i).getDeepSleepTime(), sleepList.get(i).getShallowSleepTime());
            if (maxValue < dayMax) {
                maxValue = dayMax;
            }
        }
        //按区间取整为15、20或24
        if (maxValue > 10f && maxValue <= 15f) {
            maxValue = 15f;
        } else if (maxValue > 15 && maxValue <= 20f) {
            maxValue = 20f;
        } else if (maxValue > 20) {
            maxValue = 24;
        }

        // 禁用缩放
        mChart.setScaleEnabled(false);
        // 禁止双指缩放
        mChart.setPinchZoom(false);
        // 加载动画时间
        mChart.animateY(2000);
        // 禁用阴影
        mChart.setDrawBarShadow(false);
        //X轴下方数据和标签的位置
        mChart.setExtraBottomOffset(20f);
        // 不要画网格背景
        mChart.setDrawGridBackground(false);
        //柱状的值是否显示在图顶部
        mChart.setDrawValueAboveBar(true);
        //不显示详情表
        mChart.getDescription().setEnabled(false);
        //获得图例
        Legend l = mChart.getLegend();
        //设置位置
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        //水平间距,0f
        l.setYOffset(0f);
        //设置竖直方向的间距
        l.setXOffset(10f);
        //设置轴竖起间距
        l.setYEntrySpace(0f);
        //设置比例高度
        l.setTextSize(8f);

        XAxis xAxis = mChart.getXAxis();
        //是否绘制轴线
        xAxis.setDrawGridLines(false);
        // 每块格子间隔,防止数据重叠
        xAxis.setGranularity(1f);
        //是否绘制标签
        xAxis.setDrawLabels(true);
        //设置字体颜色
        xAxis.setTextColor(Color.parseColor("#727272"));
        //标签位置展示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //标签显示的内容
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            //索引0到6对应一周的日期标签
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // The label array is rebuilt from sleepList on every call. Indices outside 0..6
                // get the fixed text instead of an exception, but every call still needs a
                // non-empty list because getWeekLabels reads its first element.
                if ((int) v >= 0 && (int) v <= 6) {
                    return getWeekLabels(sleepList)[(int) v];
                } else {
                    return "错误";
                }
            }
        });

        YAxis yAxis = mChart.getAxisLeft();
        //是否显示y轴
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new LargeValueFormatter());
        //设置最大值
        yAxis.setAxisMaximum(maxValue);
        //设置轴左侧间距
        yAxis.setMinWidth(35f);
        //设置字体颜色
        yAxis.setTextColor(Color.parseColor("#727272"));
        //线的颜色
        yAxis.setGridColor(Color.LTGRAY);
        //最小值为0
        yAxis.setAxisMinimum(0f);
        //设置网格线的个数
        yAxis.setLabelCount(6);
        //设置网格线
        yAxis.setDrawAxisLine(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        return mChart;
    }

    /**
     * Parses the first entry's yyyy-MM-dd date and adds whole days of 86,400,000 ms to get seven
     * consecutive MM.dd strings. The weekday names are fixed by position, so index 0 is always
     * paired with 周日, whatever day the first date falls on.
     */
    private static String[] getWeekLabels(List<SleepBean> sleepList) {
        long dateTime = DateUtil.stringToMillis(sleepList.get(0).getDate(), "yyyy-MM-dd");
        String weekLabel0 = DateUtil.format(DateUtil.toDate(dateTime), "MM.dd");
        String weekLabel1 = DateUtil.format(DateUtil.toDate(dateTime + 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel2 = DateUtil.format(DateUtil.toDate(dateTime + 2 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel3 = DateUtil.format(DateUtil.toDate(dateTime + 3 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel4 = DateUtil.format(DateUtil.toDate(dateTime + 4 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel5 = DateUtil.format(DateUtil.toDate(dateTime + 5 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel6 = DateUtil.format(DateUtil.toDate(dateTime + 6 * 24 * 60 * 60 * 1000l), "MM.dd");
        return new String[]{"周日 " + weekLabel0, "周一 " + weekLabel1, "周二 " + weekLabel2,
                "周三 " + weekLabel3, "周四 " + weekLabel4, "周五 " + weekLabel5, "周六 " + weekLabel6};
    }
}
