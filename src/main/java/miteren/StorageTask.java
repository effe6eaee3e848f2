/*
 * Captures one ExtendedBlockStorage from a chunk column at the given array index when constructed,
 * then hands itself to RenderHelper.processStorage when called; pendingCount and sortedCount start
 * at zero.
 */
package miteren;

import java.util.concurrent.Callable;

import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

final class StorageTask implements Callable {
  static final boolean assertionsDisabled = !CullingHelper.class.desiredAssertionStatus();
  public StorageTask(Chunk column, int index) {storage = column.func_76587_i()[index];}
  public final ExtendedBlockStorage storage;
  public int pendingCount, sortedCount;
  @Override public final Object call() {return RenderHelper.processStorage(this);}
}
