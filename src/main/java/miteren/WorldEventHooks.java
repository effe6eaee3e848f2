package miteren;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.World;

public final class WorldEventHooks {
  static {
    // Any value of miteren.debug.fwel enables debug; otherwise the field and the cache both stay
    // null.
    debug = System.getProperty("miteren.debug.fwel") != null;
    if (WorldEventHooks.debug) {ClassPatcher.isEnabled(); worldListenersField = Util.findField(World.class, "field_147484_a");} else worldListenersField = null;
    // Weak keys let a world drop out once nothing else references it.
    worldCache = WorldEventHooks.debug ? new WeakHashMap() : null;
  }
  public static final Field worldListenersField;
  public static final Map worldCache;
  static final boolean debug;
}
