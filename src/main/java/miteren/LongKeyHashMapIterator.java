/*
 * Base cursor over a LongKeyHashMap's key array: subclasses supply next(), while this class
 * positions itself lazily on the first hasNext() and removes the entry last returned. A nextIndex
 * of -1 means not yet positioned; a currentIndex of -1 means nothing is left to remove.
 */
package miteren;

import java.util.Iterator;

abstract class LongKeyHashMapIterator implements Iterator {
	public final LongKeyHashMap map;
	public int nextIndex;
	public int currentIndex;

	private LongKeyHashMapIterator(LongKeyHashMap map) {
		this.map = map;
		currentIndex = -1;
		nextIndex = -1;
	}

	public LongKeyHashMapIterator(LongKeyHashMap map, byte dummy) {
		this(map);
	}

	@Override
	public boolean hasNext() {
		if (nextIndex == -1) PatchUtil.initIterator(this);
		// Iteration ends once nextIndex reaches the key array's length.
		return nextIndex < PatchUtil.longKeysOf(map).length;
	}

	private static boolean assertionsDisabled = !LongKeyHashMap.class.desiredAssertionStatus();

	@Override
	public void remove() {
		if (currentIndex == -1) throw new IllegalStateException("value already removed, call next first");
		// This follows LongKeyHashMap's assertion setting and requires the current slot to still
		// hold a live key.
		if (!assertionsDisabled && PatchUtil.longKeysOf(map)[currentIndex] == PatchUtil.defaultValue(map)) throw new AssertionError();
		PatchUtil.removeAt(map, currentIndex);
		if (PatchUtil.longKeysOf(map)[currentIndex] != PatchUtil.defaultValue(map)) {
			// an entry was shifted into the removed slot, step back
			currentIndex--;
			PatchUtil.initIterator(this);
		}
		// Clearing the index makes another remove() without an intervening next() throw
		// IllegalStateException.
		currentIndex = -1;
	}
}
