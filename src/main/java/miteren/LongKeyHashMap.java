/*
 * Long keys and Object values sit in parallel arrays of the same length, with a count of entries.
 * The iterators treat a slot whose key equals PatchUtil.defaultValue(map) as empty.
 */
package miteren;

import java.util.Arrays;
import java.util.Map;

public final class LongKeyHashMap {
	static final boolean assertionsDisabled = !LongKeyHashMap.class.desiredAssertionStatus();
	public final int capacity;
	public long[] keys;
	public Object[] values;
	public int size;
	public long defaultValue = 0;

	public LongKeyHashMap() {
		this((byte) 0);
	}

	private LongKeyHashMap(byte dummy) {
		capacity = 10;
		int arraySize = PatchUtil.roundUpPow2(PatchUtil.capacityFor(16 * 10, capacity));
		keys = new long[arraySize];
		values = new Object[arraySize];
		// New long arrays already hold zeros, so the fill is only needed for a non-zero empty key.
		if (defaultValue != 0) Arrays.fill(keys, defaultValue);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Object entry: PatchUtil.entriesOf(this)) {
			Map.Entry item = (Map.Entry) entry;
			// A separator goes in only once something follows the opening brace, giving output
			// such as {1=a, 2=b}.
			if (sb.length() > 1) sb.append(", ");
			sb.append(item.getKey());
			sb.append('=');
			sb.append(item.getValue());
		}
		sb.append('}');
		return sb.toString();
	}
}
