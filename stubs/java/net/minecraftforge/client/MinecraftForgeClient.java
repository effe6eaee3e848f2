// Stand-in for the host: the render pass the game is drawing.
package net.minecraftforge.client;

public class MinecraftForgeClient {
	public static int renderPass;

	public static int getRenderPass() {
		return renderPass;
	}
}
