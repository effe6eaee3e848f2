package miteren;

/**
 * Iterates the entries of a LongKeyHashMap; each next() goes through Util.nextEntry.
 */
final class MapEntryIterator extends LongKeyHashMapIterator {
  MapEntryIterator(LongKeyHashMap map5) {super(map5, (byte) 0); this.map5 = map5;}
  @Override public final Object next() {return Util.nextEntry(this);} public final LongKeyHashMap map5;
}
