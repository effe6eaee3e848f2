// Stand-in for the host: a listener on the game's event bus.
package cpw.mods.fml.common.eventhandler;

public interface IEventListener {
	void invoke(Event event);
}
