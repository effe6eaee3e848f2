/*
 * Bytecode patch that turns each construction of one class in a method into a call to a static
 * factory. For every NEW of the source type, the constructor call that follows is rewritten into
 * an INVOKESTATIC on targetOwner that returns the constructed type. The NEW and the instruction
 * after it are then removed. appliedCount records the rewrites so isApplied can check them, and
 * reset clears the count between classes.
 */
package miteren;

import java.util.ListIterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

final class NewToStaticTransform implements Patch
{
	@Override
	public final boolean apply(ClassNode cn, MethodNode mn)
	{
		InsnList insns = mn.instructions;
		for (ListIterator it = insns.iterator(); it.hasNext();)
		{
			AbstractInsnNode insn = (AbstractInsnNode)it.next();
			if (insn.getOpcode() == Opcodes.NEW)
			{
				TypeInsnNode tin = (TypeInsnNode)insn;
				String enc = ClassPatcher.remapClass(tin.desc);
				// The NEW's type is remapped first, then encoded, before it is compared with
				// sourceType.
				if (sourceType.equals(ClassPatcher.encodeName(enc)))
				{
					// Because next() has already passed the NEW, previousIndex is the NEW's own
					// index.
					int idx = it.previousIndex();
					MethodInsnNode min;
					do
					{
						insn = (AbstractInsnNode)it.next();
					}
					while ((insn.getOpcode() != Opcodes.INVOKESPECIAL) || !(min = (MethodInsnNode)insn).owner.equals(tin.desc) || !min.name.equals("<init>"));
					min.setOpcode(Opcodes.INVOKESTATIC);
					min.owner = targetOwner;
					min.name = newName;
					// The arguments are kept and the trailing V return becomes the constructed
					// type, so (II)V turns into (II)Lpkg/Foo;.
					min.desc = min.desc.substring(0, min.desc.length() - 1) + "L" + enc + ";";
					// drop the two instructions starting at the NEW
					ListIterator removal = insns.iterator(idx);
					removal.next();
					removal.remove();
					removal.next();
					removal.remove();
					++appliedCount;
				}
			}
		}
		// Returns false whatever was rewritten; the result is judged afterwards through isApplied.
		return false;
	}
	private String targetOwner;
	private int appliedCount;
	private int expected;
	private String newName;
	private String sourceType;
	private String extra;
	@Override
	public final String toString()
	{
		return "if " + ClassPatcher.hashClass(sourceType) + " " + ClassPatcher.hashClass(null) + " " + appliedCount + " " + expected;
	}
	@Override
	public final boolean isApplied()
	{
		// ClassPatcher.matchesArgCount decides whether the count suits expected.
		return ClassPatcher.matchesArgCount(appliedCount, expected);
	}
	public NewToStaticTransform(String sourceType, String targetOwner, String newName, int expected)
	{
		this.sourceType = sourceType;
		extra = null;
		this.targetOwner = targetOwner;
		this.newName = newName;
		this.expected = expected;
	}
	@Override
	public final void reset()
	{
		appliedCount = 0;
	}
}
