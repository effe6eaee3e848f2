package miteren;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.IEventExceptionHandler;

import java.lang.reflect.Field;

import net.minecraftforge.common.MinecraftForge;

/**
 * The mod's container, which Log.init injects and the loader creates by name. On the loader's bus
 * it wraps the game bus's exception handler in EventExceptionHandler, and registers the debug
 * command when the server starts.
 */
public final class CoreContainer extends DummyModContainer {
	@Override
	public boolean registerBus(EventBus bus, LoadController controller) {
		bus.register(this);
		// Forge's bus keeps its handler in a private field, so it is read and replaced by
		// reflection; the wrapper is given the handler already set.
		Field handler = Util.findField(cpw.mods.fml.common.eventhandler.EventBus.class, "exceptionHandler");
		try {
			handler.set(MinecraftForge.EVENT_BUS, new EventExceptionHandler((IEventExceptionHandler) handler.get(MinecraftForge.EVENT_BUS)));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// True keeps the container on the loader's bus, so serverStarting gets its event.
		return true;
	}

	@Subscribe
	public void serverStarting(FMLServerStartingEvent event) {
		event.registerServerCommand(new DebugCommand());
	}
}
