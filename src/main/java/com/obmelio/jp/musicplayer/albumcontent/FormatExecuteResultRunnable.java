/*
 * Runs on the format detail fragment's handler and asks that fragment to reload once an execute
 * call has completed.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class FormatExecuteResultRunnable implements Runnable
{
    final FormatExecuteResultCallback owner;

    FormatExecuteResultRunnable( final FormatExecuteResultCallback owner ) { this.owner = owner; }

    @Override
    public void run() { owner.owner.reloadAfterExecute(); }
}
