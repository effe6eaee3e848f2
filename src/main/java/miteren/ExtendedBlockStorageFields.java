/*
 * Holds reflective handles to the two light arrays of a block storage section, looked up once when
 * the class initialises and then shared as constants.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class ExtendedBlockStorageFields
{
	public static final Field lightingArray;
	public static final Field skyLightArray;
	static
	{
		ClassPatcher.isEnabled();
		lightingArray = Util.findField(ExtendedBlockStorage.class, "field_76682_b");
		ClassPatcher.isEnabled();
		skyLightArray = Util.findField(ExtendedBlockStorage.class, "field_76683_c");
	}
}
