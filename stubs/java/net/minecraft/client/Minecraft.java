// Stand-in for the host: the game client, holding what the mod reads of it. The last one created
// is the running one.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

/**
 * Builds its settings, frame renderer and texture manager when constructed, whereas the game makes
 * them in its start-up step.
 */
public class Minecraft {
	private static Minecraft field_71432_P;
	public World field_71441_e;
	public GameSettings field_71474_y = new GameSettings();
	public EntityLivingBase field_71451_h;
	public Entity field_71439_g;
	public Entity field_147125_j;
	public EntityRenderer field_71460_t = new EntityRenderer();
	public RenderGlobal field_71438_f;
	public FontRenderer field_71466_p;
	public TextureManager field_71446_o = new TextureManager();
	public IResourceManager field_110451_am;

	public Minecraft() {
		field_71432_P = this;
	}

	public static Minecraft func_71410_x() {
		return field_71432_P;
	}

	public TextureManager func_110434_K() {
		return field_71446_o;
	}

	public IResourceManager func_110442_L() {
		return field_110451_am;
	}
}
