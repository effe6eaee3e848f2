// Stand-in for the host: leaves, drawn fancy or fast.
package net.minecraft.block;

public class BlockLeaves extends Block {
	public boolean fancyGraphics;

	public BlockLeaves() {
		super(false);
	}

	public void func_150122_b(boolean fancy) {
		fancyGraphics = fancy;
	}
}
