/*
 * Walks an OpenHashMap's entries, with each next() produced by PatchUtil.nextEntry for this
 * cursor.
 */
package miteren;

final class OpenHashMapEntryIterator extends OpenHashMapIterator {
	public OpenHashMapEntryIterator(OpenHashMap map) {
		super(map);
	}

	@Override
	public final Object next() {
		return PatchUtil.nextEntry(this);
	}
}
