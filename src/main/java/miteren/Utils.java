package miteren;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Field values, config values, the entries of a PatchList, and the table operations of
 * IntKeyHashMap.
 */
public final class Utils {
	/** The value of the class's field in the owner, or of its static field when the owner is null. */
	public static Object getFieldValue(Class owner, String name, Object instance) {
		try {
			return Util.findField(owner, name).get(instance);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setFloatField(Field field, Object owner, float value) {
		try {
			field.setFloat(owner, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The field of the class of that name, which is loaded for it. */
	public static Field findField(String className, String name) {
		try {
			return Util.findField(Class.forName(className), name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The field, or null when the class lacks it and it is not required. */
	public static Field getAccessibleField(Class owner, String name, boolean required) {
		try {
			return Util.findField(owner, name);
		} catch (IllegalStateException e) {
			// Util.findField reports a missing field with this exception. Only then is null
			// returned, and only when the field is not required.
			if (required) throw e;
			return null;
		}
	}

	/** The value of a config entry. */
	public static String getPropertyValue(ConfigNode entry) {
		return entry.value;
	}

	public static int parseInt(String value) {
		// Surrounding whitespace is dropped. An empty or non-numeric value still throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	/** Every key and patch of the list, in order. */
	public static Set<Map.Entry<String, Patch>> getEntries(PatchList list) {
		// The order follows the list's keys, then each key's patches. There is one entry for each
		// key and patch pair.
		Set<Map.Entry<String, Patch>> entries = new LinkedHashSet<Map.Entry<String, Patch>>();
		for (Map.Entry<String, Set<Patch>> key : list.patches.entrySet()) {
			for (Patch patch : key.getValue()) entries.add(new AbstractMap.SimpleImmutableEntry<String, Patch>(key.getKey(), patch));
		}
		return entries;
	}

	public static Object getEntry(IntKeyHashMap map, int key) {
		// A key equal to defaultValue can never be stored. clearEntries fills the key table with
		// it to mark empty slots, so a lookup of it must not match an empty slot.
		if (key == map.defaultValue) return null;
		int slot = PatchUtil.slotOf(map, key);
		// The slot from slotOf holds this key only when the key is present. Any other key there
		// means there is no entry.
		return map.keys[slot] == key ? map.values[slot] : null;
	}

	public static boolean containsEntry(IntKeyHashMap map, int key) {
		// The same rule as getEntry: defaultValue is never a present key.
		return key != map.defaultValue && map.keys[PatchUtil.slotOf(map, key)] == key;
	}

	public static void putEntry(IntKeyHashMap map, int key, Object value) {
		PatchUtil.put(map, key, value);
	}

	public static Object removeEntry(IntKeyHashMap map, int key) {
		return key == map.defaultValue ? null : PatchUtil.removeAt(map, PatchUtil.slotOf(map, key));
	}

	public static void clearEntries(IntKeyHashMap map) {
		// Every slot goes back to the empty marker and every value to null, so the table keeps no
		// reference to a removed value.
		Arrays.fill(map.keys, map.defaultValue);
		Arrays.fill(map.values, null);
		map.size = 0;
	}
}
