/*
 * Removes matching calls while leaving the operand stack in the shape the call would have left, so
 * the code after each call sees the same stack.
 */
package miteren;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Drops each call to target: its arguments and receiver are popped instead, and a call that
 * returns a value leaves that type's zero. A method without such a call is left as it is.
 */
final class IgnorePatch implements Patch {
	private final String target;

	public IgnorePatch(String target) {
		this.target = target;
	}

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode) {
		boolean changed = false;
		// toArray gives a copy, so removing the call inside the loop doesn't disturb the walk.
		for (AbstractInsnNode insn : methodNode.instructions.toArray()) {
			if (!(insn instanceof MethodInsnNode) || !FieldPatch.matches((MethodInsnNode) insn, target, false)) continue;
			MethodInsnNode call = (MethodInsnNode) insn;
			InsnList drop = new InsnList();
			List params = ClassPatcher.splitParams(call.desc);
			// Pops run from the last parameter, which is on top, back to the first, with POP2 for
			// long and double. A virtual call with descriptor (IJ)Z gives POP2, POP, a POP for the
			// receiver, then ICONST_0 for the result.
			for (int i = params.size() - 1; i >= 0; i--) drop.add(new InsnNode(isWide((String) params.get(i)) ? Opcodes.POP2 : Opcodes.POP));
			// The receiver lies below the arguments, so it is popped last.
			if (call.getOpcode() != Opcodes.INVOKESTATIC) drop.add(new InsnNode(Opcodes.POP));
			String ret = ClassPatcher.descriptorReturn(call.desc);
			if (!ret.equals("V")) drop.add(new InsnNode(zeroOpcode(ret)));
			methodNode.instructions.insertBefore(call, drop);
			methodNode.instructions.remove(call);
			changed = true;
		}
		return changed;
	}

	static boolean isWide(String type) {
		return type.equals("J") || type.equals("D");
	}

	private static int zeroOpcode(String type) {
		// A descriptor longer than one character is an object or array type, whose zero is null.
		// The default covers I, Z, B, C and S, which all sit on the stack as int.
		if (type.length() > 1) return Opcodes.ACONST_NULL;
		switch (type.charAt(0)) {
		case 'J':
			return Opcodes.LCONST_0;
		case 'F':
			return Opcodes.FCONST_0;
		case 'D':
			return Opcodes.DCONST_0;
		default:
			return Opcodes.ICONST_0;
		}
	}

	@Override
	public final boolean isApplied() {
		// There is no expected count: a class without the call counts as done, and there is no
		// state to reset.
		return true;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final String toString() {
		return "ip " + ClassPatcher.hashClass(target);
	}
}
