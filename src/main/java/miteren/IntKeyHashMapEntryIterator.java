package miteren;

final class IntKeyHashMapEntryIterator extends IntKeyHashMapIterator {
	public final IntKeyHashMap map4;

	public IntKeyHashMapEntryIterator(IntKeyHashMap map) {
		super(map, (byte) 0);
		map4 = map;
	}

	@Override
	public final Object next() {
		return PatchUtil.nextEntry(this);
	}
}
