/*
 * Forwards every click on the view it is attached to to the owning fragment's handleClick().
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

final class ContentClickListener2 implements View.OnClickListener {
	final BaseListFragment owner;

	ContentClickListener2(BaseListFragment f) {
		owner = f;
	}

	@Override
	public void onClick(View view) {
		owner.handleClick();
	}
}
