// Stand-in for the host: the block and item atlas, with its animated sprites, its sprites by name
// and its animation tick count.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureMap extends AbstractTexture {
	private final List field_147636_j = new ArrayList();
	private final Map field_94258_i = new HashMap();
	private int field_147637_k;
}
