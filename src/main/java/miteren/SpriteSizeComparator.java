/*
 * Orders sprites by the larger of func_94211_a and func_94216_b, largest first: o1's value is
 * subtracted from o2's, so 32 against 16 gives -16.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class SpriteSizeComparator implements Comparator {
  @Override public final int compare(Object o1, Object o2) {
    TextureAtlasSprite s2, s1; return Math.max((s2 = (TextureAtlasSprite) o2).func_94211_a(), s2.func_94216_b()) - Math.max((s1 = (TextureAtlasSprite) o1).func_94211_a(), s1.func_94216_b());
  }
}
