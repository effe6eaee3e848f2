package miteren;

import java.util.Arrays;
import java.util.Map;

/**
 * Object keys with int values stored in parallel arrays.
 */
public final class IntKeyHashMap {
	public int[] values;
	public int size;
	public Object[] keys;
	public int defaultValue = 0;

	public IntKeyHashMap() {
		this((byte) 0);
	}

	private IntKeyHashMap(byte dummy) {
		int actualSize = PatchUtil.roundUpPow2(PatchUtil.capacityFor(16 * 10, 10));
		values = new int[actualSize];
		keys = new Object[actualSize];
		// defaultValue is still 0 here, so the fill is skipped and all values start at 0.
		if (defaultValue != 0) Arrays.fill(values, defaultValue);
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
