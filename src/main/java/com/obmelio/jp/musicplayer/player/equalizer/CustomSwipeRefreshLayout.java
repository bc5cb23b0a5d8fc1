/*
 * Lays out a single child to fill the padded area and watches vertical drags, taking them in
 * onInterceptTouchEvent only while the child cannot scroll up. A drag moves the child and sets the
 * ripple's radius; onLayout reuses the child's offset, so the drag survives a relayout. Passing
 * the trigger distance calls startRefresh, while a pause posts mCancel. The package-level fields
 * are shared with the animation, listener and runnable objects built with this layout.
 * setOnRefreshListener must be called before a drag can reach the trigger.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Pull to refresh around one scrolling child. Dragged down while the child is at its top, the
 * child follows the finger and the ripple over it grows; dragged past the trigger distance, the
 * child goes back, the ripple runs and the listener's onAction starts the refresh, until
 * setRefreshing(false). Let go short of it, the child goes back a moment later.
 */
public class CustomSwipeRefreshLayout extends ViewGroup {
    /**
     * Milliseconds a drag may rest before mCancel runs; each move posts it anew.
     */
    private static final long RETURN_TO_ORIGINAL_POSITION_TIMEOUT = 300;
    private static final float ACCELERATE_INTERPOLATION_FACTOR = 1.5f;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    private static final float PROGRESS_BAR_HEIGHT = 4;
    private static final float MAX_SWIPE_DISTANCE_FACTOR = .6f;
    /**
     * In dp; ensureTarget scales it by the screen density.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 120;

    RippleDrawer mProgressBar;
    View mTarget;
    int mOriginalOffsetTop;
    int mFrom;
    int mCurrentTargetOffsetTop;
    int mMediumAnimationDuration;
    float mFromPercentage = 0;
    float mCurrPercentage = 0;
    /**
     * While true, moves are ignored and onInterceptTouchEvent takes nothing; a new ACTION_DOWN
     * clears it.
     */
    boolean mReturningToStart;
    final Interpolator mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
    final Animation mShrinkTrigger = new ProgressFadeAnimation(this);
    final Animation.AnimationListener mReturnToStartPositionListener = new ResetOffsetAnimationListener(this);
    final Animation.AnimationListener mShrinkAnimationListener = new ResetPercentageAnimationListener(this);
    private final Animation mAnimateToStartPosition = new OffsetAnimation(this);
    private final Runnable mReturnToStartPosition = new ReturnToStartRunnable(this);
    private final Runnable mCancel = new ShrinkAndReturnRunnable(this);
    private final Interpolator mAccelerateInterpolator = new AccelerateInterpolator(ACCELERATE_INTERPOLATION_FACTOR);
    private final int mTouchSlop;
    private final int mProgressBarHeight;
    private ActionCallback mListener;
    private MotionEvent mDownEvent;
    private float mPrevY;
    /**
     * Stays -1 until ensureTarget sees a parent with a height.
     */
    private float mDistanceToTriggerSync = -1;
    private boolean mRefreshing = false;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mProgressBarHeight = (int) (getResources().getDisplayMetrics().density * PROGRESS_BAR_HEIGHT);
        mProgressBar = new RippleDrawer(this);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(ActionCallback listener) {
        mListener = listener;
    }

    /**
     * Only a change acts: it zeroes the drag fraction and starts or stops the ripple, so repeated
     * calls with the same value do nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            mCurrPercentage = 0;
            mRefreshing = refreshing;
            if (mRefreshing) {
                mProgressBar.start();
            } else {
                mProgressBar.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops both pending runnables so neither runs on a view that has left the window.
        removeCallbacks(mCancel);
        removeCallbacks(mReturnToStartPosition);
    }

    /**
     * Keeps the start offset in mFrom and reuses the one shared animation. reset lets it start
     * again after it has already run, and the given listener decides what happens when it ends.
     */
    void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        mFrom = from;
        mAnimateToStartPosition.reset();
        mAnimateToStartPosition.setDuration(mMediumAnimationDuration);
        mAnimateToStartPosition.setAnimationListener(listener);
        mAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        mTarget.startAnimation(mAnimateToStartPosition);
    }

    void setTargetOffsetTopAndBottom(int offset) {
        mTarget.offsetTopAndBottom(offset);
        // Recorded so that onLayout places the child at the dragged offset rather than snapping it
        // back.
        mCurrentTargetOffsetTop = mTarget.getTop();
    }

    /**
     * The child, and the trigger distance once the parent has a height: 120 dp, or less on a short
     * screen.
     */
    private void ensureTarget() {
        if (mTarget == null) {
            mTarget = getChildAt(0);
            mOriginalOffsetTop = mTarget.getTop() + getPaddingTop();
        }
        // The sentinel check makes this run once. At density 2, a 300 px parent gives min(180,
        // 240) = 180 px, and a 1000 px parent gives 240 px.
        if (mDistanceToTriggerSync == -1 && getParent() != null && ((View) getParent()).getHeight() > 0) {
            mDistanceToTriggerSync = Math.min(((View) getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR,
                    REFRESH_TRIGGER_DISTANCE * getResources().getDisplayMetrics().density);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the ripple lies over the child.
        mProgressBar.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The ripple bar spans the full width along the top, PROGRESS_BAR_HEIGHT dp high, whether
        // or not there is a child.
        mProgressBar.setBounds(0, 0, width, mProgressBarHeight);
        if (getChildCount() == 0) {
            return;
        }
        int childLeft = getPaddingLeft();
        int childTop = mCurrentTargetOffsetTop + getPaddingTop();
        getChildAt(0).layout(childLeft, childTop, childLeft + width - getPaddingLeft() - getPaddingRight(),
                childTop + height - getPaddingTop() - getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        boolean handled = false;
        if (mReturningToStart && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mReturningToStart = false;
        }
        // canScrollVertically(-1) is false only when the child is at its top, so drags inside a
        // scrolled list still reach the child. Returning true here makes the child lose the
        // gesture.
        if (isEnabled() && !mReturningToStart && !mTarget.canScrollVertically(-1)) {
            handled = onTouchEvent(ev);
        }
        return handled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mCurrPercentage = 0;
            // A copy, since the framework reuses the event it passes in; it is recycled on up or
            // cancel.
            mDownEvent = MotionEvent.obtain(event);
            mPrevY = mDownEvent.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDownEvent != null && !mReturningToStart) {
                float eventY = event.getY();
                // Measured from the down point, not the last move. With a trigger of 240 px, a 120
                // px drag gives 0.5, which the factor-1.5 interpolator raises to the power 3,
                // giving 0.125 as the ripple fraction.
                float yDiff = eventY - mDownEvent.getY();
                if (yDiff > mTouchSlop) {
                    if (yDiff > mDistanceToTriggerSync) {
                        startRefresh();
                        handled = true;
                        break;
                    }
                    setTriggerPercentage(mAccelerateInterpolator.getInterpolation(yDiff / mDistanceToTriggerSync));
                    // Going back up, the child stays a touch slop behind the finger.
                    updateContentOffsetTop((int) ((mPrevY > eventY) ? yDiff - mTouchSlop : yDiff));
                    // Moving up with the child within a touch slop of the top only cancels the
                    // pending return; any other move restarts the wait.
                    if (mPrevY > eventY && mTarget.getTop() < mTouchSlop) {
                        removeCallbacks(mCancel);
                    } else {
                        removeCallbacks(mCancel);
                        postDelayed(mCancel, RETURN_TO_ORIGINAL_POSITION_TIMEOUT);
                    }
                    mPrevY = eventY;
                    handled = true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // With the down event cleared, later moves of this gesture do nothing.
            if (mDownEvent != null) {
                mDownEvent.recycle();
                mDownEvent = null;
            }
            break;
        default:
            break;
        }
        return handled;
    }

    /**
     * Cancels the pending return, brings the child back at once by running mReturnToStartPosition
     * on this thread, then starts the ripple before telling the listener.
     */
    private void startRefresh() {
        removeCallbacks(mCancel);
        mReturnToStartPosition.run();
        setRefreshing(true);
        mListener.onAction();
    }

    private void setTriggerPercentage(float percent) {
        mCurrPercentage = percent;
        // A zero fraction leaves the ripple's radius as it was.
        if (percent != 0f) {
            mProgressBar.setRadiusFraction(percent);
        }
    }

    /**
     * Moves the child's top to the given offset, between 0 and the trigger distance.
     */
    private void updateContentOffsetTop(int targetTop) {
        // Clamped to 0 through the trigger distance: with a trigger of 240, a request for 300
        // gives 240 and one for -5 gives 0.
        int top = (int) Math.max(0, Math.min(targetTop, mDistanceToTriggerSync));
        setTargetOffsetTopAndBottom(top - mTarget.getTop());
    }
}
