/*
 * Gives each thread its own LongStack, made on that thread's first get.
 */
package miteren;

public final class LongStackThreadLocal extends ThreadLocal
{
	@Override
	public final Object initialValue()
	{
		return new LongStack((byte)0);
	}
}
