/*
 * Draws a vertical index of A to Z plus # and reports the letter under the finger. onDraw splits
 * the height evenly across the letters and highlights the index held in choose. dispatchTouchEvent
 * maps the touch y to the same index, then updates choose, the optional popup TextView and the
 * listener, and redraws. Lifting or cancelling resets choose to -1, so no letter is highlighted.
 */
package com.brameza.synjonessportsbracelet.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

/**
 * 侧边栏
 */
public class SideBar extends View {

    // 26个字母及#
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
    "U", "V", "W", "X", "Y", "Z", "#"};
    // 选中的位置
    private int choose = -1;
    /**
     * One Paint is reused for every letter and reset after each one, so color, typeface,
     * antialiasing and text size are all set again in each iteration.
     */
    private Paint paint = new Paint();

    private TextView mTextDialog;

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 绘制侧滑栏字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: a 550 px view gives 550 / 27 = 20 px per letter, leaving 10 px unused
        // below '#'.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(dpToPx(getContext(),11));
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Text is drawn at its baseline, so letter i sits at y = singleHeight * (i + 1); at 20
            // px, 'A' is at 20 and '#' at 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final TouchingLetterListener listener = touchListener;

        // Uses the same proportion as the drawing. For example, y 100 in a 540 px view gives 100 /
        // 540 * 27 = 5, which is 'F'. The cast truncates toward zero, so a touch slightly above
        // the top still maps to 0.
        final int c = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.
        switch (action) {
            // A lift or a cancel clears the selection and hides the popup. Every other action is
            // handled as a touch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener and popup fire only when the index changes and lies within the
                // letters. Sliding within one letter, or past either end, sends nothing.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {

                            listener.onTouchingLetterChanged(letters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(letters[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Always true, so the view claims the whole gesture, including its move and up events.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param listener
     */
    public void setOnTouchingLetterChangedListener(
            TouchingLetterListener listener) {
        this.touchListener = listener;
    }

    /**
     * 接口
     */
    public interface TouchingLetterListener {
        public void onTouchingLetterChanged(String s);
    }

    private TouchingLetterListener touchListener;

    /**
     * dp px转换
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        // 15 is returned only if reading the display density throws. Otherwise the result is
        // rounded to nearest: 11 dp at density 1.5 is 16.5, plus 0.5 gives 17.
        int pxValue = 15;
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            pxValue = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pxValue;
    }
}
