// Stand-in for the host: one 16x16x16 section of the render grid, as the mod's transformer leaves
// it (with chunkReference, cullFlags and neighborBits added). Its update marks it built; there is
// no geometry to build here.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class WorldRenderer {
	public int field_78923_c, field_78920_d, field_78921_e;
	public boolean field_78927_l;
	public boolean field_78915_A;
	public boolean field_78939_q;
	public boolean[] field_78928_m = {true, true};
	public List field_147895_x = new ArrayList();
	public boolean field_78933_w;
	public int field_78934_v;
	public int field_78937_s;
	public AxisAlignedBB field_78938_r;
	public Chunk chunkReference;
	public byte cullFlags;
	public long neighborBits;

	public WorldRenderer(World world, List tileEntities, int x, int y, int z, int glRenderList) {
		func_78913_a(x, y, z);
	}

	public void func_78913_a(int x, int y, int z) {
		if (field_78938_r != null && x == field_78923_c && y == field_78920_d && z == field_78921_e) return;
		field_78923_c = x;
		field_78920_d = y;
		field_78921_e = z;
		field_78938_r = new AxisAlignedBB(x, y, z, x + 16, y + 16, z + 16);
		func_78914_f();
	}

	public void func_78914_f() {
		field_78939_q = true;
	}

	public void func_147892_a(EntityLivingBase entity) {
		field_78939_q = false;
		field_78915_A = true;
		field_78928_m[0] = field_78928_m[1] = false;
	}

	public void func_78911_c() {
		field_78928_m[0] = field_78928_m[1] = true;
		field_78927_l = false;
		field_78915_A = false;
	}

	public boolean func_78906_e() {
		return field_78915_A && field_78928_m[0] && field_78928_m[1];
	}

	/** Squared distance from the section's centre to the entity. */
	public float func_78912_a(Entity entity) {
		double dx = entity.field_70165_t - (field_78923_c + 8), dy = entity.field_70163_u - (field_78920_d + 8), dz = entity.field_70161_v - (field_78921_e + 8);
		return (float) (dx * dx + dy * dy + dz * dz);
	}
}
