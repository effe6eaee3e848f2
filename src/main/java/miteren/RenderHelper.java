package miteren;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * Renderer updates: the game's update of one renderer and its neighbour bits, the frame budget,
 * and the order in which queued renderers are updated.
 */
final class RenderHelper {
	/** How long the last RenderUpdater.updateRenderers call took, in nanoseconds. */
	public static final AtomicLong updateTime = new AtomicLong();
	public static long lastUpdateTime;
	private static final LongStackThreadLocal stacks = new LongStackThreadLocal();

	/**
	 * The game's update of the renderer, then its neighbour bits from its section when the grid is
	 * managed here: every side open unless advculling is on.
	 */
	public static void updateRenderer(WorldRenderer renderer, EntityLivingBase entity) {
		renderer.func_147892_a(entity);
		if (Settings.miteRenEnabled && renderer.chunkReference != null) {
			// The section index is the renderer's y position divided by 16, so a renderer at y 48
			// reads section 3.
			renderer.neighborBits = ModState.advCulling ? (Long) new StorageTask(renderer.chunkReference, renderer.field_78920_d >> 4).call() : allSidesOpen();
		}
	}

	/** The bounded slots for far renderers, as many as the game's own update took. */
	public static int maxUpdates() {
		return 2;
	}

	private static long frameNanos() {
		// A frame-rate limit of 0 is read as 1, so this never divides by zero; a limit of 60 gives
		// 16,666,666 ns.
		return 1000000000L / Math.max(1, Minecraft.func_71410_x().field_71474_y.field_74350_i);
	}

	/** One frame, at the game's frame-rate limit, after the last frame ended (or after start before the first). */
	public static long frameDeadline(long start) {
		try {
			long frameEnd = RenderUpdater.entityRendererField.getLong(Minecraft.func_71410_x().field_71460_t);
			// A frame end of 0 means no frame has ended yet, so the deadline counts from start.
			return (frameEnd == 0 ? start : frameEnd) + frameNanos();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Half a frame is left for drawing it. */
	public static long safetyMargin() {
		// At a limit of 60 this is 8,333,333 ns.
		return frameNanos() / 2;
	}

	/** Every side open from every side: six groups of six bits. */
	public static long allSidesOpen() {
		// Thirty-six low bits set, so each of the six groups holds all six side bits.
		return 0xFFFFFFFFFL;
	}

	/**
	 * Ascending order puts the best renderer last: a visible one before a hidden one, above the
	 * ground level before below it while the viewer is above it, then a near one before a far one.
	 */
	public static int compareByDistance(DistanceComparator comparator, WorldRenderer a, WorldRenderer b) {
		if (a.field_78927_l != b.field_78927_l) return a.field_78927_l ? 1 : -1;
		if (comparator.aboveHorizon) {
			// A section counts as above when its top, 16 blocks over its base, is higher than the
			// viewer's height.
			boolean aAbove = a.field_78920_d + 16 > comparator.actualHeight, bAbove = b.field_78920_d + 16 > comparator.actualHeight;
			if (aAbove != bAbove) return aAbove ? 1 : -1;
		}
		// The arguments are swapped so that a farther renderer sorts first and the nearest one
		// last.
		return Float.compare(b.func_78912_a(comparator.entity), a.func_78912_a(comparator.entity));
	}

	/** The offset within one spacing of the cache. */
	public static int computeOffset(SortedCache cache, int offset) {
		// The second modulo keeps negative offsets in 0 to spacing - 1: an offset of -3 with
		// spacing 16 gives 13.
		return (offset % cache.spacing + cache.spacing) % cache.spacing;
	}

	/**
	 * The neighbour bits of a section: a flood fill over its cells that are not opaque, where each
	 * open region joins every pair of the sides it touches (group from, bit to). An empty or absent
	 * section is open on every side.
	 */
	public static Object processStorage(StorageTask task) {
		ExtendedBlockStorage storage = task.storage;
		if (storage == null || storage.func_76663_a()) return allSidesOpen();
		LongBitSet done = new LongBitSet();
		// Opaque cells are marked first so that no fill ever enters them.
		for (int cell = 0; cell < 4096; cell++) {
			if (isOpaque(storage, cell)) mark(done, cell);
		}
		// The stack is reused per thread; each fill pops it back to 0, so the next fill starts
		// empty.
		LongStack stack = (LongStack) stacks.get();
		long bits = 0;
		for (int start = 0; start < 4096; start++) {
			if (isMarked(done, start)) continue;
			mark(done, start);
			push(stack, start);
			int sides = 0;
			while (stack.count > 0) {
				int cell = (int) stack.data[--stack.count];
				++task.pendingCount;
				// A cell index is y * 256 + z * 16 + x.
				int x = cell & 15, y = cell >> 8, z = cell >> 4 & 15;
				// Side bits: 1 and 2 for x at 0 and 15, 4 and 8 for y, 16 and 32 for z.
				sides |= (x == 0 ? 1 : 0) | (x == 15 ? 2 : 0) | (y == 0 ? 4 : 0) | (y == 15 ? 8 : 0) | (z == 0 ? 16 : 0) | (z == 15 ? 32 : 0);
				if (x > 0) visit(done, stack, cell - 1);
				if (x < 15) visit(done, stack, cell + 1);
				if (y > 0) visit(done, stack, cell - 256);
				if (y < 15) visit(done, stack, cell + 256);
				if (z > 0) visit(done, stack, cell - 16);
				if (z < 15) visit(done, stack, cell + 16);
			}
			++task.sortedCount;
			for (int from = 0; from < 6; from++) {
				// A region touching bottom and top (sides 12) puts 12 into groups 2 and 3, a group
				// also holding its own side.
				if ((sides & 1 << from) != 0) bits |= (long) sides << from * 6;
			}
		}
		return bits;
	}

	private static boolean isOpaque(ExtendedBlockStorage storage, int cell) {
		return storage.func_150819_a(cell & 15, cell >> 8, cell >> 4 & 15).func_149662_c();
	}

	private static void visit(LongBitSet done, LongStack stack, int cell) {
		if (isMarked(done, cell)) return;
		mark(done, cell);
		push(stack, cell);
	}

	private static boolean isMarked(LongBitSet bits, int index) {
		// Java shifts a long by the low six bits only, so this selects bit index % 64 of the word.
		return (bits.words[index >> 6] & 1L << index) != 0;
	}

	private static void mark(LongBitSet bits, int index) {
		bits.words[index >> 6] |= 1L << index;
		bits.topIndex = Math.max(bits.topIndex, index);
	}

	private static void push(LongStack stack, long value) {
		if (stack.count == stack.data.length) stack.data = Arrays.copyOf(stack.data, stack.count << 1);
		stack.data[stack.count++] = value;
	}
}
