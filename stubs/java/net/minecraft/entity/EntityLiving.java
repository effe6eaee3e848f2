// Stand-in for the host: a living entity that can be leashed.
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLiving extends EntityLivingBase {
	public Entity leashHolder;

	public EntityLiving(World world) {
		super(world);
	}

	public boolean func_110167_bD() {
		return leashHolder != null;
	}

	public Entity func_110166_bE() {
		return leashHolder;
	}
}
