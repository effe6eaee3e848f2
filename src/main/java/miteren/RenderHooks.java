package miteren;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.culling.Frustrum;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.TesselatorVertexState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.mutable.MutableObject;

public class RenderHooks {
	
	public static void cullFrustum(RenderGlobal w, Frustrum f, float pt)
	{
		CullingHelper.cullRenderers(w, f);
	}
	
	public static TesselatorVertexState getVertexState(Tessellator t, float a, float b, float c)
	{
		return RenderState.buildVertexState(t, a, b, c);
	}
	
	public static void stitchTextures(Stitcher s, TextureMap tm)
	{
		RenderState.stitchAtlas(s, tm);
	}
	
	public static boolean canFitAtlas(int[][] dim, int d, int e, int p, int b, boolean c, boolean f)
	{
		return RenderState.fitsInAtlas(dim, d, e, p, b, c, f);
	}
	
	public static boolean cullEntity(RenderGlobal r, EntityLivingBase e, ICamera c, float pt)
	{
		CullingHelper.renderWorld(r, e, c, pt);
		return true;
	}
	
	public static boolean shouldRenderEntity(RenderGlobal w, EntityLivingBase c, boolean p)
	{
		return RenderUpdater.updateRenderers(w, c, p);
	}
	
	public static boolean onRenderGlobalUpdate(RenderGlobal r)
	{
		CullingHelper.rebuildRenderers(r);
		return true;
	}
	
	public static FontRenderer createFontRenderer(GameSettings s, ResourceLocation loc, TextureManager tm, boolean unicode) {
		FontRenderer renderer = new UnicodeFontRenderer(s, loc, tm, unicode);
		return renderer;
	}
	public static void onTextureLoad(AbstractTexture t)
	{
		RenderState.trackTexture(t);
	}
	public static void onSpriteStitch(Stitcher s, TextureAtlasSprite t)
	{
		RenderState.trackSprite(t);
		s.func_110934_a(t);
	}

	public static void cullChunk(RenderGlobal rg, int x, int unused, int z) {
		CullingHelper.shiftRenderers(rg, x, z);
	}

	public static void cullCamera(RenderGlobal rg, ICamera camera, float partialTick) {
		CullingHelper.cullRenderers(rg, camera);
	}

	public static void registerSprite(TextureMap m, String key, TextureAtlasSprite sprite) {
		RenderState.registerSprite(key, sprite);
	}

	public static int computeLighting(int skylightValue, int meta, int value, int blocklightValue, boolean enabled) {
		return RenderState.lightingValue(skylightValue, meta, value, blocklightValue, enabled);
	}

	public static boolean isBoxVisible(ClippingHelper ch, double x, double y, double z, double d, double e, double f) {
		return RenderState.checkBox(ch, x, y, z, d, e, f);
	}

	public static void initClipping(ClippingHelperImpl ch) {
		RenderState.setupClipping(ch);
	}

	public static void onTextureMapUpdate(TextureMap map) {
		RenderState.updateTextureMap(map);
	}
	public static boolean cullRegion(RenderGlobal r, int x1, int y1, int z1, int x2, int y2, int z2) {
		CullingHelper.markRenderersInBox(r, x1, y1, z1, x2, y2, z2);
		return true;
	}

	public static boolean captureOcclusion(RenderGlobal r, MutableObject out) {
		out.setValue(CullingHelper.getRenderStats(r));
		return true;
	}

	public static boolean captureStats(RenderGlobal r, MutableObject out) {
		out.setValue(RenderState.readStats());
		return true;
	}

	public static void onDynamicTextureUpdate(DynamicTexture dt) {
		RenderState.updateDynamic(dt);
	}
}
