/*
 * Holds entries in both a HashMap and a TreeMap, with the counters count, lowest and highest, and
 * a spacing, offset, clamped and sorted configuration fixed at construction.
 */
package miteren;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

final class SortedCache {
  public int count, lowest, highest; public final Map entries;
  public final NavigableMap sortedEntries = new TreeMap();
  public final boolean sorted;
  public final int offset, spacing; public final boolean clamped;
  /**
   * Defaults sorted to true.
   */
  public SortedCache(int spacing, boolean clamped, int offset) {this(spacing, clamped, offset, true);}
  public SortedCache(int spacing, boolean clamped, int offset, boolean sorted) {entries = new HashMap();
    // RenderHelper.computeOffset receives this after spacing is assigned but before clamped and
    // sorted are, so through this reference those two still read false. CullingState.checkBounds
    // runs both before and after the offset is computed.
    Util.checkSize(spacing); CullingState.checkBounds(); this.spacing = spacing; this.offset = RenderHelper.computeOffset(this, offset);
    CullingState.checkBounds(); this.clamped = clamped; this.sorted = sorted;
  }
}
