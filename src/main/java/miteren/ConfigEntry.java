/*
 * Holds one configuration option: category and order are fixed at construction, while the display
 * name, description and weight stay writable afterwards.
 */
package miteren;

public final class ConfigEntry {
	public final String category;

	public String displayName;

	public String description;

	public final int order;

	public ConfigEntry(String category, String displayName, String description, int order) {
		this.category = category;
		this.displayName = displayName;
		this.description = description;
		this.order = order;
	}

	public Number weight;
}
