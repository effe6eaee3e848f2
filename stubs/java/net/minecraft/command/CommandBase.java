// Stand-in for the host: the base of the game's commands, with its permission rule.
package net.minecraft.command;

public abstract class CommandBase implements ICommand {
	/** Permission level 4, the operators' level, unless a command says otherwise. */
	public int func_82362_a() {
		return 4;
	}

	@Override
	public boolean func_71519_b(ICommandSender sender) {
		return sender.func_70003_b(func_82362_a(), func_71517_b());
	}
}
