package miteren;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Finds the instructions that use the field whose encoded mapped name is name, changing nothing;
 * it is applied once a method uses that field.
 */
final class InsnPatch implements Patch {
	private final String name;
	private int foundCount;

	public InsnPatch(String name) {
		this.name = name;
	}

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode) {
		for (AbstractInsnNode insn : methodNode.instructions.toArray()) {
			if (insn instanceof FieldInsnNode) {
				FieldInsnNode field = (FieldInsnNode) insn;
				// Counts across every method until reset; the instruction itself is left as it is.
				if (name.equals(ClassPatcher.encodeName(ClassPatcher.mapField(field.owner, field.name, field.desc)))) ++foundCount;
			}
		}
		// Always false, because no method is changed.
		return false;
	}

	@Override
	public final boolean isApplied() {
		return foundCount > 0;
	}

	@Override
	public final void reset() {
		foundCount = 0;
	}

	@Override
	public final String toString() {
		return "in " + ClassPatcher.hashClass(name) + " " + foundCount;
	}
}
