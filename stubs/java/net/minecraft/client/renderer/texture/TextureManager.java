// Stand-in for the host: binds textures by their location, each location getting a GL name.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {
	private final Map<ResourceLocation, Integer> names = new HashMap<ResourceLocation, Integer>();

	public void func_110577_a(ResourceLocation location) {
		Integer name = names.get(location);
		if (name == null) names.put(location, name = 1000 + names.size());
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, name);
	}
}
