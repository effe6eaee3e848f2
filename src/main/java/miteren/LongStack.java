/*
 * Bare stack of longs: callers manage count and data directly, starting from capacity 8.
 */
package miteren;

public final class LongStack
{
	public int count;
	public long[] data;

	public LongStack()
	{
		data = new long[8];
	}

	/**
	 * The byte argument is ignored.
	 */
	public LongStack(byte ignored)
	{
		this();
	}
}
