/*
 * Drives the font renderer returned by RenderHooks.createFontRenderer, which must be a
 * UnicodeFontRenderer, inside the launch class loader. It checks what the renderer draws by
 * copying every tessellator batch and recording every texture bind. A vertex takes eight ints: x
 * and y at fields 0 and 1, texture u and v at 3 and 4, and a packed ARGB colour at 5. Every
 * scenario calls renderer() first, because it puts fresh Batches and Binds into the static fields
 * and into RenderState. The scenarios cover the ASCII atlas, unicode pages with and without
 * resizing, colour codes with shadow, and the underline, bold and strikethrough styles.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontRendererTest {
	/**
	 * The texture paths that the assertions compare against the paths recorded by Binds.
	 */
	static final String ASCII = "textures/font/ascii.png", PAGE_4E = "textures/font/unicode_page_4e.png";

	@TempDir
	Path dir;

	/** A tessellator that keeps a copy of each batch it draws, eight ints a vertex. */
	static class Batches extends Tessellator {
		/**
		 * One array per draw call, in draw order.
		 */
		final List<int[]> drawn = new ArrayList<int[]>();

		Batches() {
			super(1024);
		}

		@Override
		public int func_78381_a() {
			// Copies the first field_78406_i * 8 ints of the tessellator's private int array
			// before the base method draws them.
			drawn.add(Arrays.copyOf((int[]) Utils.getFieldValue(Tessellator.class, "field_147569_p", this), field_78406_i * 8));
			return super.func_78381_a();
		}
	}

	/** A texture manager that notes each location bound. */
	static class Binds extends TextureManager {
		final List<String> bound = new ArrayList<String>();

		@Override
		public void func_110577_a(ResourceLocation location) {
			// Only the path is kept, which is the form compared with ASCII and PAGE_4E.
			bound.add(location.path);
			super.func_110577_a(location);
		}
	}

	static Batches batches;
	static Binds binds;

	/** A fresh game with the font renderer the hook creates; H and i are 6 and 2 wide, U+4E21 spans all 16 columns. */
	static FontRenderer renderer() {
		Minecraft minecraft = new Minecraft();
		minecraft.field_71446_o = binds = new Binds();
		RenderState.tessellator = batches = new Batches();
		// The hook receives the recording texture manager, so every texture it binds shows up in
		// binds.bound.
		FontRenderer renderer = RenderHooks.createFontRenderer(minecraft.field_71474_y, new ResourceLocation(ASCII), binds, false);
		assertTrue(renderer instanceof UnicodeFontRenderer);
		renderer.field_78286_d['H'] = 6;
		renderer.field_78286_d['i'] = 2;
		// The high nibble is the first column and the low nibble the last, so 0x0f covers columns
		// 0 to 15 and 0x9c covers 9 to 12.
		renderer.field_78287_e['\u4e21'] = 0x0f;
		return renderer;
	}

	static float at(int[] batch, int vertex, int field) {
		// Vertex v, field f sits at int v * 8 + f and is read back as float bits.
		return Float.intBitsToFloat(batch[vertex * 8 + field]);
	}

	@Test
	void defaultFontDrawsOneBatchFromTheAtlas() throws Throwable {
		Game.start(dir, null).run(FontRendererTest.class, "defaultFont");
	}

	static void defaultFont() {
		FontRenderer renderer = renderer();
		// The result is the x where drawing ends: 10, plus 6 for H, plus 2 for i, gives 18.
		assertEquals(18, renderer.func_85187_a("Hi", 10, 20, 0xffffff, false));
		assertEquals(Arrays.asList(ASCII), binds.bound);
		assertEquals(1, batches.drawn.size());
		int[] batch = batches.drawn.get(0);
		// Both glyphs come from one atlas, so their two quads of four vertices share a single
		// batch.
		assertEquals(8 * 8, batch.length);
		// the top left corner of each glyph: H is cell (8, 4) of the 16x16 atlas, i cell (9, 6)
		assertArrayEquals(new float[] {10, 20, 64 / 128f, 32 / 128f}, new float[] {at(batch, 3, 0), at(batch, 3, 1), at(batch, 3, 3), at(batch, 3, 4)});
		// The atlas is 128 pixels wide with 8-pixel cells, so cell (8, 4) gives 64/128 and 32/128.
		// The second glyph starts at x 16, which is 10 plus H's 6.
		assertArrayEquals(new float[] {16, 20, 72 / 128f, 48 / 128f}, new float[] {at(batch, 7, 0), at(batch, 7, 1), at(batch, 7, 3), at(batch, 7, 4)});
		// The colour 0xffffff is drawn with full alpha added.
		assertEquals(0xffffffff, batch[5]);
		assertEquals(4, renderer.func_78263_a(' '));
		assertEquals(-1, renderer.func_78263_a('\u00a7'));
		assertEquals(6, renderer.func_78263_a('H'));
		// a unicode glyph in the right half of its cell: columns 9 to 12
		renderer.field_78287_e['\u4e22'] = (byte) 0x9c;
		// Columns 9 to 12 are 4 pixels on the page, drawn at half size plus one, for an advance of
		// 3, so drawing ends at 13. The page is 256 pixels wide with 16-pixel cells, so column 2
		// plus 9 gives 41/256.
		assertEquals(13, renderer.func_85187_a("\u4e22", 10, 20, 0xffffff, false));
		assertEquals(41 / 256f, at(batches.drawn.get(1), 3, 3));
		// a space advances 4 and draws nothing
		assertEquals(22, renderer.func_85187_a("H i", 10, 20, 0xffffff, false));
		assertEquals(8 * 8, batches.drawn.get(2).length);
		// e acute is cell (2, 8) of the default font
		renderer.field_78286_d[130] = 6;
		assertEquals(6, renderer.func_78263_a('\u00e9'));
		// Drawing from x 3 ends at 9, with one quad whose u and v, 16/128 and 64/128, are column 2
		// and row 8 of the 8-pixel grid.
		assertEquals(9, renderer.func_85187_a("\u00e9", 3, 20, 0xffffff, false));
		assertArrayEquals(new float[] {4 * 8, 16 / 128f, 64 / 128f}, new float[] {batches.drawn.get(3).length, at(batches.drawn.get(3), 3, 3), at(batches.drawn.get(3), 3, 4)});
	}

	@Test
	void unicodeCharactersUseTheirPageScaledWhenConfigured() throws Throwable {
		// The same glyph advances 9 without a user config and 12 with resizeUnicodeText set.
		Game.start(dir, null).run(FontRendererTest.class, "unicodePage", 9);
		Game.start(dir, "[extra tweaks]\nresizeUnicodeText = true\n").run(FontRendererTest.class, "unicodePage", 12);
	}

	static void unicodePage(int advance) {
		FontRenderer renderer = renderer();
		// H ends at 16, and each of the two page glyphs adds one advance after it.
		assertEquals(16 + 2 * advance, renderer.func_85187_a("H\u4e21\u4e21", 10, 20, 0xffffff, false));
		assertEquals(advance, renderer.func_78263_a('\u4e21'));
		// Each texture is bound once: the atlas for H, then the 4e page for both page glyphs.
		assertEquals(Arrays.asList(ASCII, PAGE_4E), binds.bound);
		// H's quad alone is the first batch, and the two page glyphs make the second.
		assertEquals(Arrays.asList(4 * 8, 8 * 8), Arrays.asList(batches.drawn.get(0).length, batches.drawn.get(1).length));
		// U+4E21 is cell (1, 2) of its page's 16x16 grid of 16-pixel cells
		int[] page = batches.drawn.get(1);
		assertEquals(16 / 256f, at(page, 3, 3));
		assertEquals(32 / 256f, at(page, 3, 4));
		// The second page glyph starts one advance after the first, which starts at 16.
		assertEquals(16 + advance, at(page, 7, 0));
	}

	@Test
	void colourCodesAndShadow() throws Throwable {
		Game.start(dir, null).run(FontRendererTest.class, "colours");
	}

	static void colours() {
		FontRenderer renderer = renderer();
		// With shadow, the end x is one more: 10 + 1 + 3 × 6.
		assertEquals(10 + 1 + 18, renderer.func_85187_a("H\u00a7cH\u00a7rH", 10, 20, 0xffffff, true));
		int[] batch = batches.drawn.get(0);
		// The three shadow quads come first (vertices 0 to 11), followed by the three front quads.
		assertEquals(24 * 8, batch.length);
		// Each quad has one colour. Each shadow quad's channels are its front quad's divided by
		// four, so 0xff becomes 0x3f, and §c's 0x55 becomes 0x15. §r brings back white.
		int[] colours = {0xff3f3f3f, 0xff3f1515, 0xff3f3f3f, 0xffffffff, 0xffff5555, 0xffffffff};
		for (int vertex = 0; vertex < 24; vertex++) assertEquals(colours[vertex / 4], batch[vertex * 8 + 5], "vertex " + vertex);
		for (int vertex = 0; vertex < 12; vertex++) {
			// Each shadow vertex lies one pixel right of and below its front vertex.
			assertEquals(at(batch, vertex + 12, 0) + 1, at(batch, vertex, 0));
			assertEquals(at(batch, vertex + 12, 1) + 1, at(batch, vertex, 1));
		}
	}

	@Test
	void underlineUsesTheWhiteTexelOfTheBoundTexture() throws Throwable {
		Game.start(dir, null).run(FontRendererTest.class, "underline");
	}

	static void underline() throws IOException {
		FontRenderer renderer = renderer();
		// One image has two white texels and the other has none.
		BufferedImage white = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), none = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		white.setRGB(5, 6, -1);
		white.setRGB(3, 2, -1);
		final byte[] whitePng = png(white), nonePng = png(none);
		// Every texture read now yields the white image for the ASCII path and the empty image for
		// any other path.
		Minecraft.func_71410_x().field_110451_am = location -> () -> new ByteArrayInputStream(location.path.equals(ASCII) ? whitePng : nonePng);
		renderer.func_85187_a("\u00a7nH\u4e21", 10, 20, 0xffffff, false);
		int[] ascii = batches.drawn.get(0);
		assertEquals(8 * 8, ascii.length);
		// The underline quad follows H's quad. Its corner is at x 9, y 29, and its u and v sample
		// the centre of the white texel at (3, 2).
		assertArrayEquals(new float[] {9, 29, 3.5f / 8, 2.5f / 8}, new float[] {at(ascii, 4, 0), at(ascii, 4, 1), at(ascii, 4, 3), at(ascii, 4, 4)});
		// The line ends at x 16, where H's advance ends.
		assertEquals(16, at(ascii, 5, 0));
		assertEquals(4 * 8, batches.drawn.get(1).length, "no line where the page has no white texel");
		// bold draws a copy one pixel right and advances one more; a colour code and a reset end it
		assertEquals(25, renderer.func_85187_a("\u00a7l\u00a7m\u00a7oi\u00a7cH\u00a7l\u00a7rH", 10, 20, 0xffffff, false));
		int[] styled = batches.drawn.get(2);
		// Five quads: the bold i twice, its strikethrough, then the two H glyphs.
		assertEquals(5 * 4 * 8, styled.length);
		// The second copy of the bold i is one pixel to the right of the first.
		assertEquals(at(styled, 3, 0) + 1, at(styled, 7, 0));
		// the strikethrough covers rows 3 to 4 under the bold glyph
		assertArrayEquals(new float[] {10, 24, 13, 23}, new float[] {at(styled, 8, 0), at(styled, 8, 1), at(styled, 10, 0), at(styled, 10, 1)});
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes the image as PNG bytes, which the replaced texture source then returns.
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
