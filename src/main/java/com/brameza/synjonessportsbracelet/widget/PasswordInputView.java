/*
 * Draws a PIN-style input of passwordLength boxes, with a dot or the character itself for each
 * entered character. Because onDraw does not call super, this drawing takes the place of the
 * EditText's own text. Sizes start as sp values converted to px in the constructor, and XML
 * attributes can then override them. onTextChanged stores the text and its length for onDraw, and
 * it calls the completion listener when the length reaches passwordLength. Input is capped twice,
 * by a length filter and by an InputConnection wrapper that refuses commits once the field is
 * full; boxStyle 0 draws one strip with dividers, and 1 draws separate boxes with gaps.
 */
package com.brameza.synjonessportsbracelet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.brameza.synjonessportsbracelet.R;

public class PasswordInputView extends EditText {

    private int borderColorNormal = Color.LTGRAY;  //边框常态颜色
    private int borderColorInput = Color.GREEN;    //边框输入的颜色
    private float borderWidth = 3f;      //边框宽度
    private float borderRadius = 0f;      //边框圆角半径
    private int passwordLength = 6;    //密码长度
    private int passwordColor = Color.LTGRAY;    //密码颜色
    private float passwordRadius = 8;           //密码点半径
    private Paint passwordPaint;
    private Paint borderPaint;
    private float intervalWidth=6;      //方格之间的间距
    /**
     * Set from the text in onTextChanged, and read by both onDraw and commitText.
     */
    private int inputLength = 0;
    /**
     * onDraw only handles 0 and 1, so any other value draws nothing.
     */
    private int boxStyle = 1;  //为0表示连续方格，为1表示分开的方格
    //密码是否隐藏
    private boolean hidePassword = true;
    /**
     * The last text seen by onTextChanged; the unmasked branches of onDraw take characters from it
     * by index.
     */
    private String inputText="";
    private float textSize=25;  //数字的大小

    private OnInputCompletedListener onInputCompletedListener;

    public void setOnInputCompletedListener(OnInputCompletedListener onInputCompletedListener) {
        this.onInputCompletedListener = onInputCompletedListener;
    }

    /**
     * The only constructor takes attributes, so the view is built from a layout or with an
     * AttributeSet.
     */
    @SuppressLint("NewApi")
    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //转换sp-px
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The defaults are converted first so the fallbacks below are already in px. The int cast
        // drops the fraction, so 3 sp at a scale of 2.75 becomes 8 px rather than 8.25.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderWidth, dm);
        borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderRadius, dm);
        passwordRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordRadius, dm);
        textSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        intervalWidth=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, intervalWidth, dm);
        //读取自定义属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        // Any attribute missing from the XML keeps the default converted above.
        borderColorNormal = ta.getColor(R.styleable.PasswordInputView_pivBorderColorNormal, borderColorNormal);
        borderColorInput = ta.getColor(R.styleable.PasswordInputView_pivBorderColorInput, borderColorInput);
        borderWidth = ta.getDimension(R.styleable.PasswordInputView_pivBorderWidth, borderWidth);
        borderRadius = ta.getDimension(R.styleable.PasswordInputView_pivBorderRadius, borderRadius);
        passwordLength = ta.getInt(R.styleable.PasswordInputView_pivPasswordLength, passwordLength);
        passwordColor = ta.getColor(R.styleable.PasswordInputView_pivPasswordColor, passwordColor);
        passwordRadius = ta.getDimension(R.styleable.PasswordInputView_pivPasswordRadius, passwordRadius);
        textSize = ta.getDimension(R.styleable.PasswordInputView_textSize, textSize);
        intervalWidth = ta.getDimension(R.styleable.PasswordInputView_intervalWidth, intervalWidth);
        boxStyle = ta.getInt(R.styleable.PasswordInputView_type, boxStyle);
        hidePassword = ta.getBoolean(R.styleable.PasswordInputView_isPwdHide, hidePassword);
        ta.recycle();
        //画笔
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColorNormal);
        passwordPaint.setStrokeWidth(passwordRadius);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
        //控件设置
        setBackground(new ColorDrawable(Color.TRANSPARENT));//背景透明，光标不透明
        // This caps the width in ems. The length filter caps the character count, for typed and
        // pasted text alike.
        setMaxEms(passwordLength); //最大长度
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A length of 0 or less draws nothing, so the divisions by passwordLength below never see
        // zero.
        if (passwordLength > 0) {
            if (boxStyle == 0) {  //如果是方格

                RectF rectF = new RectF(0, 0, width, height);
                //绘制灰色边框
                borderPaint.setColor(borderColorNormal);
                canvas.drawRoundRect(rectF, borderRadius, borderRadius, borderPaint);
                //绘制白色内容区域
                RectF rectF2 = new RectF(rectF.left + borderWidth, rectF.top + borderWidth,
                        rectF.right - borderWidth, rectF.bottom - borderWidth);
                // Filling the inset rectangle over the border leaves a frame borderWidth thick.
                borderPaint.setColor(Color.WHITE);
                canvas.drawRoundRect(rectF2, borderRadius, borderRadius, borderPaint);
                //绘制分割线
                borderPaint.setColor(borderColorNormal);
                borderPaint.setStrokeWidth(3);
                for (int i = 1; i < passwordLength; i++) {
                    // With width 600 and length 6 the dividers fall at x = 100, 200 and on to
                    // 500.
                    float lineX = width * i / passwordLength;
                    canvas.drawLine(lineX, 0, lineX, height, borderPaint);
                }
                //绘制密码原点
                float y = height / 2;
                // Half a cell: width 600 and length 6 give 50, so the dots centre at 50, 150 and
                // on to 550.
                float x = width / passwordLength / 2;
                for (int i = 0; i < inputLength; i++) {

                    if(hidePassword){
                        canvas.drawCircle(width * i / passwordLength + x,
                                y, passwordRadius, passwordPaint);
                        Log.i("PasswordInputView", "onDraw: -----------");
                    }else {
                        // The character at index i is drawn in place of a dot. inputText and
                        // inputLength come from the same onTextChanged call, so the index stays in
                        // range.
                        String number=String.valueOf(inputText.charAt(i));

                        Rect textBounds = new Rect();
                        passwordPaint.setTextSize(textSize);
                        passwordPaint.getTextBounds(number, 0, number.length(), textBounds);
                        int w = textBounds.width();
                        int h = textBounds.height();
                        // Subtracting half the glyph width centres it across the cell. With height
                        // 100 and a glyph 40 px high the baseline lands at 70, so the glyph spans
                        // about 30 to 70.
                        float x1=width * i / passwordLength + x - w / 2;
                        canvas.drawText(number,(int)x1,(height+h)/2, passwordPaint);

                    }
                }

            } else if (boxStyle == 1) {
                // Width 600, length 6 and interval 18 give (600 - 90) / 6 = 85 px boxes.
                int itemWidth = (int) ((width-(passwordLength-1)*intervalWidth)/passwordLength);
                //密码框边框与颜色   分个数绘制密码框
                for(int i=0;i<passwordLength;i++) {
                    // The filled boxes and the next one to type use the input colour: with 2
                    // entered, boxes 0, 1 and 2 do.
                    if(i <= inputLength){
                        borderPaint.setColor(borderColorInput);
                    }else {
                        borderPaint.setColor(borderColorNormal);
                    }
                    // Each box starts itemWidth + intervalWidth after the one before, 103 px in
                    // the example above, with the first box at x 0.
                    float left = (itemWidth+intervalWidth)*i;
                    float right = (itemWidth+intervalWidth)*i + itemWidth;

                    RectF rectF = new RectF(left, 0, right, height);
                    canvas.drawRoundRect(rectF, borderRadius, borderRadius, borderPaint);
                    //绘制内容区域
                    RectF rectF2 = new RectF(rectF.left + borderWidth, rectF.top + borderWidth,
                            rectF.right - borderWidth, rectF.bottom - borderWidth);
                    // The inner fill is painted over the box, so only a ring borderWidth thick
                    // keeps the border colour.
                    borderPaint.setColor(Color.parseColor("#E3E3E3"));
                    canvas.drawRoundRect(rectF2, borderRadius, borderRadius, borderPaint);
                }


                //绘制原点
                float y = height / 2;
                for (int i = 0; i < inputLength; i++) {
                    if(hidePassword){
                        // The dot sits at the box centre: with 85 px boxes and an 18 px gap, that
                        // is 42 + 103 * i.
                        canvas.drawCircle((itemWidth/2)+(itemWidth+intervalWidth)*i,
                                y, passwordRadius, passwordPaint);
                    }else {
                        String number = String.valueOf(inputText.charAt(i));
                        Rect textBounds = new Rect();
                        passwordPaint.setTextSize(textSize);
                        passwordPaint.getTextBounds(number, 0, number.length(), textBounds);
                        int w = textBounds.width();
                        int h = textBounds.height();
                        float x1 = (itemWidth/2)+(itemWidth+intervalWidth)*i - w / 2;
                        canvas.drawText(number, (int) x1, (height + h) / 2, passwordPaint);
                    }
                }


        }
    }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the keyboard's connection so that commitText can refuse input once the field is
        // full.
        return new LengthLimitInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Runs for deletions too. The listener fires on every change that leaves the length equal
        // to passwordLength, not just the first such change.
        this.inputLength = text.toString().length();
        inputText = text.toString();
        invalidate();
        if (inputText.length() == passwordLength) {
            if (onInputCompletedListener != null)
                onInputCompletedListener.onCompleted(text.toString());
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    class LengthLimitInputConnection extends InputConnectionWrapper implements
            InputConnection {

        public LengthLimitInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Checked against the length before the commit: with length 6, a commit is refused
            // once 6 characters are in. A longer commit is cut to fit by the length filter.
            if (inputLength > passwordLength - 1) {
                return false;
            }
            return super.commitText(text, newCursorPosition);
        }
    }

    public interface OnInputCompletedListener {
        void onCompleted(String inputText);
    }

    /**
     * Returns the text from the last onTextChanged call.
     */
    public String getInputText(){
        return inputText;
    }

    /**
     * true draws dots, and false draws the characters.
     */
    public void setNumHide(boolean isNumHide){
        this.hidePassword = isNumHide;
        invalidate();
    }

    public int getBorderColorNormal() {
        return borderColorNormal;
    }

    public void setBorderColorNormal(int borderColorNormal) {
        // onDraw sets borderPaint's colour itself on each draw, so the field is what takes effect.
        this.borderColorNormal = borderColorNormal;
        borderPaint.setColor(borderColorNormal);
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        // onDraw, the completion check and commitText read this field, but the length filter and
        // max ems keep the value set in the constructor.
        this.passwordLength = passwordLength;
        invalidate();
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        passwordPaint.setColor(passwordColor);
        invalidate();
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public void setPasswordRadius(float passwordRadius) {
        // drawCircle reads this field directly on each draw, so the paint needs no update.
        this.passwordRadius = passwordRadius;
        invalidate();
    }
}
