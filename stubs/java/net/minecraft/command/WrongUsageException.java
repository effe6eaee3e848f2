// Stand-in for the host: the error a command throws when it is called the wrong way.
package net.minecraft.command;

public class WrongUsageException extends RuntimeException {
	public final Object[] args;

	public WrongUsageException(String usage, Object... args) {
		super(usage);
		this.args = args;
	}
}
