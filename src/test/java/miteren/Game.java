package miteren;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the mod as the launcher does, each time in class loaders of its own, and runs test code
 * inside the launch class loader, where the mod and the game live.
 */
final class Game {
	final Path dir;
	final ClassLoader host;
	final ClassLoader loader;

	private Game(Path dir, ClassLoader host, ClassLoader loader) {
		this.dir = dir;
		this.host = host;
		this.loader = loader;
	}

	/** Starts the launcher with the user config given (none when null) in the game folder, with the entries given ahead of the class path. */
	static Game start(Path dir, String userConfig, Path... before) throws Throwable {
		if (userConfig != null) {
			// Written before launch. It stays in the folder, so later starts there see it too.
			Files.createDirectories(dir.resolve("config"));
			Files.write(dir.resolve("config/miteren.ini"), userConfig.getBytes(StandardCharsets.UTF_8));
		}
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[before.length + path.length];
		for (int i = 0; i < before.length; i++) urls[i] = before[i].toUri().toURL();
		for (int i = 0; i < path.length; i++) urls[before.length + i] = new File(path[i]).toURI().toURL();
		// The parent is the system loader's parent, so class path classes are loaded again for
		// each start and not shared with the test's own copies.
		ClassLoader host = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
		Class<?> launch = host.loadClass("net.minecraft.launchwrapper.Launch");
		try {
			launch.getMethod("main", String[].class).invoke(null, (Object) new String[] {"--tweakClass", "miteren.Tweaker", "--gameDir", dir.toString()});
		} catch (InvocationTargetException e) {
			// Unwrapped, so the launcher's own failure is what the test sees.
			throw e.getCause();
		}
		return new Game(dir, host, (ClassLoader) launch.getField("classLoader").get(null));
	}

	/** Runs the static method of the test class as the launch class loader has it, and returns its result. */
	Object run(Class<?> test, String method, Object... args) throws Throwable {
		// This is the test class as the launch loader has it: a second copy whose statics and game
		// classes belong to this start.
		for (Method candidate : loader.loadClass(test.getName()).getDeclaredMethods()) {
			// The first method of that name is called. Overloads are not told apart, and the
			// arguments must fit it.
			if (!candidate.getName().equals(method)) continue;
			candidate.setAccessible(true);
			try {
				return candidate.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		throw new NoSuchMethodException(method);
	}
}
