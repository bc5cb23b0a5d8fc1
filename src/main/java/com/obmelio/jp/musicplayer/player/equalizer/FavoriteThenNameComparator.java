/*
 * Orders EqPresetData with favourites first, meaning ids keyed in the owner's favoritePresets map,
 * then by artist name, then by preset name.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.Comparator;

class FavoriteThenNameComparator implements Comparator<EqPresetData>
{
	final EqualizerManager owner;

	FavoriteThenNameComparator(EqualizerManager owner){
		this.owner = owner;
	}

	public int compareFavoritesThenName(EqPresetData obj1, EqPresetData obj2)
	{
		int result = 0;

		// XOR holds only when exactly one is a favourite; when both or neither are, the names
		// decide.
		if(owner.favoritePresets.containsKey(obj1.getPresetId()) ^ owner.favoritePresets.containsKey(obj2.getPresetId())){
			result = ( owner.favoritePresets.containsKey(obj1.getPresetId()) ? -1 : 1 );
		}else{
			String name1 = obj1.getArtistName();
			String name2 = obj2.getArtistName();

			// アーティスト名比較
			if (name1 != null && name2 != null) {
				result = name1.compareTo(name2);
				if (result != 0) {
					return result;
				}
			}
			// A null artist name on either side skips that step, leaving the preset names to
			// decide; if either of those is null too, the presets compare equal.
			result = 0;

			// プリセット名比較
			name1 = obj1.getPresetName();
			name2 = obj2.getPresetName();

			if (name1 != null && name2 != null) {
				result = name1.compareTo(name2);
			}
		}
		return result;
	}

	public int compare(EqPresetData obj1, EqPresetData obj2) {
		return compareFavoritesThenName(obj1, obj2);
	}
}
