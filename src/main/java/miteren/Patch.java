package miteren;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * One change to a class. apply runs once per method, or once with a null method for a class-level
 * patch, and returns whether the method changed; isApplied tells afterwards whether the patch did
 * what it expected, and reset clears that for the next class.
 */
public interface Patch {
	/**
	 * Returns whether the method's code changed, not whether the patch matched anything.
	 */
	boolean apply(ClassNode classNode, MethodNode methodNode);

	boolean isApplied();

	void reset();
}
