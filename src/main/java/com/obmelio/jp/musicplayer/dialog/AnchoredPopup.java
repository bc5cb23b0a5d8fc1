/*
 * Builds a two-line popup from a layout, hides whichever line has no text, and shows it at a fixed
 * offset below a point. A layout listener on the content view gets the popup and runs on each
 * layout of it.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;

/**
 * The whole name of a long-pressed row, in one or two lines, shown below the point pressed; a touch
 * anywhere closes it.
 */
public class AnchoredPopup extends PopupWindow {
	/** The popup's content; the popup is re-centred on its size as it lays out. */
	final View anchorView;
	final PointF anchorPoint;

	public AnchoredPopup(Context context, PointF point, String title, String desc) {
		super(View.inflate(context, R.layout.popup_window_2line, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		anchorView = getContentView();
		anchorPoint = point;
		setText(R.id.Popup_TextView_Title, title);
		setText(R.id.Popup_TextView_Desc, desc);
		setOutsideTouchable(true);
		// Outside touches close the popup only when it has a background, so a transparent colour
		// is set.
		setBackgroundDrawable(new ColorDrawable(0));
		anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new PopupAnchorListener(this));
	}

	private void setText(int id, String text) {
		TextView view = (TextView) anchorView.findViewById(id);
		view.setText(text);
		view.setVisibility((text == null || text.isEmpty()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the popup in the window of the given view, 96 dp below the point.
	 */
	public void show(View parent) {
		// The float point is truncated to whole pixels. NO_GRAVITY places the popup's top-left at
		// x and at y plus the offset.
		showAtLocation(parent, Gravity.NO_GRAVITY, (int) anchorPoint.x, (int) anchorPoint.y + ControlsState.dpToPx(96));
	}
}
