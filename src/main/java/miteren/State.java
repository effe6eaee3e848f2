package miteren;

public final class State
{
	public int count;
	public long[] data;

	public State()
	{
		data = new long[8];
	}

	public State(byte ignored)
	{
		this();
	}
}
