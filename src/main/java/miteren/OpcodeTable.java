package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Six values, one per return instruction, in opcode order.
 */
public class OpcodeTable {
  static {OpcodeTable.class.desiredAssertionStatus(); returnOpcodes = new int[] {Opcodes.IRETURN, Opcodes.LRETURN, Opcodes.FRETURN, Opcodes.DRETURN, Opcodes.ARETURN, Opcodes.RETURN};}
  /** Opcodes of the return instructions, IRETURN through RETURN. */
  public static final int[] returnOpcodes;
}
