// Stand-in for the host: the six frustum planes and the matrices they come from. Its box test is
// the one the mod's transformer sends to RenderHooks.isBoxVisible.
package net.minecraft.client.renderer.culling;

import miteren.RenderHooks;

public class ClippingHelper {
	public float[][] field_78557_a = new float[16][16];
	public float[] field_78555_b = new float[16];
	public float[] field_78556_c = new float[16];
	public float[] field_78554_d = new float[16];

	public boolean func_78553_b(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return RenderHooks.isBoxVisible(this, minX, minY, minZ, maxX, maxY, maxZ);
	}
}
