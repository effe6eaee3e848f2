/*
 * Holds a slot's size, position, int grid and owning SortedCache; the only mutable fields are
 * index, starting at -1, and dirty, starting false.
 */
package miteren;

import java.awt.Point;

final class RenderSlot {
  public final Point position;
  public final SortedCache cache;
  public final int width, height;
  public final int[][] data;
  public int index = -1;
  public boolean dirty;
  public RenderSlot(int width, int height, SortedCache cache, Point position, int[][] data) {
    this.width = width; this.height = height; this.cache = cache; this.position = position; this.data = data;
  }
}
