/*
 * Injects one hook call, built once by hookCall, at the method start or as a copy before every
 * return, and raises maxStack and maxLocals by hand to fit it. appliedCount counts the inserted
 * calls, isApplied wants at least one, and reset clears it between classes.
 */
package miteren;

import java.util.Iterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Calls the static hook hookOwner.hookName with this (unless the method is static) and the
 * method's arguments, at HEAD or before each return (TAIL). A cancellable hook also takes a
 * MutableObject and returns a boolean: on true the method returns at once, with the object's value
 * unless it returns void.
 */
final class ModifierPatch implements Patch {
	private static final String MUTABLE = "org/apache/commons/lang3/mutable/MutableObject";
	private final int point;
	private final String hookOwner, hookName;
	private final boolean cancellable;
	private int appliedCount;

	public ModifierPatch(int point, String hookOwner, String hookName, boolean cancellable) {
		this.point = point;
		this.hookOwner = hookOwner;
		this.hookName = hookName;
		this.cancellable = cancellable;
	}

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode) {
		// hookCall must run before maxLocals is raised below. It takes the current maxLocals as
		// the slot of the MutableObject, and the increment then makes room for exactly that slot.
		InsnList call = hookCall(classNode, methodNode);
		// The writer computes nothing, so room is made for the deepest point of the call, at two
		// slots a value.
		int depth = 0, deepest = 0;
		for (Iterator it = call.iterator(); it.hasNext();) {
			AbstractInsnNode insn = (AbstractInsnNode) it.next();
			if (insn.getOpcode() < 0) continue;
			StackDelta delta = ClassPatcher.stackEffect(insn);
			// A pops of Integer.MAX_VALUE is read as clearing the stack, so depth restarts at zero
			// before the pushes are added.
			depth = (delta.pops == Integer.MAX_VALUE ? 0 : depth - delta.pops) + delta.pushes;
			deepest = Math.max(deepest, depth);
		}
		methodNode.maxStack += 2 * deepest;
		if (cancellable) methodNode.maxLocals++;
		if (point == HookPoint.HEAD) {
			methodNode.instructions.insert(call);
			++appliedCount;
		} else {
			// Each return gets its own clone, since an ASM instruction node can belong to only one
			// list. A method with no return instruction gets no call, and appliedCount stays at
			// zero.
			for (Iterator it = methodNode.instructions.iterator(); it.hasNext();) {
				AbstractInsnNode insn = (AbstractInsnNode) it.next();
				if (ClassPatcher.isReturnOpcode(insn.getOpcode())) {
					methodNode.instructions.insertBefore(insn, ClassPatcher.cloneInsns(call));
					++appliedCount;
				}
			}
		}
		return true;
	}

	private InsnList hookCall(ClassNode classNode, MethodNode methodNode) {
		InsnList insns = new InsnList();
		StringBuilder desc = new StringBuilder("(");
		// Locals are counted from slot 0, which holds this in an instance method. Long and double
		// take two slots, so for a static (JI) method the loads read slots 0 and 2.
		int local = 0;
		if ((methodNode.access & Opcodes.ACC_STATIC) == 0) {
			insns.add(new VarInsnNode(Opcodes.ALOAD, local++));
			// The hook's descriptor starts with the patched class as the type of this, followed by
			// the method's own parameter types.
			desc.append('L').append(classNode.name).append(';');
		}
		for (Object param : ClassPatcher.splitParams(methodNode.desc)) {
			String type = (String) param;
			insns.add(new VarInsnNode(ClassPatcher.loadOpcode(type), local));
			local += IgnorePatch.isWide(type) ? 2 : 1;
			desc.append(type);
		}
		if (!cancellable) {
			insns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hookOwner, hookName, desc.append(")V").toString(), false));
			return insns;
		}
		// The MutableObject lives in the first slot past the method's locals. create is put in
		// front of the loads, so the object exists before the arguments go on the stack.
		int result = methodNode.maxLocals;
		InsnList create = new InsnList();
		create.add(new TypeInsnNode(Opcodes.NEW, MUTABLE));
		create.add(new InsnNode(Opcodes.DUP));
		create.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, MUTABLE, "<init>", "()V", false));
		create.add(new VarInsnNode(Opcodes.ASTORE, result));
		insns.insert(create);
		insns.add(new VarInsnNode(Opcodes.ALOAD, result));
		// For an instance method (I)J of class a/B, the hook descriptor becomes
		// (La/B;ILorg/apache/commons/lang3/mutable/MutableObject;)Z.
		insns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hookOwner, hookName, desc.append("L" + MUTABLE + ";)Z").toString(), false));
		LabelNode proceed = new LabelNode();
		// A false result jumps to proceed, after the early return, and the method runs on as
		// before. True returns at once; for a non-void method the object's value is first passed
		// through ClassPatcher.unboxInsns.
		insns.add(new JumpInsnNode(Opcodes.IFEQ, proceed));
		String ret = ClassPatcher.descriptorReturn(methodNode.desc);
		if (!ret.equals("V")) {
			insns.add(new VarInsnNode(Opcodes.ALOAD, result));
			insns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, MUTABLE, "getValue", "()Ljava/lang/Object;", false));
			insns.add(ClassPatcher.unboxInsns(ret));
		}
		insns.add(ClassPatcher.returnInsn(ret));
		insns.add(proceed);
		return insns;
	}

	@Override
	public final boolean isApplied() {
		return appliedCount > 0;
	}

	@Override
	public final void reset() {
		appliedCount = 0;
	}

	@Override
	public final String toString() {
		return "mp " + point + " " + hookName + " " + appliedCount;
	}
}
