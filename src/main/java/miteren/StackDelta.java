package miteren;

public final class StackDelta {
  /**
   * How many stack values an instruction pops and pushes; Integer.MAX_VALUE pops clear the stack.
   */
  public StackDelta(int pops, int pushes) {this.pops = pops; this.pushes = pushes;}
  public final int pops, pushes;
}
