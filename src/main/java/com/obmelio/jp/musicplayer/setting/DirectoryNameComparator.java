/*
 * Orders files by name with case-sensitive String comparison. A null file counts as an empty name,
 * so it sorts before any named file.
 */
package com.obmelio.jp.musicplayer.setting;

import java.io.File;
import java.util.Comparator;

class DirectoryNameComparator
implements Comparator<File>
{
    final DirectoryEntry owner;

    DirectoryNameComparator(DirectoryEntry directoryEntry)
    {
        this.owner = directoryEntry;
    }

    public int compareFileNames(File file, File file2) {
        String name = file == null ? "" : file.getName();
        String name2 = file2 == null ? "" : file2.getName();
        return name.compareTo(name2);
    }

    @Override
    public int compare(File file, File file2) {
        return this.compareFileNames(file, file2);
    }
}
