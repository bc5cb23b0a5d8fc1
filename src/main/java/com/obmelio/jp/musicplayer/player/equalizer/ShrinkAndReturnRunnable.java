/*
 * Starts both return animations: if a progress bar exists it restarts mShrinkTrigger from the
 * current percentage, then it animates the target back to its start offset.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class ShrinkAndReturnRunnable implements Runnable {
    final CustomSwipeRefreshLayout layout;

    ShrinkAndReturnRunnable(CustomSwipeRefreshLayout layout){
        this.layout = layout;
    }

    public void run() {
        layout.mReturningToStart = true;
        if (layout.mProgressBar != null) {
            // Copies the current percentage before the animation starts, so a shrink that reads
            // mFromPercentage begins from there.
            layout.mFromPercentage = layout.mCurrPercentage;
            layout.mShrinkTrigger.setDuration(layout.mMediumAnimationDuration);
            layout.mShrinkTrigger.setAnimationListener(layout.mShrinkAnimationListener);
            // reset() lets the same Animation object run again after an earlier run.
            layout.mShrinkTrigger.reset();
            layout.mShrinkTrigger.setInterpolator(layout.mDecelerateInterpolator);
            layout.startAnimation(layout.mShrinkTrigger);

        }
        layout.animateOffsetToStartPosition(layout.mCurrentTargetOffsetTop + layout.getPaddingTop(),
                layout.mReturnToStartPositionListener);
    }
}
