/*
 * Orders EqPreset objects by getId(), smallest first, for sorting presets by a
 * FeaturedEqDownloader.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.Comparator;

class AscendingIdComparator implements Comparator<EqPreset>
{
	final FeaturedEqDownloader owner;

	AscendingIdComparator(FeaturedEqDownloader owner){
		this.owner = owner;
	}
	public int compareById(EqPreset obj1, EqPreset obj2)
	{
		int id1 = obj1.getId();
		int id2 = obj2.getId();

		// Comparing explicitly, not subtracting, avoids the int overflow id1 - id2 hits for
		// far-apart ids.
		if(id1 < id2){
			return -1;
		}else if(id1 > id2){
			return 1;
		}else{
			return 0;
		}
	}
	public int compare(EqPreset obj1, EqPreset obj2) {
		return compareById(obj1, obj2);
	}
}
