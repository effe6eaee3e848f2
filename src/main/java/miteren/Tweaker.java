/*
 * Launch tweaker that, once per run, makes this package load through the LaunchClassLoader and
 * then instantiates Bootstrap there so the transformer is registered.
 */
package miteren;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

public final class Tweaker implements ITweaker
{
	@Override
	public final void acceptOptions(List args, File gameDir, File assetsDir, String profile)
	{
	}
	public final void injectIntoClassLoader(LaunchClassLoader classLoader)
	{
		if (injected)
		{
			throw new IllegalStateException();
		}
		String pack = getClass().getName();
		int last = pack.lastIndexOf('.');
		pack = pack.substring(0, last);
		// The package is excluded from transformation but removed from the loader's exceptions, so
		// the launch loader itself loads it; Bootstrap's constructor throws if any other loader
		// loaded it.
		classLoader.addTransformerExclusion(pack);
		try
		{
			Field excField = LaunchClassLoader.class.getDeclaredField("classLoaderExceptions");
			excField.setAccessible(true);
			Set exceptions = (Set)excField.get(classLoader);
			if (!exceptions.remove(pack))
			{
				throw new RuntimeException("cl exception removal failed");
			}
			// The class is named as a string and loaded through classLoader, so it is not resolved
			// through the tweaker's own loader.
			Class clazz = Class.forName("miteren.Bootstrap", true, classLoader);
			clazz.newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		injected = true;
	}
	@Override
	public final String getLaunchTarget()
	{
		// Calling this throws, because this tweaker supplies no launch target.
		throw new IllegalStateException();
	}
	@Override
	public final String[] getLaunchArguments()
	{
		return new String[0];
	}
	private static boolean injected;
}
