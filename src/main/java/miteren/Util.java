package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;

/**
 * Reflection into the game's classes, and the helpers of LongKeyHashMap's entry set and the
 * renderer comparators.
 */
public final class Util {
	/** The field declared by the class, made accessible. */
	public static Field findField(Class owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("Can't find field " + owner.getName() + "." + name, e);
		}
	}

	/** The method as the class sees it: declared by the class or by the nearest superclass, made accessible. */
	public static Method resolveMethod(Class owner, String name, Class[] params) {
		// Only the superclass chain is searched, not interfaces; a subclass's declaration is found
		// before the one it overrides.
		for (Class declaring = owner; declaring != null; declaring = declaring.getSuperclass()) {
			try {
				Method method = declaring.getDeclaredMethod(name, params);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException("Can't find method " + owner.getName() + "." + name + Arrays.toString(params));
	}

	public static void clearMap(LongKeyHashMap map) {
		// Every key is set to the map's default value and every value to null, so the map holds no
		// entry objects.
		Arrays.fill(map.keys, map.defaultValue);
		Arrays.fill(map.values, null);
		map.size = 0;
	}

	public static Object nextEntry(MapEntryIterator it) {
		// The iterator is advanced before it is read, so currentIndex names the entry returned.
		PatchUtil.advanceIterator(it);
		return new AbstractMap.SimpleImmutableEntry(it.map.keys[it.currentIndex], it.map.values[it.currentIndex]);
	}

	/** The distance along one axis. */
	public static double axisDistance(double delta) {
		return Math.abs(delta);
	}

	/** A spacing has to be positive. */
	public static void checkSize(int spacing) {
		// Zero is rejected because RenderHelper.computeOffset takes a modulo by the spacing.
		if (spacing <= 0) throw new IllegalArgumentException("spacing " + spacing);
	}
}
