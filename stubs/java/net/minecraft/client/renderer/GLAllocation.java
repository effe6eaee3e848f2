// Stand-in for the host: hands out display list names and direct buffers.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLAllocation {
	private static int nextList = 1;

	public static int func_74526_a(int count) {
		int base = nextList;
		nextList += count;
		return base;
	}

	/**
	 * Deletes nothing, unlike the game's, which frees the lists.
	 */
	public static void func_74523_b(int base) {
	}

	public static IntBuffer func_74527_f(int count) {
		return ByteBuffer.allocateDirect(count << 2).order(ByteOrder.nativeOrder()).asIntBuffer();
	}
}
