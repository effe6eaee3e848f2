// Stand-in for the host: the game's frame renderer; lightmaps are GL state that is not kept here.
package net.minecraft.client.renderer;

public class EntityRenderer {
	private long field_78510_Z;

	public void func_78463_b(double partialTicks) {
	}

	public void func_78483_a(double partialTicks) {
	}
}
