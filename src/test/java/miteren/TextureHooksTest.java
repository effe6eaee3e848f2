/*
 * Scenarios for the rendering hooks in RenderHooks: ordering quads by distance, stitching sprites
 * into an atlas, uploading textures, animating sprites, frustum clipping from the GL matrices, and
 * packing light values. Each scenario is a static method run inside a freshly started game, so
 * GL11's recorded state starts out empty. The upload checks read GL11.uploads and
 * GL11.uploadedPixels, which record each texture upload as an int array and its pixels.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.FloatBuffer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.StitcherException;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;

class TextureHooksTest {
	@TempDir
	Path dir;

	/**
	 * Starts a game with no user config and runs the named static scenario in it.
	 */
	void run(String scenario) throws Throwable {
		Game.start(dir, null).run(TextureHooksTest.class, scenario);
	}

	@Test
	void vertexStateOrdersQuadsFarFirst() throws Throwable {
		run("vertexState");
	}

	static void vertexState() {
		// Builds two unit quads, four vertices each, at z 1 and z 5.
		Tessellator tessellator = new Tessellator(256);
		tessellator.func_78382_b();
		for (int z : new int[] {1, 5}) {
			tessellator.func_78377_a(0, 0, z);
			tessellator.func_78377_a(1, 0, z);
			tessellator.func_78377_a(1, 1, z);
			tessellator.func_78377_a(0, 1, z);
		}
		// Seen from the origin, the z 5 quad is farther away, so it comes first. Entry 2 is the
		// first vertex's z. Each quad takes 32 ints (4 vertices of 8 ints), so entry 34 is the
		// second quad's z.
		int[] fromFront = RenderHooks.getVertexState(tessellator, 0, 0, 0).func_147572_a();
		assertEquals(5f, Float.intBitsToFloat(fromFront[2]));
		assertEquals(1f, Float.intBitsToFloat(fromFront[32 + 2]));
		// From z 10, the z 1 quad is 9 away and the z 5 quad is 5 away, so the order flips.
		int[] fromBehind = RenderHooks.getVertexState(tessellator, 0, 0, 10).func_147572_a();
		assertEquals(1f, Float.intBitsToFloat(fromBehind[2]));
		assertEquals(5f, Float.intBitsToFloat(fromBehind[32 + 2]));
	}

	@Test
	void stitchingPlacesSpritesApartAndFailsPastTheMaximum() throws Throwable {
		run("stitching");
	}

	static void stitching() {
		Stitcher stitcher = new Stitcher();
		// The sprites cover 256 + 256 + 64 + 512 + 64 = 1152 pixels. The expected atlas is 64 × 32
		// = 2048.
		TextureAtlasSprite[] sprites = {new TextureAtlasSprite("a", 16, 16), new TextureAtlasSprite("b", 16, 16), new TextureAtlasSprite("c", 8, 8), new TextureAtlasSprite("wide", 32, 16), new TextureAtlasSprite("d", 8, 8)};
		for (TextureAtlasSprite sprite : sprites) RenderHooks.onSpriteStitch(stitcher, sprite);
		RenderHooks.stitchTextures(stitcher, new TextureMap());
		assertEquals(Arrays.asList(64, 32), Arrays.asList(stitcher.func_110935_a(), stitcher.func_110936_b()));
		for (int i = 0; i < sprites.length; i++) {
			TextureAtlasSprite a = sprites[i];
			assertTrue(a.func_130010_a() >= 0 && a.func_110967_i() >= 0, a.iconName);
			assertTrue(a.func_130010_a() + a.func_94211_a() <= stitcher.func_110935_a() && a.func_110967_i() + a.func_94216_b() <= stitcher.func_110936_b(), a.iconName);
			for (int j = 0; j < i; j++) {
				TextureAtlasSprite b = sprites[j];
				// Two rectangles are apart when one lies wholly to the left of, right of, above or
				// below the other. Touching edges count as apart.
				boolean apart = a.func_130010_a() + a.func_94211_a() <= b.func_130010_a() || b.func_130010_a() + b.func_94211_a() <= a.func_130010_a()
						|| a.func_110967_i() + a.func_94216_b() <= b.func_110967_i() || b.func_110967_i() + b.func_94216_b() <= a.func_110967_i();
				assertTrue(apart, a.iconName + " overlaps " + b.iconName);
			}
		}
		// With the maximum texture size capped at 64, an atlas is at most 64 × 64. That holds only
		// four 32 × 32 tiles, so the five new tiles together with the earlier sprites cannot fit,
		// and stitching throws.
		GL11.setInteger(GL11.GL_MAX_TEXTURE_SIZE, 64);
		for (int i = 0; i < 5; i++) RenderHooks.onSpriteStitch(stitcher, new TextureAtlasSprite("tile" + i, 32, 32));
		assertThrows(StitcherException.class, () -> RenderHooks.stitchTextures(stitcher, new TextureMap()));
	}

	@Test
	void mipLevelsAndDynamicTexturesAreUploaded() throws Throwable {
		run("uploads");
	}

	static void uploads() {
		// Three mip levels of 16×16, 8×8 and 4×4 pixels (256, 64 and 16 ints) placed at 32,48.
		// Each level halves the offsets and sizes: level 1 goes to 16,24 at 8×8, and level 2 to
		// 8,12 at 4×4.
		assertTrue(RenderHooks.canFitAtlas(new int[][] {new int[256], new int[64], new int[16]}, 16, 16, 32, 48, false, false));
		assertArrayEquals(new int[] {0, 32, 48, 16, 16}, tail(GL11.uploads.get(0)));
		assertArrayEquals(new int[] {1, 16, 24, 8, 8}, tail(GL11.uploads.get(1)));
		assertArrayEquals(new int[] {2, 8, 12, 4, 4}, tail(GL11.uploads.get(2)));
		DynamicTexture dynamic = new DynamicTexture(4, 2);
		RenderHooks.onDynamicTextureUpdate(dynamic);
		// The whole 4×2 dynamic texture goes up at level 0 and origin 0,0, under its own texture
		// id.
		assertArrayEquals(new int[] {dynamic.func_110552_b(), 0, 0, 0, 4, 2}, GL11.uploads.get(3));
	}

	static int[] tail(int[] upload) {
		// Drops the first entry and keeps the next five, which here hold the level, x, y, width
		// and height.
		return new int[] {upload[1], upload[2], upload[3], upload[4], upload[5]};
	}

	@Test
	void animatedSpritesAdvanceOneFrameAnUpdateUnlessDisabled() throws Throwable {
		// Two updates give two uploads normally. With disableAnimations set, they give none.
		Game.start(dir, null).run(TextureHooksTest.class, "animate", 2);
		Game.start(dir, "[extra tweaks]\ndisableAnimations = true\n").run(TextureHooksTest.class, "animate", 0);
	}

	/** Three frames of one level, frame n filled with n; two updates upload frames 1 and 2 at the sprite's place. */
	static void animate(int expected) {
		TextureMap map = new TextureMap();
		TextureAtlasSprite sprite = new TextureAtlasSprite("water", 2, 2) {
			{
				// The instance initializer fills the frame list before the sprite is placed; every
				// pixel of frame n is n.
				for (int frame = 0; frame < 3; frame++) field_110984_i.add(new int[][] {{frame, frame, frame, frame}});
			}
		};
		// Places the sprite at 16,32 in a 64 × 64 atlas; each upload is checked against that
		// place.
		sprite.func_110971_a(64, 64, 16, 32, false);
		((List) Utils.getFieldValue(TextureMap.class, "field_147636_j", map)).add(sprite);
		RenderHooks.onTextureMapUpdate(map);
		RenderHooks.onTextureMapUpdate(map);
		assertEquals(expected, GL11.uploads.size());
		for (int i = 0; i < expected; i++) {
			assertArrayEquals(new int[] {map.func_110552_b(), 0, 16, 32, 2, 2}, GL11.uploads.get(i));
			// The sprite starts at frame 0, so the first update uploads frame 1 and the second
			// uploads frame 2.
			assertEquals(i + 1, GL11.uploadedPixels.get(i).get(0), "frame");
		}
	}

	@Test
	void boxesAreClippedByPlanesFromTheGlMatrices() throws Throwable {
		run("clipping");
	}

	/** Planes from an identity model-view and a 90 degree perspective looking down -z. */
	static void clipping() {
		float near = 0.05f, far = 100;
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		// Column-major perspective matrix with near 0.05 and far 100. The x and y scales are 1, so
		// the side planes are |x| = -z, and at z -6 the view reaches x = 6. The box from x 4
		// crosses that plane and is visible; the box from x 7 lies fully outside. A box at z -200
		// lies past the far plane at -100.
		GL11.glLoadMatrix(FloatBuffer.wrap(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, (far + near) / (near - far), -1, 0, 0, 2 * far * near / (near - far), 0}));
		ClippingHelperImpl clipping = new ClippingHelperImpl();
		// Planes are taken from the matrices loaded into GL11, so the projection must be loaded
		// before this call.
		RenderHooks.initClipping(clipping);
		assertTrue(RenderHooks.isBoxVisible(clipping, -1, -1, -6, 1, 1, -4), "in front");
		assertTrue(RenderHooks.isBoxVisible(clipping, 4, -1, -6, 20, 1, -4), "across the right plane");
		assertFalse(RenderHooks.isBoxVisible(clipping, -1, -1, 4, 1, 1, 6), "behind");
		assertFalse(RenderHooks.isBoxVisible(clipping, 7, -1, -6, 20, 1, -4), "right of the view");
		assertFalse(RenderHooks.isBoxVisible(clipping, -1, -1, -300, 1, 1, -200), "past the far plane");
	}

	@Test
	void lightingMovesWithSkyAndBlockLight() throws Throwable {
		run("lighting");
	}

	static void lighting() {
		// In these cases the first argument lands at bit 20 and the fourth at bit 4. For 15 and 7
		// that gives 15 << 20 | 7 << 4 = 15728640 + 112 = 15728752. The middle arguments stay 0
		// throughout.
		assertEquals(15 << 20 | 7 << 4, RenderHooks.computeLighting(15, 0, 0, 7, true));
		assertEquals(9 << 20 | 7 << 4, RenderHooks.computeLighting(9, 0, 0, 7, true));
		assertEquals(15 << 20 | 12 << 4, RenderHooks.computeLighting(15, 0, 0, 12, true));
	}
}
