// Stand-in for the host: the base of the game events.
package cpw.mods.fml.common.eventhandler;

public class Event {
}
