package miteren;

/**
 * Holds the key bytes of ClassPatcher.encodeName once they have been made.
 */
public final class EncodeNameKey {
	/**
	 * Null until the key bytes are first made.
	 */
	public static byte[] cache;
}
