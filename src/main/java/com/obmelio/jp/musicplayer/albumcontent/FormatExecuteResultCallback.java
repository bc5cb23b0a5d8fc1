/*
 * Receives the library's execute result and posts a FormatExecuteResultRunnable to the format
 * detail fragment's handler. Both result and value are ignored, and the reload runs on the
 * handler's thread.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class FormatExecuteResultCallback implements IHDLibraryExecuteCallback
{
    final FormatDetailFragment owner;

    FormatExecuteResultCallback( final FormatDetailFragment owner ) { this.owner = owner; }

    @Override
    public void callback( boolean result, int value )
    {
        owner.handler.post( new FormatExecuteResultRunnable( this ) );
    }
}
