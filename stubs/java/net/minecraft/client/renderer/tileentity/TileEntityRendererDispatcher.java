// Stand-in for the host: the game's tile entity renderer dispatch; there are no models to draw here.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
	public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
	public static double field_147554_b, field_147555_c, field_147552_d;

	public void func_147542_a(World world, TextureManager textureManager, FontRenderer fontRenderer, EntityLivingBase viewEntity, float partialTicks) {
	}

	public void func_147544_a(TileEntity tile, float partialTicks) {
	}
}
