// Stand-in for SpinKit's DoubleBounce (com.github.ybq), not served: two overlaid circles that grow and shrink in turn while running.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class DoubleBounce extends Drawable implements Animatable {
    private static final long PERIOD = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long start;

    public DoubleBounce() {
        paint.setColor(0x99757575);
    }

    @Override public void draw(Canvas canvas) {
        Rect b = getBounds();
        float phase = running ? (SystemClock.uptimeMillis() - start) % PERIOD / (float) PERIOD : 0f;
        float radius = Math.min(b.width(), b.height()) / 2f;
        float grow = Math.abs(1 - 2 * phase);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * grow, paint);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * (1 - grow), paint);
        if (running) invalidateSelf();
    }

    @Override public void start() {
        if (running) return;
        running = true;
        start = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override public void stop() {
        running = false;
    }

    @Override public boolean isRunning() {
        return running;
    }

    @Override public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
