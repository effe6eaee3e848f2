package miteren;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tree node: sections and entries are LinkedHashMaps and iterate in insertion order.
 */
public class ConfigNode {
	/**
	 * The parent configuration entry or {@code null} for top-level entries.
	 */
	public final ConfigNode parent;
	/**
	 * The name of the configuration entry.
	 */
	public final String name;
	/**
	 * Whether or not this configuration entry is enabled (default <code>true</code>).
	 */
	public boolean enabled = true;
	/**
	 * The value of the configuration entry.
	 */
	public String value;
	public final Map sections = new LinkedHashMap();
	public final Map entries = new LinkedHashMap();

	public ConfigNode(ConfigNode parent, String name, String value) {
		// Checked only when assertions are enabled.
		assert parent != this;
		this.parent = parent;
		this.name = name;
		this.value = value;
	}

	/**
	 * Root node with no parent and an empty value.
	 */
	public ConfigNode(String name) {
		this(null, name, "");
	}
}
