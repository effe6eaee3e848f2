/*
 * Reflective handle to the tessellator's raw buffer field, resolved once at class initialisation.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.Tessellator;

public final class TessellatorFields
{
	public static final Field tessellatorRawBuffer;
	static
	{
		ClassPatcher.isEnabled();
		tessellatorRawBuffer = Util.findField(Tessellator.class, "field_147569_p");
	}
}
