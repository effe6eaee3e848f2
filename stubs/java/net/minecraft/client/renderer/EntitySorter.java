// Stand-in for the host: orders WorldRenderers by their distance to an entity, nearest first.
package net.minecraft.client.renderer;

import java.util.Comparator;

import net.minecraft.entity.Entity;

public class EntitySorter implements Comparator {
	private final Entity entity;

	public EntitySorter(Entity entity) {
		this.entity = entity;
	}

	@Override
	public int compare(Object a, Object b) {
		return Float.compare(((WorldRenderer) a).func_78912_a(entity), ((WorldRenderer) b).func_78912_a(entity));
	}
}
