package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class EntrySet extends AbstractSet {
  EntrySet(LongKeyHashMap map) {super(); this.map = map;} private LongKeyHashMap map;
  @Override public final void clear() {Util.clearMap(map);}
  @Override public final Iterator iterator() {return new MapEntryIterator(map);}
  /**
   * An entry matches only with a Long key; a null lookup result matches only a null entry value
   * of a present key, otherwise equals decides.
   */
  @Override public final boolean contains(Object o) {if (o instanceof Map.Entry) {Map.Entry e; if ((e = (Map.Entry) o).getKey() instanceof Long) {Object t; if ((t = PatchUtil.getValue(map, ((Long) e.getKey()).longValue())) == null) return e.getValue() == null && PatchUtil.containsKey(map, ((Long) e.getKey()).longValue()); return t.equals(e.getValue());} return false;} return false;}
  /**
   * Removes by key only after contains has matched the value as well.
   */
  @Override public final boolean remove(Object o) {if (contains(o)) {PatchUtil.removeKey(map, (Long) ((Map.Entry) o).getKey()); return true;} return false;} 
  @Override public final int size() {return PatchUtil.sizeOf(map);}
}
