/*
 * A live key view of an OpenHashMap: membership, size, removal and clearing all go straight to the
 * backing map.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class OpenHashMapKeySet extends AbstractSet {
	public final OpenHashMap map;

	public OpenHashMapKeySet(OpenHashMap map) {
		this.map = map;
	}

	@Override
	public final boolean contains(Object key) {
		return map.containsKey(key);
	}

	@Override
	public final Iterator iterator() {
		return PatchUtil.iteratorOf(this);
	}

	@Override
	public final int size() {
		return PatchUtil.sizeOf(map);
	}

	@Override
	public final boolean remove(Object key) {
		// The returned value can't tell a missing key from one mapped to null, so success is
		// judged by size() changing.
		int size = size();
		map.remove(key);
		return size() != size;
	}

	@Override
	public final void clear() {
		map.clear();
	}
}
