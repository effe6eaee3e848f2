/*
 * Orders WorldRenderers for one entity by passing this comparator and both renderers to
 * RenderHelper.compareByDistance, which can read entity, actualHeight and aboveHorizon. Both
 * values are computed once in the constructor from the entity's world.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.Entity;

final class DistanceComparator implements Comparator {
  public final Entity entity;
  public final int actualHeight;
  public final boolean aboveHorizon;
  public DistanceComparator(Entity entity) {this.entity = entity; actualHeight = entity.field_70170_p.field_73011_w.func_76557_i(); aboveHorizon = entity.field_70163_u > actualHeight;}
  @Override public final int compare(Object o1, Object o2) {return RenderHelper.compareByDistance(this, (WorldRenderer) o1, (WorldRenderer) o2);}
}
