/*
 * Backs the int-keyed map with an IntKeyHashMap: every overridden get, remove, clear, contains and
 * put forwards its key to the matching Utils helper on that map, so these operations never touch
 * the inherited table.
 */
package miteren;

import net.minecraft.util.IntHashMap;

public final class IntHashMapWrapper extends IntHashMap {

	@Override
	public final Object func_76049_d( int key) {
		return Utils.getEntry(entries, key);
	}
	@Override
	public final Object func_76041_a(int key) {
		return Utils.removeEntry(entries, key);
	}
	@Override
	public final void func_76046_c() {
		Utils.clearEntries(entries);
	}
	@Override
	public final boolean func_76037_b(int key) {
		return Utils.containsEntry(entries, key);
	}
	@Override
	public final void func_76038_a(int key, Object value) {
		Utils.putEntry(entries, key, value);
	}

	private IntKeyHashMap entries;
	public IntHashMapWrapper() {
		entries = new IntKeyHashMap();
	}
}
