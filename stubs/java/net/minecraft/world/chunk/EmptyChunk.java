// Stand-in for the host: the chunk the game hands out where none is loaded.
package net.minecraft.world.chunk;

import net.minecraft.world.World;

public class EmptyChunk extends Chunk {
	public EmptyChunk(World world, int x, int z) {
		super(world, x, z);
	}
}
