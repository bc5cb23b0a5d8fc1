/*
 * Draws the equalizer curve's grid on a black background, inside the area
 * SpectrumEqControl.curveArea gives for this view's size. setCurveEnabled picks the line colour
 * and forces a redraw.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.obmelio.jp.musicplayer.common.SkinManager;

/**
 * The graph behind the curve: a line per octave and per 6 dB over the curve's area, brighter
 * while the curve is enabled.
 */
public class CurveGraphView extends View {
    private boolean curveEnabled = false;
    private final Paint paint = new Paint();

    public CurveGraphView(Context context) {
        super(context);
        setBackgroundColor(SkinManager.getBlackColor());
    }

    public void setCurveEnabled(boolean enabled) {
        curveEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = SpectrumEqControl.curveArea(getWidth(), getHeight());
        paint.setColor(curveEnabled ? SkinManager.getLightGrayColor() : SkinManager.getDarkGrayColor());
        // The loop includes both ends, so kNumEQFreqOctave octaves give one line more than
        // octaves, with the first on the left edge and the last on the right.
        for (int octave = 0; octave <= EqConstants.kNumEQFreqOctave; octave++) {
            float x = area.left + area.width() * octave / EqConstants.kNumEQFreqOctave;
            canvas.drawLine(x, area.top, x, area.bottom, paint);
        }
        for (int dB = -EqConstants.kMaxEQBoostdB; dB <= EqConstants.kMaxEQBoostdB; dB += 6) {
            // Maps +kMaxEQBoostdB to the top, 0 dB to the middle and the negative maximum to the
            // bottom. With a maximum of 12, the 6 dB line sits a quarter of the way down.
            float y = area.top + area.height() * (EqConstants.kMaxEQBoostdB - dB) / (2 * EqConstants.kMaxEQBoostdB);
            canvas.drawLine(area.left, y, area.right, y, paint);
        }
    }
}
