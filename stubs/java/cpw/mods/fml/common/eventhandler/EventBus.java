// Stand-in for the host: the game's event bus. It calls its listeners in order and hands an
// exception from one of them to its exception handler, which is the bus itself unless replaced.
package cpw.mods.fml.common.eventhandler;

import java.util.ArrayList;
import java.util.List;

public class EventBus implements IEventExceptionHandler {
	private final List<IEventListener> listeners = new ArrayList<IEventListener>();
	private IEventExceptionHandler exceptionHandler = this;

	public void register(IEventListener listener) {
		listeners.add(listener);
	}

	public boolean post(Event event) {
		IEventListener[] all = listeners.toArray(new IEventListener[0]);
		int index = 0;
		try {
			for (; index < all.length; index++) all[index].invoke(event);
		} catch (Throwable throwable) {
			exceptionHandler.handleException(this, event, all, index, throwable);
			throw new RuntimeException(throwable);
		}
		// Always false here; FML's bus returns whether the event was cancelled.
		return false;
	}

	@Override
	public void handleException(EventBus bus, Event event, IEventListener[] listeners, int index, Throwable throwable) {
		System.err.println("Exception caught during firing event " + event + ": " + throwable);
	}
}
