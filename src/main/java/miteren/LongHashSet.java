/*
 * Holds the long table, element count and threshold of a hash set.
 */
package miteren;

public class LongHashSet {
  public long[] table;
  public int size;
  public int threshold;
  static final boolean assertionsDisabled = !LongHashSet.class.desiredAssertionStatus();
  private LongHashSet(int initial) {int capacity = Integer.highestOneBit(16); if (16 != capacity) initial = capacity << 1; table = new long[initial];}
  /**
   * highestOneBit(16) equals 16, so the private constructor skips its branch and this gives a
   * 16-slot table.
   */
  public LongHashSet() {this(16);}
}
