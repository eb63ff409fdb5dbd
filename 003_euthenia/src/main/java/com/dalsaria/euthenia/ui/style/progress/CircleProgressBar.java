/*
 * Draws a ring progress indicator. It paints a filled track circle, a stroked shadow ring, and an
 * accent arc covering the part not yet done. An optional listener can paint the centre through a
 * cached bitmap. setChange chooses large or small dimensions and creates the paint. onMeasure
 * sizes the view from those dimensions when the parent does not fix a size, and onSizeChanged
 * builds the arc bounds that onDraw reads. setChange must run before measuring and drawing,
 * because only setChange creates the paint and sets the radius and stroke.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalsaria.euthenia.util.AppUtils;

public class CircleProgressBar extends ProgressBar {

    private static final String TAG = CircleProgressBar.class.getSimpleName();
    private static final int DIM_COLOR = 0x88000000;
    private static final int TRACK_COLOR = 0x33000000;
    private static final int ARC_COLOR = 0xffffea04;
    private static final int NO_OFFSET = 0;

    private RectF arcBounds;
    private int strokeWidth;
    private float radius;
    private boolean large;
    private Paint paint;
    /**
     * The number of degrees left out of the ring. setChange resets it to 0, so the arc can span
     * the full circle.
     */
    private int startOffset = NO_OFFSET;
    private int arcColor;
    private int shadowColor;
    private int trackColor;
    private OnCenterDrawListener centerDrawListener;
    /**
     * Off-screen target for centre drawing. It is allocated on the first draw that has a listener
     * and released on detach.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;


    public void setOnCenterDraw(OnCenterDrawListener centerDrawListener) {
        this.centerDrawListener = centerDrawListener;
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setChange(boolean large) {
        // Example: large gives a 4dp stroke, 2dp shadow width and 20dp radius. Small gives 2dp,
        // 2dp and 10dp.
        int strokeWidth = AppUtils.dpToPx(4), buffSize = AppUtils.dpToPx(2), radius = AppUtils.dpToPx(20);
        this.large = large;
        if (!this.large) {
            strokeWidth = AppUtils.dpToPx(2);
            buffSize = AppUtils.dpToPx(2);
            radius = AppUtils.dpToPx(10);
        }
        this.strokeWidth = strokeWidth;
        arcColor = ARC_COLOR;
        shadowColor = DIM_COLOR;
        trackColor = TRACK_COLOR;
        final int shadowWidth = buffSize;
        this.radius = radius;
        int color = arcColor;
        startOffset = NO_OFFSET;
        boolean drawBorder = false;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (drawBorder) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(shadowWidth);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Example: for the large ring, each axis the parent leaves open is forced to exactly
            // 2×20dp + 2×4dp, i.e. 48dp worth of pixels.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (2 * radius + 2 * strokeWidth), MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (2 * radius + 2 * strokeWidth), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Fraction done, from 0 to 1 when progress lies within max.
        float progress = getProgress() * 1.f / getMax();

        // right is 2×radius − stroke, so the centre works out to radius. Example: a radius of 40
        // px and stroke of 8 px give right 72, so the centre is 36 + 4 = 40.
        float centerX = arcBounds.right / 2 + +strokeWidth / 2;
        float centerY = arcBounds.right / 2 + +strokeWidth / 2;

        int startOffset = this.startOffset / 2;
        float sweepAngle = (360 - this.startOffset) * progress;

        // A single Paint is shared, so its style and colour are reset for each layer. The layers
        // are drawn in order: track fill, shadow stroke, then arc on top.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(shadowColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        paint.setColor(arcColor);
        // The arc starts at sweep − 90 degrees and spans 360 − sweep. Example: at 25%, sweep is
        // 90, so the arc runs from 0 around to 270 degrees. At 100% the arc is empty.
        canvas.drawArc(arcBounds, 90 + startOffset + sweepAngle - 180, (360 - this.startOffset - sweepAngle), false,
                paint);

        if (centerDrawListener != null) {
            if (cacheCanvas == null) {
                // A square of 4×radius, twice the ring's diameter, drawn later at the view's
                // origin.
                cacheBitmap = Bitmap.createBitmap((int) radius * 4, (int) radius * 4, Bitmap.Config.ARGB_8888);
                cacheCanvas = new Canvas(cacheBitmap);
            }
            // CLEAR ignores the given colour and wipes the cached bitmap each frame before the
            // listener redraws it.
            cacheCanvas.drawColor(DIM_COLOR, PorterDuff.Mode.CLEAR);
            // The last argument is the text size hint: 22 for the large ring and 12 for the small
            // one.
            centerDrawListener.drawCenter(cacheCanvas, arcBounds, centerX, centerY, strokeWidth, getProgress(), large ? 22 : 12);
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Depends only on radius and stroke, not on w or h: a 2×radius square inset by the stroke
        // on each side. Example: radius 40 and stroke 8 give (8, 8, 72, 72).
        arcBounds = new RectF(strokeWidth, strokeWidth, 2 * radius - strokeWidth, 2 * radius - strokeWidth);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled and dropped with its canvas, so a draw after reattach builds both again.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
            cacheCanvas = null;
        }
    }

    /**
     * Hook that paints into the cached centre canvas. It receives the ring centre, stroke width,
     * raw progress and a text size hint.
     */
    public interface OnCenterDrawListener {
        void drawCenter(Canvas canvas, RectF arcBounds, float centerX, float centerY, float strokeWidth, int progress, int MaxSize);
    }
}
