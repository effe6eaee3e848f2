// Stand-in for the host: one sprite of a texture atlas, with its size, its place in the atlas and
// its frames (each frame an array of mipmap levels).
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlasSprite {
	public final String iconName;
	protected List field_110984_i = new ArrayList();
	protected boolean field_110982_k;
	protected int width, height, originX, originY;

	public TextureAtlasSprite(String iconName, int width, int height) {
		this.iconName = iconName;
		this.width = width;
		this.height = height;
	}

	public int func_94211_a() {
		return width;
	}

	public int func_94216_b() {
		return height;
	}

	public void func_110971_a(int atlasWidth, int atlasHeight, int x, int y, boolean rotated) {
		originX = x;
		originY = y;
		field_110982_k = rotated;
	}

	public int func_130010_a() {
		return originX;
	}

	public int func_110967_i() {
		return originY;
	}
}
