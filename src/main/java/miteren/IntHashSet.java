/*
 * Holds the int table, element count and threshold of a hash set.
 */
package miteren;

public class IntHashSet {
  public int[] table;
  public int size;
  public int threshold;
  static final boolean assertionsDisabled = !IntHashSet.class.desiredAssertionStatus();
  /**
   * highestOneBit(64) is 64, so the branch is skipped and the table gets exactly the requested
   * length; 10 gives 10 slots.
   */
  public IntHashSet(int initial) {int capacity = Integer.highestOneBit(64); if (64 != capacity) initial = capacity << 1; table = new int[initial];}
}
