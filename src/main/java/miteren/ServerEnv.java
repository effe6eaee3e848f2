package miteren;

/**
 * What the mod runs beside: the programs of ServerType, and the groups of patches it registers.
 */
public final class ServerEnv {
	/**
	 * Switches of the optional patch groups in ClassPatcher.initialize. Nothing names where they
	 * come from, so they are fixed; A and C are on, because the client code always uses the fields
	 * (chunkReference, cullFlags, neighborBits) that the patches under them add.
	 */
	public static final boolean optionOff = false, optionA = true, optionB = false, optionC = true, optionD = false, optionE = false;

	/** Whether the program is present: its class can be found, without loading it. */
	public static boolean has(ServerType type) {
		// Only the class file is looked up, so the class is not initialized; the lookup goes
		// through this class's loader.
		return ServerEnv.class.getClassLoader().getResource(type.probeClass.replace('.', '/') + ".class") != null;
	}
}
