/*
 * Draws its text with a left offset that grows while it scrolls. startMarquee measures the text
 * against the padded width and either stops it or starts scrolling. Each onDraw then advances the
 * offset and asks for the next frame, until the text has moved its full width. Every state change
 * is reported to one listener, which is how a screen learns that a pass has ended.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obmelio.jp.musicplayer.R;

/**
 * One line of text that, when it is wider than the view, scrolls out to the left once per start
 * and then waits at its beginning.
 */
public class MarqueeView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;
	/** Pixels the text moves on each frame. */
	private final float moveSpeed;
	/**
	 * The number of pixels the text is shifted left; 0 draws it at the left padding.
	 */
	private float offset = 0;
	private MarqueeScrollState scrollStatus = MarqueeScrollState.UNDEF;
	private ScrollStateListener listener = null;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
		text = ControlsState.toDisplayText(context, a.getString(R.styleable.MarqueeView_text));
		paint.setColor(a.getColor(R.styleable.MarqueeView_textColor, Color.WHITE));
		paint.setTextSize(a.getDimension(R.styleable.MarqueeView_textSize, ControlsState.dpToPx(16)));
		// The speed defaults to 2 px per frame, the text size to 16 dp, and the colour to white.
		moveSpeed = a.getFloat(R.styleable.MarqueeView_textMoveSpeed, 2f);
		Drawable background = a.getDrawable(R.styleable.MarqueeView_background);
		if (background != null) {
			setBackground(background);
		}
		a.recycle();
	}

	public void setScrollStateListener(ScrollStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the text from its beginning; it stays still until startMarquee.
	 */
	public void setText(String text) {
		this.text = ControlsState.toDisplayText(getContext(), text);
		offset = 0;
		// Setting text notifies the listener with UNDEF, even when the state was already UNDEF.
		setScrollStatus(MarqueeScrollState.UNDEF);
		invalidate();
	}

	public String getText() {
		return text;
	}

	public MarqueeScrollState getScrollStatus() {
		return scrollStatus;
	}

	/**
	 * Scrolls a text wider than the view; one that fits stops.
	 */
	public void startMarquee() {
		offset = 0;
		// This must run after layout: with width 0 the available space is 0 or less, so any text,
		// never empty here thanks to the placeholder, counts as not fitting and scrolls.
		boolean fits = paint.measureText(text) <= getWidth() - getPaddingLeft() - getPaddingRight();
		setScrollStatus(fits ? MarqueeScrollState.STOP : MarqueeScrollState.SCROLLING);
		invalidate();
	}

	public void restartMarquee() {
		startMarquee();
	}

	private void setScrollStatus(MarqueeScrollState status) {
		scrollStatus = status;
		if (listener != null) {
			listener.onScrollStatusChanged();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the text vertically, where ascent is negative. For example, height 40, ascent
		// -12 and descent 4 give a baseline of (40 + 12 - 4) / 2 = 24.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, getPaddingLeft() - offset, baseline, paint);
		if (scrollStatus == MarqueeScrollState.SCROLLING) {
			offset += moveSpeed;
			// Once the text has left the view it comes back to its beginning and waits.
			if (offset >= paint.measureText(text)) {
				offset = 0;
				setScrollStatus(MarqueeScrollState.WAIT);
			}
			// New frames are requested only while scrolling, so WAIT and STOP draw once and then
			// stay still.
			postInvalidateOnAnimation();
		}
	}
}
