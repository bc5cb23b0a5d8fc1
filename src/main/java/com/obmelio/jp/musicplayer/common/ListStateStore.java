/*
 * Maps a key to its loaded list. store replaces any list under the same key, and contains is the
 * only read, so callers check presence and never fetch the list back.
 */
package com.obmelio.jp.musicplayer.common;

import com.obmelio.MediaItemList;

import java.util.HashMap;
import java.util.Map;

/**
 * The lists a screen has loaded, by key (e.g. an album id as text). A list whose key is stored is
 * shown again without a new request; clear makes the next check request it again.
 */
public class ListStateStore {
	private final Map<String, MediaItemList> lists = new HashMap<String, MediaItemList>();

	public void store(String key, MediaItemList list) {
		lists.put(key, list);
	}

	public boolean contains(String key) {
		return lists.containsKey(key);
	}

	public void clear() {
		lists.clear();
	}
}
