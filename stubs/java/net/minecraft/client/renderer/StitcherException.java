// Stand-in for the host: the error the game's stitcher throws when the sprites do not fit.
package net.minecraft.client.renderer;

public class StitcherException extends RuntimeException {
	public StitcherException(String message) {
		super(message);
	}
}
