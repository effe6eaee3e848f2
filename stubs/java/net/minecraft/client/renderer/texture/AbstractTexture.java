// Stand-in for the host: a GL texture; it gets its name when first used.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
	private static int nextName = 1;
	protected int field_110553_a = -1;

	public int func_110552_b() {
		if (field_110553_a == -1) field_110553_a = nextName++;
		return field_110553_a;
	}
}
