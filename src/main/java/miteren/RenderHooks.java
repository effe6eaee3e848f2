/*
 * Static hooks for world culling, renderer updates, texture stitching, lighting, clipping and
 * statistics. Each hook forwards its arguments to CullingHelper, RenderState or RenderUpdater, and
 * fonts are created as UnicodeFontRenderer. Several of the boolean hooks do their work through the
 * delegate and then return a constant true.
 */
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
	
	/**
	 * partialTicks is not passed on; culling works from the frustum alone.
	 */
	public static void cullFrustum(RenderGlobal renderGlobal, Frustrum frustum, float partialTicks)
	{
		CullingHelper.cullRenderers(renderGlobal, frustum);
	}
	
	public static TesselatorVertexState getVertexState(Tessellator tessellator, float x, float y, float z)
	{
		return RenderState.buildVertexState(tessellator, x, y, z);
	}
	
	public static void stitchTextures(Stitcher stitcher, TextureMap map)
	{
		RenderState.stitchAtlas(stitcher, map);
	}
	
	public static boolean canFitAtlas(int[][] mips, int width, int height, int x, int y, boolean blur, boolean clamp)
	{
		return RenderState.fitsInAtlas(mips, width, height, x, y, blur, clamp);
	}
	
	/**
	 * The camera, frustum and tick go to CullingHelper.renderWorld, and the hook returns true
	 * whatever happens there.
	 */
	public static boolean cullEntity(RenderGlobal renderGlobal, EntityLivingBase camera, ICamera frustum, float partialTicks)
	{
		CullingHelper.renderWorld(renderGlobal, camera, frustum, partialTicks);
		return true;
	}
	
	/**
	 * Unlike the constant-true hooks nearby, this returns RenderUpdater's own result.
	 */
	public static boolean shouldRenderEntity(RenderGlobal renderGlobal, EntityLivingBase entity, boolean flag)
	{
		return RenderUpdater.updateRenderers(renderGlobal, entity, flag);
	}
	
	public static boolean onRenderGlobalUpdate(RenderGlobal renderGlobal)
	{
		CullingHelper.rebuildRenderers(renderGlobal);
		return true;
	}
	
	/**
	 * Each call builds a new UnicodeFontRenderer, so every font made here gets that class's
	 * batched glyph drawing.
	 */
	public static FontRenderer createFontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
		return new UnicodeFontRenderer(settings, location, textureManager, unicode);
	}
	public static void onTextureLoad(AbstractTexture texture)
	{
		RenderState.trackTexture(texture);
	}
	/**
	 * The sprite is tracked before it is added through the stitcher's func_110934_a, so every
	 * sprite added through this hook is recorded.
	 */
	public static void onSpriteStitch(Stitcher stitcher, TextureAtlasSprite sprite)
	{
		RenderState.trackSprite(sprite);
		stitcher.func_110934_a(sprite);
	}

	/**
	 * The middle coordinate is dropped; only x and z are used to shift the renderers.
	 */
	public static void cullChunk(RenderGlobal renderGlobal, int x, int unused, int z) {
		CullingHelper.shiftRenderers(renderGlobal, x, z);
	}

	/**
	 * Uses the same delegate as cullFrustum but accepts any ICamera.
	 */
	public static void cullCamera(RenderGlobal renderGlobal, ICamera camera, float partialTick) {
		CullingHelper.cullRenderers(renderGlobal, camera);
	}

	/**
	 * The map argument is unused; sprites are registered by key alone.
	 */
	public static void registerSprite(TextureMap map, String key, TextureAtlasSprite sprite) {
		RenderState.registerSprite(key, sprite);
	}

	/**
	 * All five lighting inputs go unchanged to RenderState.lightingValue.
	 */
	public static int computeLighting(int skylight, int ownLight, int minimum, int blocklight, boolean hasSky) {
		return RenderState.lightingValue(skylight, ownLight, minimum, blocklight, hasSky);
	}

	public static boolean isBoxVisible(ClippingHelper clipping, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return RenderState.checkBox(clipping, minX, minY, minZ, maxX, maxY, maxZ);
	}

	public static void initClipping(ClippingHelperImpl clipping) {
		RenderState.setupClipping(clipping);
	}

	public static void onTextureMapUpdate(TextureMap map) {
		RenderState.updateTextureMap(map);
	}
	/**
	 * Marks the renderers inside the box and then returns true.
	 */
	public static boolean cullRegion(RenderGlobal renderGlobal, int x1, int y1, int z1, int x2, int y2, int z2) {
		CullingHelper.markRenderersInBox(renderGlobal, x1, y1, z1, x2, y2, z2);
		return true;
	}

	/**
	 * The result comes back through out rather than the return value, which is always true;
	 * captureStats works the same way.
	 */
	public static boolean captureOcclusion(RenderGlobal renderGlobal, MutableObject out) {
		out.setValue(CullingHelper.getRenderStats(renderGlobal));
		return true;
	}

	public static boolean captureStats(RenderGlobal renderGlobal, MutableObject out) {
		out.setValue(RenderState.readStats());
		return true;
	}

	public static void onDynamicTextureUpdate(DynamicTexture texture) {
		RenderState.updateDynamic(texture);
	}
}
