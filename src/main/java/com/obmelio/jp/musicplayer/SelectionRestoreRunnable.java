/*
 * Moves the owner's list back to a saved position when run from the view queue.
 */
package com.obmelio.jp.musicplayer;

class SelectionRestoreRunnable implements Runnable {
    // 復帰先のインデックスが、表示時の一番上に来るようにする。

    final SelectionRestoreObserver observer;
    
    SelectionRestoreRunnable(SelectionRestoreObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        // Reads selectionPosition and selectionTop when the task runs, not when it was posted. The
        // top value is the offset from the list's top edge.
        this.observer.owner.listView.setSelectionFromTop(this.observer.owner.selectionPosition,
                this.observer.owner.selectionTop);
    }
}
