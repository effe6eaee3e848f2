package miteren;

import java.util.Iterator;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

final class AccessSetPatch implements Patch
{

	private Set modifiers;

	@Override
	public final boolean apply(ClassNode classNode, MethodNode methodNode)
	{
		// If the set holds several visibility flags, the one iterated last wins, so the outcome
		// depends on the set's iteration order.
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();)
		{
			AccessFlag modifier = (AccessFlag)iterator.next();
			// visibility changes clear the public/private/protected bits before setting the new one
			switch (modifier)
			{
			case Public:
				methodNode.access = methodNode.access & 0xfffffff8 | 1;
				break;

			case Protected:
				methodNode.access = methodNode.access & 0xfffffff8 | 4;
				break;

			case Default:
				methodNode.access = methodNode.access & 0xfffffff8;
				break;

			case Private:
				methodNode.access = methodNode.access & 0xfffffff8 | 2;
				break;

			case Final:
				methodNode.access |= 0x10;
				break;

			case UnFinal:
				// -17 is ~0x10, so only ACC_FINAL is cleared and all other flags stay.
				methodNode.access &= -17;
				break;
			}
		}

		// Always returns false, even when flags changed.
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
