package com.dalsaria.euthenia.ui.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Shows a GIF: its first frame as the image, and all its frames once the animation is started.
 */
public class GifAdView extends ImageView {

    private Movie movie;
    private Bitmap tmpBitmap;
    private boolean playing;
    private long startTime;

    public GifAdView(Context context) {
        super(context);
    }

    /**
     * Clears first, so null bytes leave the view empty instead of still showing the previous GIF.
     */
    public void setBytes(byte[] bytes) {
        clear();
        if (null == bytes) {
            return;
        }
        // Both decoders read the same bytes. The bitmap is the still frame shown until the
        // animation starts, and the Movie supplies the frames.
        tmpBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(tmpBitmap);
    }

    /**
     * The first frame; null when the bytes were no image.
     */
    public Bitmap getTmpBitmap() {
        return tmpBitmap;
    }

    public void startAnimation() {
        // A Movie with no duration is not played, since the frame time is taken modulo the
        // duration.
        playing = null != movie && movie.duration() > 0;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void clear() {
        playing = false;
        movie = null;
        setImageBitmap(null);
        tmpBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to the still image when not playing or when the movie has no size, which
        // would give an infinite scale.
        if (!playing || null == movie || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Elapsed time wrapped into one loop, e.g. 2500 ms into a 1000 ms GIF draws the frame at
        // 500 ms.
        movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % movie.duration()));
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame, so drawing continues until clear() stops it.
        postInvalidateOnAnimation();
    }
}
