// Stand-in for the host: a chunk column and its sixteen block storages.
package net.minecraft.world.chunk;

import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class Chunk {
	public World field_76637_e;
	public final int field_76635_g, field_76647_h;
	private ExtendedBlockStorage[] field_76650_s = new ExtendedBlockStorage[16];

	public Chunk(World world, int x, int z) {
		field_76637_e = world;
		field_76635_g = x;
		field_76647_h = z;
	}

	public ExtendedBlockStorage[] func_76587_i() {
		return field_76650_s;
	}
}
