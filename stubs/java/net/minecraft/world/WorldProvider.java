// Stand-in for the host: a world's kind, with the ground level of a normal world.
package net.minecraft.world;

public class WorldProvider {
	public int func_76557_i() {
		// Always 64, unlike the game, which gives 4 for a flat world.
		return 64;
	}
}
