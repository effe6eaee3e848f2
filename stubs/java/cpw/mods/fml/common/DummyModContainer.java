// Stand-in for the host: the mod loader's base for containers that are not loaded from a mod jar.
package cpw.mods.fml.common;

import com.google.common.eventbus.EventBus;

public class DummyModContainer {
	/** Returns whether the container takes part in the lifecycle events on the bus. */
	public boolean registerBus(EventBus bus, LoadController controller) {
		return false;
	}
}
