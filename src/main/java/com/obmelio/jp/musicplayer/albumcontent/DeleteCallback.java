/*
 * Receives the library's delete completion and, whatever bSuccess and err report, posts a
 * DeleteRunnable to the fragment's handler so that onItemDeleted runs on that thread.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class DeleteCallback implements IHDLibraryExecuteCallback {

    final CompilationContentFragment fragment;

    DeleteCallback(CompilationContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(boolean bSuccess, int err) {
        fragment.handler.post(new DeleteRunnable(this));
    }
}
