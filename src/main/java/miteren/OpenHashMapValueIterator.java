/*
 * Yields each value in turn: PatchUtil.advanceIterator moves the cursor, then the value at its
 * current index is read.
 */
package miteren;

final class OpenHashMapValueIterator extends OpenHashMapIterator {
	private OpenHashMapValueIterator(OpenHashMap map) {
		super(map);
	}

	public OpenHashMapValueIterator(OpenHashMap map, byte dummy) {
		this(map);
	}

	@Override
	public final Object next() {
		PatchUtil.advanceIterator(this);
		return PatchUtil.valuesOf(map)[PatchUtil.currentIndex(this)];
	}
}
