/*
 * Turns touches on an equalizer graph into a list of control points kept sorted by x, plus a
 * Bezier curve through them, all held by one lazily created instance. A tap near the curve either
 * selects a point within half a control-point width or inserts a new one. A drag moves the
 * selected point and deletes neighbours it passes, or shifts every point vertically when none is
 * selected; point views report their own touch phases through onPointAction. bounds must be set by
 * setBounds or reset before touches arrive. After edits, regenerateBezier refreshes the control
 * handles, rebuildCurve resamples curveData per pixel, version is bumped and changeListener is
 * notified.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.obmelio.BezierCurve;
import com.obmelio.CurveData;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.common.ControlsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EqualizerCurveController {

	/**
	 * Process-wide instance, created by the first getInstance call.
	 */
	private static EqualizerCurveController instance = null;

	/**
	 * Receives onReset after every curve edit, and each such notification also sets enabled to
	 * true.
	 */
	private SimpleCallback changeListener = null;

	/**
	 * Told about point insertions, removals and clears by list index, so the views stay aligned
	 * with points.
	 */
	PointViewListener pointViewListener = null;

	private Context context;

	/**
	 * Highlight state for the touched point: its position, whether it is visible, and a selected
	 * flag that the code sets only for endpoints.
	 */
	CurvePointState pointState = new CurvePointState(this);

    /**
     * Per-pixel samples of the curve built by rebuildCurve. isNearCurve and nearestCurvePoint read
     * it, so it must be current before they run.
     */
    private CurveData curveData = null;

	private BezierCurve bezier;

	private RectF bounds;

	/**
	 * Index into points of the point being dragged, or EqConstants.kEQIndexUnselected, in which
	 * case handleDrag moves the whole curve.
	 */
	int selectedIndex = 0;

	/**
	 * handleDrag ignores every event unless this is true.
	 */
	boolean dragging;

	boolean enabled = false;

    /**
     * Edit counter. It is wrapped with % Long.MAX_VALUE so it never goes negative: at
     * Long.MAX_VALUE - 1 the increment gives Long.MAX_VALUE, and the modulo turns that into 0.
     */
    private long version = 0;

	/**
	 * Last clamped touch position. Whole-curve drags move by the y difference from it.
	 */
	private PointF lastTouch;

	/**
	 * Kept sorted by x because addPoint re-sorts, so index 0 and the last index are the two
	 * endpoints.
	 */
	private List<ControlPointView> points = new ArrayList<ControlPointView>();

	private EqualizerCurveController(Context context) {
		// Keeps the application context, so the process-wide instance does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		this.curveData = new CurveData();
		this.bezier = new BezierCurve();
		this.points = new ArrayList<ControlPointView>();
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static EqualizerCurveController getInstance(Context context) {
		if (instance == null) {
			instance = new EqualizerCurveController(context);
		}
		return instance;
	}

	/**
	 * Resamples the curve first so the hit test sees the current points, then clamps the touch
	 * into bounds. If the tap lies within kThresholdOnAlinePx of the curve, the first point whose
	 * x is within half a control-point box is selected; if none is, a new point is inserted and
	 * selected. A tap away from the curve leaves selectedIndex unselected, so the drag that
	 * follows moves the whole curve.
	 */
	void handleTouchDown(MotionEvent event) {


		float globalX = event.getX();
        float globalY = event.getY();

        selectedIndex = EqConstants.kEQIndexUnselected;

        rebuildCurve();

        // check boundary
        if (globalX <= bounds.left) {
        	globalX = bounds.left;
        }
        if (globalX >= bounds.right) {
        	globalX = bounds.right;
        }
        if (globalY <= bounds.top) {
        	globalY = bounds.top;
        }
        if (globalY >= bounds.bottom) {
        	globalY = bounds.bottom;
        }

		// If touch point is near an existing point, modify that, if not add
		// a new point.
        PointF eventPt = new PointF(globalX, globalY);
        // Stored even when the tap misses the curve, because whole-curve drags measure their
        // offset from it.
        lastTouch = new PointF(globalX, globalY);

        if (isNearCurve(this.curveData, eventPt, EqConstants.kThresholdOnAlinePx)) {

			// create temp point
			PointF tempPoint = nearestCurvePoint(curveData, eventPt,
					EqConstants.kThresholdOnAlinePx);

			// search for existing point
			ControlPointView p = null;
			int index = 0;
			int numPoints = points.size();
			boolean match = false;
			for (index = 0; index < numPoints; index++) {
				p = points.get(index);

				// Only x is compared, since the tap is already known to be on the curve. Example:
				// with a 40 px box, a point matches within 20 px on either side.
				if (Math.abs(p.getLocation().x - tempPoint.x) < ControlsState
						.dpToPx(EqConstants.kRectSizeControlPoint) / 2.0F) {
					selectedIndex = index;
					match = true;
					break;
				}
			}

			if (!match) {
				// addPoint re-sorts the list, so the index it returns, not the loop index, becomes
				// the selection.
				selectedIndex = addPoint(eventPt);
				if (changeListener != null) {
					enabled = true;
					changeListener.onReset();
				}
				this.regenerateBezier();
				this.version++;
				this.version %= Long.MAX_VALUE;
			}

		}

	}

    /**
     * Converts the tap x to a sample index by subtracting the left margin and clamping to 0
     * through numData - 1, then compares the floored curve y with the tap y. Example: with margin
     * 20, tap x 125 reads sample 105. A hit also needs the curve y inside bounds vertically and
     * the tap x strictly inside bounds horizontally, so a tap clamped onto the left or right edge
     * never matches.
     */
    private boolean isNearCurve(CurveData data, PointF pt, float threshold) {

        int xCoord = Math.max(0, (int) (pt.x - data
                .getMarginLeftPx()));

        xCoord = Math.min(data.getNumData() - 1, xCoord);

        int curveY = (int) Math.floor(data.getYData()[xCoord]);

        if (Math.abs(curveY - pt.y) < threshold) {

            if (curveY < this.bounds.top || curveY > this.bounds.bottom) {
                // close but not good enough, bounds check
                return false;
            }

            if (pt.x > this.bounds.left && pt.x < this.bounds.right) {
                // user tapped along the curve
                return true;
            }

        }

        // curve too far away
        return false;

    }

    /**
     * Repeats the isNearCurve test. On a hit it returns the tap x with the curve's floored y;
     * otherwise it returns a new PointF at (0, 0). handleTouchDown calls it only after isNearCurve
     * has succeeded.
     */
    private PointF nearestCurvePoint(CurveData data, PointF pt, float threshold) {

        int xCoord = Math.max(0, (int) (pt.x - data
                .getMarginLeftPx()));

        xCoord = Math.min(data.getNumData() - 1, xCoord);

        int curveY = (int) Math.floor(data.getYData()[xCoord]);

        PointF nearestPT = new PointF();

        if (Math.abs(curveY - pt.y) < threshold) {

            if (curveY < this.bounds.top || curveY > this.bounds.bottom) {
                // close but not good enough, bounds check
                return nearestPT; // empty point
            }

            if (pt.x > this.bounds.left && pt.x < this.bounds.right) {
                // user tapped along the curve
                nearestPT.x = pt.x;
                nearestPT.y = curveY;

                return nearestPT;
            }

        }

        // curve too far away
        return nearestPT; // empty point
    }

	/**
	 * The mode depends on selectedIndex. An endpoint moves only vertically. An interior point
	 * moves freely until it reaches a neighbour's x; then the points it passed are removed and the
	 * selection is dropped. With nothing selected, every point and its handles shift by the y
	 * change since lastTouch. Every event bumps version and notifies the listener.
	 */
	void handleDrag(MotionEvent event) {

		if (dragging) {

            float globalX = event.getX();
            float globalY = event.getY();

			// check boundary
			if (globalX <= this.bounds.left) {
				globalX = this.bounds.left;
			}
			if (globalX >= this.bounds.right) {
				globalX = this.bounds.right;
			}
			if (globalY <= this.bounds.top) {
				globalY = this.bounds.top;
			}
			if (globalY >= this.bounds.bottom) {
				globalY = this.bounds.bottom;
			}

			// move point that was selected, check for point removal if dragged
			// too far

			if (selectedIndex != EqConstants.kEQIndexUnselected) {

                ControlPointView p = points.get(selectedIndex);
                pointState.setVisible(false);

                if (this.isEndpoint(selectedIndex)) {

                    pointState.setSelected(true);

                    // endpoints can only move vertically

                    PointF newPoint = new PointF(p.getLocation().x, globalY);

                    // set values
                    p.setLocation(newPoint);
                    pointState.setPosition(newPoint);

                } else {

					pointState.setSelected(false);

                    // new location of the point
                    PointF testPoint = new PointF(globalX, globalY);

                    // check if point is dragged too close to the touch point on
                    // either side
                    ControlPointView leftPoint = this
                            .points.get(selectedIndex - 1);
                    ControlPointView rightPoint = this
                            .points.get(selectedIndex + 1);

                    int leftBound = 0;
                    int rightBound = 0;

                    if (leftPoint != null) {
                        leftBound = (int) leftPoint.getLocation().x;
                    }
                    if (rightPoint != null) {
                        rightBound = (int) rightPoint.getLocation().x;
                    }

                    // Reaching the left neighbour. Unless the touch is at the left edge, passed
                    // points are deleted and the point moves to the touch. In every case the
                    // selection ends, and lastTouch is reset so the next moves shift the whole
                    // curve starting from zero offset.
                    if (testPoint.x <= leftBound) {

                        // remove point
                        if (!(testPoint.x <= this.bounds.left)) {

                            // we landed between points - remove points
                            // until we come to the next one
                            for (int i = (selectedIndex - 1); i > 0; --i) {
                                // relative position
                                PointF referencePT = this.points
                                        .get(i).getLocation();
                                // Example: with x values 0, 100, 200, 300, 400 and index 3 dragged
                                // to 150, the point at 200 is removed and the one at 100 stays.
                                // The loop stops at index 1, so the left endpoint is never
                                // removed.
                                if (globalX <= referencePT.x) {
                                    removePoint(i);
                                }
                            }

                            // move it
                            p.setLocation(testPoint);
                            pointState.setPosition(testPoint);

                        }
                        // point no longer selected
                        selectedIndex = EqConstants.kEQIndexUnselected;
                        pointState.setVisible(true);
                        lastTouch = new PointF(globalX, globalY);

                    } else if (testPoint.x >= rightBound) {

                        // remove point
                        if (!(testPoint.x >= this.bounds.right)) {
                            // we landed between points - remove points
                            // until we come to the next one
                            int numPoints = this.points.size();
                            // Starts at the second-to-last index, so the right endpoint survives.
                            // Example: with x values 0, 100, 200, 300, 400 and index 1 dragged to
                            // 250, the point at 200 is removed and the one at 300 stays.
                            for (int i = (numPoints - 2); i > selectedIndex; --i) {
                                PointF referencePT = this.points
                                        .get(i).getLocation();
                                if (globalX >= referencePT.x) {
                                    this.removePoint(i);
                                }
                            }

                            p.setLocation(testPoint);
                            pointState.setPosition(testPoint);

                        }

                        // point no longer selected
                        selectedIndex = EqConstants.kEQIndexUnselected;
                        pointState.setVisible(true);
                        lastTouch = new PointF(globalX, globalY);

                    } else {

                        // move it
                        p.setLocation(testPoint);
                        pointState.setPosition(testPoint);

                    }

                }

				// Only the control handles are recomputed here. curveData is resampled by the next
				// rebuildCurve call.
				this.regenerateBezier();

			} else {

				/*
				 * Moving all with the mouse implies two things, first, you may
				 * not drag past the bounds of the graph, second, the slope of
				 * the curve cannot change.
				 */

				float minBound = this.bounds.top;
				float maxBound = this.bounds.bottom;

				// Seeding both extremes with the centre line means the range that is checked
				// always includes centerY.
				float minY = this.bounds.centerY();
                float maxY = this.bounds.centerY();

                float adjust = 0.0F;

                int numPoints = this.points.size();

				for (int index = 0; index < numPoints; index++) {

					ControlPointView p = this.points
							.get(index);

					minY = p.getLocation().y < minY ? p.getLocation().y : minY;
					maxY = p.getLocation().y > maxY ? p.getLocation().y : maxY;

				}

				// An offset that would push an extreme past bounds is dropped entirely rather than
				// clamped. Example: with top 0, highest point at y 10 and an upward move of 15, 10
				// - 15 < 0, so adjust becomes 0. Because lastTouch still advances, that movement
				// is lost.
				adjust = globalY - lastTouch.y;

				// adjust move to fit within bounds if needed
				if (minY + adjust < minBound) {
					// use unadjusted
					adjust = 0.0F;
				} else if (maxY + adjust > maxBound) {
					// use unadjusted
					adjust = 0.0F;
				}

				// change all points vertically
				for (int index = 0; index < numPoints; index++) {

					ControlPointView p = this.points
							.get(index);

					// The handles shift with their node, so the curve keeps its shape, and
					// regenerateBezier is not needed in this branch.
					PointF translatedPt = new PointF(p.getLocation().x, p
							.getLocation().y
							+ adjust);

					PointF translatedCp1 = new PointF(p.getCp1().x, p.getCp1().y
							+ adjust);

					PointF translatedCp2 = new PointF(p.getCp2().x, p.getCp2().y
							+ adjust);

					p.setLocation(translatedPt);
					p.setCp1(translatedCp1);
					p.setCp2(translatedCp2);

				}

				lastTouch = new PointF(globalX, globalY);

			}

            if (changeListener != null) {
				enabled = true;
				changeListener.onReset();
			}
			this.version++;
			this.version %= Long.MAX_VALUE;

		}

	}

	/**
	 * True for index 0 and for the last index. With an empty list, the last index is -1.
	 */
	public boolean isEndpoint(int index) {

        int numPoints = this.points.size();
        --numPoints;

        if (index == 0 || index == numPoints) {
            return true;
        }

        return false;
    }

	/**
	 * Acts only on an empty list, seeding a flat curve with one point on each side edge at the
	 * vertical centre. Existing points are kept even if they lie outside the given bounds.
	 */
	private void ensureEndpoints(RectF bounds) {

		// if there are no points, add endpoints
		if (this.points.size() == 0) {

			PointF pt1 = new PointF(bounds.left, bounds.centerY());

			PointF pt2 = new PointF(bounds.right, bounds.centerY());

			this.addPoint(pt1);
			this.addPoint(pt2);

		}

	}

	/**
	 * Appends a view for the point, re-sorts by x, and returns the point's new index so the caller
	 * can select it. The listener receives the index after sorting. The view's enabled state
	 * follows the player's equalizer mode, not this controller's enabled flag.
	 */
	public int addPoint(PointF point) {

		ControlPointView p = new ControlPointView(context);

		p.setLocation(point);
		p.setEnables(MusicPlayer.getSharedPlayer().getEqualizerMode());

        this.points.add(p);
        Collections.sort(this.points, new PointXComparator(this));
        int index = this.points.indexOf(p);

		if (pointViewListener != null) {
			pointViewListener.addPointView(index);
		}

		return index;
	}

    public CurvePointState getPointState() {
        return this.pointState;
    }

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

    /**
     * Handles touch phases reported by a point view. Down shows the point's highlight position and
     * marks endpoints as selected. Up and cancel remove the point at index only when it is
     * interior and at least three points exist, so both endpoints remain; only cancel also clears
     * the selection. Every action, including unrecognised ones, regenerates the handles, bumps
     * version and notifies the listener.
     */
    public void onPointAction(int what, int index) {

        ControlPointView p = null;

		if (what == MotionEvent.ACTION_DOWN) {

			p = this.getPoint(index);

            this.pointState.setPosition(p.getLocation());
            this.pointState.setVisible(false);
            this.pointState.setSelected(this
                    .isEndpoint(index));

            if (this.pointViewListener != null) {
                this.pointViewListener.invalidateView();
            }

		} else if (what == MotionEvent.ACTION_MOVE) {

            this.pointState.setVisible(true);

        } else if (what == MotionEvent.ACTION_UP) {

            if (this.points.size() >= 3) /*
             * 2 or more points are
             * endpoints
             */ {

                // remove point "index" if it's not an endpoint
                if (index > 0 && index < this.points.size() - 1)
                {
                    removePoint(index);

                }

            }

        } else if (what == MotionEvent.ACTION_CANCEL) {

            if (this.points.size() >= 3) {

                // remove point "index" if it's not an endpoint
                if (index > 0 && index < this.points.size() - 1) {
                    removePoint(index);

                    // point no longer selected
                    selectedIndex = EqConstants.kEQIndexUnselected;
                    this.pointState.setVisible(true);
                }

            }

        }

		this.regenerateBezier();
		this.version++;
		this.version %= Long.MAX_VALUE;

		if (changeListener != null) {
			enabled = true;
			changeListener.onReset();
		}

	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setChangeListener(SimpleCallback callback) {
		this.changeListener = callback;
	}

	public void setPointViewListener(PointViewListener callback) {
		this.pointViewListener = callback;
	}

	/**
	 * Ignores a null preset and presets with fewer than two points. Otherwise it replaces all
	 * points using the current bounds; if bounds is null, the points are cleared and none are
	 * added. curveData is not resampled here.
	 */
	public void loadPreset(EqPresetData preset) {

		if (preset == null) {

		} else {

			List<List<Float>> curvePoints = preset.getCurvePoints();

			if (curvePoints == null || curvePoints.size() < 2) {
			} else {

				// remove all points
				this.clearPoints();
				this.loadPreset(preset, this.bounds);

                this.regenerateBezier();
                this.version++;
                this.version %= Long.MAX_VALUE;

			}

		}

	}

	/**
	 * Converts each stored pair to fractions of the area through the preset's frequency and gain
	 * scales, then to pixels. Example: fractions 0.5 and 0.25 in a 200 x 100 area at (20, 10) give
	 * (120, 35). Each inner list needs at least two values. Points are appended without clearing
	 * and end up sorted by x whatever the stored order.
	 */
	public void loadPreset(EqPresetData preset, RectF area) {

		if (preset == null || area == null) {
			return;
		}

		List<List<Float>> curvePoints = preset.getCurvePoints();

		if (curvePoints == null) {
			return;
		}

		for (int index = 0; index < curvePoints.size(); index++) {

			List<Float> point = curvePoints.get(index);

			float relX = point.get(0);
			float relY = point.get(1);

			float x = preset.toFrequencyRatio(relX, EqConstants.kMaxEQFrequencyHz, EqConstants.kNumEQFreqOctave);
			float y = preset.toGainRatio(relY, EqConstants.kMaxEQBoostdB);

			PointF absPoint = new PointF();

			absPoint.x = x * area.width() + area.left;
			absPoint.y = y * area.height() + area.top;

			// add point
			this.addPoint(absPoint);
		}

	}

	/**
	 * Unlike the listener path, this can also turn the flag off, and it passes the flag to every
	 * existing point view.
	 */
	public void setEnabled(boolean enabled) {

		this.enabled = enabled;

		int numPoints = this.points.size();
		for (int index = 0; index < numPoints; ++index) {
			ControlPointView p = this.points
					.get(index);
			p.setEnables(enabled);
		}

	}

	public RectF getBounds() {
		return this.bounds;
	}

	/**
	 * Expects a non-negative index; an index at or past the end is ignored. The listener is told
	 * before the entry is removed, so both still agree on the index.
	 */
	public void removePoint(int index) {

		if (index < points.size()) {
			if (pointViewListener != null) {
				pointViewListener.removePointView(index);
			}

			points.remove(index);

		}
	}

    /**
     * Order matters. Endpoints are ensured before regenerating so the curve has two nodes.
     * curveData is destroyed and cleared so rebuildCurve does not destroy it again. version was
     * just set to 0 and is returned unchanged.
     */
    public void reset(RectF rect) {
        this.pointState.setVisible(true);
        this.bounds = rect;
        this.ensureEndpoints(this.bounds);
        this.version = 0;
        if (this.curveData != null) {
            this.curveData.destroy();
        }
        this.curveData = null;
        this.regenerateBezier();
        this.version = rebuildCurve();
    }

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Same as setBounds but also returns the stored rectangle. Neither method resamples the curve.
	 */
	public RectF updateBounds(RectF rect) {
		this.bounds = rect;
		return bounds;
	}

	public ControlPointView getPoint(int index) {
		return points.get(index);
	}

    public CurveData getCurveData() {
        return this.curveData;
    }

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Each call builds a new SpectrumTouchListener bound to this controller.
	 */
	public View.OnTouchListener getTouchListener() {
		return new SpectrumTouchListener(this);
	}

	/**
	 * Samples the curve at one float per whole pixel across bounds and replaces curveData,
	 * destroying the old one first. The edges are truncated: left 10.7 and right 210.2 give 210 -
	 * 10 = 200 samples covering x 10 to 209. It reads the handles as they stand, so
	 * regenerateBezier should run first after point changes. Returns version unchanged.
	 */
	public long rebuildCurve() {

        int curveWidth = (int) this.bounds.right - (int) this.bounds.left;

        int numPoints = this.points.size();

        PointF[] nodes = new PointF[numPoints];// x(0),y(1) == main points
        PointF[] cp1 = new PointF[numPoints];// x(0),y(1) == cp1 points
        PointF[] cp2 = new PointF[numPoints];// x(0),y(1) == cp2 points

        for (int index = 0; index < numPoints; index++) {

            ControlPointView p = this.points.get(index);

            nodes[index] = p.getLocation();
            cp1[index] = p.getCp1();
            cp2[index] = p.getCp2();

        }

        float[] yData = new float[curveWidth];

        this.bezier.getBezierCurveYdata(nodes, cp1, cp2, (int) this.bounds.left, (int)
                this.bounds.right - 1, curveWidth, yData);

        if (this.curveData != null) {
            this.curveData.destroy();
        }
        this.curveData = new CurveData();
        this.curveData.setYData(yData);
        this.curveData.setNumData(curveWidth);
        this.curveData.setMarginLeftPx((int) this.bounds.left);
        this.curveData.setMarginRightPx((int) this.bounds.right);
        this.curveData.setMarginTopPx((int) this.bounds.top);
        this.curveData.setRectHeightPx((int) this.bounds.height());
        this.curveData.setMaxBoostdB(EqConstants.kMaxEQBoostdB);

        return version;
    }

	/**
	 * Passes the point locations, together with handle arrays full of nulls, to
	 * generateBezieCurve, then copies the nodes and whatever handles it stored back into each
	 * point, in list order.
	 */
	public void regenerateBezier() {

		int pointCount = points.size();

		PointF[] nodes = new PointF[pointCount];// x(0),y(1) == main points
		PointF[] cp1 = new PointF[pointCount];// x(0),y(1) == cp1 points
		PointF[] cp2 = new PointF[pointCount];// x(0),y(1) == cp2 points

		for (int index = 0; index < pointCount; index++) {
			ControlPointView p = points.get(index);
			nodes[index] = p.getLocation();
		}

		bezier.generateBezieCurve(nodes, cp1, cp2);

		for (int index = 0; index < pointCount; index++) {
			ControlPointView p = points.get(index);
			p.setLocation(nodes[index]);
			p.setCp1(cp1[index]);
			p.setCp2(cp2[index]);
		}

	}

	/**
	 * Leaves the list empty, so the next reset seeds fresh endpoints. selectedIndex is not
	 * changed.
	 */
	public void clearPoints() {
		if (pointViewListener != null) {
			pointViewListener.clearPointViews();
		}

		points.clear();
	}

	/**
	 * Returns the live list, not a copy, so outside edits skip the re-sort and the listener
	 * updates.
	 */
	public List<ControlPointView> getPoints() {
		return this.points;
	}

}
