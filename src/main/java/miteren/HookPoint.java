package miteren;

/**
 * Where a ModifierPatch calls its hook: at the start of the method, or before each return.
 */
public final class HookPoint {
	public static final int HEAD = 0;
	/**
	 * ModifierPatch treats any value other than HEAD as TAIL.
	 */
	public static final int TAIL = 1;
}
