/*
 * Draws the segments around a circle and animates the whole wheel to a chosen segment. setData
 * supplies the segments and setRound the number of extra whole turns. startWheelWithTargetIndex
 * turns angle over five seconds on a slowing curve and redraws on every frame, while onDraw
 * rotates the canvas by angle. When the animation ends, the listener gets the same index it was
 * given, so the caller picks the result, not the wheel.
 */
package com.tormevex.app.spin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

// A wheel of one segment a SpinItem; the segment that stops under the pointer at the top is the one won
public class WheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private List<SpinItem> items = new ArrayList<>();
    /**
     * Whole extra turns added to every spin; it stays 0 until setRound is called.
     */
    private int round;
    private LuckyRoundItemSelectedListener listener;
    /**
     * Current rotation in degrees, clockwise; it is kept between spins, so the next spin starts
     * where the last one stopped.
     */
    private float angle;
    /**
     * True from the start of a spin until its animation ends; any start call in between is
     * dropped.
     */
    private boolean spinning;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<SpinItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    // index is 1-based: segment index - 1 is turned to the pointer after the given whole rounds
    public void startWheelWithTargetIndex(final int index) {
        if (spinning) {
            return;
        }
        spinning = true;
        float sweep = 360f / items.size();
        // With 12 items, round 15 and index 9: sweep is 30, and target is 15*360 + (360 - 240) %
        // 360 = 5520. The % 360 makes index 1 give an offset of 0 instead of 360.
        float target = round * 360f + (360f - (index - 1) * sweep) % 360f;
        // Starting from angle % 360 keeps each spin's travel at about round turns, instead of
        // growing with every earlier spin.
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360f, target);
        animator.setDuration(5000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 7);
        // Math.max avoids dividing by zero when no items are set; the loop then draws nothing.
        float sweep = 360f / Math.max(items.size(), 1);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (SpinItem item : items) {
            paint.setColor(item.color);
            // Canvas angle -90 is twelve o'clock, so every segment is drawn centered under the
            // pointer and then carried into place by the rotations.
            canvas.drawArc(oval, -90 - sweep / 2, sweep, true, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(item.text, cx, cy - radius * 0.75f, paint);
            // Each further segment is turned one more sweep, so segment i sits at angle + i*sweep.
            // Segment 8 reaches the top when angle is 120 modulo 360, as 5520 is.
            canvas.rotate(sweep, cx, cy);
        }
        // Restoring before drawing the pointer keeps the pointer fixed while the wheel turns.
        canvas.restore();
        Path pointer = new Path();
        pointer.moveTo(cx - radius / 12, cy - radius);
        pointer.lineTo(cx + radius / 12, cy - radius);
        pointer.lineTo(cx, cy - radius * 0.85f);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
