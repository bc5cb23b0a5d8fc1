/*
 * Accepts only directories that are not hidden, so plain files and hidden folders never become
 * tree entries.
 */
package com.obmelio.jp.musicplayer.setting;

import java.io.File;
import java.io.FileFilter;

class DirectoryFileFilter
implements FileFilter
{
    final DirectoryEntry owner;

    DirectoryFileFilter(DirectoryEntry directoryEntry)
    {
        this.owner = directoryEntry;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
