/*
 * Configures MPAndroidChart LineCharts and loads their single data set. styleLineChart sets only
 * the look: axes, offsets, no legend or description, and a minimum of 0. setLineData and
 * setStraightLineData either refresh the chart's first existing data set or build a new styled
 * one. The WithWeek variants first install an x-axis formatter that maps indices 0 to 6 to
 * weekday-and-date labels from the sport list, then delegate to those two loaders.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.utils.DateUtil;

import java.util.List;

public class LineChartHelper {

    public static LineChart styleLineChart(LineChart mChart) {

        //隐藏description
        mChart.getDescription().setEnabled(false);
        //无数据时显示
        mChart.setNoDataText("暂无数据");// If no data is available, this text will be displayed instead of the chart
        //是否允许绘制网格背景
        mChart.setDrawGridBackground(false);
        //不可缩放
        mChart.setScaleEnabled(false);
        //隐藏右侧y轴
        mChart.getAxisRight().setEnabled(false);
        //隐藏底下的旗帜
        mChart.getLegend().setEnabled(false);
        //曲线y坐标位置
        mChart.setExtraLeftOffset(-15);
        mChart.setExtraBottomOffset(20f);


        //x坐标轴
        XAxis xAxis = mChart.getXAxis();
        //是否显示x轴线
        xAxis.setDrawAxisLine(true);
        // Grid lines are drawn only from the y-axis; the x-axis keeps its axis line and its bottom
        // labels.
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#727272"));
        xAxis.setTextSize(12f);
        xAxis.setGridColor(Color.LTGRAY);
        xAxis.setYOffset(2f);

        //y坐标轴
        YAxis yLeft = mChart.getAxisLeft();
        yLeft.setDrawAxisLine(false);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //绘制网格线
        yLeft.setDrawGridLines(true);
        //设置字体颜色
        yLeft.setTextColor(Color.parseColor("#727272"));
        //设置字体大小
        yLeft.setTextSize(12f);
        //设置y轴的边界
        yLeft.setXOffset(20f);
        yLeft.setYOffset(-3f);
        // 强制显示
        yLeft.setAxisMinimum(0f);
        // Six labels on the left axis; only the bottom is pinned at 0, so the top follows the
        // data.
        yLeft.setLabelCount(6);

        // Animates along x over 2000 ms, and invalidate requests a redraw with the new styling.
        mChart.animateX(2000);
        mChart.invalidate();
        return mChart;
    }


    public static void setLineData(LineChart mChart, List<Entry> entries) {
        // Reuse path: only the values and the value-label flag change, so the colour, mode and
        // fill set when the set was first built stay as they were. Notifying the data and then the
        // chart recomputes bounds before the next draw.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setDrawValues(true);
            set1.setValues(entries);
            mChart.getData().notifyDataChanged();

            mChart.notifyDataSetChanged();
        } else {

            // First call on a chart without data: builds one unlabelled set with cubic smoothing,
            // value labels, a filled area and solid circles.
            LineDataSet set1 = new LineDataSet(entries, "");
            set1.setDrawValues(true);
            set1.setColor(Color.parseColor("#6A97B9"));
            set1.setLineWidth(2f);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setDrawFilled(true);
            set1.setValueTextSize(9f);
            set1.setHighLightColor(Color.parseColor("#1400558B"));
            //圆点在折线上
            set1.setDrawCircles(true);
            //圆点大小
            set1.setCircleRadius(3.3f);
            set1.setCircleColor(Color.parseColor("#FF00558B"));
            //不绘制圆点空心
            set1.setDrawCircleHole(false);
            set1.setHighlightEnabled(false);
            set1.setDrawHorizontalHighlightIndicator(true);
            //背景
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.shap_fade_gray);
                set1.setFillDrawable(drawable);
            } else {

                set1.setFillColor(Color.WHITE);
            }

            LineData data = new LineData(set1);

            mChart.setData(data);
            mChart.invalidate();
        }
    }

    /**
     * This matches setLineData except that setDrawValues gets false instead of true and the mode
     * is LINEAR.
     */
    public static void setStraightLineData(LineChart mChart, List<Entry> entries) {
        // Same reuse rule as setLineData: the value-label flag is forced off, but an existing set
        // keeps its mode. A chart first filled by setLineData therefore stays cubic here, and the
        // reverse also holds.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setDrawValues(false);
            set1.setValues(entries);
            mChart.getData().notifyDataChanged();

            mChart.notifyDataSetChanged();
        } else {

            LineDataSet set1 = new LineDataSet(entries, "");
            set1.setColor(Color.parseColor("#6A97B9"));
            set1.setDrawValues(false);
            set1.setLineWidth(2f);
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setDrawFilled(true);
            set1.setValueTextSize(9f);
            set1.setHighLightColor(Color.parseColor("#1400558B"));
            //圆点在折线上
            set1.setDrawCircles(true);
            //圆点大小
            set1.setCircleRadius(3.3f);
            set1.setCircleColor(Color.parseColor("#FF00558B"));
            //不绘制圆点空心
            set1.setDrawCircleHole(false);
            set1.setHighlightEnabled(false);
            set1.setDrawHorizontalHighlightIndicator(true);
            //背景
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.shap_fade_gray);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.WHITE);
            }
            LineData data = new LineData(set1);

            mChart.setData(data);
            mChart.invalidate();
        }
    }

    /**
     * Installs the label formatter before the data so the next draw uses it. The formatter indexes
     * the label array with (int) v and no range check, so every entry's x must lie in 0..6 and
     * sportList must be non-empty. The labels are rebuilt on each call.
     */
    public static void setLineDataWithWeek(LineChart mChart, List<Entry> entries, final List<SportBean> sportList) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                return getWeekLabels(sportList)[(int) v];
            }
        });
        mChart.invalidate();
        setLineData(mChart, entries);
    }


    /**
     * Same as setLineDataWithWeek but loads data through setStraightLineData, so the same 0..6 x
     * range and non-empty list apply.
     */
    public static void setStraightLineDataWithWeek(LineChart mChart, List<Entry> entries, final List<SportBean> sportList) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                return getWeekLabels(sportList)[(int) v];
            }
        });
        mChart.invalidate();
        setStraightLineData(mChart, entries);
    }

    /**
     * Builds seven labels from the first sport entry's yyyy-MM-dd date plus 0 to 6 days of
     * 86,400,000 ms each, formatted MM.dd. Weekday names are fixed by position, so index 0 is
     * always 周日.
     */
    private static String[] getWeekLabels(List<SportBean> sportList) {
        long dateTime = DateUtil.stringToMillis(sportList.get(0).getDate(), "yyyy-MM-dd");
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
