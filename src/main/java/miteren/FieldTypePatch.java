/*
 * Adds one public field, with no signature and no initial value, to the class it runs on; apply
 * ignores the method it is given.
 */
package miteren;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Class-level: adds the public field name of type desc.
 */
final class FieldTypePatch implements Patch {
	private final String name, desc;
	private boolean applied;

	public FieldTypePatch(String name, String desc, byte dummy) {
		this.name = name;
		this.desc = desc;
	}

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode) {
		classNode.fields.add(new FieldNode(Opcodes.ACC_PUBLIC, name, desc, null, null));
		applied = true;
		// Returns false because no method body changes; the added field is reported through
		// isApplied until reset.
		return false;
	}

	@Override
	public final boolean isApplied() {
		return applied;
	}

	@Override
	public final void reset() {
		applied = false;
	}

	@Override
	public final String toString() {
		return "ft " + name + " " + desc;
	}
}
