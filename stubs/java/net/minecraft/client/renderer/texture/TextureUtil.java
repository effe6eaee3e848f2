// Stand-in for the host: the game's texture upload helper, as far as the mod reaches into it.
package net.minecraft.client.renderer.texture;

import org.lwjgl.opengl.GL11;

public class TextureUtil {
	private static void func_94277_a(int name) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, name);
	}
}
