/*
 * Draws a ring gauge: a faint background arc and, over it, a gradient arc whose sweep is the
 * current value's share of the maximum. It keeps an int value pair and a float pair side by side.
 * floatMode, set by whichever max or animated setter ran last, picks the pair onDraw uses. The
 * animated setters drive the public setCurrentNum or setCurrentNumFloat through an ObjectAnimator,
 * and pass each frame's value to the registered listener, the float one formatted to two decimals.
 * Without an exact size spec the view measures 300 by 400 dp.
 */
package com.brameza.synjonessportsbracelet.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brameza.synjonessportsbracelet.R;

import java.text.DecimalFormat;

public class RoundViewForSportsBracelet extends View {

    private Context context;

    //画笔对象
    private Paint bgPaint;
    private Paint progressPaint;

    private int maxNum;         //最大值
    private int currentNum = 0; //当前的数值

    private float maxNumFloat;        //小数类型
    private float currentNumFloat = 0; //当前的数值

    private int viewWidth;
    private int viewHeight;

    /**
     * Degrees as drawArc takes them, with 0 at three o'clock and angles growing clockwise, so the
     * default -90 starts at the top.
     */
    private int startAngle;
    private int sweepAngle;  //需要绘制的角度

    private int radius;//半径
    private int strokeWidth;

    //渐变效果
    private Paint auxPaint;
    /**
     * Colours pair with positions by index. The two entries at 0.75 make a hard colour change
     * three quarters of the way round, measured like the arc from three o'clock.
     */
    private int[] gradientColors = {0xff76aacb, 0xff01568c, 0xff9ec7e1, 0xff76aacb};
    private float[] gradientPositions = {0f, 0.75f, 0.75f, 1f};

    private OnTextViewChangeListener textChangeListener;

    /**
     * true after setMaxNumFloat or setCurrentNumAnimFloat, false after setMaxNum or
     * setCurrentNumAnim; setCurrentNum and setCurrentNumFloat leave it alone.
     */
    private boolean floatMode;
    private DecimalFormat decimalFormat;

    public RoundViewForSportsBracelet(Context context) {
        this(context,null);
    }

    public RoundViewForSportsBracelet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);

    }

    public RoundViewForSportsBracelet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initPaints();
    }

    /**
     * 测量,MeasureSpec 对象
     * @param widthMeasureSpec      //影响对应的 mode 和 size
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);    //获取控件实际宽度
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);    //获取控件的宽度的显示模式  是确定  还是wrap_content
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);  //可能同宽度一致  也可以不一致
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);  //控制控件高度是确定  还是wrap_content
        //精确模式下，就是父容器指定了控件的宽和高，那么measure过程中 width=specSize height=specSize
        if (widthSpecMode == MeasureSpec.EXACTLY) {   //MeasureSpec.AT_MOST  MeasureSpec.EXACTLY  MeasureSpec.UNSPECIFIED
            viewWidth = widthSpecSize;
        } else {
            // AT_MOST, as for wrap_content, and UNSPECIFIED both fall back to the fixed size.
            viewWidth = dpToPx(300);
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        } else {
            viewHeight = dpToPx(400); //将自己处理的高度设置到对应的高度
        }
        setMeasuredDimension(viewWidth, viewHeight);   //保存度量结果，给出最终测量的 宽和高度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the measured width less 16 px, so a 600 px wide view gives 284. The stroke is
        // centred on this radius, so half of it reaches into that margin.
        radius = getMeasuredWidth()/2-16;
        //移动坐标系
        canvas.save();
        // Both offsets come from the width, so the ring is centred across the view and sits at the
        // top of a taller one. At the default 300 by 400 dp, 100 dp stays empty below it.
        canvas.translate(viewWidth/2, viewWidth/2);
        //绘制背景圆弧
        drawBackground(canvas);
        //绘制进度圆弧
        drawProgress(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public float getCurrentNumFloat() {
        return currentNumFloat;
    }

    public void setCurrentNum(int currentNum) {
        // Also the target of the "currentNum" animation, which calls it on every frame.
        this.currentNum = currentNum;
        invalidate();
    }
    public void setCurrentNumFloat(float currentNum) {
        this.currentNumFloat = currentNum;
        invalidate();
    }

    public void setMaxNum(int maxNum) {
        this.floatMode = false;
        this.maxNum = maxNum;
        invalidate();
    }

    public void setMaxNumFloat(float maxNum) {
        this.floatMode = true;
        this.maxNumFloat = maxNum;
        invalidate();
    }

    public void setCurrentNumAnim(int currentNum) {
        this.floatMode = false;
        //计算动画时间
        float time = 500 + Math.abs(currentNum-this.currentNum) / (float) maxNum * 1500;
        // Given one value, the animator starts from getCurrentNum() and ends at the target, over
        // the 1000 ms set below.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "currentNum", currentNum);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int num = (Integer) animation.getAnimatedValue();
                // The listener is called without a null check, so it must be set before any
                // animated update.
                textChangeListener.onNumChanged(num);
            }
        });
        anim.start();
    }

    public void setCurrentNumAnimFloat(float currentNum) {
        this.floatMode = true;
        if(decimalFormat == null){
            // "0.00" keeps two decimals, so 3.456 shows as "3.46".
            decimalFormat = new DecimalFormat("0.00");
        }
        //计算动画时间
        float time = 500 + Math.abs(currentNum - this.currentNumFloat) / maxNumFloat * 1500f;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "currentNumFloat", currentNum);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float num = (float) animation.getAnimatedValue();
                String valueStr = decimalFormat.format(num);
                textChangeListener.onTextChanged(valueStr);
            }
        });
        anim.start();
    }

    private void initPaints(){
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(Color.parseColor("#E5EEF3"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        auxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        // These defaults apply when the attribute is absent: max 20000, start -90 and a full 360
        // sweep.
        maxNum = ta.getInt(R.styleable.RoundView_rvMaxNum, 20000);
        startAngle = ta.getInt(R.styleable.RoundView_rvStartAngle, -90);
        sweepAngle = ta.getInt(R.styleable.RoundView_rvSweepAngle, 360);
        // The stroke is fixed at 11 dp and is not read from attributes.
        strokeWidth = dpToPx(11);
        ta.recycle();
    }

    protected int dpToPx(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 绘制背景圆弧
     * @param canvas
     */
    private void drawBackground(Canvas canvas){
        canvas.save();
        // An alpha of 144 out of 255 makes the background ring partly transparent.
        bgPaint.setAlpha(144);
        bgPaint.setStrokeWidth(strokeWidth);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), startAngle,
                sweepAngle, false, bgPaint);
        canvas.restore();
    }

    /**
     * 绘制进度圆弧
     * @param canvas
     */
    private void drawProgress(Canvas canvas){
        canvas.save();
        progressPaint.setStyle(Paint.Style.STROKE);
        float sweep;
        if(floatMode){
            sweep = currentNumFloat <= maxNumFloat ? (currentNumFloat / maxNumFloat * sweepAngle) : sweepAngle;
        }else {
            // With max 20000, current 5000 and a 360 sweep this gives 90 degrees, and values above
            // the max are capped at the full sweep. The float cast keeps the division from
            // rounding down to 0.
            sweep = currentNum <= maxNum ? (currentNum / (float) maxNum * sweepAngle) : sweepAngle;
        }

        progressPaint.setStrokeWidth(strokeWidth);

        // Rebuilt on each draw and centred on the translated origin, which is the ring's centre.
        SweepGradient gradient = new SweepGradient(0, 0, gradientColors, gradientPositions);
        progressPaint.setShader(gradient);
        canvas.drawArc(new RectF(-radius,-radius, radius, radius), startAngle, sweep, false, progressPaint);
        canvas.restore();
    }

    public void setOnTextViewChangeListener(OnTextViewChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface OnTextViewChangeListener {
        void onNumChanged(int num);
        void onTextChanged(String valueStr);
    }
}
