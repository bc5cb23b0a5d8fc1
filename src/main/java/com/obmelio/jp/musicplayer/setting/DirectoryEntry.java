/*
 * Models one node of a folder tree used to choose music directories, building the tree lazily from
 * disk. The create method marks an entry selected when its path is in a given set. The first
 * getChildren call lists children from disk and caches them. applySelection changes a node and
 * mirrors each change into the static selected-path set kept by MusicDirectoryListPreference. On
 * deselection it also clears the ancestors, and it pushes the new state to every loaded
 * descendant.
 */
package com.obmelio.jp.musicplayer.setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

class DirectoryEntry {
    private File file;
    private int depth = 0;
    private String name;
    private boolean expanded = false;
    private boolean selected = false;
    boolean pending = false;
    private boolean expandable = true;
    private List<DirectoryEntry> children;
    private DirectoryEntry parent = null;

    private DirectoryEntry() {
    }

    public static DirectoryEntry create(File file, int depth, Set<String> selectedPaths) {
        DirectoryEntry entry = new DirectoryEntry();
        entry.depth = depth;
        entry.file = file;
        entry.name = file.getName();
        if (selectedPaths != null && selectedPaths.contains(entry.getPath())) {
            entry.setSelected(true);
        }
        return entry;
    }

    private List<DirectoryEntry> loadChildren(File file, int parentDepth, Set<String> selectedPaths) {
        int childDepth;
        ArrayList<DirectoryEntry> list;
        list = new ArrayList<DirectoryEntry>();
        // File.listFiles returns null for a path that is not a readable directory, so the list
        // then stays empty.
        File[] files = file.listFiles(new DirectoryFileFilter(this));
        if (files != null) {
            // Plain String comparison is case-sensitive, so "B" sorts before "a".
            Arrays.sort(files, new DirectoryNameComparator(this));
        }
        if (files != null) {
            childDepth = parentDepth + 1;
            for (int i = 0; i < files.length; ++i) {
                DirectoryEntry entry = DirectoryEntry.create(files[i], childDepth, selectedPaths);
                entry.parent = this;
                // A selected parent passes its selection to newly loaded children, so they appear
                // checked even when their paths are not in the set.
                if (this.isSelected()) {
                    entry.selected = this.isSelected();
                }
                // Directories nested this deep are not expanded further
                if (childDepth >= 10) {
                    // With a root at depth 0, entries ten levels below it get childDepth 10 and
                    // cannot be expanded.
                    entry.expandable = false;
                }
                list.add(entry);
            }
        }
        return list;
    }

    private void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Acts only on deselection. It walks up the parent chain, clearing each ancestor and removing
     * it from the shared set.
     */
    private void deselectParents(boolean selected) {
        if (!selected && this.parent != null) {
            this.parent.setSelected(selected);
            this.parent.deselectParents(selected);
            MusicDirectoryListPreference.selectedDirectoyPathSetRemoveParentDirEntity(this.parent);
        }
    }

    /**
     * Sets every loaded descendant to the given state and removes each descendant's path from the
     * set. After a selection, only the selected folder's own path stays in the set.
     */
    private void deselectChildren(boolean selected) {
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                DirectoryEntry entry = this.children.get(i);
                entry.setSelected(selected);
                entry.deselectChildren(selected);
                MusicDirectoryListPreference.selectedDirectoyPathSetRemovePath(entry.getPath());
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getPath() {
        return this.file.getPath();
    }

    /**
     * The transition is computed before the flag changes. Repeating the same call therefore
     * neither adds nor removes this node's path again.
     */
    public void applySelection(boolean select) {
        boolean added = !this.selected && select;
        boolean removed = this.selected && !select;
        if (added) {
            MusicDirectoryListPreference.selectedDirectoyPathSetAddPath(this.getPath());
        }
        if (removed) {
            MusicDirectoryListPreference.selectedDirectoyPathSetRemovePath(this.getPath());
        }
        this.setSelected(select);
        this.deselectParents(select);
        this.deselectChildren(select);
    }

    public List<DirectoryEntry> getChildren() {
        // Reads the shared set only on first access, so later changes to the set do not reload the
        // children.
        if (this.children == null) {
            this.children = this.loadChildren(this.file, this.depth, MusicDirectoryListPreference.mSelectedDirectoyPathSet);
        }
        return this.children;
    }

    public int getDepth() {
        return this.depth;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isPending() {
        return this.pending;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isExpandable() {
        return this.expandable;
    }
}
