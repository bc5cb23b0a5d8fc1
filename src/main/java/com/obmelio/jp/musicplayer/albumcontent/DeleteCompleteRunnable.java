package com.obmelio.jp.musicplayer.albumcontent;

class DeleteCompleteRunnable implements Runnable {

	final DeleteCallback2 callback;
	DeleteCompleteRunnable(DeleteCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Removes the entry at the position openItem stored, whatever the delete result.
		callback.fragment.removeItemAndRefresh();
	}
	
}
