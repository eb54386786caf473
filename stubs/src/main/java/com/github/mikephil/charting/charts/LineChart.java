/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): a line chart that keeps
 * its LineData and draws each set as straight segments, with its circles and fill when asked.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean labelAtEnd() {
        return true;
    }

    @Override
    protected float labelShift() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom,
                            float xMin, float xMax, float yMin, float yMax) {
        // Straight segments whatever the set's Mode, unlike MPAndroidChart, which draws stepped
        // and Bézier modes as such.
        float xScale = (right - left) / Math.max(xMax - xMin, 1e-3f);
        float yScale = (bottom - top) / Math.max(yMax - yMin, 1e-3f);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            Path line = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float px = left + (e.getX() - xMin) * xScale;
                float py = bottom - (e.getY() - yMin) * yScale;
                if (j == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            // A fill drawable is never drawn, unlike MPAndroidChart, which uses it in place of the
            // fill colour.
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(line);
                fill.lineTo(left + (set.getEntryForIndex(set.getEntryCount() - 1).getX() - xMin) * xScale, bottom);
                fill.lineTo(left + (set.getEntryForIndex(0).getX() - xMin) * xScale, bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Circles are solid, unlike MPAndroidChart, which draws a hole in them by default.
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    canvas.drawCircle(left + (e.getX() - xMin) * xScale, bottom - (e.getY() - yMin) * yScale,
                            set.getCircleRadius(), mPaint);
                }
            }
        }
    }
}
