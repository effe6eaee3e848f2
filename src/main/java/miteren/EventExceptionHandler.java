/*
 * Wraps another event bus exception handler: each listener exception is first passed to
 * ModState.handleError and then handed unchanged to the wrapped handler, so that handler's
 * behaviour is kept.
 */
package miteren;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.eventhandler.IEventExceptionHandler;
import cpw.mods.fml.common.eventhandler.IEventListener;

public final class EventExceptionHandler implements IEventExceptionHandler {
	private IEventExceptionHandler delegate;
	public EventExceptionHandler(IEventExceptionHandler delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void handleException(EventBus bus, Event event, IEventListener[] listeners, int index, Throwable throwable) {
		ModState.handleError(throwable);
		delegate.handleException(bus, event, listeners, index, throwable);
	}

}
