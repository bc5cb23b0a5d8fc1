/*
 * Receives the library's initialization result and records it on the application as one of three
 * sync states. An error outranks an upgrade, and changes is never read. setSyncState is the only
 * call made on the application held from construction.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.IHDLibraryInitializeCallback;

/**
 * Turns the database initialization result into the application's sync state: an error is
 * HDLIBRARY_INITIALIZE_ERROR, a new or upgraded database HDLIBRARY_DATABASE_UPDATED (it needs a
 * sync), else HDLIBRARY_INITIALIZE_ERROR_NONE.
 */
class DatabaseInitCallback implements IHDLibraryInitializeCallback
{
    final MusicPlayerApplication application;

    DatabaseInitCallback(final MusicPlayerApplication application)
    {
        this.application = application;
    }

    @Override
    public void callback(final int error, final boolean upgraded, final int changes)
    {
        // Any nonzero error, negative or positive, counts as failure even when upgraded is also
        // true.
        if (error != 0) {
            application.setSyncState(MusicPlayerApplication.HDLIBRARY_INITIALIZE_ERROR);
        } else if (upgraded) {
            application.setSyncState(MusicPlayerApplication.HDLIBRARY_DATABASE_UPDATED);
        } else {
            application.setSyncState(MusicPlayerApplication.HDLIBRARY_INITIALIZE_ERROR_NONE);
        }
    }
}
