/*
 * Runnable posted on dismissal that calls the start-up activity's onProgressDismissed through the
 * listener's activity field.
 */
package com.obmelio.jp.musicplayer;

class DialogDismissTask implements Runnable
{
    final DialogDismissListener owner;

    DialogDismissTask(final DialogDismissListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.onProgressDismissed();
    }
}
