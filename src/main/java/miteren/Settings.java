package miteren;

/**
 * Whether the mod's grid management is in use: WorldRenderer carries chunkReference, cullFlags and
 * neighborBits when the patch groups A and C that add them are on.
 */
public final class Settings {
	/**
	 * A compile-time constant, true while both switches stay on.
	 */
	public static final boolean miteRenEnabled = ServerEnv.optionA && ServerEnv.optionC;
}
