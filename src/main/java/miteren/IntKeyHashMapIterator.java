/*
 * Base cursor over an IntKeyHashMap's key array: subclasses supply next(), while this class
 * positions itself lazily and removes the entry last returned. A nextIndex of -1 means not yet
 * positioned; a currentIndex of -1 means there is nothing to remove.
 */
package miteren;

import java.util.Iterator;

abstract class IntKeyHashMapIterator implements Iterator {
	public final IntKeyHashMap map;
	public int currentIndex;
	public int nextIndex;

	private IntKeyHashMapIterator(IntKeyHashMap map) {
		this.map = map;
		currentIndex = -1;
		nextIndex = -1;
	}

	public IntKeyHashMapIterator(IntKeyHashMap map, byte dummy) {
		this(map);
	}

	@Override
	public boolean hasNext() {
		if (nextIndex == -1) PatchUtil.initIterator(this);
		// Iteration is over once nextIndex reaches the key array's length.
		return nextIndex < PatchUtil.keysOf(map).length;
	}

	private static boolean assertionsDisabled = !IntKeyHashMap.class.desiredAssertionStatus();

	@Override
	public void remove() {
		if (currentIndex == -1) throw new IllegalStateException("value already removed, call next first");
		// This check follows IntKeyHashMap's assertion setting, not this class's, and requires the
		// current slot to still hold a live key.
		if (!assertionsDisabled && PatchUtil.keysOf(map)[currentIndex] == PatchUtil.emptyMarker(map)) throw new AssertionError();
		PatchUtil.removeAt(map, currentIndex);
		if (PatchUtil.keysOf(map)[currentIndex] != PatchUtil.emptyMarker(map)) {
			// an entry was shifted into the removed slot, step back
			currentIndex--;
			PatchUtil.initIterator(this);
		}
		// Clearing the index makes a second remove() without a next() in between throw
		// IllegalStateException.
		currentIndex = -1;
	}
}
