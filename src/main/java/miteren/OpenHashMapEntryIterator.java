package miteren;

/**
 * Iterates entries; each step is handled by PatchUtil.nextEntry.
 */
final class OpenHashMapEntryIterator extends OpenHashMapIterator {
	public final OpenHashMap map2;

	public OpenHashMapEntryIterator(OpenHashMap map) {
		super(map);
		map2 = map;
	}

	@Override
	public final Object next() {
		return PatchUtil.nextEntry(this);
	}
}
