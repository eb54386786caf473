/*
 * Keeps the joined dots as a string of digits, shared by onTouchEvent, which grows it, and onDraw,
 * which paints the dots it holds and a line between each consecutive pair. A new touch clears the
 * string. Each event adds the dot under the finger if the string does not hold it yet. Lifting the
 * finger reports the string to the listener and leaves it on screen. The host can then mark it
 * with setWrong or wipe it with clearPattern.
 */
package com.brameza.xuepay.tust.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 gesture pad. The finger joins dots; when it lifts, the joined dots are reported as the
 * string of their indices (0 top left to 8 bottom right), e.g. "0124".
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each dot is one digit from 0 to 8, so indexOf on its digit tests whether it is joined, and
     * charAt minus '0' gives the dot back.
     */
    private final StringBuilder pattern = new StringBuilder();
    private OnPatternListener listener;
    /**
     * Switches the active colour to red in onDraw; a new touch or clearPattern resets it.
     */
    private boolean wrong;
    private float touchX, touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern in the error colour until it is cleared. */
    public void setWrong(boolean wrong) {
        this.wrong = wrong;
        invalidate();
    }

    public void clearPattern() {
        pattern.setLength(0);
        wrong = false;
        invalidate();
    }

    private float cellSize() {
        // The grid is a square as wide as the view's shorter side, so cells stay square whatever
        // the view's shape.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // Centres the grid horizontally, then moves to the middle of the cell's column, cell % 3.
        return (getWidth() - 3 * cellSize()) / 2 + (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        // Same for rows with cell / 3: in a 300x400 view, cells are 100 and the grid starts 50
        // down, so dot 4 sits at (150, 200).
        return (getHeight() - 3 * cellSize()) / 2 + (cell / 3 + 0.5f) * cellSize();
    }

    /** The dot under (x, y), or -1: a dot answers within a third of a cell from its centre. */
    private int cellAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // The hit radius leaves gaps between dots, about 33 pixels around each centre with
            // 100-pixel cells, so a finger between dots adds nothing.
            if (Math.hypot(x - centerX(i), y - centerY(i)) < cellSize() / 3) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh gesture drops the previous pattern and its error colour. It then falls
                // through, so the dot under the first touch is recorded at once.
                clearPattern();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(touchX, touchY);
                // A dot is joined only once; passing over it again adds nothing, so no digit
                // repeats in the pattern.
                if (cell >= 0 && pattern.indexOf(String.valueOf(cell)) < 0) {
                    pattern.append(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no dot touched leaves the pattern empty, and an empty pattern is not
                // reported.
                if (pattern.length() > 0 && listener != null) {
                    listener.onPatternDetected(pattern.toString());
                }
                break;
        }
        // Redraws on every event, so the pattern shows as it grows.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 9; i++) {
            paint.setColor(pattern.indexOf(String.valueOf(i)) >= 0 ? active : Color.LTGRAY);
            // Dots are drawn with a radius of a sixth of a cell, half the hit radius.
            canvas.drawCircle(centerX(i), centerY(i), cellSize() / 6, paint);
        }
        paint.setColor(active);
        // Starts at the second dot and joins each dot to the one before it, in the order touched.
        // The lines are drawn after the dots, so they lie over them.
        for (int i = 1; i < pattern.length(); i++) {
            int a = pattern.charAt(i - 1) - '0', b = pattern.charAt(i) - '0';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
    }
}
