// Stand-in for the host: the clipping helper the game sets up from GL's matrices each time it is
// asked for; the set-up is the one the mod's transformer sends to RenderHooks.initClipping.
package net.minecraft.client.renderer.culling;

import miteren.RenderHooks;

public class ClippingHelperImpl extends ClippingHelper {
	private static final ClippingHelperImpl instance = new ClippingHelperImpl();

	public static ClippingHelper func_78558_a() {
		instance.func_78560_b();
		return instance;
	}

	public void func_78560_b() {
		RenderHooks.initClipping(this);
	}
}
