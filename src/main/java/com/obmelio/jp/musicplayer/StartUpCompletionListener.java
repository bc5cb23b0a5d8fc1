/*
 * Ends start-up when notified by calling finishStartUp on the activity it was built with.
 */
package com.obmelio.jp.musicplayer;

class StartUpCompletionListener implements CompletionListener
{
    final StartUpActivity activity;

    StartUpCompletionListener(final StartUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete()
    {
        activity.finishStartUp();
    }
}
