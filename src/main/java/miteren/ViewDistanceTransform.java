/*
 * Bytecode patch that replaces the first BIPUSH 20 in a method with the configured
 * maxViewDistance, rewriting it as SIPUSH. isApplied accepts exactly one replacement per class,
 * and reset clears the count for the next class.
 */
package miteren;

import java.util.Iterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

final class ViewDistanceTransform implements Patch
{
	@Override
	public final boolean apply(ClassNode cn, MethodNode mn)
	{
		InsnList insns = mn.instructions;
		for (Iterator it = insns.iterator(); it.hasNext();)
		{
			AbstractInsnNode insn = (AbstractInsnNode)it.next();
			IntInsnNode iin;
			if ((insn.getOpcode() != Opcodes.BIPUSH) || (iin = (IntInsnNode)insn).operand != 20)
			{
				continue;
			}
			// The setting is read and parsed only once a match is found, on each class this patch
			// runs on.
			int viewDistanceValue = Utils.parseInt(Utils.getPropertyValue(PatchUtil.getSetting(Log.getConfig(), "transparent tweaks", "maxViewDistance")));
			// SIPUSH takes values from -32768 to 32767, so a setting such as 200 fits, while
			// BIPUSH stops at 127.
			iin.setOpcode(Opcodes.SIPUSH);
			iin.operand = viewDistanceValue;
			++appliedCount;
			break;
		}
		// Returns false whatever was changed; success is checked through isApplied.
		return false;
	}

	private int appliedCount = 0;

	@Override
	public final void reset()
	{
		appliedCount = 0;
	}

	@Override
	public final boolean isApplied()
	{
		// The loop breaks after one replacement, so within a single class the count is 0 or 1.
		if (appliedCount == 1)
		{
			return true;
		}
		return false;
	}

	public ViewDistanceTransform()
	{
	}

	/**
	 * The registrations name the field read and the call they were made for, with their counts, and
	 * may add a patch that checks for the field; the transform itself is the same.
	 */
	public ViewDistanceTransform(String hookOwner, String hookName, FieldInsnNode field, int fieldCount, MethodInsnNode call, int callCount)
	{
		this();
	}

	public ViewDistanceTransform(String hookOwner, String hookName, FieldInsnNode field, int fieldCount, MethodInsnNode call, int callCount, Patch check)
	{
		this();
	}
}
