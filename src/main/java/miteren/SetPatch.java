package miteren;

import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Class-level: applies the access flags to every method and field whose encoded mapped name is
 * name, by the rules of AccessSetPatch.
 */
final class SetPatch implements Patch {
	private final String name;
	private final AccessSetPatch flags;
	private int appliedCount;

	public SetPatch(String name, Set flags) {
		this.name = name;
		this.flags = new AccessSetPatch(flags);
	}

	@Override
	public final boolean apply(ClassNode classNode, MethodNode unused) {
		for (MethodNode method : classNode.methods) {
			// Matching is by name only, so every overload of a method name gets the flags.
			if (name.equals(ClassPatcher.encodeName(ClassPatcher.mapMethod(classNode.name, method.name, method.desc)))) {
				flags.apply(classNode, method);
				++appliedCount;
			}
		}
		for (FieldNode field : classNode.fields) {
			if (name.equals(ClassPatcher.encodeName(ClassPatcher.mapField(classNode.name, field.name, field.desc)))) {
				// The flag rules work on a method's access, so the field's access passes through one.
				MethodNode carrier = new MethodNode();
				carrier.access = field.access;
				flags.apply(classNode, carrier);
				field.access = carrier.access;
				++appliedCount;
			}
		}
		return false;
	}

	@Override
	public final boolean isApplied() {
		// True once any member of any class matched since the last reset.
		return appliedCount > 0;
	}

	@Override
	public final void reset() {
		appliedCount = 0;
	}

	@Override
	public final String toString() {
		// The name is shown hashed, with the number of members changed.
		return "as " + ClassPatcher.hashClass(name) + " " + appliedCount;
	}
}
