// Stand-in for the host: the game's entity renderer dispatch. There are no entity models to draw
// here, so rendering an entity draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class RenderManager {
	public static RenderManager field_78727_a = new RenderManager();
	public static double field_78725_b, field_78726_c, field_78723_d;

	public void func_147938_a(World world, TextureManager textureManager, FontRenderer fontRenderer, EntityLivingBase viewEntity, Entity pointedEntity, GameSettings settings, float partialTicks) {
	}

	public boolean func_147937_a(Entity entity, float partialTicks) {
		return true;
	}
}
