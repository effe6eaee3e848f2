/*
 * Entry cursor over an IntKeyHashMap; each next() result comes from PatchUtil.nextEntry applied to
 * this cursor's position.
 */
package miteren;

final class IntKeyHashMapEntryIterator extends IntKeyHashMapIterator {
	public IntKeyHashMapEntryIterator(IntKeyHashMap map) {
		super(map, (byte) 0);
	}

	@Override
	public final Object next() {
		return PatchUtil.nextEntry(this);
	}
}
