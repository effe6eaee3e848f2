/*
 * Orders WorldRenderers by a summed per-axis value measured from a fixed origin, taking each
 * renderer's position plus 8 on every axis, with the larger sum first.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.WorldRenderer;

final class PointDistanceComparator implements Comparator {
  public PointDistanceComparator(double originX, double originY, double originZ) {this.originX = originX; this.originY = originY; this.originZ = originZ;} private double originZ, originX, originY;
  /**
   * o2's sum is the first argument to Double.compare. If o1 sums to 5 and o2 to 9, the result is
   * positive and o2 sorts first.
   */
  @Override public final int compare(Object o1, Object o2) {return Double.compare(Util.axisDistance(((WorldRenderer) o2).field_78923_c + 8 - originX) + Util.axisDistance(((WorldRenderer) o2).field_78920_d + 8 - originY) + Util.axisDistance(((WorldRenderer) o2).field_78921_e + 8 - originZ), Util.axisDistance(((WorldRenderer) o1).field_78923_c + 8 - originX) + Util.axisDistance(((WorldRenderer) o1).field_78920_d + 8 - originY) + Util.axisDistance(((WorldRenderer) o1).field_78921_e + 8 - originZ));}
}
