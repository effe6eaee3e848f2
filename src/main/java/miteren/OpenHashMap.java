/*
 * Maps object keys to values by open addressing over two parallel arrays. PatchUtil.findSlot gives
 * the slot for a key, and a slot whose key is PatchUtil.emptyMarker is free. Lookups, puts and
 * removals all work through that one slot, and size counts the occupied slots. The entrySet,
 * keySet and values calls each return a new view over this same map, so changes made through a
 * view change the map.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class OpenHashMap implements Map {
	public Object[] keys;
	public Object[] values;
	private int loadFactor;
	public int size;

	public OpenHashMap() {
		this((byte) 0);
	}

	private OpenHashMap(byte dummy) {
		loadFactor = 10;
		int length;
		keys = new Object[length = PatchUtil.roundUpPow2(PatchUtil.capacityFor(16 * 10, loadFactor))];
		values = new Object[length];
		// With a null marker the fresh key array is already all empty, so the fill only runs for a
		// non-null marker.
		if (PatchUtil.emptyMarker != null) Arrays.fill(keys, PatchUtil.emptyMarker);
	}

	@Override
	public final Set entrySet() {
		return new OpenHashMapEntrySet(this);
	}

	@Override
	public final boolean containsKey(Object key) {
		// A key identical to the marker can never be stored, so it is reported absent without
		// probing.
		if (key == PatchUtil.emptyMarker) return false;
		int position = PatchUtil.findSlot(this, key);
		if (keys[position] != PatchUtil.emptyMarker) return true;
		else return false;
	}

	@Override
	public final boolean containsValue(Object value) {
		if (value != null) {
			for (Object v: values)
				if (value.equals(v)) return true;
		} else for (int i = 0; i < values.length; i++)
			if (values[i] == null && keys[i] != PatchUtil.emptyMarker) return true;
		return false;
	}

	@Override
	public final Object get(Object key) {
		if (key == PatchUtil.emptyMarker) return null;
		int position = PatchUtil.findSlot(this, key);
		// A missing key lands on a free slot, whose value the constructor and clear leave null, so
		// the result is null.
		return values[position];
	}

	@Override
	public final Object put(Object key, Object value) {
		if (key == PatchUtil.emptyMarker) throw new IllegalArgumentException("invalid key: " + key);
		int position = PatchUtil.findSlot(this, key);
		if (keys[position] == PatchUtil.emptyMarker) {
			values[position] = value;
			keys[position] = key;
			size++;
			// With loadFactor 10 the limit is 10/16 of the slots; for 256 slots that is 256*10/16
			// = 160, so the 161st new key triggers PatchUtil.rehash.
			if (size > keys.length * loadFactor / 16) PatchUtil.rehash(this);
			return null;
		}
		// For an existing key only the value is replaced, and size is unchanged.
		Object old = values[position];
		values[position] = value;
		return old;
	}

	@Override
	public final int size() {
		return size;
	}

	@Override
	public final Object remove(Object key) {
		if (key == PatchUtil.emptyMarker) return null;
		// The result is whatever PatchUtil.removeAt returns for the slot that findSlot located.
		return PatchUtil.removeAt(this, PatchUtil.findSlot(this, key));
	}

	@Override
	public final boolean isEmpty() {
		return size == 0;
	}

	@Override
	public final void putAll(Map mappings) {
		for (Object entry: mappings.entrySet()) {
			Map.Entry item = (Map.Entry) entry;
			put(item.getKey(), item.getValue());
		}
	}

	@Override
	public final void clear() {
		Arrays.fill(keys, PatchUtil.emptyMarker);
		Arrays.fill(values, null);
		size = 0;
	}

	@Override
	public final Set keySet() {
		return new OpenHashMapKeySet(this);
	}

	@Override
	public final Collection values() {
		return new OpenHashMapValues(this);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Object entry: entrySet()) {
			Map.Entry item = (Map.Entry) entry;
			if (sb.length() > 1) sb.append(", ");
			sb.append(item.getKey());
			sb.append('=');
			sb.append(item.getValue());
		}
		sb.append('}');
		return sb.toString();
	}
}
