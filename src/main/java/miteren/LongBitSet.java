/*
 * Holds bits in a word array together with a top index that starts at -1. equals treats two sets
 * as equal when their top indices match and words 0 through PatchUtil.topWordIndex(topIndex)
 * match, ignoring any later words.
 */
package miteren;

public class LongBitSet {
	static final boolean assertionsDisabled = !LongBitSet.class.desiredAssertionStatus();
	public long[] words;
	public int topIndex;

	public LongBitSet() {
		topIndex = -1;
		words = new long[PatchUtil.capacityFor(16 * 16 * 16, 64)];
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof LongBitSet) {
			LongBitSet bits = (LongBitSet) other;
			// compare top indices
			if (topIndex != bits.topIndex) return false;
			// compare words
			for (int wordIdx = 0, width = PatchUtil.topWordIndex(topIndex); wordIdx <= width; wordIdx++)
				if (words[wordIdx] != bits.words[wordIdx]) return false;
			return true;
		} else return false;
	}
}
