/*
 * Orders EqPresetData by getSortOrder(), lowest first, so presets with no display number, which
 * count as 0, come before positive numbers.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.Comparator;

class AscendingOrderComparator implements Comparator<EqPresetData>
{
	final EqualizerManager owner;

	AscendingOrderComparator(EqualizerManager owner){
		this.owner = owner;
	}
	public int compareByOrder(EqPresetData obj1, EqPresetData obj2)
	{
		final int order1 = obj1.getSortOrder();
		final int order2 = obj2.getSortOrder();

		// Equal orders give 0, so a stable sort such as Collections.sort keeps their existing
		// order.
		return (order1 < order2) ? -1 :(order1 > order2) ? 1 : 0;
	}
	public int compare(EqPresetData obj1, EqPresetData obj2) {
    return compareByOrder(obj1, obj2);
	}
}
