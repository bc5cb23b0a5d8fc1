/*
 * Holds one point of the equalizer curve as a view the user drags: its location, the two Bezier
 * control points of the segment that starts there, and a fixed-size image kept centred on the
 * location. The getters hand out the live PointF objects, so a caller that edits one in place
 * changes the point, but the image follows only after applyPosition.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.graphics.PointF;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;

/**
 * A point of the EQ curve: where it lies, the Bezier control points of the segment that starts
 * there, and the square image centred on it that the user drags.
 */
public class ControlPointView extends ImageView {
    PointF position = new PointF();
    private PointF cp1 = new PointF();
    private PointF cp2 = new PointF();
    /**
     * Edge of the square image in pixels, converted from a dp size, used both for layout and for
     * centring.
     */
    private final int size = ControlsState.dpToPx(EqConstants.kRectSizeControlPoint);

    public ControlPointView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
        // Laid out at its fixed size at once: the curve adds its points during its own layout pass.
        measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        layout(0, 0, size, size);
        setImageResource(R.drawable.eq_control_point);
        setOnTouchListener(new ControlPointTouchListener(this));
    }

    public PointF getLocation() {
        return position;
    }

    /**
     * Keeps the given object itself, and moves the image there.
     */
    public void setLocation(PointF location) {
        // Editing the passed object later moves the point too, but the image stays put until
        // applyPosition runs.
        position = location;
        applyPosition();
    }

    public PointF getCp1() {
        return cp1;
    }

    public void setCp1(PointF cp1) {
        this.cp1 = cp1;
    }

    public PointF getCp2() {
        return cp2;
    }

    public void setCp2(PointF cp2) {
        this.cp2 = cp2;
    }

    /**
     * A disabled point takes no touch and shows so.
     */
    public void setEnables(boolean enabled) {
        setEnabled(enabled);
    }

    public ImageView getImageView() {
        return this;
    }

    /**
     * Centres the image on the point.
     */
    public void applyPosition() {
        // Offsets by half the size: with a size of 40 px, a point at (100, 50) puts the image's
        // corner at (80, 30).
        setX(position.x - size / 2.0f);
        setY(position.y - size / 2.0f);
    }
}
