/*
 * Drives RenderHooks.shouldRenderEntity against renderers queued in rg.field_72767_j and checks
 * which ones it updates, in what order, and which it leaves queued. Each renderer is an anonymous
 * WorldRenderer that appends itself to the static list updated when func_147892_a is called. Each
 * scenario runs as a static method inside a game started in a temporary directory. chunk must run
 * before queue, because renderers at y 4 need the block it places. The order of the queue calls
 * sets the order of the queue.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.chunk.Chunk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Renderer updates through RenderHooks.shouldRenderEntity, in the world of RenderGridTest (the
 * player in cell -10/4/-10, one frame a second) with a queue built as the rebuild builds it.
 */
class RenderUpdateTest {
	/**
	 * Filled by the renderers built in queue, in call order; the assertions compare its order
	 * exactly.
	 */
	static final List<WorldRenderer> updated = new ArrayList<WorldRenderer>();

	@TempDir
	Path dir;

	@Test
	void updatesSeenNearOnesFirstThenTheBestFarOnesAndKeepsTheRestInOrder() throws Throwable {
		// Game.run calls the static method named "order" inside the started game, which has no
		// user config.
		Game.start(dir, null).run(RenderUpdateTest.class, "order");
	}

	static void order() {
		// Expected outcome: the visible renderer at z -9 comes first, then the one in the player's
		// own cell, then the far ones at z -8 and -7. The far ones at z -6 and -4, and the
		// renderer with no chunk, stay queued in the order they were added.
		RenderGlobal rg = RenderGridTest.grid();
		Chunk chunk = chunk(rg);
		// Clears the queue so it holds only the renderers queued below.
		rg.field_72767_j.clear();
		WorldRenderer empty = queue(rg, chunk, 3, -10, false);
		WorldRenderer far3 = queue(rg, chunk, 4, -6, false);
		WorldRenderer near = queue(rg, chunk, 4, -10, false);
		WorldRenderer far1 = queue(rg, chunk, 4, -8, false);
		// Its chunk is null, so although it is next to the player's cell it is expected to stay
		// queued rather than be updated.
		WorldRenderer unloaded = queue(rg, null, 4, -11, false);
		WorldRenderer nearSeen = queue(rg, chunk, 4, -9, true);
		WorldRenderer far4 = queue(rg, chunk, 4, -4, false);
		WorldRenderer far2 = queue(rg, chunk, 4, -7, false);
		// Passes false as the third argument, unlike the true calls in budget, so far renderers
		// are updated here as well.
		assertTrue(RenderHooks.shouldRenderEntity(rg, Minecraft.func_71410_x().field_71451_h, false));
		assertEquals(Arrays.asList(nearSeen, near, far1, far2), updated);
		assertEquals(Arrays.asList(far3, unloaded, far4), rg.field_72767_j);
		// over empty storage: dropped, not updated, open on every side
		assertTrue(empty.func_78906_e());
		assertEquals(0xFFFFFFFFFL, empty.neighborBits);
	}

	@Test
	void updatesOneACallPastTheDeadlineSkipsFarOnesOnRequestAndNotesNoTimeForNone() throws Throwable {
		Game.start(dir, null).run(RenderUpdateTest.class, "budget");
	}

	/**
	 * The last frame is ten seconds old, so the deadline has already passed and each call passing
	 * true updates at most one renderer. The first call updates first (z -10) and the second
	 * updates second (z -9). The third updates nothing, because far is skipped on request. A call
	 * passing false then updates far and empties the queue.
	 */
	static void budget() throws IllegalAccessException {
		RenderGlobal rg = RenderGridTest.grid();
		Chunk chunk = chunk(rg);
		rg.field_72767_j.clear();
		// the last frame ended ten seconds ago
		RenderUpdater.entityRendererField.setLong(Minecraft.func_71410_x().field_71460_t, System.nanoTime() - 10000000000L);
		WorldRenderer far = queue(rg, chunk, 4, -8, false);
		WorldRenderer second = queue(rg, chunk, 4, -9, false);
		WorldRenderer first = queue(rg, chunk, 4, -10, false);
		EntityLivingBase player = Minecraft.func_71410_x().field_71451_h;
		RenderHooks.shouldRenderEntity(rg, player, true);
		assertEquals(Arrays.asList(first), updated);
		RenderHooks.shouldRenderEntity(rg, player, true);
		RenderHooks.shouldRenderEntity(rg, player, true);
		assertEquals(Arrays.asList(first, second), updated);
		assertEquals(Arrays.asList(far), rg.field_72767_j);
		RenderHooks.shouldRenderEntity(rg, player, false);
		assertEquals(Arrays.asList(first, second, far), updated);
		assertEquals(0, rg.field_72767_j.size());
		// After an update run, RenderHelper.updateTime holds a positive time.
		assertTrue(RenderHelper.updateTime.get() > 0);
		assertTrue(RenderHooks.shouldRenderEntity(rg, player, false));
		// A call with an empty queue resets it to zero.
		assertEquals(0, RenderHelper.updateTime.get());
	}

	/** The player's chunk, with a block in section 4 and none in section 3. */
	static Chunk chunk(RenderGlobal rg) {
		// Sets block 0,0,0 of cell -10/4/-10, so a renderer at y 4 covers content while section 3
		// stays empty.
		RenderGridTest.section(rg.field_72769_h, -10, 4, -10).func_150818_a(0, 0, 0, new Block(true));
		return rg.field_72769_h.func_72964_e(-10, -10);
	}

	/** Queues a renderer over the chunk in the cell x = -10, y, z that notes its updates. */
	static WorldRenderer queue(RenderGlobal rg, Chunk chunk, int y, int z, boolean visible) {
		// Cell coordinates are shifted left by 4 to get block coordinates: x -10 gives -160, and z
		// -9 gives -144.
		WorldRenderer renderer = new WorldRenderer(rg.field_72769_h, rg.field_147598_a, -160, y << 4, z << 4, 0) {
			@Override
			public void func_147892_a(EntityLivingBase entity) {
				updated.add(this);
				super.func_147892_a(entity);
			}
		};
		// The chunk is set directly on the renderer; a null chunk marks the renderer as unloaded
		// in order.
		renderer.chunkReference = chunk;
		// Marks the renderer as seen; in order this puts nearSeen ahead of near.
		renderer.field_78927_l = visible;
		rg.field_72767_j.add(renderer);
		return renderer;
	}
}
