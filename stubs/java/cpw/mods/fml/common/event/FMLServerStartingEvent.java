// Stand-in for the host: the mod loader's server-starting event, holding the commands registered
// with the server.
package cpw.mods.fml.common.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.ICommand;

public class FMLServerStartingEvent {
	public final Map<String, ICommand> commands = new HashMap<String, ICommand>();

	public void registerServerCommand(ICommand command) {
		// Only the command's name is mapped here; the game's command handler also registers its
		// aliases.
		commands.put(command.func_71517_b(), command);
	}
}
