/*
 * A small replacement of the WheelView picker (com.wx.wheelview, not served by any registry): a
 * view that holds its items (through its adapter), the selection and a listener. It draws the
 * visible rows around the selection in the style given, with the extra text beside the selected
 * row, moves the selection when dragged (wrapping round when looping), and tells the listener the
 * selected item once it is shown and after each change.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Draws its rows itself on a plain View, unlike the real WheelView, which is a ListView whose rows
 * are item views made by its adapter.
 */
public class WheelView<T> extends View {
    public enum Skin { Common, Holo }

    public static class WheelViewStyle {
        public int backgroundColor;
        public int holoBorderColor = Color.LTGRAY;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** Sizes in dp. */
        public int textSize = 16;
        public int selectedTextSize;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private ArrayWheelAdapter<T> adapter;
    private Skin skin = Skin.Common;
    private WheelViewStyle style = new WheelViewStyle();
    private int wheelSize = 3;
    private boolean loop;
    private int selection;
    private OnWheelItemSelectedListener<T> listener;
    private String extraText;
    private int extraTextColor;
    private int extraTextSize;
    private int extraMargin;
    private float dragY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable notifySelected = new Runnable() {
        @Override
        public void run() {
            if (listener != null && count() > 0) {
                listener.onItemSelected(selection, adapter.getItem(selection));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    /** The adapter must be set first: it keeps the items. */
    public void setWheelData(List<T> data) {
        if (adapter == null) {
            throw new IllegalStateException("set the wheel adapter first");
        }
        adapter.setData(data);
        setSelection(Math.min(selection, Math.max(0, data.size() - 1)));
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        requestLayout();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        selectionChanged();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        requestLayout();
        invalidate();
    }

    /** Text drawn right of the selected row's centre, margin px away, in size px. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        extraText = text;
        extraTextColor = textColor;
        extraTextSize = textSize;
        extraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Redraws and tells the listener once the view has shown the new selection. */
    private void selectionChanged() {
        invalidate();
        removeCallbacks(notifySelected);
        post(notifySelected);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float rowHeight() {
        return dp(Math.max(style.textSize, style.selectedTextSize) * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (rowHeight() * wheelSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style.backgroundColor != 0) {
            canvas.drawColor(style.backgroundColor);
        }
        float row = rowHeight();
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int offset = -wheelSize / 2; offset <= wheelSize / 2; offset++) {
            int index = position(selection + offset);
            if (index < 0) {
                continue;
            }
            boolean selected = offset == 0;
            paint.setColor(selected ? style.selectedTextColor : style.textColor);
            paint.setTextSize(dp(selected && style.selectedTextSize > 0 ? style.selectedTextSize : style.textSize));
            canvas.drawText(adapter.getText(index), centreX, centreY + offset * row - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (skin == Skin.Holo) {
            paint.setColor(style.holoBorderColor);
            canvas.drawRect(0, centreY - row / 2 - dp(1), getWidth(), centreY - row / 2, paint);
            canvas.drawRect(0, centreY + row / 2, getWidth(), centreY + row / 2 + dp(1), paint);
        }
        if (extraText != null && !extraText.isEmpty()) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(extraTextColor);
            paint.setTextSize(extraTextSize);
            canvas.drawText(extraText, centreX + extraMargin, centreY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /** The item shown at a row, wrapped round when looping; -1 for an empty row. */
    private int position(int index) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        if (loop) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag moves the selection only in whole rows under the finger, with no smooth
                // scroll, fling or settle animation after release; the real WheelView scrolls as a
                // ListView and then settles on a row.
                int rows = (int) ((dragY - event.getY()) / rowHeight());
                int moved = loop ? position(selection + rows) : Math.max(0, Math.min(count() - 1, selection + rows));
                if (rows != 0 && moved >= 0) {
                    dragY -= rows * rowHeight();
                    setSelection(moved);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
