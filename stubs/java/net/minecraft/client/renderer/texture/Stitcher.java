// Stand-in for the host: collects the sprites of an atlas and holds the atlas size once they are
// placed.
package net.minecraft.client.renderer.texture;

import java.util.HashSet;
import java.util.Set;

public class Stitcher {
	private final Set field_94319_a = new HashSet();
	private int field_94318_c, field_94315_d;

	public void func_110934_a(TextureAtlasSprite sprite) {
		field_94319_a.add(sprite);
	}

	public int func_110935_a() {
		return field_94318_c;
	}

	public int func_110936_b() {
		return field_94315_d;
	}
}
