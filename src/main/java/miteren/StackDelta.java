package miteren;

public final class StackDelta {
  /**
   * Immutable pair of ints, stored in argument order.
   */
  public StackDelta(int incDec1, int incDec2) {first = incDec1; second = incDec2;}
  public final int first, second;
}
