// Stand-in for the host: the game's map of long keys (chunk coordinates).
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public class LongHashMap {
	private final Map<Long, Object> map = new HashMap<Long, Object>();

	public void func_76163_a(long key, Object value) {
		map.put(key, value);
	}

	public Object func_76164_a(long key) {
		return map.get(key);
	}

	public boolean func_76161_b(long key) {
		return map.containsKey(key);
	}

	public Object func_76159_d(long key) {
		return map.remove(key);
	}

	public int func_76162_a() {
		return map.size();
	}
}
