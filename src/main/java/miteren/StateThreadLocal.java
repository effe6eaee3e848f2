package miteren;

public final class StateThreadLocal extends ThreadLocal
{
	@Override
	public final Object initialValue()
	{
		return new State((byte)0);
	}
}
