// Stand-in for the host: the mod loader, holding the names of the containers injected by core mods.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.List;

public class Loader {
	private static List<String> injectedContainers = new ArrayList<String>();
}
