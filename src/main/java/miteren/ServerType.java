package miteren;

/**
 * Programs that change which patches ClassPatcher registers, each known by a class it ships.
 */
public enum ServerType {
	/**
	 * Presence is judged by these class names alone; a renamed class reads as absent.
	 */
	Bukkit("org.bukkit.Bukkit"), OptiFine("optifine.OptiFineClassTransformer"), ShadersMod("shadersmodcore.client.Shaders");

	final String probeClass;

	ServerType(String probeClass) {
		this.probeClass = probeClass;
	}
}
