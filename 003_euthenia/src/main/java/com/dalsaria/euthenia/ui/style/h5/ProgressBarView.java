package com.dalsaria.euthenia.ui.style.h5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用于绘制进度条的视图。
 */
public class ProgressBarView extends View {
    private Paint paint;
    private int measuredWidth;

    /**
     * Right end of the bar in pixels. It stays 0, so nothing is drawn until setCurrentProgress is
     * called.
     */
    private float progressX;

    public ProgressBarView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xFF50E3C2);
        // With STROKE style and a stroke width equal to the view height, drawLine paints a bar.
        // The stroke is centred on y=0, so only its lower half lies inside the view.
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMode, widthSize), heightSize);
    }

    /**
     * Only an EXACTLY width updates measuredWidth. Other modes reuse the last value, which starts
     * at 0.
     */
    private int measureWidth(int widthMode, int widthSize) {
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
        }

        return measuredWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(getHeight());
        canvas.drawLine(getPaddingLeft(), 0, progressX, 0, paint);
    }

    /**
     * Changes the bar colour, not the view background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        paint.setColor(color);
    }

    /**
     * progress is a fraction: 0.5 on a 400 px view ends the bar at x=200, counted from x=0, while
     * the bar starts at paddingLeft.
     */
    public void setCurrentProgress(float progress) {
        progressX = progress * measuredWidth;
        invalidate();
    }
}
