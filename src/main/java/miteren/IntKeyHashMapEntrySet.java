package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class IntKeyHashMapEntrySet extends AbstractSet {
	private IntKeyHashMap map;

	private IntKeyHashMapEntrySet(IntKeyHashMap map) {
		this.map = map;
	}

	public IntKeyHashMapEntrySet(IntKeyHashMap map, byte dummy) {
		this(map);
	}

	@Override
	public final boolean contains(Object o) {
		if (o instanceof Map.Entry) {
			Map.Entry entry = (Map.Entry) o;
			// Only Integer keys can match an entry in this map.
			if (entry.getKey() instanceof Integer) {
				Integer i = (Integer) entry.getKey();
				Object data = Utils.getEntry(map, i);
				// The stored value is compared with equals; a null one matches only a key that is present.
				if (data == null) return entry.getValue() == null && Utils.containsEntry(map, i);
				else return data.equals(entry.getValue());
			} else return false;
		} else return false;
	}

	@Override
	public final Iterator iterator() {
		return new IntKeyHashMapEntryIterator(map);
	}

	@Override
	public final boolean remove(Object o) {
		if (contains(o)) {
			// The cast holds because contains() has just checked for an Integer key.
			Utils.removeEntry(map, (Integer) ((Map.Entry) o).getKey());
			return true;
		} else return false;
	}

	@Override
	public final int size() {
		return PatchUtil.sizeOf(map);
	}

	@Override
	public final void clear() {
		// Clearing goes through Utils and empties the backing map.
		Utils.clearEntries(map);
	}
}
