/*
 * Paints a number in the centre of a CircleProgressBar, derived from the progress and
 * BaseWidget.getIndex(). The number is centred horizontally by its measured width and vertically
 * by the font's ascent and descent.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.util.AppUtils;

public class NumberCenterDrawer implements CircleProgressBar.OnCenterDrawListener {
    private int textColos = 0xffffea04;

    @Override
    public void drawCenter(Canvas canvas, RectF arcBounds, float centerX, float centerY, float strokeWidth, int progress, int paintSize) {
        // A new Paint is built on every call, with its size taken from the bar's hint converted
        // from dp.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(AppUtils.dpToPx(paintSize));
        textPaint.setColor(textColos);

        // Shows the rounded quotient plus one, so a progress of 0 displays 1. For the baseline,
        // ascent −20 and descent 5 put it 7.5 below centreY.
        String text = String.valueOf(Math.round(progress / BaseWidget.getIndex()) + 1);
        //文字居中显示
        canvas.drawText(text, centerX - textPaint.measureText(text) / 2,
                centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
