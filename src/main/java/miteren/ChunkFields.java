/*
 * Resolves, once when the class initialises, a reflective handle to the chunk's block storage
 * field for other code to read.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

public class ChunkFields  {

	public static final Field chunkBlockStorage;
	final static boolean disabled = !ChunkFields.class.desiredAssertionStatus();

	static {
		ClassPatcher.isEnabled();
		chunkBlockStorage = Util.findField(Chunk.class, "field_76650_s");
	}
}
