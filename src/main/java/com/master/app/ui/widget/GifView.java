/*
 * Decodes a raw resource once with Movie and, if that succeeds, sizes the view to the movie and
 * redraws it continuously, picking each frame from the time elapsed since the first draw. If
 * decoding returns null, every override falls back to plain ImageView behaviour. mMovieStart stays
 * 0 until the first frame is drawn, so the clock starts at first display rather than at load.
 */
package com.master.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource with android.graphics.Movie, scaled to fit and centred. A
 * resource that Movie cannot decode is shown as a plain image.
 */
public class GifView extends ImageView {

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        // The stream is closed in finally even when decoding throws; a failure to close is only
        // logged.
        InputStream is = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mMovie == null) {
            setImageResource(resId);
        } else {
            // Movie draws only on a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mMovieStart = 0;
            // requestLayout is needed because onMeasure now uses the movie's own size.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // Example: a duration of 1000 ms and 2500 ms since the start give a frame time of 500. A
        // movie that reports a duration of 0 stays on its first frame.
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating from onDraw schedules the next frame, so the animation keeps running for as
        // long as the view is drawn.
        invalidate();
    }
}
