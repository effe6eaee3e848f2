package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class ShaderFields
{
	public static final Field block16BArray;
	public static final Field isShadowPass;
	static
	{
		isShadowPass = LightEngine.cullingHooks ? Utils.findField("shadersmodcore.client.Shaders", "isShadowPass") : null;
		block16BArray = LightEngine.accessEnabled ? Utils.getAccessibleField(ExtendedBlockStorage.class, "block16BArray", false) : null;
	}
}
