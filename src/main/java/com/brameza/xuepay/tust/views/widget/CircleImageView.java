/*
 * Draws a bitmap image as a circle. The bitmap is scaled so its shorter side matches the view's
 * shorter side, centred, and painted through a BitmapShader into the largest circle centred in the
 * view. A drawable that is not a BitmapDrawable, or a view with no size yet, is drawn the plain
 * ImageView way. On the circle path, the view size alone sets position and scale.
 */
package com.brameza.xuepay.tust.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its bitmap cropped to the largest centred circle. */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float size = Math.min(getWidth(), getHeight());
        // Scale the bitmap so that its shorter side fills the circle, and centre it.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Worked case: a 200x100 view showing a 400x300 bitmap gives size 100 and scale 100 / 300.
        // The bitmap is drawn about 133x100, moved about 33 right and 0 down, and the circle has
        // centre (100, 50) and radius 50.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats the edge pixels past the bitmap's bounds, but the scale already makes the
        // bitmap cover the whole circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        // The one paint is reused. Each draw replaces its shader, so a new bitmap shows on the
        // next draw.
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
    }
}
