package miteren;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.world.World;

/**
 * The state of the render grid that CullingHelper keeps: the grid layout, the walk's node codes,
 * the render globals by world, the pending async walk and the entity statistics.
 */
final class CullingState {
	/** A grid cell is 16 blocks. */
	public static final int chunkShift = 4;
	/** The async walk submitted last. */
	public static Future cullTask;
	/**
	 * Weak keys: an entry goes once its world or render global is no longer held elsewhere.
	 */
	public static final Map<World, List<RenderGlobalRef>> worldRenderers = new WeakHashMap<World, List<RenderGlobalRef>>();
	public static final Map<RenderGlobal, RenderGlobalRef> rendererWrappers = new WeakHashMap<RenderGlobal, RenderGlobalRef>();
	public static final List emptyRenderList = Collections.emptyList();
	public static final AtomicBoolean rebuildPending = new AtomicBoolean();
	public static int entityListSize, entityCount, renderedEntityCount, tileListSize, tileCount, renderedTileCount;
	public static int otherEntityCount, otherRenderedEntityCount, otherTileCount, otherRenderedTileCount;
	public static int culledCount;
	public static boolean dumpRequested;

	/** Each x/z column is tall contiguous entries. */
	public static int renderIndex(int x, int y, int z, int wide, int tall) {
		// Example: wide 3, tall 16, x 1, y 2, z 0 gives (0 * 3 + 1) * 16 + 2 = 18.
		return (z * wide + x) * tall + y;
	}

	// A node is x (26 bits), z (26 bits), y (8 bits) and the entry side (4 bits); x, y and z keep
	// their sign.
	public static long encodeNode(int x, int y, int z, int direction) {
		// x and z must lie in -2^25 to 2^25 - 1, y in -128 to 127 and direction in 0 to 15, as
		// direction is not masked. Example: encodeNode(-1, 5, 2, 3) sets bits 38 to 63 and gives
		// the low bits 0x2053, which decode back to -1, 5, 2 and 3.
		return (long) x << 38 | (z & 0x3FFFFFFL) << 12 | (y & 0xFFL) << 4 | direction;
	}

	public static int decodeX(long node) {
		return (int) (node >> 38);
	}

	public static int decodeZ(long node) {
		// Shifting left drops x, and the arithmetic shift right brings back z's sign.
		return (int) (node << 26 >> 38);
	}

	public static int decodeY(long node) {
		return (int) (node << 52 >> 56);
	}

	public static int decodeDirection(long node) {
		return (int) (node & 15);
	}

	/** The sides a seed may leave through: every side that any entry side leads to. */
	public static long directionBits(WorldRenderer renderer) {
		long sides = 0;
		// neighborBits holds six 6-bit groups, one per entry side; OR-ing them leaves the exit
		// sides in the low six bits.
		for (int from = 0; from < 6; from++) sides |= renderer.neighborBits >>> from * 6 & 63;
		return sides;
	}

	/** Waits for the async walk, so that nothing else writes the flags meanwhile. */
	public static void flushPending() {
		if (cullTask == null) return;
		try {
			cullTask.get();
		} catch (Exception e) {
			throw new RuntimeException("culling failed", e);
		}
		// Only reached on success; after a failure the task stays set and each later call throws
		// again.
		cullTask = null;
	}

	public static void markRebuild(AtomicBoolean pending) {
		pending.set(true);
	}

	/** A no-op guard, like ClassPatcher.isEnabled(). */
	public static void checkBounds() {
	}

	public static void reportRenderers(RenderGlobal rg, List visibles, int cameraX, int cameraY, int cameraZ) {
		StringBuilder report = new StringBuilder();
		for (Object visible : visibles) {
			WorldRenderer renderer = (WorldRenderer) visible;
			// Block coordinates shifted down to grid cells.
			report.append(' ').append(renderer.field_78923_c >> chunkShift).append('/').append(renderer.field_78920_d >> chunkShift).append('/').append(renderer.field_78921_e >> chunkShift);
		}
		Log.getLogger().info("culling from " + cameraX + "/" + cameraY + "/" + cameraZ + ": " + visibles.size() + " of " + rg.field_72765_l.length + " visible:" + report);
	}

	/** A 16-block box of quads around the centre. */
	public static void drawBoundingBox(Tessellator tessellator, double x, double y, double z) {
		for (int axis = 0; axis < 3; axis++) {
			for (int side = -8; side <= 8; side += 16) {
				for (int corner = 0; corner < 4; corner++) {
					// The corners run (-8, -8), (8, -8), (8, 8), (-8, 8), going round the face so
					// the four make one quad; two faces per axis give the box's six quads.
					double u = corner == 1 || corner == 2 ? 8 : -8, v = corner >= 2 ? 8 : -8;
					double[] point = axis == 0 ? new double[] {side, u, v} : axis == 1 ? new double[] {u, side, v} : new double[] {u, v, side};
					tessellator.func_78377_a(x + point[0], y + point[1], z + point[2]);
				}
			}
		}
	}
}
