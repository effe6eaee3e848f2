// Stand-in for the host: the game's block registry, as far as it is named here.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;

public class Blocks {
	public static final Block field_150350_a = new Block(false);
	public static final BlockLeaves field_150362_t = new BlockLeaves();
	public static final BlockLeaves field_150361_u = new BlockLeaves();
}
