/*
 * A runtime exception whose message PatchUtil.formatMessage builds from a mod ID plus either a
 * version and text, or a config option; two constructors also keep a cause.
 */
package miteren;

public final class ModLoadException extends RuntimeException {
	public ModLoadException(String modID, int version, String message) {
		super(PatchUtil.formatMessage(modID, version, message));
	}

	public ModLoadException(String modID, int version, String message, Exception ex) {
		super(PatchUtil.formatMessage(modID, version, message), ex);
	}

	public ModLoadException(String modID, ConfigEntry option, Exception ex) {
		super(PatchUtil.formatMessage(modID, option), ex);
	}
}
