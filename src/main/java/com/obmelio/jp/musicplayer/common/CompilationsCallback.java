/*
 * Receives compilation-list results from HDLibrary and forwards any non-null list to the loader's
 * deliver, keyed by the saved target.
 */
package com.obmelio.jp.musicplayer.common;

import com.obmelio.IHDLibraryCallback;
import com.obmelio.MediaItemList;

class CompilationsCallback implements IHDLibraryCallback {

	final MediaLibraryLoader 	mOwner;
	final Object				target;
	
	CompilationsCallback(MediaLibraryLoader loader, Object target) {
		mOwner = loader;
		this.target = target;
	}
	
	@Override
	public void callback(int flag, MediaItemList array) {
		// If the library returns null, the target receives nothing.
		if (array != null)
			mOwner.deliver(target, array);
	}
}
