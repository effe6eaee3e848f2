package miteren;

/**
 * Six values, one per return instruction, in opcode order.
 */
public class OpcodeTable {
  static {OpcodeTable.class.desiredAssertionStatus(); returnOpcodes = new int[] {172, 173, 174, 175, 176, 177};}
  /** Opcodes of the return instructions, IRETURN through RETURN. */
  public static final int[] returnOpcodes;
}
