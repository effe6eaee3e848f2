package miteren;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.Arrays;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/**
 * The debug switches of the /fccd command, what the mod runs beside, and small services: chat
 * replies, the effective side, error and map-mismatch reports, and the culling walk's queue.
 */
public final class ModState {
	/** advculling: neighbour bits from the blocks instead of every side open. */
	public static boolean advCulling;
	/** wireframe: the world is drawn as lines. */
	public static boolean wireframe;
	/** wrinfo: the debug line adds the renderer update time. */
	public static boolean wrInfo;
	/** Logs the culling report of each walk. */
	public static boolean debugCulling;
	/** The shaders mod is present and hooks into culling. */
	public static final boolean cullingHooks = ServerEnv.has(ServerType.ShadersMod);
	/** Optional fields of other mods are looked for; a missing one is null. */
	public static final boolean accessEnabled = true;
	/** The differences LockingLongHashMap's debug mode has found. */
	public static int mismatches;

	private static final String[] MAP_OPERATIONS = {"", "size", "get", "contains", "put", "remove"};

	public static void sendMessage(ICommandSender sender, String text) {
		sender.func_145747_a(new ChatComponentText(text));
	}

	public static Side getSide() {
		return FMLCommonHandler.instance().getEffectiveSide();
	}

	public static void handleError(Throwable throwable) {
		Log.getLogger().error("Exception in an event listener.", throwable);
	}

	/** Logs one difference between LockingLongHashMap and the game's own map. */
	public static void record(Object map, int operation, long key, Object expected, Object actual, boolean cached) {
		mismatches++;
		// operation is 1 to 5, for size to remove, and indexes MAP_OPERATIONS.
		Log.getLogger().warn("Map difference in {} of key {}: the game's map gives {}, the mod's {}{}.", MAP_OPERATIONS[operation], key, expected, actual, cached ? " (cache on)" : "");
	}

	public static void push(LongQueue queue, long value) {
		if (queue.size == queue.items.length) {
			// Doubling keeps the length a power of two. Example: length 4, head 2: a and b sit at
			// 2 and 3, c and d wrapped to 0 and 1; copyOf keeps them, and copying the head slots
			// from 0 puts c and d at 4 and 5, so a, b, c, d run on from head.
			long[] items = Arrays.copyOf(queue.items, queue.size << 1);
			System.arraycopy(queue.items, 0, items, queue.size, queue.head);
			queue.items = items;
		}
		queue.items[(queue.head + queue.size++) & queue.items.length - 1] = value;
	}

	public static long poll(LongQueue queue) {
		// Precondition: the queue is not empty; poll does not check.
		long value = queue.items[queue.head];
		queue.head = queue.head + 1 & queue.items.length - 1;
		queue.size--;
		return value;
	}

	public static boolean isEmpty(LongQueue queue) {
		return queue.size == 0;
	}
}
