// Stand-in for the host: a world, holding its loaded chunks and entities. A chunk that is not
// loaded is an EmptyChunk.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.profiler.Profiler;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.EmptyChunk;

public class World {
	public final Profiler field_72984_F = new Profiler();
	public boolean field_72995_K;
	public WorldProvider field_73011_w = new WorldProvider();
	public List field_73007_j = new ArrayList();
	public List field_147484_a = new ArrayList();
	public List loadedEntities = new ArrayList();
	public List<Chunk> loadedChunks = new ArrayList<Chunk>();

	public Chunk func_72964_e(int x, int z) {
		for (Chunk chunk : loadedChunks) {
			if (chunk.field_76635_g == x && chunk.field_76647_h == z) return chunk;
		}
		// Gives a new EmptyChunk on every miss; the game asks its chunk provider, which may load
		// one.
		return new EmptyChunk(this, x, z);
	}

	public List func_72910_y() {
		return loadedEntities;
	}

	public boolean func_72899_e(int x, int y, int z) {
		return y >= 0 && y < 256 && !(func_72964_e(x >> 4, z >> 4) instanceof EmptyChunk);
	}
}
