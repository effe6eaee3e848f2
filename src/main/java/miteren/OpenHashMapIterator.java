/*
 * Base cursor over an OpenHashMap's key array: subclasses supply next(), while this class
 * positions itself lazily and removes the entry last returned. A nextIndex of -1 means not yet
 * positioned; a currentIndex of -1 means nothing to remove.
 */
package miteren;

import java.util.Iterator;

abstract class OpenHashMapIterator implements Iterator {
	public final OpenHashMap map;
	public int nextIndex;
	public int currentIndex;

	public OpenHashMapIterator(OpenHashMap map) {
		this.map = map;
		currentIndex = -1;
		nextIndex = -1;
	}

	@Override
	public boolean hasNext() {
		if (nextIndex == -1) PatchUtil.initIterator(this);
		// Iteration finishes once nextIndex reaches the key array's length.
		return nextIndex < PatchUtil.keysOf(map).length;
	}

	private static boolean assertionsDisabled = !OpenHashMap.class.desiredAssertionStatus();

	@Override
	public void remove() {
		if (currentIndex == -1) throw new IllegalStateException("value already removed, call next first");
		// Uses OpenHashMap's assertion setting; the current slot must still hold a real key.
		if (!assertionsDisabled && PatchUtil.keysOf(map)[currentIndex] == PatchUtil.emptyMarker) throw new AssertionError();
		PatchUtil.removeAt(map, currentIndex);
		if (PatchUtil.keysOf(map)[currentIndex] != PatchUtil.emptyMarker) {
			// an entry was shifted into the removed slot, step back
			currentIndex--;
			PatchUtil.initIterator(this);
		}
		// Resetting makes a repeated remove() without next() in between throw
		// IllegalStateException.
		currentIndex = -1;
	}
}
