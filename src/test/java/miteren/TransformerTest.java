/*
 * Tests ClassPatcher and the individual patch types. A game class named in the config is patched
 * when the launch loader defines it, and a class with no patches comes back from ClassTransformer
 * as the same byte array. The other scenarios build a PatchList by hand, apply it to the Mods
 * fixture with transformClass, define the result in a fresh loader and call its methods
 * reflectively. Hook methods are this class's public statics, named through HOOKS. The list seen
 * records the order in which hooks are called.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.EnumSet;

import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.mutable.MutableObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;

public class TransformerTest {
	// The keys ClassPatcher.transformClass reads for class-level patches and for patches of every method.
	static final String CLASS_LEVEL = "37)VlnDpWQ,mv''5@v)P5rq=oZEFT=.fllBN[+&O", EVERY_METHOD = "$<JmH6eEZB5+'>LCN=$Yt`Q,/a'P7;W1&p)S92vF";
	/**
	 * Internal names, with slashes and a '$' for the nested class, as the patches and the fixture
	 * lookup expect.
	 */
	static final String HOOKS = "miteren/TransformerTest", MODS = "miteren/TransformerTest$Mods";
	// The mod's own package is never transformed, so the class the config names is one of the game's.
	static final String CONFIG = "[transparent tweaks]\nmaxViewDistance = 48\n[worldrenderer updates]\nnet.minecraft.util.ResourceLocation.hashCode = ignore\n";
	/**
	 * Appended to by head and tail, in the order the transformed code calls them.
	 */
	static final StringBuilder seen = new StringBuilder();

	@TempDir
	Path dir;

	/** Hooks that name a game class, loaded only when a transformed game class calls them. */
	public static class GameHooks {
		/**
		 * Ignores its argument, so a hashCode redirected here always yields "hooked".hashCode().
		 */
		public static String name(ResourceLocation location) {
			return "hooked";
		}
	}

	/** Transformed by the scenarios themselves, at the game's class-file version. */
	public static class Mods {
		/**
		 * Private and final before transformation; access makes it public and non-final.
		 */
		private static final int secret = 7;

		private static int secret() {
			return secret;
		}

		static int shown() {
			return 1;
		}

		public static int pick(int x) {
			// Two returns, so the tail hook runs before each of them. pick(5) leaves by the first
			// return and pick(-3) by the second.
			if (x > 0) return x;
			return -x;
		}

		public static int size(int x) {
			return x;
		}

		public static int dropped(String s) {
			// Untransformed, dropped("ab") gives 1 + 1 = 2. With indexOf ignored, the test expects
			// 1.
			return 1 + s.indexOf('b');
		}

		public static String built() {
			// The new StringBuilder("x") becomes builder("x"), which gives "hook x". Appending 'y'
			// then gives "hook xy".
			Object built = new StringBuilder("x");
			return ((StringBuilder) built).append('y').toString();
		}

		public static int limit() {
			// The transform replaces this constant with the configured 48.
			return 20;
		}
	}

	@Test
	void configuredClassIsTransformedAsTheLaunchLoaderDefinesItAndOthersComeBackUntouched() throws Throwable {
		Game.start(dir, CONFIG).run(TransformerTest.class, "configured");
	}

	static void configured() throws Exception {
		String key = ClassPatcher.encodeName("net/minecraft/util/ResourceLocation");
		// The class is in the set while it has not been loaded yet.
		assertTrue(ClassPatcher.patchedClasses.contains(key));
		// Using ResourceLocation here loads it through the transformer. The ignore entry on
		// hashCode leaves the result as "minecraft:a".hashCode(), and the class then leaves the
		// set.
		assertEquals("minecraft:a".hashCode(), new ResourceLocation("a").hashCode());
		assertFalse(ClassPatcher.patchedClasses.contains(key));
		byte[] other = fixture("net/minecraft/util/ChatComponentText");
		// With no patch for the class, the very same array comes back, not a copy.
		assertSame(other, new ClassTransformer().transform("net.minecraft.util.ChatComponentText", "net.minecraft.util.ChatComponentText", other));
	}

	@Test
	void fieldPatchRedirectsCallsAndAMissFailsTheLoadUnlessPermissive() throws Throwable {
		// With 1 as the fourth argument, the patch matches and hashCode returns the hook's result.
		// With 2 it misses, and the load fails with "asm error", unless the system property
		// miteren.asm.permissive is "true".
		assertEquals("hooked".hashCode(), Game.start(dir, CONFIG).run(TransformerTest.class, "redirect", 1));
		Throwable miss = assertThrows(Throwable.class, () -> Game.start(dir, CONFIG).run(TransformerTest.class, "redirect", 2));
		assertTrue(StartTest.messages(miss).contains("asm error net.minecraft.util.ResourceLocation"), StartTest.messages(miss));
		System.setProperty("miteren.asm.permissive", "true");
		try {
			assertEquals("hooked".hashCode(), Game.start(dir, CONFIG).run(TransformerTest.class, "redirect", 2));
		} finally {
			System.clearProperty("miteren.asm.permissive");
		}
	}

	static int redirect(int expected) {
		PatchList patches = ClassPatcher.getPatch(ClassPatcher.encodeName("net/minecraft/util/ResourceLocation"));
		// The patch must be added before ResourceLocation is first used in this game, because it
		// is applied when the class is defined.
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("hashCode"), new FieldPatch(ClassPatcher.encodeName("toString()Ljava/lang/String;"), HOOKS + "$GameHooks", "name", expected, true));
		return new ResourceLocation("a").hashCode();
	}

	@Test
	void modifierPatchCallsItsHookAtHeadAndBeforeEachReturnAndACancellableOneReturnsItsValue() throws Throwable {
		Game.start(dir, CONFIG).run(TransformerTest.class, "modifiers");
	}

	static void modifiers() throws Exception {
		PatchList patches = new PatchList();
		// HEAD is keyed by the bare name and TAIL by name plus descriptor; both key forms reach
		// pick.
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("pick"), new ModifierPatch(HookPoint.HEAD, HOOKS, "head", false));
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("pick(I)I"), new ModifierPatch(HookPoint.TAIL, HOOKS, "tail", false));
		// Cancellable: cancel fills the result holder and returns whether to return that value.
		// For size(7) it stores 70 and returns false, so 7 comes back. For size(-1) it stores -10
		// and returns true, so -10 comes back.
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("size"), new ModifierPatch(HookPoint.HEAD, HOOKS, "cancel", true));
		Class<?> mods = transform(patches);
		assertEquals(5, call(mods, "pick", 5));
		assertEquals(3, call(mods, "pick", -3));
		assertEquals("h5 t5 h-3 t-3 ", seen.toString());
		assertEquals(7, call(mods, "size", 7));
		assertEquals(-10, call(mods, "size", -1));
	}

	public static void head(int x) {
		seen.append('h').append(x).append(' ');
	}

	public static void tail(int x) {
		seen.append('t').append(x).append(' ');
	}

	public static boolean cancel(int x, MutableObject result) {
		result.setValue(x * 10);
		return x < 0;
	}

	@Test
	void callsAreDroppedNewBecomesTheFactoryAndViewDistanceIsTheConfigured() throws Throwable {
		Game.start(dir, CONFIG).run(TransformerTest.class, "calls");
	}

	static void calls() throws Exception {
		PatchList patches = new PatchList();
		// Keyed with EVERY_METHOD, so indexOf calls are dropped in every method of the class.
		PatchUtil.putPatch(patches, EVERY_METHOD, new IgnorePatch(ClassPatcher.encodeName("indexOf")));
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("built"), new NewToStaticTransform(ClassPatcher.encodeName("java/lang/StringBuilder"), HOOKS, "builder", 1));
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("limit"), new ViewDistanceTransform());
		Class<?> mods = transform(patches);
		assertEquals(1, call(mods, "dropped", "ab"));
		assertEquals("hook xy", call(mods, "built"));
		assertEquals(48, call(mods, "limit"));
	}

	public static StringBuilder builder(String s) {
		return new StringBuilder("hook ").append(s);
	}

	@Test
	void classLevelPatchesAddFieldsAndChangeAccess() throws Throwable {
		Game.start(dir, CONFIG).run(TransformerTest.class, "access");
	}

	static void access() throws Exception {
		PatchList patches = new PatchList();
		// Adds a field named "added" of descriptor J, which is long.
		PatchUtil.putPatch(patches, CLASS_LEVEL, new FieldTypePatch("added", "J", (byte) 0));
		// Applied at class level by name, it changes both the field and the method called secret.
		// Each becomes public, and the field loses final.
		PatchUtil.putPatch(patches, CLASS_LEVEL, new SetPatch(ClassPatcher.encodeName("secret"), EnumSet.of(AccessFlag.Public, AccessFlag.UnFinal)));
		// Package-private becomes protected; static is kept.
		PatchUtil.putPatch(patches, ClassPatcher.encodeName("shown"), new AccessSetPatch(EnumSet.of(AccessFlag.Protected)));
		Class<?> mods = transform(patches);
		assertEquals(long.class, mods.getField("added").getType());
		assertEquals(Modifier.PUBLIC | Modifier.STATIC, mods.getDeclaredField("secret").getModifiers());
		assertEquals(Modifier.PUBLIC | Modifier.STATIC, mods.getDeclaredMethod("secret").getModifiers());
		assertEquals(Modifier.PROTECTED | Modifier.STATIC, mods.getDeclaredMethod("shown").getModifiers());
		assertEquals(7, call(mods, "secret"));
	}

	/** The fixture's bytes at class-file version 50, which loads without the frames a changed method loses. */
	static byte[] fixture(String name) throws Exception {
		ClassNode node = new ClassNode();
		new ClassReader(TransformerTest.class.getResourceAsStream("/" + name + ".class")).accept(node, 0);
		node.version = Opcodes.V1_6;
		ClassWriter writer = new ClassWriter(0);
		node.accept(writer);
		return writer.toByteArray();
	}

	static Class<?> transform(PatchList patches) throws Exception {
		final byte[] bytes = ClassPatcher.transformClass(fixture(MODS), patches);
		// A new child loader defines the transformed bytes. The null name lets defineClass take
		// the name from the bytes, so this class is separate from the Mods already loaded by the
		// test's own loader.
		return new ClassLoader(TransformerTest.class.getClassLoader()) {
			Class<?> define() {
				return defineClass(null, bytes, 0, bytes.length);
			}
		}.define();
	}

	static Object call(Class<?> owner, String name, Object... args) throws Exception {
		// Takes the first declared method with that name, whatever its descriptor. setAccessible
		// reaches private and protected methods, and the receiver is null because every fixture
		// method is static.
		for (Method method : owner.getDeclaredMethods()) {
			if (!method.getName().equals(name)) continue;
			method.setAccessible(true);
			return method.invoke(null, args);
		}
		// Reached only when no declared method has the name.
		throw new NoSuchMethodException(name);
	}
}
