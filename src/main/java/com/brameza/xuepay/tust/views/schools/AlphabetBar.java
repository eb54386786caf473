/*
 * Draws the given letters as a vertical index, each centred in an equal horizontal band, and turns
 * the height of a touch into one of those bands. When a touch lands on a new band, onTouchEvent
 * records it in chosen, which onDraw highlights, tells the listener and shows the letter in the
 * optional popup. Lifting or cancelling clears chosen and hides the popup. setData needs a
 * non-null array, because both onDraw and onTouchEvent read its length.
 */
package com.brameza.xuepay.tust.views.schools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Side index of the school list: shows the letters it is given, one above the other, and reports
 * the letter under the finger, handing back the very String given to setData.
 */
public class AlphabetBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[0];
    /**
     * Index of the highlighted letter. It is -1 while no finger is down, a value that no band
     * matches.
     */
    private int chosen = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public AlphabetBar(Context context) {
        this(context, null);
    }

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the text size to 11 density-independent pixels, converted to pixels for this
        // screen.
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    /** The popup that shows the touched letter while the finger is down. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setData(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        // Each letter gets height / length pixels, and its baseline sits at the bottom of its
        // band. For example, a height of 260 with 26 letters gives bands of 10, so letter 0 is
        // drawn at y = 10.
        float slot = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(0x33, 0x99, 0xff) : Color.rgb(33, 65, 98));
            canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, slot * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (letters.length > 0) {
            // Maps the finger's y to a band: y = 35 on a 260-pixel bar of 26 letters gives 35 /
            // 260 * 26 = 3.5, cast to 3. Just above the bar, y = -5 gives -0.5, which the cast
            // truncates to 0. Further out, the index falls outside the array and the next check
            // rejects it.
            int index = (int) (event.getY() / getHeight() * letters.length);
            // Reporting only on a change keeps a finger that moves inside one band from calling
            // the listener again for every move event.
            if (index != chosen && index >= 0 && index < letters.length) {
                chosen = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters[index]);
                }
                if (textView != null) {
                    textView.setText(letters[index]);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so the move and up events keep coming to this
        // view.
        return true;
    }
}
