// Stand-in for the host: the mod loader's controller of the loading phases.
package cpw.mods.fml.common;

public class LoadController {
}
