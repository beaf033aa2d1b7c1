/*
 * Relies on a LinkedHashMap in access order, so get and put move a key to the end and the first
 * key in iteration order is the least recently used. Because get reorders the map, reads need the
 * caller's lock as much as writes do.
 */
package com.DraviZo.images;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Bitmaps by name, least recently used dropped first once more than maxEntries are held.
 * Not synchronized: callers hold their own lock.
 */
public class BitmapCache {
	private final LinkedHashMap<String, Bitmap> map;
	private final int maxEntries;

	public BitmapCache(int initialCapacity, int maxEntries) {
		map = new LinkedHashMap<String, Bitmap>(initialCapacity, 0.75f, true);
		this.maxEntries = maxEntries;
	}

	public Bitmap get(String key) {
		return map.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		map.put(key, bitmap);
		// One eviction per put is enough, since a put adds at most one key. Example with
		// maxEntries 2: put a, put b, get a, put c drops b. With maxEntries 0, each put removes
		// the key it just added.
		if (map.size() > maxEntries) {
			Iterator<String> eldest = map.keySet().iterator();
			eldest.next();
			eldest.remove();
		}
	}

	public void remove(String key) {
		map.remove(key);
	}

	public void clear() {
		map.clear();
	}
}
