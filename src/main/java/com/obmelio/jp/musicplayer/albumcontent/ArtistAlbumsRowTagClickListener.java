/*
 * Opens the item menu from a row's menu layout. The layout's tag, set to the row position in
 * getView, is parsed back to an int and given to onItemMenuClick.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class ArtistAlbumsRowTagClickListener implements View.OnClickListener {
	final ArtistAlbumsAdapter outer;	
	
	ArtistAlbumsRowTagClickListener(ArtistAlbumsAdapter outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		// Removes itself first, so further taps do nothing until a listener is set again.
		v.setOnClickListener(null);
		Object tagObj = v.getTag();
		
		if(tagObj != null) {
			final int tag = Integer.valueOf(tagObj.toString());
			
			outer.fragment.onItemMenuClick(tag);
		}
	}
}
