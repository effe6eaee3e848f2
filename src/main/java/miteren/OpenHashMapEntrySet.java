/*
 * An entry view of an OpenHashMap with set semantics: an entry counts as contained only when its
 * key maps to an equal value. Removing or clearing through the view changes the backing map.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class OpenHashMapEntrySet extends AbstractSet {
	private OpenHashMap map;

	public OpenHashMapEntrySet(OpenHashMap map) {
		this.map = map;
	}

	@Override
	public final boolean contains(Object o) {
		if (o instanceof Map.Entry) {
			Map.Entry entry = (Map.Entry) o;
			Object data = map.get(entry.getKey());
			// get returns null both for a missing key and for a null value, so containsKey decides
			// between them.
			if (data == null) return entry.getValue() == null && map.containsKey(entry.getKey());
			else return data.equals(entry.getValue());
		} else return false;
	}

	@Override
	public final Iterator iterator() {
		// The entry iterator walks the same map.
		return new OpenHashMapEntryIterator(map);
	}

	@Override
	public final boolean remove(Object o) {
		// Only a matching key and value pair is removed; a key mapped to a different value is left
		// alone.
		if (contains(o)) {
			map.remove(((Map.Entry) o).getKey());
			return true;
		} else return false;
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
