package miteren;

import java.util.List;

import net.minecraft.launchwrapper.LaunchClassLoader;

public class L {
	public static boolean transformerReady;
	public L() {
		ClassLoader classLoader = getClass().getClassLoader();
		// Adds ClassTransformer to the loader's private transformers list, then starts Core.
		if( classLoader instanceof LaunchClassLoader ) {
			transformerReady = true;
			((List)Utils.getFieldValue(LaunchClassLoader.class, "transformers", classLoader)).add(new ClassTransformer());
			Log.init();
		}
		else {
			throw new IllegalStateException();
		}
	}
}
