// Stand-in for the host: a block's tile entity.
package net.minecraft.tileentity;

import net.minecraft.util.AxisAlignedBB;

public class TileEntity {
	public int field_145851_c, field_145848_d, field_145849_e;

	public boolean canUpdate() {
		return true;
	}

	public void func_145845_h() {
	}

	public boolean shouldRenderInPass(int pass) {
		return pass == 0;
	}

	/** Squared distance from the block's centre. */
	public double func_145835_a(double x, double y, double z) {
		double dx = field_145851_c + 0.5 - x, dy = field_145848_d + 0.5 - y, dz = field_145849_e + 0.5 - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double func_145833_n() {
		return 4096.0;
	}

	/**
	 * This is always the one-block box here; Forge's version can be wider or infinite.
	 */
	public AxisAlignedBB getRenderBoundingBox() {
		return new AxisAlignedBB(field_145851_c, field_145848_d, field_145849_e, field_145851_c + 1, field_145848_d + 1, field_145849_e + 1);
	}
}
