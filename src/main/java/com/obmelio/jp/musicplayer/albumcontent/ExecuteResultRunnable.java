/*
 * Runs on the detail fragment's handler and asks that fragment to reload after an execute call.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class ExecuteResultRunnable implements Runnable
{
    final ExecuteResultCallback owner;

    ExecuteResultRunnable( final ExecuteResultCallback owner ) { this.owner = owner; }

    @Override
    public void run() { owner.owner.reloadAfterExecute(); }
}
