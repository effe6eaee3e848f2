/*
 * Checks what Game.start sets up. It writes config/miteren.ini, puts ClassTransformer first among
 * the launch loader's transformers, and adds miteren.CoreContainer to Loader's injected
 * containers. It also sets fcVersion on the blackboard and leaves ClassPatcher in STATE_READY.
 * Further tests cover merging a user config, entries under [worldrenderer updates], and refusing a
 * repackaged jar. Static methods named by string run inside the game through Game.run; the other
 * checks run in the test's own class loader.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cpw.mods.fml.common.Loader;

class StartTest {
	@TempDir
	Path dir;

	@Test
	void startInstallsTheTransformerTheConfigAndTheContainer() throws Throwable {
		Game game = Game.start(dir, null);
		assertTrue(Files.exists(dir.resolve("config/miteren.ini")));
		// checkStarted runs inside the game, where Launch, Loader and ClassPatcher hold the state
		// that start produced.
		game.run(StartTest.class, "checkStarted");
		// The Tweaker is loaded through the host loader, so it is reached only by reflection from
		// here.
		Object tweaker = game.host.loadClass("miteren.Tweaker").getDeclaredConstructor().newInstance();
		// A second injectIntoClassLoader into the loader that start already used is expected to
		// fail. Method.invoke wraps the failure, so its cause is what gets checked.
		Throwable second = assertThrows(Throwable.class, () -> tweaker.getClass().getMethod("injectIntoClassLoader", game.host.loadClass(LaunchClassLoader.class.getName())).invoke(tweaker, game.loader));
		assertTrue(second.getCause() instanceof IllegalStateException, second.toString());
	}

	static void checkStarted() throws ClassNotFoundException {
		// The field is read reflectively, so only a raw List is available.
		List transformers = (List) Utils.getFieldValue(LaunchClassLoader.class, "transformers", Launch.classLoader);
		// Index 0: the mod's transformer must come before any other transformer.
		assertTrue(transformers.get(0) instanceof ClassTransformer);
		assertTrue(((List) Utils.getFieldValue(Loader.class, "injectedContainers", null)).contains("miteren.CoreContainer"));
		assertEquals("1.22", Launch.blackboard.get("fcVersion"));
		assertEquals(ClassPatcher.STATE_READY, ClassPatcher.state);
		// every static reflective lookup finds its member in the game
		System.setProperty("miteren.debug.fwel", "");
		try {
			for (String name : new String[] {"ChunkFields", "ExtendedBlockStorageFields", "ShaderFields", "TessellatorFields", "TextureReflection", "WorldEventHooks", "RenderUpdater"}) {
				Class.forName("miteren." + name);
			}
		} finally {
			System.clearProperty("miteren.debug.fwel");
		}
		assertNotNull(WorldEventHooks.worldListenersField);
	}

	@Test
	void userConfigIsMergedWrittenBackAndRead() throws Throwable {
		// The user config sets a single key; start writes back the file merged with every default
		// section and key.
		Game.start(dir, "[transparent tweaks]\nmaxViewDistance = 32\n");
		String written = new String(Files.readAllBytes(dir.resolve("config/miteren.ini")), StandardCharsets.UTF_8);
		for (String key : new String[] {"asyncCulling", "disableAnimations", "resizeUnicodeText", "maxViewDistance = 32", "monitorBiomeDecorators", "[worldrenderer updates]"}) {
			// The key is passed as the failure message, so a failure names the missing entry.
			assertTrue(written.contains(key), key);
		}
		// The restart passes no config, so the values come only from the file written back by the
		// first start. The 32 survives, and asyncCulling keeps its default "false".
		Game restarted = Game.start(dir, null);
		assertEquals("32", restarted.run(StartTest.class, "setting", "transparent tweaks", "maxViewDistance"));
		assertEquals("false", restarted.run(StartTest.class, "setting", "extra tweaks", "asyncCulling"));
	}

	static String setting(String section, String key) {
		// Reads a setting through the same config path the mod uses, then converts it to its
		// string value.
		return Utils.getPropertyValue(PatchUtil.getSetting(Log.getConfig(), section, key));
	}

	@Test
	void worldrendererUpdatesRegisterPatchesAndRejectBadEntries() throws Throwable {
		// Shows that both key forms are accepted, class.method and class.method with a descriptor,
		// as are the actions syncte and ignore. Each entry registers a patch for its class, given
		// in internal form with slashes. A class that is not named gets none.
		Game game = Game.start(dir, "[worldrenderer updates]\nsome.pkg.Thing.tick = syncte\nsome.pkg.Other.tick(I)V = ignore\n");
		assertEquals(true, game.run(StartTest.class, "isPatched", "some/pkg/Thing"));
		assertEquals(true, game.run(StartTest.class, "isPatched", "some/pkg/Other"));
		assertEquals(false, game.run(StartTest.class, "isPatched", "some/pkg/Unnamed"));
		// The action "skip" is not accepted, and start fails.
		Throwable action = assertThrows(Throwable.class, () -> Game.start(dir, "[worldrenderer updates]\nsome.pkg.Thing.tick = skip\n"));
		assertTrue(messages(action).contains("The action specified in the config is invalid"), messages(action));
		// A key without a class part fails start.
		Throwable key = assertThrows(Throwable.class, () -> Game.start(dir, "[worldrenderer updates]\ntick = ignore\n"));
		assertTrue(messages(key).contains("The class.method specified in the config is invalid"), messages(key));
	}

	static boolean isPatched(String className) {
		// Patches are looked up under the encoded internal name, never the plain one.
		return ClassPatcher.getPatch(ClassPatcher.encodeName(className)) != null;
	}

	@Test
	void aPackagedJarWithAnotherHashIsRefused() throws Throwable {
		// Packs the compiled miteren package from the test's classes directory into a jar.
		// Game.start is then expected to reject that jar because of its hash.
		Path classes = Paths.get(Log.class.getProtectionDomain().getCodeSource().getLocation().toURI()), jar = dir.resolve("miteren.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes.resolve("miteren"))) {
			// The method reference is cast to Iterable so that a Stream can drive a for-each loop.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Jar entry names always use '/', whatever the platform's file separator is.
				out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, out);
			}
		}
		Throwable refused = assertThrows(Throwable.class, () -> Game.start(dir, null, jar));
		assertTrue(messages(refused).contains("The MiteRen jar is corrupted"), messages(refused));
	}

	static String messages(Throwable error) {
		StringBuilder all = new StringBuilder();
		// Walks the whole cause chain, one line per throwable, so the message checks also match
		// text held in wrapped causes.
		for (Throwable t = error; t != null; t = t.getCause()) all.append(t).append('\n');
		return all.toString();
	}
}
