// Stand-in for the host: a living entity.
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
	public boolean sleeping;

	public EntityLivingBase(World world) {
		super(world);
	}

	public boolean func_70608_bn() {
		return sleeping;
	}
}
