package miteren;

final class OpenHashMapValueIterator extends OpenHashMapIterator {
	private OpenHashMap map3;

	private OpenHashMapValueIterator(OpenHashMap map) {
		super(map);
		map3 = map;
	}

	public OpenHashMapValueIterator(OpenHashMap map, byte dummy) {
		this(map);
	}

	@Override
	public final Object next() {
		// Advance first, then read the value at the new current index.
		PatchUtil.advanceIterator(this);
		return PatchUtil.valuesOf(map3)[PatchUtil.currentIndex(this)];
	}
}
