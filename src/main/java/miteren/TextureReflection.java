/*
 * Resolves reflective handles to members of TextureUtil, AbstractTexture, TextureMap,
 * TextureAtlasSprite and DynamicTexture once, at class load. It also reads two switches:
 * disableAnimations from the config's "extra tweaks" section and disableAdt from a system
 * property. All results are public static finals that other code reads directly. If any lookup in
 * the static initializer throws, the class fails to initialize and its first use raises
 * ExceptionInInitializerError.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;

public class TextureReflection {static final boolean assertionsDisabled = !TextureReflection.class.desiredAssertionStatus();
  static {
    // Every lookup here is preceded by ClassPatcher.isEnabled(); keep that order for any added lookup.
    ClassPatcher.isEnabled(); textureUtilMethod = Util.resolveMethod(TextureUtil.class, "func_94277_a", new Class[] {int.class});
    ClassPatcher.isEnabled(); abstractTextureIdField = Util.findField(AbstractTexture.class, "field_110553_a");
    ClassPatcher.isEnabled(); textureMapCountField = Util.findField(TextureMap.class, "field_147637_k");
    ClassPatcher.isEnabled(); textureMapIndexField = Util.findField(TextureMap.class, "field_94258_i");
    ClassPatcher.isEnabled(); textureMapListField = Util.findField(TextureMap.class, "field_147636_j");
    ClassPatcher.isEnabled(); Util.findField(Stitcher.class, "field_94319_a");
    ClassPatcher.isEnabled(); spriteFramesField = Util.findField(TextureAtlasSprite.class, "field_110984_i");
    ClassPatcher.isEnabled(); Util.findField(TextureAtlasSprite.class, "field_110982_k");
    ClassPatcher.isEnabled(); dynamicTextureBufferField = Util.findField(DynamicTexture.class, "field_94233_j");
    ClassPatcher.isEnabled(); dynamicTextureDataField = Util.findField(DynamicTexture.class, "field_94234_k");
    // Read through Log.getConfig() and converted by PatchUtil.asBoolean, unlike disableAdt, which
    // depends only on a system property.
    disableAnimations = PatchUtil.asBoolean(PatchUtil.getSetting(Log.getConfig(), "extra tweaks", "disableAnimations"));
    // True when the property is absent; defining miteren.disable.adt with any value makes this
    // false.
    disableAdt = System.getProperty("miteren.disable.adt") == null;
  }
  /**
   * Handle to TextureUtil.func_94277_a taking one int, found with Util.resolveMethod.
   */
  public static final Method textureUtilMethod;
  public static final Field abstractTextureIdField;
  public static final Field textureMapCountField;
  public static final Field textureMapIndexField;
  public static final Field textureMapListField;
  public static final Field spriteFramesField;
  public static final Field dynamicTextureBufferField;
  public static final Field dynamicTextureDataField;
  public static final boolean disableAnimations;
  public static final boolean disableAdt;
}
