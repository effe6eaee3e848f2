package miteren;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.StitcherException;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.shader.TesselatorVertexState;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * What the render hooks share: the font batch, the debug statistics, texture stitching, uploads
 * and animation, clipping planes, light values and the sorted vertex state.
 */
public final class RenderState {
	// ---- the font batch ----

	public static Tessellator tessellator = Tessellator.field_78398_a;
	/** The font texture bound: -2 the default font, a unicode page number, or -1 none. */
	public static int boundTexture = -1;
	/** What the batch assumes is bound after it was drawn: none. */
	public static int defaultTexture = -1;
	/** The white texel of each font texture (slot 0 the default font, page n in slot n + 1); -1 not read yet. */
	public static long[] glyphUvCache = new long[0];
	private static final String FORMAT_CODES = "0123456789abcdefklmnor";

	public static void bindTexture(int texture) {
		boundTexture = texture;
	}

	/** The characters of the default font's 256 cells, in order; an empty cell holds U+0000. */
	private static final String GLYPHS = "ÀÁÂÈÊËÍÓÔÕÚßãõğİıŒœŞşŴŵžȇ\u0000\u0000\u0000\u0000\u0000\u0000\u0000"
			+ " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\u0000"
			+ "ÇüéâäàåçêëèïîìÄÅÉæÆôöòûùÿÖÜø£Ø×ƒáíóúñÑªº¿®¬½¼¡«»░▒▓│┤╡╢╖╕╣║╗╝╜╛┐└┴┬├─┼╞╟╚╔╩╦╠═╬╧╨╤╥╙╘╒╓╫╪┘┌█▄▌▐▀αβΓπΣσμτΦΘΩδ∞∅∈∩≡±≥≤⌠⌡÷≈°∙·√ⁿ²■\u0000";

	/** The cell of the default font's 16x16 atlas that holds the character, or -1. */
	public static int lookupGlyph(char chr) {
		return chr == 0 ? -1 : GLYPHS.indexOf(chr);
	}

	/** Draws one pass of the text into the batch and returns where it ends. */
	public static int drawText(UnicodeFontRenderer renderer, String text, int x, int y, int color, boolean shadow) {
		int base = shadow ? (color & 0xfcfcfc) >> 2 | color & 0xff000000 : color;
		setColor(base);
		float position = x;
		boolean random = false, bold = false, italic = false, underline = false, strike = false;
		for (int i = 0; i < text.length(); i++) {
			char chr = text.charAt(i);
			if (chr == '\u00a7' && i + 1 < text.length()) {
				int code = FORMAT_CODES.indexOf(Character.toLowerCase(text.charAt(++i)));
				if (code < 16) {
					random = bold = italic = underline = strike = false;
					setColor(renderer.field_78285_g[(code < 0 ? 15 : code) + (shadow ? 16 : 0)] | color & 0xff000000);
				} else if (code == 16) random = true;
				else if (code == 17) bold = true;
				else if (code == 18) strike = true;
				else if (code == 19) underline = true;
				else if (code == 20) italic = true;
				else if (code == 21) {
					random = bold = italic = underline = strike = false;
					setColor(base);
				}
				continue;
			}
			int glyph = renderer.func_82883_a() ? -1 : lookupGlyph(chr);
			if (random && glyph != -1) glyph = UnicodeFontRenderer.randomGlyphIndex(renderer, glyph);
			float start = position;
			int advance = drawChar(renderer, chr, glyph, position, y, italic);
			if (bold) {
				// The copy one pixel to the right (half in unicode mode) makes the glyph bold.
				drawChar(renderer, chr, glyph, position + (renderer.func_82883_a() ? 0.5f : 1), y, italic);
				advance++;
			}
			position += advance;
			if (underline) drawLine(renderer, start - 1, position, y + 8);
			if (strike) drawLine(renderer, start, position, y + 3);
		}
		return (int) position;
	}

	/** Draws the default font's cell, or the character's unicode glyph where glyph is -1; a space is only an advance. */
	private static int drawChar(UnicodeFontRenderer renderer, char chr, int glyph, float x, int y, boolean italic) {
		if (chr == ' ') return 4;
		return glyph != -1 ? UnicodeFontRenderer.drawGlyph(renderer, glyph, x, y, italic) : UnicodeFontRenderer.drawChar(renderer, chr, x, y, italic);
	}

	private static void setColor(int argb) {
		tessellator.func_78370_a(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
	}

	/** A one pixel high line of the bound texture's white texel; none where it has none. */
	private static void drawLine(UnicodeFontRenderer renderer, float from, float to, float y) {
		long uv = UnicodeFontRenderer.getGlyphUv(renderer);
		if (uv == 0) return;
		float u = Float.intBitsToFloat((int) (uv >>> 32)), v = Float.intBitsToFloat((int) uv);
		tessellator.func_78374_a(from, y + 1, 0, u, v);
		tessellator.func_78374_a(to, y + 1, 0, u, v);
		tessellator.func_78374_a(to, y, 0, u, v);
		tessellator.func_78374_a(from, y, 0, u, v);
	}

	// ---- debug statistics ----

	public static void initDebugStats() {
		CullingState.entityListSize = CullingState.entityCount = CullingState.renderedEntityCount = 0;
		CullingState.tileListSize = CullingState.tileCount = CullingState.renderedTileCount = 0;
		CullingState.otherEntityCount = CullingState.otherRenderedEntityCount = CullingState.otherTileCount = CullingState.otherRenderedTileCount = 0;
		CullingState.culledCount = 0;
		RenderHelper.updateTime.set(0);
	}

	/** The entity line of the debug screen: drawn of counted (of listed), for pass 0 and the other pass. */
	public static String readStats() {
		String stats = String.format("E: %d/%d (%d), %d/%d. T: %d/%d (%d), %d/%d. C: %d",
				CullingState.renderedEntityCount, CullingState.entityCount, CullingState.entityListSize,
				CullingState.otherRenderedEntityCount, CullingState.otherEntityCount,
				CullingState.renderedTileCount, CullingState.tileCount, CullingState.tileListSize,
				CullingState.otherRenderedTileCount, CullingState.otherTileCount, CullingState.culledCount);
		return ModState.wrInfo ? stats + ". U: " + RenderHelper.updateTime.get() / 1000 + " us" : stats;
	}

	// ---- textures ----

	private static final List<TextureAtlasSprite> stitchedSprites = new ArrayList<TextureAtlasSprite>();
	private static final Set<AbstractTexture> textures = Collections.newSetFromMap(new WeakHashMap<AbstractTexture, Boolean>());
	private static final Map<String, TextureAtlasSprite> spritesByName = new HashMap<String, TextureAtlasSprite>();
	private static final Field stitcherWidth = Util.findField(Stitcher.class, "field_94318_c");
	private static final Field stitcherHeight = Util.findField(Stitcher.class, "field_94315_d");

	public static void trackTexture(AbstractTexture texture) {
		textures.add(texture);
	}

	public static void trackSprite(TextureAtlasSprite sprite) {
		stitchedSprites.add(sprite);
	}

	public static void registerSprite(String name, TextureAtlasSprite sprite) {
		spritesByName.put(name, sprite);
	}

	/**
	 * Places the recorded sprites in rows, largest first, in the smallest atlas (doubling the
	 * narrower side) that holds them, and sets their places and the atlas size.
	 */
	public static void stitchAtlas(Stitcher stitcher, TextureMap map) {
		List<TextureAtlasSprite> sprites = new ArrayList<TextureAtlasSprite>(stitchedSprites);
		stitchedSprites.clear();
		Collections.sort(sprites, new SpriteSizeComparator());
		int max = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
		int width = 1, height = 1;
		while (!placeSprites(sprites, width, height, false)) {
			if (width <= height) width <<= 1;
			else height <<= 1;
			if (width > max || height > max) throw new StitcherException("Unable to fit " + sprites.size() + " sprites into " + max + "x" + max);
		}
		placeSprites(sprites, width, height, true);
		try {
			stitcherWidth.setInt(stitcher, width);
			stitcherHeight.setInt(stitcher, height);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean placeSprites(List<TextureAtlasSprite> sprites, int width, int height, boolean place) {
		int x = 0, y = 0, rowHeight = 0;
		for (TextureAtlasSprite sprite : sprites) {
			int w = sprite.func_94211_a(), h = sprite.func_94216_b();
			if (x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (w > width || y + h > height) return false;
			if (place) sprite.func_110971_a(width, height, x, y, false);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
		return true;
	}

	/** Uploads each mipmap level of a sprite at its place, halved per level. */
	public static boolean fitsInAtlas(int[][] mips, int width, int height, int x, int y, boolean blur, boolean clamp) {
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, blur ? GL11.GL_LINEAR : GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, clamp ? GL11.GL_CLAMP : GL11.GL_REPEAT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, clamp ? GL11.GL_CLAMP : GL11.GL_REPEAT);
		for (int level = 0; level < mips.length; level++) {
			GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x >> level, y >> level, width >> level, height >> level, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, IntBuffer.wrap(mips[level]));
		}
		return true;
	}

	/** Advances each animated sprite of the map by one frame and uploads it, unless animations are off. */
	public static void updateTextureMap(TextureMap map) {
		if (TextureReflection.disableAnimations) return;
		try {
			int tick = TextureReflection.textureMapCountField.getInt(map) + 1;
			TextureReflection.textureMapCountField.setInt(map, tick);
			bindGlTexture(map);
			for (Object animated : (List) TextureReflection.textureMapListField.get(map)) {
				TextureAtlasSprite sprite = (TextureAtlasSprite) animated;
				List frames = (List) TextureReflection.spriteFramesField.get(sprite);
				fitsInAtlas((int[][]) frames.get(tick % frames.size()), sprite.func_94211_a(), sprite.func_94216_b(), sprite.func_130010_a(), sprite.func_110967_i(), false, false);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Uploads the dynamic texture's pixels. */
	public static void updateDynamic(DynamicTexture texture) {
		try {
			bindGlTexture(texture);
			int width = TextureReflection.dynamicTextureBufferField.getInt(texture), height = TextureReflection.dynamicTextureDataField.getInt(texture);
			fitsInAtlas(new int[][] {texture.func_110565_c()}, width, height, 0, 0, false, false);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void bindGlTexture(AbstractTexture texture) {
		try {
			TextureReflection.textureUtilMethod.invoke(null, texture.func_110552_b());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- lighting ----

	/** Sky light in bits 20 and up, block light (the brightest of the block's, its own and the least asked for) in bits 4 and up; no sky light where there is no sky. */
	public static int lightingValue(int skylight, int ownLight, int minimum, int blocklight, boolean hasSky) {
		int block = Math.max(blocklight, Math.max(ownLight, minimum));
		return (hasSky ? skylight : 0) << 20 | block << 4;
	}

	// ---- clipping ----

	/** The six planes (right, left, top, bottom, far, near) from GL's projection and model-view matrices, normalised. */
	public static void setupClipping(ClippingHelperImpl clipping) {
		FloatBuffer buffer = FloatBuffer.allocate(16);
		GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, buffer);
		buffer.get(clipping.field_78555_b);
		buffer.clear();
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, buffer);
		buffer.get(clipping.field_78556_c);
		float[] proj = clipping.field_78555_b, view = clipping.field_78556_c, clip = clipping.field_78554_d;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				clip[row * 4 + col] = view[row * 4] * proj[col] + view[row * 4 + 1] * proj[4 + col] + view[row * 4 + 2] * proj[8 + col] + view[row * 4 + 3] * proj[12 + col];
			}
		}
		for (int plane = 0; plane < 6; plane++) {
			int axis = plane / 2;
			float sign = plane % 2 == 0 ? -1 : 1;
			float[] frustum = clipping.field_78557_a[plane];
			for (int i = 0; i < 4; i++) frustum[i] = clip[i * 4 + 3] + sign * clip[i * 4 + axis];
			float length = (float) Math.sqrt(frustum[0] * frustum[0] + frustum[1] * frustum[1] + frustum[2] * frustum[2]);
			for (int i = 0; i < 4; i++) frustum[i] /= length;
		}
	}

	/** False only when the box lies wholly behind one of the six planes. */
	public static boolean checkBox(ClippingHelper clipping, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		for (int plane = 0; plane < 6; plane++) {
			float[] p = clipping.field_78557_a[plane];
			if (p[0] * (p[0] > 0 ? maxX : minX) + p[1] * (p[1] > 0 ? maxY : minY) + p[2] * (p[2] > 0 ? maxZ : minZ) + p[3] <= 0) return false;
		}
		return true;
	}

	// ---- vertex state ----

	/** Sorts the tessellator's quads from far to near as seen from the point and saves them. */
	public static TesselatorVertexState buildVertexState(Tessellator tessellator, final float x, final float y, final float z) {
		int[] buffer;
		try {
			buffer = (int[]) TessellatorFields.tessellatorRawBuffer.get(tessellator);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		int length = tessellator.field_78406_i * 8;
		int[][] quads = new int[length / 32][];
		for (int i = 0; i < quads.length; i++) quads[i] = Arrays.copyOfRange(buffer, i * 32, i * 32 + 32);
		Arrays.sort(quads, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return Float.compare(distance(b, x, y, z), distance(a, x, y, z));
			}
		});
		for (int i = 0; i < quads.length; i++) System.arraycopy(quads[i], 0, buffer, i * 32, 32);
		return new TesselatorVertexState(Arrays.copyOf(buffer, length), length, tessellator.field_78406_i);
	}

	/** Squared distance from the point to the centre of the quad. */
	private static float distance(int[] quad, float x, float y, float z) {
		float dx = -4 * x, dy = -4 * y, dz = -4 * z;
		for (int vertex = 0; vertex < 32; vertex += 8) {
			dx += Float.intBitsToFloat(quad[vertex]);
			dy += Float.intBitsToFloat(quad[vertex + 1]);
			dz += Float.intBitsToFloat(quad[vertex + 2]);
		}
		return dx * dx + dy * dy + dz * dz;
	}
}
