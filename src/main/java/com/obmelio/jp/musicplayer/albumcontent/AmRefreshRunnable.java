package com.obmelio.jp.musicplayer.albumcontent;

class AmRefreshRunnable implements Runnable {
	final AmDeleteCallbackPoster outer;
	
	AmRefreshRunnable(AmDeleteCallbackPoster outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		outer.outer.removeItemAndRefresh();
	}
};
