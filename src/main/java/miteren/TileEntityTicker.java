package miteren;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;

public final class TileEntityTicker {
  /**
   * The lock covers only map access; two threads may both resolve the same class and store the
   * same result.
   */
  private static boolean hasOwnUpdate(Class type) {Boolean cached; synchronized (overridesCache) {cached = (Boolean) overridesCache.get(type);} if (cached == null) {
    // The result is cached, so the lookup runs once per class.
    boolean result;
    try {ClassPatcher.isEnabled(); result = Util.resolveMethod(type, "func_145845_h", new Class[0]).getDeclaringClass() != TileEntity.class;} catch (NoClassDefFoundError e) {
      // Classes that can't be resolved are assumed to update.
      result = true;
    }
    synchronized (overridesCache) {overridesCache.put(type, cached = result);}
  } return cached;}
  /**
   * Identity keys give one entry per Class object.
   */
  private static final Map overridesCache = new IdentityHashMap();
  /**
   * Ticks only entities that can update and whose class overrides func_145845_h.
   */
  public static boolean shouldTick(TileEntity tileEntity) {if (!tileEntity.canUpdate()) return false; return hasOwnUpdate(tileEntity.getClass());}
}
