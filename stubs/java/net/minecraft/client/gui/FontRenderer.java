// Stand-in for the host: the base of the game's font renderer, with its width tables, the chat
// colours (and their shadows) and the unicode page locations. It draws nothing itself.
package net.minecraft.client.gui;

import java.util.Random;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public abstract class FontRenderer {
	public int[] field_78286_d = new int[256];
	public byte[] field_78287_e = new byte[65536];
	public int[] field_78285_g = new int[32];
	public Random field_78289_c = new Random();
	public final ResourceLocation field_111273_g;
	public final TextureManager renderEngine;
	private final boolean unicodeFlag;

	public FontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
		field_111273_g = location;
		renderEngine = textureManager;
		unicodeFlag = unicode;
		for (int i = 0; i < 32; ++i) {
			int light = (i >> 3 & 1) * 85;
			int r = (i >> 2 & 1) * 170 + light, g = (i >> 1 & 1) * 170 + light, b = (i & 1) * 170 + light;
			if (i == 6) r += 85;
			if (i >= 16) {
				r /= 4;
				g /= 4;
				b /= 4;
			}
			field_78285_g[i] = (r & 255) << 16 | (g & 255) << 8 | b & 255;
		}
	}

	/**
	 * Makes a new location on each call; the game's renderer caches one per page.
	 */
	public ResourceLocation func_111271_a(int page) {
		return new ResourceLocation(String.format("textures/font/unicode_page_%02x.png", page));
	}

	public boolean func_82883_a() {
		return unicodeFlag;
	}

	/** Right-to-left text is not reordered here. */
	public boolean func_78260_a() {
		return false;
	}

	public String func_147647_b(String text) {
		return text;
	}

	public abstract int func_85187_a(String text, int x, int y, int color, boolean shadow);

	public abstract int func_78263_a(char chr);
}
