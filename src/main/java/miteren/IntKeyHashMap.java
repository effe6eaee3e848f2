package miteren;

import java.util.Arrays;
import java.util.Map;

/**
 * Int keys with Object values stored in parallel arrays; a key equal to defaultValue marks an
 * empty slot.
 */
public final class IntKeyHashMap {
	public int[] keys;
	public int size;
	public Object[] values;
	public int defaultValue = 0;

	public IntKeyHashMap() {
		this((byte) 0);
	}

	private IntKeyHashMap(byte dummy) {
		int actualSize = PatchUtil.roundUpPow2(PatchUtil.capacityFor(16 * 10, 10));
		keys = new int[actualSize];
		values = new Object[actualSize];
		// defaultValue is still 0 here, so the fill is skipped and all keys start at 0.
		if (defaultValue != 0) Arrays.fill(keys, defaultValue);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Object entry: PatchUtil.entriesOf(this)) {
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
