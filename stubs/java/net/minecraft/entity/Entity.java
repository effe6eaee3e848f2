// Stand-in for the host: an entity of the game, holding its position, box and world.
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public class Entity {
	public World field_70170_p;
	public double field_70165_t, field_70163_u, field_70161_v;
	public double field_70169_q, field_70167_r, field_70166_s;
	public double field_70142_S, field_70137_T, field_70136_U;
	public AxisAlignedBB field_70121_D = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
	public boolean field_70158_ak;
	public Entity field_70153_n;

	public Entity(World world) {
		field_70170_p = world;
	}

	public boolean shouldRenderInPass(int pass) {
		return pass == 0;
	}

	/** The stand-in has no render distance: every entity is in range. */
	public boolean func_145770_h(double x, double y, double z) {
		return true;
	}
}
