/*
 * Every helper is static and works on the fields of the object it is handed, so the map classes
 * keep only their arrays, counts and markers while probing, growth and removal live here. A lookup
 * masks a mixed hash to a home slot and steps forward until it meets the key or an empty slot.
 * That is why removal must use the same mix as lookup, and why each map needs an empty value that
 * no stored key can hold. The config side builds a root ConfigNode with one level of sections that
 * writeConfig writes back in the same layout.
 */
package miteren;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.Logger;

/**
 * The mod's shared helpers: the ini config, files and the jar check, the one-way name encoding,
 * patch lists, and the tables of the open-addressing maps (linear probing, removal by shifting the
 * following run back).
 */
public final class PatchUtil {
	/** A key slot holding this is empty in an OpenHashMap, so null is no valid key. */
	public static final Object emptyMarker = null;

	// ---- config ----

	/** Reads "[section]" and "key = value" lines into the node; a value read later replaces one read earlier. */
	public static void loadIni(ConfigNode root, InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		try {
			// Lines before any header go into the root's own entries. A header always names a
			// section of the root, so sections don't nest, and a header seen twice reopens the
			// same section.
			ConfigNode section = root;
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					section = (ConfigNode) root.sections.get(name);
					if (section == null) root.sections.put(name, section = new ConfigNode(root, name, ""));
					continue;
				}
				int equals = line.indexOf('=');
				// A line that is neither a header nor key = value stops the whole read with an
				// IOException; the finally still closes the reader.
				if (equals == -1) throw new IOException("Not a key = value line: " + line);
				// Splits at the first '=', so a = b = c gives key a and value b = c.
				String key = line.substring(0, equals).trim(), value = line.substring(equals + 1).trim();
				ConfigNode entry = (ConfigNode) section.entries.get(key);
				// A key repeated within a section keeps its first ConfigNode and takes the later
				// value.
				if (entry == null) section.entries.put(key, new ConfigNode(section, key, value));
				else entry.value = value;
			}
		} finally {
			reader.close();
		}
	}

	public static void readConfig(ConfigNode root, File file) throws IOException {
		loadIni(root, new FileInputStream(file));
	}

	public static void writeConfig(ConfigNode root, File file) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			// The root's own entries come first with no header, then each section as a header, its
			// entries and a blank line. Comment lines skipped by loadIni are not written back.
			writeEntries(writer, root);
			for (Object section : root.sections.values()) {
				writer.write("[" + ((ConfigNode) section).name + "]\n");
				writeEntries(writer, (ConfigNode) section);
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
	}

	private static void writeEntries(Writer writer, ConfigNode node) throws IOException {
		for (Object entry : node.entries.values()) writer.write(((ConfigNode) entry).name + " = " + ((ConfigNode) entry).value + "\n");
	}

	public static ConfigNode getSection(ConfigNode config, String name) {
		return (ConfigNode) config.sections.get(name);
	}

	/** The entries of a section, none when it is absent. */
	public static Iterator iterate(ConfigNode section) {
		return section == null ? Collections.emptyIterator() : section.entries.values().iterator();
	}

	/** The entry key of the section, or null. */
	public static ConfigNode getSetting(ConfigNode config, String section, String key) {
		ConfigNode node = getSection(config, section);
		return node == null ? null : (ConfigNode) node.entries.get(key);
	}

	public static boolean asBoolean(ConfigNode entry) {
		// A missing entry reads as false, and Boolean.parseBoolean gives true only for true in any
		// letter case.
		return entry != null && Boolean.parseBoolean(entry.value);
	}

	// ---- files and the jar check ----

	/** The jar or class folder this code was loaded from, or null. */
	public static File getJarFile() {
		try {
			// Any failure on the way, such as no code source or a location that is no file URI,
			// ends in null.
			return new File(PatchUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			return null;
		}
	}

	/** The file's bytes, or null when it can't be read; the reason goes to the logger when there is one. */
	public static byte[] readFileBytes(File file, Logger logger) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from file.length() when reading starts. The loop stops when the
			// buffer is full or read gives no more bytes.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0;) read += n;
			// A file that ended early gives null without a log line; one that grew is cut at the
			// first length bytes.
			return read == data.length ? data : null;
		} catch (IOException e) {
			if (logger != null) logger.warn("Can't read " + file + ": " + e.getMessage());
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static void writeFile(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Whether the file's SHA-256 is the expected one. */
	public static boolean verifyFileHash(File file, byte[] expected) throws IOException {
		byte[] data = readFileBytes(file, null);
		// An unreadable file throws rather than returning false, so a caller can tell a missing
		// file from a wrong one.
		if (data == null) throw new IOException("Can't read " + file);
		return Arrays.equals(digest(data), expected);
	}

	public static RuntimeException fatalError(String message) {
		// Returns the exception instead of throwing it, so a caller writes throw fatalError(...)
		// and the compiler sees the method end there.
		return new IllegalStateException(message);
	}

	public static String formatMessage(String modID, int version, String message) {
		// formatMessage("m", 3, "x") gives m (version 3): x.
		return String.format("%s (version %d): %s", modID, version, message);
	}

	public static String formatMessage(String modID, ConfigEntry option) {
		return String.format("%s: invalid config option %s / %s", modID, option.category, option.displayName);
	}

	// ---- the one-way name encoding ----

	private static final String TEXT_DIGITS = "!#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz";

	/** The text's own bytes. */
	public static byte[] decodeBase(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** HMAC-SHA256 of the data under the key: the same data always gives the same 32 bytes, and they can't be turned back. */
	public static byte[] applyCipher(byte[] data, byte[] key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toHex(byte[] data) {
		// Signum 1 keeps the number positive, and the width pads to two hex digits per byte, so
		// leading zero bytes stay: {0x00, 0x0f} gives 000f.
		return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
	}

	/** Writes the hex number out as 40 text digits, the form of the names in the registrations. */
	public static String toText(String hex) {
		// Digits are written lowest first, each one the remainder by TEXT_DIGITS.length(). A small
		// value fills up with the first character, so hex 1 gives # followed by 39 !. Forty digits
		// of this base hold more than 256 bits, enough for a 32-byte HMAC.
		BigInteger value = new BigInteger(hex, 16), base = BigInteger.valueOf(TEXT_DIGITS.length());
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			BigInteger[] division = value.divideAndRemainder(base);
			text.append(TEXT_DIGITS.charAt(division[1].intValue()));
			value = division[0];
		}
		return text.toString();
	}

	/** The bytes that stand for a key in the log: its SHA-256, or null when that is not to be had. */
	public static byte[] readBytes(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	private static byte[] digest(byte[] data) throws IOException {
		// Turns the null from a missing SHA-256 into an IOException, so the file check fails
		// loudly.
		byte[] digest = readBytes(data);
		if (digest == null) throw new IOException("SHA-256 is not available");
		return digest;
	}

	// ---- patch lists ----

	public static List getPatches(PatchList list, String key) {
		Set patches = getPatchSet(list, key, false);
		// A copy, so the caller can iterate while patches are added under the same key; null when
		// the key has none.
		return patches == null ? null : new ArrayList(patches);
	}

	public static Set getPatchSet(PatchList list, String key, boolean create) {
		Set<Patch> patches = list.patches.get(key);
		// The set is created only when asked, so a lookup with create false never adds an empty
		// key.
		if (patches == null && create) list.patches.put(key, patches = new LinkedHashSet<Patch>());
		return patches;
	}

	public static void putPatch(PatchList list, String key, Patch patch) {
		// LinkedHashSet keeps a patch's first insertion place and ignores a second add of an equal
		// patch.
		getPatchSet(list, key, true).add(patch);
	}

	// ---- reflection and numbers ----

	public static double readField(Field field, Object owner) {
		try {
			return field.getDouble(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isOn(Field field) {
		try {
			// The null owner means the field must be static.
			return field.getBoolean(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int floor(double value) {
		// Math.floor before the cast rounds negatives down: floor(-0.5) is -1, where the cast
		// alone gives 0.
		return (int) Math.floor(value);
	}

	// ---- tables ----

	/** n divided by per, rounded up: capacityFor(4096, 64) is 64. */
	public static int capacityFor(int n, int per) {
		return (n + per - 1) / per;
	}

	public static int roundUpPow2(int n) {
		// roundUpPow2(5) is 8, roundUpPow2(8) stays 8, and 0 or 1 give 1. Taking n - 1 first makes
		// an exact power map to itself.
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	/** The word of a LongBitSet that holds the bit topIndex. */
	public static int topWordIndex(int topIndex) {
		// Bit 130 lies in word 2, since each long word holds 64 bits.
		return topIndex >> 6;
	}

	private static int mix(int hash) {
		// Multiplies, then folds the high 16 bits into the low, so the high bits also affect the
		// slot once masked.
		hash *= 0x9E3779B9;
		return hash ^ hash >>> 16;
	}

	private static int mix(long key) {
		// Folds the upper 32 bits into the lower before the int mix, so both halves of a long key
		// count.
		return mix((int) (key ^ key >>> 32));
	}

	/** Whether the entry at slot, whose home is home, may move back into the hole. */
	private static boolean canFill(int hole, int slot, int home) {
		// True when home lies outside the cyclic range (hole, slot]. An entry whose home is in
		// that range must stay, or a lookup starting at its home would pass it. With hole 2 and
		// slot 5, home 1 may move and home 3 may not. With a wrapped run in 16 slots, hole 14 and
		// slot 1, home 12 may move and home 15 may not.
		return hole <= slot ? home <= hole || home > slot : home <= hole && home > slot;
	}

	// OpenHashMap

	/** The key's slot, or the empty slot where it would go. */
	public static int findSlot(OpenHashMap map, Object key) {
		int mask = map.keys.length - 1;
		// Probing steps forward and wraps with the mask. The empty check comes before equals
		// because empty slots hold null.
		for (int i = mix(key.hashCode()) & mask;; i = i + 1 & mask) {
			if (map.keys[i] == emptyMarker || map.keys[i].equals(key)) return i;
		}
	}

	public static void rehash(OpenHashMap map) {
		Object[] keys = map.keys, values = map.values;
		// Doubles both arrays and reinserts every key at its new home; size is unchanged, since no
		// key is added or lost.
		map.keys = new Object[keys.length << 1];
		map.values = new Object[keys.length << 1];
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == emptyMarker) continue;
			int slot = findSlot(map, keys[i]);
			map.keys[slot] = keys[i];
			map.values[slot] = values[i];
		}
	}

	/** Empties the slot and returns its value; an empty slot gives null. */
	public static Object removeAt(OpenHashMap map, int slot) {
		if (map.keys[slot] == emptyMarker) return null;
		Object old = map.values[slot];
		int mask = map.keys.length - 1, hole = slot;
		// Walks the run after the removed slot up to an empty slot. Each entry that canFill allows
		// moves into the hole, and its old slot becomes the new hole. The home must come from the
		// same mix as findSlot, or the shifting would strand keys.
		for (int i = slot + 1 & mask; map.keys[i] != emptyMarker; i = i + 1 & mask) {
			if (canFill(hole, i, mix(map.keys[i].hashCode()) & mask)) {
				map.keys[hole] = map.keys[i];
				map.values[hole] = map.values[i];
				hole = i;
			}
		}
		// The last hole is cleared and its value set to null, so the removed value no longer stays
		// reachable from the table.
		map.keys[hole] = emptyMarker;
		map.values[hole] = null;
		map.size--;
		return old;
	}

	public static Object[] keysOf(OpenHashMap map) {
		// Returns the live array, empty slots included, so callers must skip emptyMarker.
		return map.keys;
	}

	public static Object[] valuesOf(OpenHashMap map) {
		return map.values;
	}

	public static int sizeOf(OpenHashMap map) {
		return map.size;
	}

	public static void initIterator(OpenHashMapIterator it) {
		// Finds the first occupied slot after currentIndex; a nextIndex equal to keys.length means
		// none is left.
		int i = it.currentIndex + 1;
		while (i < it.map.keys.length && it.map.keys[i] == emptyMarker) i++;
		it.nextIndex = i;
	}

	public static void advanceIterator(OpenHashMapIterator it) {
		if (!it.hasNext()) throw new NoSuchElementException();
		// currentIndex takes the slot found ahead, then the next one is looked up at once, which
		// keeps nextIndex one step ahead.
		it.currentIndex = it.nextIndex;
		initIterator(it);
	}

	public static int currentIndex(OpenHashMapIterator it) {
		return it.currentIndex;
	}

	public static Object nextEntry(OpenHashMapEntryIterator it) {
		advanceIterator(it);
		// The entry is a snapshot: a later put or remove doesn't change it, and its setValue
		// throws UnsupportedOperationException.
		return new AbstractMap.SimpleImmutableEntry(it.map.keys[it.currentIndex], it.map.values[it.currentIndex]);
	}

	public static Iterator iteratorOf(OpenHashMapKeySet keySet) {
		// Keys come straight from the slot that the shared advance step lands on.
		return new OpenHashMapIterator(keySet.map) {
			@Override
			public Object next() {
				advanceIterator(this);
				return map.keys[currentIndex];
			}
		};
	}

	// LongKeyHashMap: a key equal to defaultValue marks an empty slot. A key equal to it that is
	// put moves the marker to a value no key holds.

	private static int slotOf(LongKeyHashMap map, long key) {
		int mask = map.keys.length - 1;
		for (int i = mix(key) & mask;; i = i + 1 & mask) {
			// Stops at the key's slot, or at the first slot holding defaultValue, which is where
			// the key would go.
			if (map.keys[i] == key || map.keys[i] == map.defaultValue) return i;
		}
	}

	public static Object getValue(LongKeyHashMap map, long key) {
		// A key equal to the current marker is never in the table, so it is absent without a
		// probe.
		if (key == map.defaultValue) return null;
		int slot = slotOf(map, key);
		return map.keys[slot] == key ? map.values[slot] : null;
	}

	public static boolean containsKey(LongKeyHashMap map, long key) {
		return key != map.defaultValue && map.keys[slotOf(map, key)] == key;
	}

	public static Object putValue(LongKeyHashMap map, long key, Object value) {
		if (key == map.defaultValue) {
			long marker = key;
			// Steps a fixed sequence from the key until it finds a value no key holds. Every empty
			// slot is then rewritten to that value before the put goes on, so the old marker
			// becomes an ordinary key.
			do marker = marker * 0x9E3779B97F4A7C15L + 0x632BE59BD9B4E019L;
			while (containsKey(map, marker));
			for (int i = 0; i < map.keys.length; i++) if (map.keys[i] == key) map.keys[i] = marker;
			map.defaultValue = marker;
		}
		int slot = slotOf(map, key);
		// The value is written first. For a key already present, the old value comes back and size
		// stays the same.
		Object old = map.values[slot];
		map.values[slot] = value;
		if (map.keys[slot] == key) return old;
		map.keys[slot] = key;
		// capacity acts as the fill limit in sixteenths: with 16 slots and capacity 12, the 13th
		// key doubles the table.
		if (++map.size > map.keys.length * map.capacity / 16) {
			long[] keys = map.keys;
			Object[] values = map.values;
			map.keys = new long[keys.length << 1];
			map.values = new Object[keys.length << 1];
			// The new table starts with every slot at the marker, so all slots are empty before
			// the old keys are reinserted.
			Arrays.fill(map.keys, map.defaultValue);
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == map.defaultValue) continue;
				int to = slotOf(map, keys[i]);
				map.keys[to] = keys[i];
				map.values[to] = values[i];
			}
		}
		return null;
	}

	public static Object removeKey(LongKeyHashMap map, long key) {
		// The marker can't be a stored key, so removing it gives null. Otherwise slotOf lands on
		// the key or on an empty slot, and removeAt gives null for an empty one.
		return key == map.defaultValue ? null : removeAt(map, slotOf(map, key));
	}

	public static Object removeAt(LongKeyHashMap map, int slot) {
		if (map.keys[slot] == map.defaultValue) return null;
		Object old = map.values[slot];
		int mask = map.keys.length - 1, hole = slot;
		// The same backward shift as the OpenHashMap removeAt, with the marker as the empty test
		// and mix(long) as the home.
		for (int i = slot + 1 & mask; map.keys[i] != map.defaultValue; i = i + 1 & mask) {
			if (canFill(hole, i, mix(map.keys[i]) & mask)) {
				map.keys[hole] = map.keys[i];
				map.values[hole] = map.values[i];
				hole = i;
			}
		}
		map.keys[hole] = map.defaultValue;
		map.values[hole] = null;
		map.size--;
		return old;
	}

	public static long[] longKeysOf(LongKeyHashMap map) {
		return map.keys;
	}

	public static long defaultValue(LongKeyHashMap map) {
		return map.defaultValue;
	}

	public static int sizeOf(LongKeyHashMap map) {
		return map.size;
	}

	public static Set entriesOf(LongKeyHashMap map) {
		// Builds a new view object on each call.
		return new EntrySet(map);
	}

	public static void initIterator(LongKeyHashMapIterator it) {
		int i = it.currentIndex + 1;
		while (i < it.map.keys.length && it.map.keys[i] == it.map.defaultValue) i++;
		it.nextIndex = i;
	}

	public static void advanceIterator(LongKeyHashMapIterator it) {
		if (!it.hasNext()) throw new NoSuchElementException();
		it.currentIndex = it.nextIndex;
		initIterator(it);
	}

	// IntKeyHashMap: the int array holds the keys and the object array the values; a key equal to
	// defaultValue marks an empty slot and moves as in LongKeyHashMap.

	static int slotOf(IntKeyHashMap map, int key) {
		int mask = map.keys.length - 1;
		for (int i = mix(key) & mask;; i = i + 1 & mask) {
			if (map.keys[i] == key || map.keys[i] == map.defaultValue) return i;
		}
	}

	static Object put(IntKeyHashMap map, int key, Object value) {
		if (key == map.defaultValue) {
			int marker = key;
			// The same marker search as in LongKeyHashMap, in int arithmetic. Checking the probe
			// slot for the marker is the containsKey test.
			do marker = marker * 0x9E3779B9 + 0x7F4A7C15;
			while (map.keys[slotOf(map, marker)] == marker);
			for (int i = 0; i < map.keys.length; i++) if (map.keys[i] == key) map.keys[i] = marker;
			map.defaultValue = marker;
		}
		int slot = slotOf(map, key);
		Object old = map.values[slot];
		map.values[slot] = value;
		if (map.keys[slot] == key) return old;
		map.keys[slot] = key;
		// The fill limit is fixed at ten sixteenths, so a table of 16 slots grows at the 11th key.
		if (++map.size > map.keys.length * 10 / 16) {
			int[] keys = map.keys;
			Object[] values = map.values;
			map.keys = new int[keys.length << 1];
			map.values = new Object[keys.length << 1];
			Arrays.fill(map.keys, map.defaultValue);
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == map.defaultValue) continue;
				int to = slotOf(map, keys[i]);
				map.keys[to] = keys[i];
				map.values[to] = values[i];
			}
		}
		return null;
	}

	public static Object removeAt(IntKeyHashMap map, int slot) {
		if (map.keys[slot] == map.defaultValue) return null;
		Object old = map.values[slot];
		int mask = map.keys.length - 1, hole = slot;
		for (int i = slot + 1 & mask; map.keys[i] != map.defaultValue; i = i + 1 & mask) {
			if (canFill(hole, i, mix(map.keys[i]) & mask)) {
				map.keys[hole] = map.keys[i];
				map.values[hole] = map.values[i];
				hole = i;
			}
		}
		map.keys[hole] = map.defaultValue;
		map.values[hole] = null;
		map.size--;
		return old;
	}

	public static int[] keysOf(IntKeyHashMap map) {
		return map.keys;
	}

	public static int emptyMarker(IntKeyHashMap map) {
		// Returns the current marker, which changes whenever a put uses it as a key, so read it
		// again after a put.
		return map.defaultValue;
	}

	public static int sizeOf(IntKeyHashMap map) {
		return map.size;
	}

	public static Set entriesOf(IntKeyHashMap map) {
		return new IntKeyHashMapEntrySet(map, (byte) 0);
	}

	public static void initIterator(IntKeyHashMapIterator it) {
		int i = it.currentIndex + 1;
		while (i < it.map.keys.length && it.map.keys[i] == it.map.defaultValue) i++;
		it.nextIndex = i;
	}

	public static Object nextEntry(IntKeyHashMapEntryIterator it) {
		// Repeats advanceIterator's step inline, then boxes the int key into the entry.
		if (!it.hasNext()) throw new NoSuchElementException();
		it.currentIndex = it.nextIndex;
		initIterator(it);
		return new AbstractMap.SimpleImmutableEntry(it.map.keys[it.currentIndex], it.map.values[it.currentIndex]);
	}
}
