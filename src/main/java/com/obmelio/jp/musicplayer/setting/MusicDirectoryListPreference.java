/*
 * Lets the user tick folders of external storage in a dialog and stores the ticked paths as a
 * string set. Each time the dialog opens, one static set is reseeded from the stored sync folders,
 * and a folder tree rooted at the storage directory is built. The package-level static helpers
 * then edit that set while the dialog is open. Only an OK writes the set back.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.Context;
import android.os.Environment;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.obmelio.jp.musicplayer.common.AppPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The folders to synchronize, checked in a tree of the storage's folders. A checked folder is
 * stored by its own path, which stands for its subfolders too.
 */
public class MusicDirectoryListPreference extends DialogPreference
{
    /**
     * The paths checked in the open dialog, seeded from the stored sync folders.
     */
    static Set<String> mSelectedDirectoyPathSet = new HashSet<String>();

    public MusicDirectoryListPreference(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView()
    {
        // A fresh copy is made at every opening, so choices left by a cancelled dialog never carry
        // over to the next one.
        mSelectedDirectoyPathSet = new HashSet<String>(AppPreferences.getInstance().getSyncFolders());
        final File storage = Environment.getExternalStorageDirectory();
        final DirectoryEntry root = DirectoryEntry.create(storage, 0, mSelectedDirectoyPathSet);
        // The root entry is named by the storage directory's full path.
        root.setName(storage.getPath());
        return new DirectoryListView(this, getContext(), root);
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult)
    {
        if (positiveResult) {
            // A new set is persisted, so later edits of the static set cannot reach the stored
            // object; Cancel writes nothing.
            persistStringSet(new HashSet<String>(mSelectedDirectoyPathSet));
        }
    }

    static void selectedDirectoyPathSetAddPath(final String path)
    {
        mSelectedDirectoyPathSet.add(path);
    }

    static void selectedDirectoyPathSetRemovePath(final String path)
    {
        mSelectedDirectoyPathSet.remove(path);
    }

    /**
     * A folder unchecked for one of its subfolders: the subfolders still checked take its place.
     */
    static void selectedDirectoyPathSetRemoveParentDirEntity(final DirectoryEntry parent)
    {
        // For example, with /s/M stored, /s/M/A selected and /s/M/B not, the set ends with /s/M/A
        // in place of /s/M; being a set, a child path already stored is not doubled.
        mSelectedDirectoyPathSet.remove(parent.getPath());
        final List<DirectoryEntry> children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isSelected()) {
                mSelectedDirectoyPathSet.add(children.get(i).getPath());
            }
        }
    }
}
