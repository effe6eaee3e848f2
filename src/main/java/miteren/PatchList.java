package miteren;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The patches of one class by key: the class-level key, the every-method key, a method's encoded
 * name, or its encoded name plus descriptor. Keys and patches keep their insertion order.
 */
public final class PatchList {
	/**
	 * A key gets its set only when getPatchSet is asked to create it.
	 */
	public final Map<String, Set<Patch>> patches = new LinkedHashMap<String, Set<Patch>>();
}
