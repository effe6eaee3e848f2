package miteren;

import java.util.EnumSet;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Makes the method it is registered for public, by the rules of AccessSetPatch.
 */
final class ModifierFlagSet implements Patch {
	private final AccessSetPatch flags = new AccessSetPatch(EnumSet.of(AccessFlag.Public));

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode) {
		return flags.apply(classNode, methodNode);
	}

	@Override
	public final boolean isApplied() {
		return flags.isApplied();
	}

	/**
	 * The inner AccessSetPatch is never reset from here.
	 */
	@Override
	public final void reset() {
	}

	@Override
	public final String toString() {
		return "mf";
	}
}
