// Stand-in for the host: the game's world renderer state, holding its grid of WorldRenderers, the
// update queue and the statistics the mod reads.
package net.minecraft.client.renderer;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.World;

public class RenderGlobal {
	public World field_72769_h;
	public List field_72767_j = new ArrayList();
	public List field_147598_a = new ArrayList();
	public WorldRenderer[] field_72765_l;
	public WorldRenderer[] field_72768_k;
	public int field_72766_m, field_72763_n, field_72764_o;
	public int field_72739_F = -1;
	public int field_72740_G;
	public int field_72778_p;
	public boolean field_72774_t;
	public IntBuffer field_72775_s;
	public int field_72746_N, field_72751_K, field_72744_L, field_72745_M, field_72747_O;

	/** Tells the game that the static entities changed; the stand-in keeps no display list of them. */
	public void func_147584_b() {
	}
}
