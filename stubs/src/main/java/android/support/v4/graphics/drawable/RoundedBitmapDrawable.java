/*
 * Stand-in for the android.support.v4 class of that name, which no registry serves here: only the
 * members the SDK calls.
 */
package android.support.v4.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap, stretched to the bounds, with rounded corners; with no bitmap it draws nothing.
 */
public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;

    RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setAntiAlias(boolean antiAlias) {
        paint.setAntiAlias(antiAlias);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == bitmap) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale((float) getBounds().width() / bitmap.getWidth(), (float) getBounds().height() / bitmap.getHeight());
        matrix.postTranslate(getBounds().left, getBounds().top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Raw bitmap pixels in this stub; the support class scales width and height to the density
        // taken from Resources.
        return null == bitmap ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return null == bitmap ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
