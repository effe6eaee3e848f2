/*
 * Font renderer that batches glyph quads into the shared RenderState tessellator and binds a
 * texture only when RenderState.boundTexture changes. In that field, -2 means the ASCII sheet, a
 * value of 0 or more a unicode page, and -1 nothing bound. func_85187_a starts a batch, lets
 * RenderState.drawText emit quads through drawGlyph and drawChar, then draws them and resets the
 * field to -1. A texture switch partway through a string flushes the pending quads first, and
 * func_78263_a measures widths with the same scaling that drawChar draws with.
 */
package miteren;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public final class UnicodeFontRenderer  extends FontRenderer
{
	public static int drawGlyph(UnicodeFontRenderer r, int chr, float x, float y, boolean italic)
	{
		if (RenderState.boundTexture != -2)
		{
			flushBatch();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(r.field_111273_g);
			RenderState.boundTexture = -2;
		}
		// The ASCII sheet has 16 cells of 8 pixels on each row of a 128-pixel texture, so chr 65
		// sits at column 1, row 4, giving u=8, v=32.
		float u = chr % 16 << 3;
		float v = chr / 16 << 3;
		int slant = italic?1 : 0;
		
		// The quad covers the advance width less 1.01 pixels, while the full advance is returned.
		float adv = r.field_78286_d[chr] - 1.01f;
		// Vertices go bottom-left, bottom-right, top-right, top-left; in italics the bottom moves
		// left and the top moves right by one pixel.
		RenderState.tessellator.func_78374_a( x - slant, y + 7.99f, 0.0D, u / 128f, ( v + 7.99f) / 128);
		RenderState.tessellator.func_78374_a( x + adv - slant, y + 7.99f, 0.0D, (u + adv) / 128, ( v + 7.99f) / 128);
		RenderState.tessellator.func_78374_a( x + adv + slant, y, 0.0D, (u + adv) / 128, v / 128);
		RenderState.tessellator.func_78374_a( x + slant, y, 0.0D,u / 128f, v / 128);
		return r.field_78286_d[chr];
	}
	private static void flushBatch()
	{
		// With nothing pending, the current texture and batch are left as they are; otherwise the
		// batch is drawn, restarted and rebound to the default texture.
		if (RenderState.tessellator.field_78406_i == 0)
		{
			return;
		}
		RenderState.tessellator.func_78381_a();
		RenderState.tessellator.func_78382_b();
		RenderState.bindTexture(RenderState.defaultTexture);
	}

	/**
	 * Per bound texture, finds the centre of the first pure white pixel, scanning rows from the
	 * top, and packs u's float bits in the high 32 bits and v's in the low 32. It returns 0 when
	 * nothing is bound, when no such pixel exists or when reading fails; results are kept in
	 * glyphUvCache.
	 */
	public static long getGlyphUv(UnicodeFontRenderer r)
	{
		if (RenderState.boundTexture == -1)
		{
			return 0;
		}
		// Slot 0 holds the ASCII sheet and page n uses slot n+1, so page 3 uses slot 4.
		int idx = RenderState.boundTexture == -2? 0 : (RenderState.boundTexture + 1);
		if (idx >= RenderState.glyphUvCache.length || RenderState.glyphUvCache[idx] == -1)
		{
			ResourceLocation rloc = RenderState.boundTexture == -2 ? r.field_111273_g : r.func_111271_a(RenderState.boundTexture);
			long uv = 0;
			InputStream is = null;
			try
			{
				BufferedImage image = ImageIO.read((is = Minecraft.func_71410_x().func_110442_L().func_110536_a(rloc).func_110527_b()));
				for (int y = 0; y < image.getHeight(); ++y)
				{
					for (int x = 0; x < image.getWidth(); ++x)
					{
						int argb = image.getRGB(x, y);
						if (argb == 0xffffffff)
						{
							// Uses the pixel centre: x=3 on a 128-wide image gives u=3.5/128.
							uv = ((long)Float.floatToRawIntBits((x + 0.5f) / image.getWidth()) << 32) | ((long)Float.floatToRawIntBits((y + 0.5f) / image.getHeight()) & 0xffffffffL);
							// Setting y to the height ends the outer loop as well.
							y = image.getHeight();
							break;
						}
					}
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				try
				{
					if (is != null)
					{
						is.close();
					}
				}
				catch (IOException ignored)
				{
				}
			}
			// The cache grows to fit idx, and the new slots are set to -1 so they count as unread;
			// a failed read still stores 0 and is not tried again.
			if (idx >= RenderState.glyphUvCache.length)
			{
				long[] oldCache = RenderState.glyphUvCache;
				RenderState.glyphUvCache = new long[idx + 1];
				System.arraycopy(oldCache, 0, RenderState.glyphUvCache, 0, oldCache.length);
				Arrays.fill(RenderState.glyphUvCache, oldCache.length, RenderState.glyphUvCache.length, -1);
			}
			RenderState.glyphUvCache[idx] = uv;
		}
		return RenderState.glyphUvCache[idx];
	}

	public static int drawChar( UnicodeFontRenderer r, char chr,  float x,  float y,  boolean italic)
	{
		
		// The width byte holds the first column in its high nibble and the last column in its low
		// nibble; 0 means there is no glyph, so nothing is drawn and the advance is 0.
		int raw = r.field_78287_e[chr] & 255;
		if (raw == 0)
		{
			return 0;
		}
		// Each unicode page holds 256 characters, so chr 0x4E2D is on page 78.
		int u = chr / 256;
		if (RenderState.boundTexture != u)
		{
			flushBatch();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(r.func_111271_a(u));
			RenderState.boundTexture = u;
		}
		// With resizeUnicode set, glyphs are scaled by 4/3 and drawn taller towards the top by
		// lift.
		float scale = resizeUnicode? 4.0f/ 3 : 1.0f;
		float lift =  (7.99f * (scale - 1));
		// For raw 0x2D, startX is 2 and endX is 14, so the quad width is 11.98 and the advance is
		// round(6*scale)+1: 7, or 9 when resized.
		float startX = raw >>> 4;
		float endX = (raw & 15) + 1;
		// Cells are 16 pixels wide on a 256-pixel page, and u starts at the glyph's first lit
		// column within its cell.
		float u0 = ((chr % 16) << 4) + startX;
		float v0 = (((chr & 0xFF) / 16) << 4);
		float width = endX - startX - 0.02f;
		float slant = italic? 1.0f : 0.0f;
		// The quad is drawn at half the cell's pixel size, so a 16-pixel glyph spans 8 screen
		// units; with resizing, lift raises the top by about 2.66.
		RenderState.tessellator.func_78374_a(x - slant, y + 7.99f, 0.0D, u0 / 256, (v0 + 15.98f )/ 256);
		RenderState.tessellator.func_78374_a(x + width / 2 * scale - slant, y + 7.99f, 0.0D, (u0 + width) / 256, (v0 + 15.98f )/ 256);
		RenderState.tessellator.func_78374_a(x + width / 2 * scale + slant, y - lift, 0.0D, (u0 + width) / 256, v0 / 256);
		RenderState.tessellator.func_78374_a(x + slant, y - lift, 0.0D, u0 / 256, v0 / 256);
		return Math.round(((endX - startX) / 2) * scale) + 1;
	}
	
	public UnicodeFontRenderer( GameSettings gameSettings,  ResourceLocation location,  TextureManager textureManager, boolean unicode)
	{
		super(gameSettings, location, textureManager, unicode);
	}

	private static boolean resizeUnicode = PatchUtil.asBoolean(PatchUtil.getSetting(Log.getConfig(), "extra tweaks", "resizeUnicodeText"));
	@SuppressWarnings("boxing")
	public final int func_85187_a(String text, int x, int y, int color, boolean shadow)
	{
		if (text == null)
		{
			return 0;
		}
		if (func_78260_a())
		{
			text = func_147647_b(text);
		}
		// Colours whose top six bits are all zero become fully opaque, so 0x00FF0000 is drawn as
		// 0xFFFF0000.
		if ((color & 0xfc000000) == 0)
		{
			color |= 0xff000000;
		}
		int ret = 0;
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		GL11.glColor4f(1, 1, 1, 1);
		RenderState.tessellator.func_78382_b();
		// The shadow is drawn first, one pixel right and down, so the main text covers it; the
		// larger of the two returned values is used.
		if (shadow)
		{
			ret = RenderState.drawText( this, text, x + 1,  y + 1,  color, true);
		}
		ret = Math.max(ret, RenderState.drawText( this, text, x,  y,  color, false));
		RenderState.tessellator.func_78381_a();
		// Setting -1 makes the next glyph rebind its texture, because no other texture value
		// equals -1.
		RenderState.boundTexture = -1;
		return ret;
	}
	public final int func_78263_a( char chr)
	{
		// The section sign, which begins formatting codes, reports a width of -1.
		if (chr == '\247')
			return -1;
		if (chr == ' ')
		{
			return 4;
		}
		int id = RenderState.lookupGlyph(chr);
		// Characters found in the ASCII table use its widths unless func_82883_a() is true.
		if (id != -1 && !func_82883_a())
		{
			return field_78286_d[id];
		}
		int raw = field_78287_e[chr];
		if (raw == 0)
		{
			return 0;
		}
		float startX = raw >>> 4;
		float endX = (raw & 15) + 1;
		// A glyph whose last column is past 8 is measured as the full 16-pixel cell, which gives 9
		// at scale 1.
		if (endX > 8)
		{
			startX = 0;
			endX = 16;
		}
		float scale = resizeUnicode? 4.0f / 3 : 1.0f; 
		return Math.round(((endX - startX) / 2) * scale) + 1;
	}

	/**
	 * Draws random indices until one has the same width as charIn; when charIn is a valid index it
	 * always matches itself, so a match exists.
	 */
	public static int randomGlyphIndex(UnicodeFontRenderer r, int charIn)
	{
		int out;
		do
		{
			out = r.field_78289_c.nextInt(r.field_78286_d.length);
		}
		while (r.field_78286_d[charIn] != r.field_78286_d[out]);
		return out;
	}
}
