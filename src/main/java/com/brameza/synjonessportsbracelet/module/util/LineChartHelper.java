package com.brameza.synjonessportsbracelet.module.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.k;
import com.github.mikephil.charting.f.i;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.utils.DateUtil;

import java.util.List;

public class LineChartHelper {

    /**
     * Applies the fixed look only. Entries come later from setLineData or setStraightLineData.
     */
    public static LineChart styleLineChart(LineChart mChart) {

        //隐藏description
        mChart.getDescription().d(false);
        //无数据时显示
        mChart.setNoDataText("暂无数据");// If no data is available, this text will be displayed instead of the chart
        //是否允许绘制网格背景
        mChart.setDrawGridBackground(false);
        //不可缩放
        mChart.setScaleEnabled(false);
        //隐藏右侧y轴
        mChart.getAxisRight().d(false);
        //隐藏底下的旗帜
        mChart.getLegend().d(false);
        //曲线y坐标位置
        mChart.setExtraLeftOffset(-15);
        mChart.setExtraBottomOffset(20f);


        //x坐标轴
        XAxis xAxis = mChart.getXAxis();
        //是否显示x轴线
        xAxis.b(true);
        xAxis.a(false);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.d(Color.parseColor("#727272"));
        xAxis.h(12f);
        xAxis.a(Color.LTGRAY);
        xAxis.g(2f);

        //y坐标轴
        YAxis yLeft = mChart.getAxisLeft();
        yLeft.b(false);
        yLeft.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //绘制网格线
        yLeft.a(true);
        //设置字体颜色
        yLeft.d(Color.parseColor("#727272"));
        //设置字体大小
        yLeft.h(12f);
        //设置y轴的边界
        yLeft.f(20f);
        yLeft.g(-3f);
        // 强制显示
        yLeft.b(0f);
        yLeft.b(6);

        mChart.a(2000);
        mChart.invalidate();
        return mChart;
    }


    /**
     * If the chart already has data, the first dataset is reused: its entries are replaced and its
     * earlier styling is kept. Colours, fill, mode and circles are applied only when the chart has
     * no data, so style changes in the else branch never reach a chart that is already filled.
     */
    public static void setLineData(LineChart mChart, List<Entry> entries) {
        if (mChart.getData() != null &&
                ((k) mChart.getData()).d() > 0) {

            LineDataSet set1 = (LineDataSet) ((k) mChart.getData()).a(0);
            set1.c(true);
            set1.a(entries);
            ((k) mChart.getData()).b();

            mChart.h();
        } else {

            // An empty label is used because the legend is hidden in styleLineChart.
            LineDataSet set1 = new LineDataSet(entries, "");
            set1.c(true);
            set1.b(Color.parseColor("#6A97B9"));
            set1.d(2f);
            set1.a(LineDataSet.Mode.CUBIC_BEZIER);
            set1.d(true);
            set1.b(9f);
            set1.f(Color.parseColor("#1400558B"));
            //圆点在折线上
            set1.e(true);
            //圆点大小
            set1.c(3.3f);
            set1.g(Color.parseColor("#FF00558B"));
            //不绘制圆点空心
            set1.b(false);
            set1.a(false);
            set1.f(true);
            //背景
            if (i.d() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.shap_fade_gray);
                set1.a(drawable);
            } else {

                set1.h(Color.WHITE);
            }

            k data = new k(set1);

            mChart.setData(data);
            mChart.invalidate();
        }
    }

    /**
     * This matches setLineData except that set1.c gets false instead of true. The mode is still
     * CUBIC_BEZIER.
     */
    public static void setStraightLineData(LineChart mChart, List<Entry> entries) {
        if (mChart.getData() != null &&
                ((k) mChart.getData()).d() > 0) {

            LineDataSet set1 = (LineDataSet) ((k) mChart.getData()).a(0);
            set1.c(false);
            set1.a(entries);
            ((k) mChart.getData()).b();

            mChart.h();
        } else {

            LineDataSet set1 = new LineDataSet(entries, "");
            set1.b(Color.parseColor("#6A97B9"));
            set1.c(false);
            set1.d(2f);
            set1.a(LineDataSet.Mode.CUBIC_BEZIER);
            set1.d(true);
            set1.b(9f);
            set1.f(Color.parseColor("#1400558B"));
            //圆点在折线上
            set1.e(true);
            //圆点大小
            set1.c(3.3f);
            set1.g(Color.parseColor("#FF00558B"));
            //不绘制圆点空心
            set1.b(false);
            set1.a(false);
            set1.f(true);
            //背景
            if (i.d() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.shap_fade_gray);
                set1.a(drawable);
            } else {
                set1.h(Color.WHITE);
            }
            k data = new k(set1);

            mChart.setData(data);
            mChart.invalidate();
        }
    }

    /**
     * The formatter is set before the data. v indexes a seven-element array without a range check,
     * so entry x values must stay in 0..6 and sportList must be non-empty.
     */
    public static void setLineDataWithWeek(LineChart mChart, List<Entry> entries, final List<SportBean> sportList) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.a(new com.github.mikephil.charting.b.d() {
            @Override
            public String a(float v, com.github.mikephil.charting.components.a axis) {
                // All seven labels are rebuilt for every label the axis draws.
                String[] weekLabels = getWeekLabels(sportList);
                return weekLabels[(int) v];
            }
        });
        mChart.invalidate();
        setLineData(mChart, entries);
    }


    /**
     * This is the straight-line counterpart of setLineDataWithWeek, with the same rules for
     * sportList and x values.
     */
    public static void setStraightLineDataWithWeek(LineChart mChart, List<Entry> entries, final List<SportBean> sportList) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.a(new com.github.mikephil.charting.b.d() {
            @Override
            public String a(float v, com.github.mikephil.charting.components.a axis) {
                String[] weekLabels = getWeekLabels(sportList);
                return weekLabels[(int) v];
            }
        });
        mChart.invalidate();
        setStraightLineData(mChart, entries);
    }

    /**
     * The dating matches BarChartHelper: only the first item's date is read, days are added in
     * 24-hour steps, and the weekday names are fixed by position.
     */
    private static String[] getWeekLabels(List<SportBean> sportList) {
        long dateTime = DateUtil.stringToMillis(sportList.get(0).getDate(), "yyyy-MM-dd");
        String weekLabel0 = DateUtil.formatDate(DateUtil.millisToDate(dateTime), "MM.dd");
        String weekLabel1 = DateUtil.formatDate(DateUtil.millisToDate(dateTime + 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel2 = DateUtil.formatDate(DateUtil.millisToDate(dateTime + 2 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel3 = DateUtil.formatDate(DateUtil.millisToDate(dateTime + 3 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel4 = DateUtil.formatDate(DateUtil.millisToDate(dateTime + 4 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel5 = DateUtil.formatDate(DateUtil.millisToDate(dateTime + 5 * 24 * 60 * 60 * 1000l), "MM.dd");
        String weekLabel6 = DateUtil.formatDate(DateUtil.millisToDate(dateTime + 6 * 24 * 60 * 60 * 1000l), "MM.dd");
        String[] weekLabels = new String[]{"周日 " + weekLabel0, "周一 " + weekLabel1, "周二 " + weekLabel2,
                "周三 " + weekLabel3, "周四 " + weekLabel4, "周五 " + weekLabel5, "周六 " + weekLabel6};

        return weekLabels;
    }
}
