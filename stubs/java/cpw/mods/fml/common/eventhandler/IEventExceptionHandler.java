// Stand-in for the host: what the game's event bus does with an exception from a listener.
package cpw.mods.fml.common.eventhandler;

public interface IEventExceptionHandler {
	void handleException(EventBus bus, Event event, IEventListener[] listeners, int index, Throwable throwable);
}
