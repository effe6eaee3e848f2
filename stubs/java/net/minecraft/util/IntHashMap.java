// Stand-in for the host: the game's map of int keys (entity ids).
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public class IntHashMap {
	private final Map<Integer, Object> map = new HashMap<Integer, Object>();

	public Object func_76049_d(int key) {
		return map.get(key);
	}

	public Object func_76041_a(int key) {
		return map.remove(key);
	}

	public void func_76046_c() {
		map.clear();
	}

	public boolean func_76037_b(int key) {
		return map.containsKey(key);
	}

	public void func_76038_a(int key, Object value) {
		map.put(key, value);
	}
}
