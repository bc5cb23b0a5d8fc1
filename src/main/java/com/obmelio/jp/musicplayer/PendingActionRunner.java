/*
 * Calls the host's completionListener when run, reading the field at run time, and does nothing if
 * none is set.
 */
package com.obmelio.jp.musicplayer;

class PendingActionRunner implements Runnable
{
    final PendingActionHost owner;

    PendingActionRunner(final PendingActionHost owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.completionListener != null) {
            owner.completionListener.onComplete();
        }
    }
}
