/*
 * Rewrites matching calls into static hook calls and counts each one. That count, checked against
 * expected by ClassPatcher.matchesArgCount, is what isApplied reports, and reset zeroes it before
 * the next class. Matching goes through encoded mapped names, never raw ones.
 */
package miteren;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Turns each call whose encoded mapped name (with its descriptor when withDesc is set) is target
 * into a static call of hookOwner.hookName; expected is the number of calls to find, read by
 * ClassPatcher.matchesArgCount.
 */
final class FieldPatch implements Patch {
	private final String target, hookOwner, hookName;
	private final int expected;
	private final boolean withDesc;
	private int appliedCount;

	public FieldPatch(String target, String hookOwner, String hookName, int expected, boolean withDesc) {
		this.target = target;
		this.hookOwner = hookOwner;
		this.hookName = hookName;
		this.expected = expected;
		this.withDesc = withDesc;
	}

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode) {
		boolean changed = false;
		// Walks the copy that toArray gives, so a call rewritten in place by
		// ClassPatcher.convertToStatic doesn't disturb the walk. The count adds up over every
		// method of the class until reset.
		for (AbstractInsnNode insn : methodNode.instructions.toArray()) {
			if (insn instanceof MethodInsnNode && matches((MethodInsnNode) insn, target, withDesc)) {
				ClassPatcher.convertToStatic((MethodInsnNode) insn, hookOwner, hookName);
				++appliedCount;
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Shared with IgnorePatch, which always matches without the descriptor. The name is mapped
	 * through ClassPatcher.mapMethod and, with withDesc, followed by the remapped descriptor. Only
	 * after encoding is it compared with target.
	 */
	static boolean matches(MethodInsnNode call, String target, boolean withDesc) {
		String mapped = ClassPatcher.mapMethod(call.owner, call.name, call.desc);
		return target.equals(ClassPatcher.encodeName(withDesc ? mapped + ClassPatcher.remapDescriptor(call.desc) : mapped));
	}

	@Override
	public final boolean isApplied() {
		return ClassPatcher.matchesArgCount(appliedCount, expected);
	}

	@Override
	public final void reset() {
		appliedCount = 0;
	}

	@Override
	public final String toString() {
		// Shows target through ClassPatcher.hashClass rather than as it is stored.
		return "fp " + ClassPatcher.hashClass(target) + " " + hookName + " " + appliedCount + " " + expected;
	}
}
