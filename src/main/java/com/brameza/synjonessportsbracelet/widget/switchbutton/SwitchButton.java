/*
 * Draws itself entirely in onDraw from isChecked(), so a toggle through CompoundButton's click
 * handling shows at once. The default button drawable and background are removed, and the text is
 * never drawn because super.onDraw is not called.
 */
package com.brameza.synjonessportsbracelet.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, blue when on and grey when off, with a white thumb at the
 * matching end. A tap toggles it and reports to the OnCheckedChangeListener, as any CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 x 28 dp; resolveSize keeps an exact size from the layout and shrinks to fit
        // an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(isChecked() ? Color.parseColor("#00558B") : Color.parseColor("#CCCCCC"));
        // A corner radius of half the height turns both ends into semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre sits half a height from the chosen end, and its radius is 3 px less,
        // leaving a rim of track. Example: at 84 px high the thumb radius is 39.
        canvas.drawCircle(isChecked() ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
