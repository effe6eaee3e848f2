// Stand-in for the host: the game's item lighting switch, GL state that is not kept here.
package net.minecraft.client.renderer;

public class RenderHelper {
	public static void func_74519_b() {
	}
}
