/*
 * Optional reflective fields, resolved once: each stays null unless its ModState flag
 * (cullingHooks or accessEnabled) was set when the class initialised.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class ShaderFields
{
	public static final Field block16BArray;
	public static final Field isShadowPass;
	static
	{
		isShadowPass = ModState.cullingHooks ? Utils.findField("shadersmodcore.client.Shaders", "isShadowPass") : null;
		block16BArray = ModState.accessEnabled ? Utils.getAccessibleField(ExtendedBlockStorage.class, "block16BArray", false) : null;
	}
}
