/*
 * Draws a press ripple inside a view. While pressed, circles in four colours grow from the centre
 * on a 2000 ms cycle over a background colour that changes every quarter cycle. After release, the
 * same drawing continues for up to 1000 ms inside a saved layer whose band widens from the centre,
 * then stops. start(), stop() and setRadiusFraction() change state and request a redraw, and the
 * owning view must call draw() with bounds given through setBounds().
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

final class RippleDrawer {

    private static final int FADE_PERIOD_MS = 1000;

    /**
     * Black at decreasing alpha, from most to least opaque.
     */
    private static final int COLOR_INITIAL_ACTIVE = 0xB3000000;
    private static final int COLOR_INITIAL_SECONDARY = 0x80000000;
    private static final int COLOR_INITIAL_TERTIARY = 0x4D000000;
    private static final int COLOR_INITIAL_QUATERNARY = 0x1A000000;

    private static final int CYCLE_PERIOD_MS = 2000;

    private static final Interpolator interpolator = InterpolatorFactory.create();
    private final Paint paint = new Paint();
    private final RectF revealRect = new RectF();

    private View view;

    private long pressStartTime;
    private boolean pressed;
    private long releaseStartTime;
    private Rect clipBounds = new Rect();

    /**
     * Size of the centre circle as a fraction of half the width; 0 or less hides it.
     */
    private float radiusFraction;

    private int activeColor;
    private int secondaryColor;
    private int tertiaryColor;
    private int quaternaryColor;

    public RippleDrawer(View v) {
        this.view = v;

        activeColor = COLOR_INITIAL_ACTIVE;
        secondaryColor = COLOR_INITIAL_SECONDARY;
        tertiaryColor = COLOR_INITIAL_TERTIARY;
        quaternaryColor = COLOR_INITIAL_QUATERNARY;
    }

    /**
     * The circle has radius centerX, half the width, scaled about the centre by the interpolated
     * scale; save and restore keep the translate and scale out of later drawing.
     */
    private void drawScaledCircle(Canvas canvas, float centerX, float centerY, int color, float scale) {
        paint.setColor(color);
        canvas.save();

        canvas.translate(centerX, centerY);
        float workScale = interpolator.getInterpolation(scale);
        canvas.scale(workScale, workScale);
        canvas.drawCircle(0, 0, centerX, paint);

        canvas.restore();
    }

    /**
     * Callers pass the centre point here, so the circle is centred with radius centerX *
     * radiusFraction.
     */
    private void drawCenterCircle(Canvas canvas, int width, int height) {
        paint.setColor(activeColor);
        canvas.drawCircle(width, height, width * radiusFraction, paint);
    }

    void start() {
        // Does nothing while already pressed, so a repeated start keeps the running cycle;
        // otherwise it clears radiusFraction and records the press time that draw() measures
        // cycles from.
        if (! pressed) {
            radiusFraction = 0;
            pressStartTime = AnimationUtils.currentAnimationTimeMillis();
            pressed = true;
            view.postInvalidate();
        }
    }

    /**
     * Also zeroes pressStartTime; while pressed, draw() then counts elapsed time from 0, so
     * cycleCount is well past the first cycle.
     */
    void setRadiusFraction(float radiusFraction)
    {
        this.radiusFraction = radiusFraction;
        this.pressStartTime = 0;
        ViewCompat.postInvalidateOnAnimation(view);
    }

    void setColors(int activeColor, int secondaryColor, int tertiaryColor, int quaternaryColor)
    {
        this.activeColor    = activeColor;
        this.secondaryColor = secondaryColor;
        this.tertiaryColor  = tertiaryColor;
        this.quaternaryColor  = quaternaryColor;
    }

    void draw(Canvas canvas) {
        int width = clipBounds.width();
        int height = clipBounds.height();
        int centerX = width / 2;
        int centerY = height / 2;
        int count = canvas.save();
        canvas.clipRect(clipBounds);

        // Idle, meaning not pressed and not fading: only the centre circle is drawn, for a
        // fraction in (0, 1], and no new frame is requested, so an idle view stops redrawing.
        if ( !pressed && (releaseStartTime <= 0) ) {
            if ((radiusFraction > 0) && (radiusFraction <= 1)) {
                drawCenterCircle(canvas, centerX, centerY);
            }
            canvas.restoreToCount(count);
            return;
        }

        final long now = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed time splits into a cycle count and a point in the cycle, which
        // durationPercentage gives as 0 to 100; e.g. 2500 ms after the press gives cycleCount 1,
        // duration 500 and durationPercentage 25.
        final long duration = (now - pressStartTime) % CYCLE_PERIOD_MS;
        final long cycleCount = (now - pressStartTime) / CYCLE_PERIOD_MS;
        float durationPercentage = duration / ((float) CYCLE_PERIOD_MS / 100);

        boolean saved = false;
        if (! pressed) {
            final long timeSinceRelease = now - releaseStartTime;
            if (timeSinceRelease < FADE_PERIOD_MS) {
                // Time since release as a fraction of the fade period; e.g. 400 ms gives 0.4.
                final float fadeFraction = (timeSinceRelease % FADE_PERIOD_MS) / 10.0f / 100.0f;
                // The band's half-width is the interpolated fraction of half the view width, so it
                // spans centerX minus to plus this amount.
                final float interpolatedReveal = interpolator.getInterpolation(fadeFraction) * (float) (width / 2);
                final float scaledReveal = centerX - interpolatedReveal;
                revealRect.set(scaledReveal, 0, centerX + interpolatedReveal, height);
                canvas.saveLayerAlpha(revealRect, 0, 0);
                saved = true;
            } else {
                // Once the fade period is over, clearing releaseStartTime makes isActive() false
                // and the next draw() takes the idle path.
                releaseStartTime = 0;
                canvas.restoreToCount(count);
                return;
            }
        }

        // The first cycle after a press fills with the active colour; later ones step through
        // quaternary, active, secondary and tertiary each quarter cycle.
        if (cycleCount == 0) {
            canvas.drawColor(activeColor);
        } else if ((durationPercentage >= 0) && (durationPercentage < 25)) {
            canvas.drawColor(quaternaryColor);
        } else if ((durationPercentage >= 25) && (durationPercentage < 50)) {
            canvas.drawColor(activeColor);
        } else if ((durationPercentage >= 50) && (durationPercentage < 75)) {
            canvas.drawColor(secondaryColor);
        } else {
            canvas.drawColor(tertiaryColor);
        }

        // Each circle grows over a 50-point window as its scale runs from 0 to 1; e.g. tertiary at
        // 50% gets (50 - 25) * 2 / 100 = 0.5. This first circle starts at 0.5, going on with the
        // active circle from the end of the last cycle.
        if ( ((durationPercentage >= 0))  &&
             ((durationPercentage <= 25)) ) {
            drawScaledCircle(canvas, centerX, centerY, activeColor, (25 + durationPercentage) * 2 / 100);
        }

        if ( ((durationPercentage >= 0)) &&
             ((durationPercentage <= 50)) ) {
            drawScaledCircle(canvas, centerX, centerY, secondaryColor, durationPercentage * 2 / 100);
        }

        if ( ((durationPercentage >= 25)) &&
             ((durationPercentage <= 75)) ) {
            drawScaledCircle(canvas, centerX, centerY, tertiaryColor, (durationPercentage - 25) * 2 / 100);
        }

        if (((durationPercentage >= 50)) &&
            ((durationPercentage <= 100)) ) {
            drawScaledCircle(canvas, centerX, centerY, quaternaryColor, (durationPercentage - 50) * 2 / 100);
        }

        if (((durationPercentage >= 75)) &&
            ((durationPercentage <= 100)) ) {
            drawScaledCircle(canvas, centerX, centerY, activeColor, (durationPercentage - 75) * 2 / 100);
        }

        // Only after a release layer was saved: restores it, clips again and draws the centre
        // circle on top, outside the layer.
        if ((radiusFraction > 0) && saved) {
            canvas.restoreToCount(count);
            count = canvas.save();
            canvas.clipRect(clipBounds);
            drawCenterCircle(canvas, centerX, centerY);
        }

        // Requests the next frame while pressed or fading, so the animation keeps going until a
        // later draw() takes the idle path.
        ViewCompat.postInvalidateOnAnimation(view);
        canvas.restoreToCount(count);
    }

    void stop() {
        // Starts the release fade and clears radiusFraction; does nothing when not pressed.
        if (pressed) {
            radiusFraction = 0;
            releaseStartTime = AnimationUtils.currentAnimationTimeMillis();
            pressed = false;
            view.postInvalidate();
        }
    }

    /**
     * draw() sizes and clips all its drawing by these bounds; until set they are empty and nothing
     * shows.
     */
    void setBounds(int left, int top, int right, int bottom) {
        clipBounds.left   = left;
        clipBounds.top    = top;
        clipBounds.right  = right;
        clipBounds.bottom = bottom;
    }

    boolean isActive() {
        // True while pressed, or fading until draw() clears releaseStartTime.
        return pressed || (releaseStartTime > 0);
    }

}
