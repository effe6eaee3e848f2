package miteren;

import java.lang.ref.WeakReference;

import net.minecraft.client.renderer.RenderGlobal;

/**
 * Holds the RenderGlobal weakly so this wrapper does not keep it alive; allocatedWidth starts at 34.
 */
final class RenderGlobalRef {
  public RenderGlobalRef(RenderGlobal renderGlobal) {renderGlobalRef = new WeakReference(renderGlobal);}
  public int allocatedWidth = 34;
  public final WeakReference renderGlobalRef;
}
