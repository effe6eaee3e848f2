// Stand-in for the host: the mod loader's side.
package cpw.mods.fml.relauncher;

public enum Side {
	CLIENT, SERVER
}
