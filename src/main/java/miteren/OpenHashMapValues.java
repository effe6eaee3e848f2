/*
 * A live values view of an OpenHashMap; iteration, size and clear all act on the backing map, so
 * clearing here empties it.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class OpenHashMapValues extends AbstractCollection {
	private OpenHashMap map;

	public OpenHashMapValues(OpenHashMap map) {
		this.map = map;
	}

	@Override
	public final Iterator iterator() {
		return new OpenHashMapValueIterator(map, (byte) 0);
	}

	@Override
	public final int size() {
		return PatchUtil.sizeOf(map);
	}

	@Override
	public final void clear() {
		map.clear();
	}
}
