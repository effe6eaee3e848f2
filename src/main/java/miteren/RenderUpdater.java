/*
 * Works through the RenderGlobal's pending renderer queue (field_72767_j) under a per-frame time
 * budget. updateRenderers splits the queued renderers into a near list, sorted with a
 * DistanceComparator, and a fixed-size far buffer. It then updates near renderers first: all
 * flagged ones, then one forced update, then further near and far ones until RenderHelper's
 * deadline. With MiteRen enabled, renderers over empty storage are reset by resetRenderer. When
 * anything changed, the queue is compacted in place to keep only renderers whose field_78939_q
 * flag is still set, and timing is published through RenderHelper.
 */
package miteren;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.profiler.Profiler;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class RenderUpdater {static final boolean assertionsDisabled = !RenderUpdater.class.desiredAssertionStatus();
  static {ClassPatcher.isEnabled(); entityRendererField = Util.findField(EntityRenderer.class, "field_78510_Z");}
  /**
   * Resolved once in the static initializer, after ClassPatcher.isEnabled().
   */
  public static final Field entityRendererField;
  /**
   * Always returns true. With flag set, far renderers (func_78912_a above 272) are skipped instead
   * of buffered, so they stay queued untouched. The queue is edited in place, and its size is read
   * once into queued, which the cleanup pass relies on.
   */
  public static boolean updateRenderers(RenderGlobal renderGlobal, EntityLivingBase entity, boolean flag) {long start = System.nanoTime();
    List queue; int queued;
    // An empty queue records an update time of 0 and returns before any profiler section is
    // opened.
    if ((queued = (queue = renderGlobal.field_72767_j).size()) == 0) {RenderHelper.updateTime.set(0L); return true;}
    DistanceComparator comp = new DistanceComparator(entity);
    // The far buffer is sized by RenderHelper.maxUpdates(). Slots fill from the end, so low slots
    // may stay null.
    WorldRenderer farRenderers[] = new WorldRenderer[RenderHelper.maxUpdates()];
    Profiler profiler = Minecraft.func_71410_x().field_71441_e.field_72984_F; ArrayList<WorldRenderer> nearRenderers = null; WorldRenderer rend; int k;
    boolean changed = false;
    profiler.func_76320_a("sorting");
    for (Iterator iter = queue.iterator(); iter.hasNext();) {
      rend = (WorldRenderer) iter.next();
      // Every queued renderer must still have field_78939_q set on entry; the cleanup pass keeps
      // exactly the renderers whose flag is still set afterwards.
      if (!assertionsDisabled && !rend.field_78939_q) throw new AssertionError();
      // Renderers are checked against their chunk only with MiteRen enabled. A renderer whose
      // block storage at index field_78920_d >> 4 (37 >> 4 = 2) is missing or reports func_76663_a
      // is reset, and the queue is marked for cleanup.
      if (Settings.miteRenEnabled) {
        ExtendedBlockStorage storage;
        // Renderers without chunkReference stay in the queue untouched.
        if (rend.chunkReference == null) continue;
        // renderers over empty block storage are dropped from the queue
        if ((storage = rend.chunkReference.func_76587_i()[rend.field_78920_d >> 4]) == null || storage.func_76663_a()) {resetRenderer(rend, renderGlobal); changed = true; continue;}
      }
      // With a 3-slot buffer, the first far renderer scans past three null slots, so pos becomes 2
      // and it lands in the last slot. Once slot 0 is filled, a renderer for which
      // comp.compare(farRenderers[0], rend) >= 0 leaves pos at -1 and is dropped.
      if (rend.func_78912_a(entity) > 272f) {
        // keep the best far renderers sorted, best last, evicting the first slot
        int pos = 0; if (!flag) {for (; pos < farRenderers.length && (farRenderers[pos] == null || comp.compare(farRenderers[pos], rend) < 0); ++pos) {} int shift = 0; if (--pos >= 0) {for (; shift < pos; ++shift) farRenderers[shift] = farRenderers[shift + 1]; farRenderers[pos] = rend;}} continue;
      }
      if (nearRenderers == null) nearRenderers = new ArrayList();
      nearRenderers.add(rend);
    }
    int farCount;
    // The first insertion always fills the last slot and nothing clears it, so a non-null last
    // slot means at least one far renderer was kept. farCount then counts every slot even if lower
    // ones are still null, and the far loop handles this by stopping at a null.
    farCount = farRenderers[farRenderers.length - 1] != null ? farRenderers.length : 0;
    int nearLeft = 0;
    // Sorting ascending with the same comparator puts the preferred renderers at the end, so the
    // flagged pass and the budgeted passes all walk from the highest index down.
    if (nearRenderers != null) {if (nearRenderers.size() > 1) Collections.sort(nearRenderers, comp); profiler.func_76318_c("close-wrs");
      // Renderers with field_78927_l set are updated unconditionally; at the first one without it,
      // nearLeft records how many remain (indices 0 to nearLeft-1) for the budgeted passes.
      for (k = nearRenderers.size() - 1; k >= 0; --k) {WorldRenderer toUpd; if (!(toUpd = (WorldRenderer) nearRenderers.get(k)).field_78927_l) {nearLeft = k + 1; break;} RenderHelper.updateRenderer(toUpd, entity);}
      // Set whenever any near renderer exists, so the cleanup pass runs in that case and the later
      // assertions on changed hold.
      changed = true;
    }
    profiler.func_76318_c("forced-wrs");
    // Exactly one update happens here regardless of the deadline, near before far, so each call
    // with any candidate left makes progress even when the frame budget is already spent.
    if (nearLeft > 0) {RenderHelper.updateRenderer((WorldRenderer) nearRenderers.get(nearLeft - 1), entity); --nearLeft; if (!assertionsDisabled && !changed) throw new AssertionError();}
    else if (farCount > 0) {RenderHelper.updateRenderer(farRenderers[farCount - 1], entity); --farCount; changed = true;}
    profiler.func_76318_c("extra-wrs");
    // Both following loops share this deadline, computed from start, and the near list is
    // exhausted before any further far renderer is updated.
    long deadline = RenderHelper.frameDeadline(start) - RenderHelper.safetyMargin();
    while (nearLeft > 0 && System.nanoTime() < deadline) {
      RenderHelper.updateRenderer((WorldRenderer) nearRenderers.get(nearLeft - 1), entity); --nearLeft; if (!assertionsDisabled && !changed) throw new AssertionError();
    }
    // Stops early at a null slot, since farCount may include lower slots that were never filled.
    while (farCount > 0 && System.nanoTime() < deadline && (rend = farRenderers[farCount - 1]) != null) {RenderHelper.updateRenderer(rend, entity); --farCount; if (!assertionsDisabled && !changed) throw new AssertionError();}
    if (changed) {
      profiler.func_76318_c("cleanup");
      int kept = 0;
      // Compacts the queue in place and keeps order: [A, B, C] with only B cleared becomes [A, C,
      // C] with kept = 2. The next loop then removes indices from queued - 1 down to kept, working
      // from the end so no elements shift.
      for (k = 0; k < queued; ++k) {if ((rend = (WorldRenderer) queue.get(k)).field_78939_q) {if (kept != k) queue.set(kept, rend); ++kept;}}
      for (k = queued - 1; k >= kept; --k) queue.remove(k);
      if (!assertionsDisabled && queue.size() != kept) throw new AssertionError();
    }
    profiler.func_76319_b();
    // lastUpdateTime is taken after the profiler section ends, and updateTime receives the
    // nanoseconds elapsed since start.
    RenderHelper.lastUpdateTime = System.nanoTime();
    RenderHelper.updateTime.set(RenderHelper.lastUpdateTime - start);
    return true;
  }
  /**
   * Clears field_78939_q, sets every field_78928_m entry, and removes field_147595_x's elements
   * from renderGlobal.field_147598_a before clearing it; neighborBits is stamped only when MiteRen is
   * enabled.
   */
  private static void resetRenderer(WorldRenderer renderer, RenderGlobal renderGlobal) {renderer.field_78939_q = false; for (int i = 0; i < renderer.field_78928_m.length; ++i) renderer.field_78928_m[i] = true; if (!renderer.field_147895_x.isEmpty()) {HashSet diff = new HashSet(renderer.field_147895_x); renderGlobal.field_147598_a.removeAll(diff); renderer.field_147895_x.clear();} renderer.field_78933_w = false; renderer.field_78915_A = true; if (Settings.miteRenEnabled) renderer.neighborBits = RenderHelper.allSidesOpen();}
}
