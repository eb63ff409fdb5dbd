/*
 * Draws a ring of twelve white dots around a "Loading..." label and rotates the ring while an
 * animator runs. onMeasure picks a scaled default size for each AT_MOST side. onSizeChanged
 * derives the center and ring radius from the size and padding. onDraw places the dots using the
 * current angle. startLoading posts an endless animator that updates angle and redraws, and
 * stopLoading cancels it.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.view.animation.LinearInterpolator;

import com.dalsaria.euthenia.util.ScreenAdapter;

public class LoadingView extends ImageView {
    /**
     * Ring radius as a share of the largest radius that fits inside the padding.
     */
    private static final float RING_RATIO = 0.6666667f;
    /**
     * Dot radius is radius * 2 * STROKE_RATIO, which is a sixth of the ring radius; a ring radius
     * of 60 gives dots of radius 10.
     */
    private static final float STROKE_RATIO = 0.083333336f;
    private static final int DOT_COUNT = 12;
    private Paint fillPaint;
    private Paint strokePaint;
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Rotation offset in degrees, driven from 0 down to -361 by the animator.
     */
    private int angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        initFillPaint();
        initTextPaint();
    }

    /**
     * Only sides measured AT_MOST get the scaled 180 default. EXACTLY 300 height with AT_MOST
     * width gives defValue x 300. When neither side is AT_MOST, the super measurement stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int defValue = ScreenAdapter.getInstance().scaleWidth(180);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (modeWidth == MeasureSpec.AT_MOST && modeHeight == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defValue, defValue);
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defValue, height);
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, defValue);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerX = w / 2;
        centerY = h / 2;
        // Takes the smallest distance from the center to a padded edge, scaled by RING_RATIO; 180
        // x 180 with no padding gives centers 90 and radius 60.
        radius = (int) (Math.min(Math.min(centerY - getPaddingTop(), centerY - getPaddingBottom()), Math.min(centerX - getPaddingLeft(), centerX - getPaddingRight())) * RING_RATIO);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas);
        drawLoadingText(canvas);
    }

    private void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private void initTextPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(20.0f);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 居中显示“Loading...”
     */
    private void drawLoadingText(Canvas canvas) {
        strokePaint.setColor(Color.WHITE);
        // The fixed offsets of -38 and +5 pixels do not follow the text size or the string width.
        canvas.drawText("Loading...", centerX - 38, centerY + 5, strokePaint);
    }

    private void drawDots(Canvas canvas) {
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(radius * 2 * STROKE_RATIO);
        // Dot i sits at i * 30 degrees plus angle, with sin giving x and cos giving y. With angle
        // 0, dot 0 is directly below the center; as angle falls it moves toward the left.
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.drawCircle(
                    (float) (centerX + radius * Math.sin(Math.toRadians(i * 360 / DOT_COUNT + angle)))
                    , (float) (centerY + radius * Math.cos(Math.toRadians(i * 360 / DOT_COUNT + angle)))
                    , radius * STROKE_RATIO * 2, fillPaint);
        }
    }

    private ValueAnimator valueAnimator;

    public void startLoading() {
        // Posting defers creation of the animator to the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                // Linear and restarting, so the ring turns once every 5 seconds.
                valueAnimator = ValueAnimator.ofInt(0, -361);
                valueAnimator.setDuration(5000);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.setRepeatMode(ValueAnimator.RESTART);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // For ofInt the animated value is an Integer; postInvalidate schedules
                        // onDraw with the new angle.
                        angle = (int) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                valueAnimator.start();
            }
        });
    }

    public void stopLoading() {
        if (null != valueAnimator) {
            // Nulling the field makes a repeated stopLoading do nothing.
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }
}
