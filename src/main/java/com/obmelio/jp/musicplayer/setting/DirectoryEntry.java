package com.obmelio.jp.musicplayer.setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * One node of a lazily loaded folder tree. Children are listed on the first getChildren() call,
 * and selection changes are mirrored into the selected-path set of MusicDirectoryListPreference.
 */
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

    /**
     * The entry starts selected if its path is in the set. A null set preselects nothing.
     */
    public static DirectoryEntry create(File file, int n, Set<String> set) {
        DirectoryEntry directoryEntry = new DirectoryEntry();
        directoryEntry.depth = n;
        directoryEntry.file = file;
        directoryEntry.name = file.getName();
        if (set != null && set.contains(directoryEntry.getPath())) {
            directoryEntry.setSelected(true);
        }
        return directoryEntry;
    }

    private List<DirectoryEntry> loadChildren(File file, int n, Set<String> set) {
        int n2;
        ArrayList<DirectoryEntry> arrayList;
        arrayList = new ArrayList<DirectoryEntry>();
        // listFiles returns null for an unreadable directory, which yields an empty child list.
        File[] arrfile = file.listFiles(new DirectoryFileFilter(this));
        if (arrfile != null) {
            Arrays.sort(arrfile, new DirectoryNameComparator(this));
        }
        if (arrfile != null) {
            n2 = n + 1;
            for (int i = 0; i < arrfile.length; ++i) {
                DirectoryEntry directoryEntry = DirectoryEntry.create(arrfile[i], n2, set);
                directoryEntry.parent = this;
                // A selected parent selects all newly loaded children, even those whose paths are
                // not in the set.
                if (this.isSelected()) {
                    directoryEntry.selected = this.isSelected();
                }
                // Directories nested this deep are not expanded further
                if (n2 >= 10) {
                    directoryEntry.expandable = false;
                }
                arrayList.add(directoryEntry);
            }
        }
        return arrayList;
    }

    private void setSelected(boolean bl) {
        this.selected = bl;
    }

    /**
     * Unselecting walks up to the root, clearing each ancestor and removing it from the set.
     * Selecting leaves ancestors unchanged.
     */
    private void deselectParents(boolean bl) {
        if (!bl && this.parent != null) {
            this.parent.setSelected(bl);
            this.parent.deselectParents(bl);
            MusicDirectoryListPreference.selectedDirectoyPathSetRemoveParentDirEntity(this.parent);
        }
    }

    /**
     * Sets every loaded descendant to the new state and always removes their paths from the set,
     * so a selected folder is stored by its own path only.
     */
    private void deselectChildren(boolean bl) {
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                DirectoryEntry directoryEntry = this.children.get(i);
                directoryEntry.setSelected(bl);
                directoryEntry.deselectChildren(bl);
                MusicDirectoryListPreference.selectedDirectoyPathSetRemovePath(directoryEntry.getPath());
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String string) {
        this.name = string;
    }

    public void setExpanded(boolean bl) {
        this.expanded = bl;
    }

    public String getPath() {
        return this.file.getPath();
    }

    public void applySelection(boolean bl) {
        // Only a real state change touches the set: the path is added on unselected to selected,
        // and removed on the reverse.
        boolean bl2 = !this.selected && bl;
        boolean bl3 = this.selected && !bl;
        if (bl2) {
            MusicDirectoryListPreference.selectedDirectoyPathSetAddPath(this.getPath());
        }
        if (bl3) {
            MusicDirectoryListPreference.selectedDirectoyPathSetRemovePath(this.getPath());
        }
        this.setSelected(bl);
        this.deselectParents(bl);
        this.deselectChildren(bl);
    }

    public List<DirectoryEntry> getChildren() {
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
