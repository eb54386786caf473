/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): a chart view that keeps
 * its data, axes, legend and description and draws them plainly (no zoom, touch or animation).
 * Only the members the project calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends View {
    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private float mExtraLeftOffset, mExtraBottomOffset;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis is kept but never drawn, although MPAndroidChart draws it by default.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * The description is kept but never drawn, whereas MPAndroidChart draws its text in a corner
     * of the chart.
     */
    public Description getDescription() {
        return mDescription;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Ignored: this stub has no touch handling, whereas MPAndroidChart charts scale and drag by
     * touch unless this is turned off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored, so passing true draws no grid background, unlike MPAndroidChart.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * Like animateX, this draws at once, whereas MPAndroidChart grows the values over
     * durationMillis.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(dp(12));
        if (mData == null) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mNoDataText, dp(8), getHeight() / 2f, mPaint);
            return;
        }
        float left = getPaddingLeft() + Math.max(0, dp(mExtraLeftOffset))
                + (mAxisLeft.isEnabled() ? Math.max(dp(mAxisLeft.getMinWidth()), dp(30)) : dp(8));
        float top = getPaddingTop() + (mLegend.isEnabled() ? dp(24) : dp(8));
        float right = getWidth() - getPaddingRight() - dp(8);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset) - dp(20);
        float[] x = xRange();
        float yMin = mAxisLeft.getAxisMinimum(0f);
        float yMax = mAxisLeft.getAxisMaximum(Math.max(mData.getYMax(), yMin + 1f));
        // y grid lines and labels
        int count = Math.max(1, mAxisLeft.getLabelCount());
        for (int i = 0; i <= count; i++) {
            float v = yMin + (yMax - yMin) * i / count;
            float y = bottom - (bottom - top) * i / count;
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(v, mAxisLeft), getPaddingLeft(), y, mPaint);
            }
        }
        // x labels at whole steps of the x range
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            for (float v = (float) Math.ceil(x[0]); v < x[1] || (v == x[1] && labelAtEnd()); v += 1f) {
                float px = left + (right - left) * (v + labelShift() - x[0]) / Math.max(x[1] - x[0], 1e-3f);
                String label = mXAxis.getValueFormatter().getFormattedValue(v, mXAxis);
                canvas.drawText(label, px - mPaint.measureText(label) / 2f, bottom + dp(16), mPaint);
            }
        }
        // legend: a colour box and the label of each set
        if (mLegend.isEnabled()) {
            // Entries run along the top, starting at the plot's left edge, whereas MPAndroidChart
            // places its legend below the chart by default.
            float lx = left;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                DataSet<?> set = mData.getDataSetByIndex(i);
                mPaint.setColor(set.getColor());
                canvas.drawRect(lx, top - dp(18), lx + dp(10), top - dp(8), mPaint);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(String.valueOf(set.getLabel()), lx + dp(14), top - dp(8), mPaint);
                lx += dp(14) + mPaint.measureText(String.valueOf(set.getLabel())) + dp(12);
            }
        }
        drawData(canvas, left, top, right, bottom, x[0], x[1], yMin, yMax);
    }

    /** The x range drawn: the axis' set bounds, else the data's. */
    protected float[] xRange() {
        return new float[]{mXAxis.getAxisMinimum(mData.getXMin()), mXAxis.getAxisMaximum(mData.getXMax())};
    }

    /** Whether a label is drawn at the last x of the range. */
    protected abstract boolean labelAtEnd();

    /** How far right of its value a label is drawn, in x units. */
    protected abstract float labelShift();

    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom,
                                     float xMin, float xMax, float yMin, float yMax);
}
