/*
 * Bundles a RenderGlobal, a camera and a renderer array so CullingHelper.collectVisibleRenderers
 * can run later as a Runnable; the array reference is stored, not copied, so changes made to it
 * before run are seen.
 */
package miteren;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.ICamera;

final class CullingTask implements Runnable {
  public CullingTask(RenderGlobal renderGlobal, ICamera camera, WorldRenderer[] renderers) {this.renderGlobal = renderGlobal; this.camera = camera; this.renderers = renderers;} private ICamera camera; private WorldRenderer renderers[]; private RenderGlobal renderGlobal;
  @Override public final void run() {CullingHelper.collectVisibleRenderers(renderGlobal, camera, renderers);}
}
