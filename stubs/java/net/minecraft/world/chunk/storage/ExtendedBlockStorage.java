// Stand-in for the host: the 16x16x16 blocks of one chunk section; unset cells hold air.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;

public class ExtendedBlockStorage {
	private final Block[] blocks = new Block[4096];
	private int blockRefCount;
	private byte[] field_76682_b = new byte[2048];
	private byte[] field_76683_c = new byte[2048];

	public boolean func_76663_a() {
		return blockRefCount == 0;
	}

	public Block func_150819_a(int x, int y, int z) {
		Block block = blocks[y << 8 | z << 4 | x];
		return block == null ? Blocks.field_150350_a : block;
	}

	/**
	 * Keeps no random-tick count, which the game also updates here.
	 */
	public void func_150818_a(int x, int y, int z, Block block) {
		if (func_150819_a(x, y, z) != Blocks.field_150350_a) blockRefCount--;
		if (block != Blocks.field_150350_a) blockRefCount++;
		blocks[y << 8 | z << 4 | x] = block;
	}
}
