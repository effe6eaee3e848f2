/*
 * Iterates a LongKeyHashMap, with each next call returning what Util.nextEntry produces for this
 * iterator.
 */
package miteren;

final class MapEntryIterator extends LongKeyHashMapIterator {
  MapEntryIterator(LongKeyHashMap map) {super(map, (byte) 0);}
  @Override public final Object next() {return Util.nextEntry(this);}
}
