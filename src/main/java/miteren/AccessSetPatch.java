/*
 * Rewrites a method node's access flags in place from the AccessFlag set given at construction,
 * setting visibility or adding or removing the final bit.
 */
package miteren;

import java.util.Iterator;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

final class AccessSetPatch implements Patch
{

	private Set modifiers;

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode)
	{
		// Flags are applied in the set's iteration order, so if the set holds two visibilities or
		// both Final and UnFinal, the last one visited wins.
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();)
		{
			AccessFlag modifier = (AccessFlag)iterator.next();
			// visibility changes clear the public/private/protected bits before setting the new one
			switch (modifier)
			{
			case Public:
				// For example, private final 0x12 is masked to 0x10, then ORed with 1, becoming
				// public final 0x11.
				methodNode.access = methodNode.access & 0xfffffff8 | Opcodes.ACC_PUBLIC;
				break;

			case Protected:
				methodNode.access = methodNode.access & 0xfffffff8 | Opcodes.ACC_PROTECTED;
				break;

			case Default:
				methodNode.access = methodNode.access & 0xfffffff8;
				break;

			case Private:
				methodNode.access = methodNode.access & 0xfffffff8 | Opcodes.ACC_PRIVATE;
				break;

			case Final:
				methodNode.access |= Opcodes.ACC_FINAL;
				break;

			case UnFinal:
				methodNode.access &= ~Opcodes.ACC_FINAL;
				break;
			}
		}

		return false;
	}

	@Override
	public final boolean isApplied()
	{
		return true;
	}

	public AccessSetPatch(Set set)
	{
		modifiers = set;
	}

	@Override
	public final String toString()
	{
		return "am";
	}

	@Override
	public final void reset()
	{
	}

}
