package miteren;

import java.util.List;

import net.minecraft.launchwrapper.LaunchClassLoader;

public class Bootstrap {
	public static boolean transformerReady;
	public Bootstrap() {
		ClassLoader classLoader = getClass().getClassLoader();
		// Adds ClassTransformer to the loader's private transformers list, then runs Log.init.
		if( classLoader instanceof LaunchClassLoader ) {
			// Set before the transformer joins the list, so it is already true when
			// ClassTransformer first runs.
			transformerReady = true;
			((List)Utils.getFieldValue(LaunchClassLoader.class, "transformers", classLoader)).add(new ClassTransformer());
			Log.init();
		}
		else {
			throw new IllegalStateException();
		}
	}
}
