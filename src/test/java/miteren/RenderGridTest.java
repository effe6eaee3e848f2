/*
 * Builds a client world with the player at -151.5, 72.5, -151.5 and drives the RenderHooks grid
 * methods on a RenderGlobal. The scenarios check the grid's layout and chunk references, its
 * rebuild queue field_72767_j, frustum and occlusion culling, entity counts, and the neighborBits
 * that advculling computes. grid() runs first in each scenario, and later helpers read the player
 * through Minecraft.func_71410_x. update() empties the queue through the shouldRenderEntity hook,
 * and each cull call sets field_78927_l, which assertVisible reads. cell() turns world cell
 * coordinates into an array index relative to the grid's first renderer, and also asserts that the
 * renderer found is at that cell.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.Frustrum;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.apache.commons.lang3.mutable.MutableObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;

/** The render grid through RenderHooks: render distance 3 (7 x 16 x 7 renderers), the player in cell -10/4/-10. */
class RenderGridTest {
	/**
	 * 36 low bits all set: the neighborBits value for a renderer with every side open.
	 */
	static final long OPEN = 0xFFFFFFFFFL;

	@TempDir
	Path dir;

	@Test
	void rebuildBuildsTheGridAroundTheViewEntityAndQueuesIt() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "rebuild");
	}

	static void rebuild() {
		RenderGlobal rg = grid();
		World world = rg.field_72769_h;
		// 7 columns by 16 layers by 7 rows makes 784 renderers, and all of them are queued after a
		// rebuild.
		assertEquals(Arrays.asList(7, 16, 784, 784), Arrays.asList(rg.field_72766_m, rg.field_72763_n, rg.field_72765_l.length, rg.field_72767_j.size()));
		assertEquals(new HashSet<Object>(Arrays.asList(rg.field_72765_l)), new HashSet<Object>(rg.field_72767_j));
		// The grid covers player cell -10 plus or minus 3 on x and z, and each renderer references
		// the chunk of its column.
		for (int x = -13; x < -6; x++) for (int y = 0; y < 16; y++) for (int z = -13; z < -6; z++) assertSame(world.func_72964_e(x, z), cell(rg, x, y, z).chunkReference);
		// the grid is registered for its world: an unloading chunk clears its column, a loading one sets it
		CullingHelper.setChunkReferences(world.func_72964_e(-11, -9), true);
		assertNull(cell(rg, -11, 5, -9).chunkReference);
		assertSame(world.func_72964_e(-11, -8), cell(rg, -11, 5, -8).chunkReference);
		CullingHelper.setChunkReferences(world.func_72964_e(-11, -9), false);
		assertSame(world.func_72964_e(-11, -9), cell(rg, -11, 5, -9).chunkReference);
	}

	@Test
	void cullingShowsTheRenderersTheFrustumSees() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "cull", false);
	}

	@Test
	void asyncCullingShowsTheSameRenderersOneCallLater() throws Throwable {
		Game.start(dir, "[extra tweaks]\nasyncCulling = true\n").run(RenderGridTest.class, "cull", true);
	}

	static void cull(boolean async) {
		RenderGlobal rg = grid();
		update(rg);
		HalfFrustum frustum = new HalfFrustum();
		if (async) {
			// With async culling, the first call leaves everything hidden, and the result shows up
			// on the next call.
			RenderHooks.cullFrustum(rg, frustum, 1f);
			for (WorldRenderer renderer : rg.field_72765_l) assertFalse(renderer.field_78927_l);
			RenderHooks.cullFrustum(rg, frustum, 1f);
			assertVisible(rg);
			return;
		}
		// Wireframe is toggled on before culling, so the polygon mode is GL_LINE after cullCamera.
		command("wireframe");
		RenderHooks.cullCamera(rg, frustum, 1f);
		assertVisible(rg);
		assertEquals(GL11.GL_LINE, GL11.glGetInteger(GL11.GL_POLYGON_MODE));
		// from above the grid the walk starts on its top layer and goes down
		frustum.func_78547_a(-151.5, 300, -151.5);
		RenderHooks.cullCamera(rg, frustum, 1f);
		assertVisible(rg);
		command("wireframe");
		// Toggling wireframe off gives GL_FILL again at the next cull.
		RenderHooks.cullCamera(rg, frustum, 1f);
		assertEquals(GL11.GL_FILL, GL11.glGetInteger(GL11.GL_POLYGON_MODE));
	}

	@Test
	void movingOneCellShiftsOneColumnAndQueuesIt() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "shift");
	}

	static void shift() {
		RenderGlobal rg = grid();
		update(rg);
		WorldRenderer[] before = rg.field_72765_l.clone();
		// -136 >> 4 is -9, one cell toward +x from -10, so the grid now covers -12..-6.
		RenderHooks.cullChunk(rg, -136, 72, -152);
		Set<WorldRenderer> column = new HashSet<WorldRenderer>();
		for (int y = 0; y < 16; y++) {
			for (int z = -13; z < -6; z++) {
				// Columns -12..-7 keep their renderers, which sat at index x + 13 under the old
				// origin of -13.
				for (int x = -12; x < -6; x++) assertSame(before[CullingState.renderIndex(x + 13, y, z + 13, 7, 16)], cell(rg, x, y, z));
				// The new column -6 reuses the old column -13 at index 0, now pointing at chunk
				// -6.
				WorldRenderer wrapped = cell(rg, -6, y, z);
				assertSame(before[CullingState.renderIndex(0, y, z + 13, 7, 16)], wrapped);
				assertSame(rg.field_72769_h.func_72964_e(-6, z), wrapped.chunkReference);
				column.add(wrapped);
			}
		}
		// Only the reused column is queued: 16 layers × 7 rows = 112.
		assertEquals(112, rg.field_72767_j.size());
		assertEquals(column, new HashSet<Object>(rg.field_72767_j));
	}

	@Test
	void cullRegionQueuesEachRendererOnce() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "region");
	}

	static void region() {
		RenderGlobal rg = grid();
		update(rg);
		// The box covers cells -11..-10 on x and z and 4..5 on y. The second call reaches -420,
		// but it is cut off at the grid's edge, -13.
		RenderHooks.cullRegion(rg, -170, 64, -170, -145, 95, -145);
		// reaches past the grid's -x edge, which is cell -13
		RenderHooks.cullRegion(rg, -420, 64, -170, -145, 95, -145);
		Set<WorldRenderer> box = new HashSet<WorldRenderer>();
		for (int x = -13; x < -9; x++) for (int y = 4; y < 6; y++) for (int z = -11; z < -9; z++) box.add(cell(rg, x, y, z));
		// 4 × 2 × 2 = 16 renderers, each queued once even though the two regions overlap.
		assertEquals(16, rg.field_72767_j.size());
		assertEquals(box, new HashSet<Object>(rg.field_72767_j));
		MutableObject out = new MutableObject();
		RenderHooks.captureOcclusion(rg, out);
		// The occlusion text ends with the queue size.
		assertTrue(((String) out.getValue()).endsWith("Q: 16"), (String) out.getValue());
	}

	@Test
	void entitiesInHiddenRenderersAreNotDrawnAndCounted() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "entities");
	}

	static void entities() {
		RenderGlobal rg = walled(true);
		World world = rg.field_72769_h;
		final List<Object> drawn = new ArrayList<Object>();
		// Replaces the static render manager with one that records each entity it is asked to
		// draw.
		RenderManager.field_78727_a = new RenderManager() {
			@Override
			public boolean func_147937_a(Entity entity, float partialTicks) {
				return drawn.add(entity);
			}
		};
		TileEntityRendererDispatcher.field_147556_a = new TileEntityRendererDispatcher() {
			@Override
			public void func_147544_a(TileEntity tile, float partialTicks) {
				drawn.add(tile);
			}
		};
		// seen is in the visible half. covered is in section 8, above the stone over the player.
		// outside is in cell -12, whose boxes end before the camera's x.
		Entity seen = place(new Entity(world), -119.5, 72, -151.5);
		Entity covered = place(new Entity(world), -151.5, 130, -151.5);
		Entity outside = place(new Entity(world), -183.5, 72, -151.5);
		world.loadedEntities.addAll(Arrays.asList(seen, covered, outside));
		// seenTile is in the visible half, and coveredTile is in section 1, which the walls
		// scenario lists as hidden.
		TileEntity seenTile = tile(-120, 72, -150), coveredTile = tile(-152, 20, -152);
		rg.field_147598_a.addAll(Arrays.asList(seenTile, coveredTile));
		EntityLivingBase player = Minecraft.func_71410_x().field_71451_h;
		// the two frames after a rebuild draw nothing
		for (int frame = 0; frame < 3; frame++) {
			assertEquals(Arrays.asList(), drawn);
			RenderHooks.cullEntity(rg, player, new HalfFrustum(), 1f);
		}
		assertEquals(Arrays.asList(seen, seenTile), drawn);
		MutableObject out = new MutableObject();
		RenderHooks.captureStats(rg, out);
		// Drawn out of total: one entity of three and one tile entity of two.
		assertEquals("E: 1/3 (3), 0/0. T: 1/2 (2), 0/0. C: 2", out.getValue());
	}

	@Test
	void advcullingOpensOnlyTheSidesTheBlocksJoin() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "walls", true);
	}

	@Test
	void withoutAdvcullingEverySideStaysOpen() throws Throwable {
		Game.start(dir, null).run(RenderGridTest.class, "walls", false);
	}

	static void walls(boolean advCulling) {
		RenderGlobal rg = walled(advCulling);
		// With advculling, the stone over the player joins none of its sides.
		assertEquals(advCulling ? 0 : OPEN, cell(rg, -10, 6, -10).neighborBits);
		// The tunnel joins only its two ends, which gives 3 | 3 << 6.
		assertEquals(advCulling ? 3 | 3 << 6 : OPEN, cell(rg, -9, 4, -10).neighborBits);
		// The player's section, which holds a single leaves block, stays fully open even with
		// advculling.
		assertEquals(OPEN, cell(rg, -10, 4, -10).neighborBits);
		if (!advCulling) {
			assertVisible(rg);
			return;
		}
		// the stone lets the walk in but not up through it; the tunnel entered from +y lets nothing down
		assertVisible(rg, "-10/0/-10", "-10/1/-10", "-10/7/-10", "-10/8/-10", "-10/9/-10", "-10/10/-10", "-10/11/-10", "-10/12/-10", "-10/13/-10", "-10/14/-10", "-10/15/-10");
	}

	/**
	 * The grid with a single leaves block in the player's section (-10/4/-10), stone over him
	 * (-10/6/-10), and a tunnel from -x to +x in stone beside him (-9/4/-10) and below him (-10/2/-10),
	 * updated and culled.
	 */
	static RenderGlobal walled(boolean advCulling) {
		RenderGlobal rg = grid();
		World world = rg.field_72769_h;
		// advculling is switched on before the blocks are placed and before update, so the rebuild
		// computes neighbour bits.
		if (advCulling) command("advculling");
		stone(world, -10, 6, -10, false);
		stone(world, -9, 4, -10, true);
		stone(world, -10, 2, -10, true);
		section(world, -10, 4, -10).func_150818_a(0, 0, 0, Blocks.field_150362_t);
		update(rg);
		RenderHooks.cullCamera(rg, new HalfFrustum(), 1f);
		return rg;
	}

	/** A client world of loaded chunks; its client at render distance 3, one frame a second, the player in cell -10/4/-10; the grid rebuilt. */
	static RenderGlobal grid() {
		World world = new World();
		world.field_72995_K = true;
		// 10 × 10 loaded chunks, one more than the grid on each side.
		for (int x = -14; x < -4; x++) for (int z = -14; z < -4; z++) world.loadedChunks.add(new Chunk(world, x, z));
		Minecraft mc = new Minecraft();
		mc.field_71441_e = world;
		// Render distance 3, which gives 7 columns.
		mc.field_71474_y.field_151451_c = 3;
		mc.field_71474_y.field_74350_i = 1;
		// -151.5 is in cell -10, and 72.5 is in section 4.
		mc.field_71439_g = mc.field_71451_h = place(new EntityLivingBase(world), -151.5, 72.5, -151.5);
		mc.field_71438_f = new RenderGlobal();
		mc.field_71438_f.field_72769_h = world;
		RenderHooks.onRenderGlobalUpdate(mc.field_71438_f);
		return mc.field_71438_f;
	}

	/** Runs the update hook until the queue is empty. */
	static void update(RenderGlobal rg) {
		// At most 20 calls, and the assertion after the loop fails if anything is still queued.
		for (int call = 0; call < 20 && !rg.field_72767_j.isEmpty(); call++) RenderHooks.shouldRenderEntity(rg, Minecraft.func_71410_x().field_71451_h, false);
		assertEquals(0, rg.field_72767_j.size());
	}

	/** The renderer the grid keeps for the world cell, which it must be at. */
	static WorldRenderer cell(RenderGlobal rg, int x, int y, int z) {
		WorldRenderer first = rg.field_72765_l[0];
		// Offsets are taken from the first renderer's cell, with 7 and 16 as the grid's width and
		// height.
		WorldRenderer renderer = rg.field_72765_l[CullingState.renderIndex(x - (first.field_78923_c >> 4), y, z - (first.field_78921_e >> 4), 7, 16)];
		assertEquals(Arrays.asList(x << 4, y << 4, z << 4), Arrays.asList(renderer.field_78923_c, renderer.field_78920_d, renderer.field_78921_e));
		return renderer;
	}

	/** Asserts that the renderers visible are those reaching past x -151.5, which the frustum sees, but the hidden cells. */
	static void assertVisible(RenderGlobal rg, String... hidden) {
		Set<String> wrong = new TreeSet<String>();
		for (WorldRenderer renderer : rg.field_72765_l) {
			// A renderer in cell -10 starts at x -160 and ends at -144, past the camera. So a
			// renderer should be visible exactly when its x is -160 or more, and any mismatch is
			// listed.
			if (renderer.field_78927_l == renderer.field_78923_c < -160) wrong.add((renderer.field_78923_c >> 4) + "/" + (renderer.field_78920_d >> 4) + "/" + (renderer.field_78921_e >> 4));
		}
		assertEquals(new TreeSet<String>(Arrays.asList(hidden)), wrong);
	}

	static ExtendedBlockStorage section(World world, int x, int y, int z) {
		// Puts a fresh storage into the chunk's section array at y, replacing whatever was there,
		// and returns it.
		return world.func_72964_e(x, z).func_76587_i()[y] = new ExtendedBlockStorage();
	}

	/** Fills the section with an opaque block, all but the row at y = z = 8 when tunnel. */
	static void stone(World world, int x, int y, int z, boolean tunnel) {
		ExtendedBlockStorage storage = section(world, x, y, z);
		Block stone = new Block(true);
		// Index i gives x = i & 15, y = i >> 8 and z = i >> 4 & 15. Skipping i >> 4 == 0x88 leaves
		// the 16 blocks at y 8, z 8 empty, which forms a tunnel along x.
		for (int i = 0; i < 4096; i++) if (!tunnel || i >> 4 != 0x88) storage.func_150818_a(i & 15, i >> 8, i >> 4 & 15, stone);
	}

	static <T extends Entity> T place(T entity, double x, double y, double z) {
		// Each pair of position fields gets the same coordinate, so any blend of the two stays on
		// the spot.
		entity.field_70165_t = entity.field_70169_q = x;
		entity.field_70163_u = entity.field_70167_r = y;
		entity.field_70161_v = entity.field_70166_s = z;
		// The box is 0.6 wide around x and z and 1.8 high from y.
		entity.field_70121_D = new AxisAlignedBB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
		return entity;
	}

	static TileEntity tile(int x, int y, int z) {
		TileEntity tile = new TileEntity();
		tile.field_145851_c = x;
		tile.field_145848_d = y;
		tile.field_145849_e = z;
		return tile;
	}

	static void command(String name) {
		// A sender that passes every permission check and discards messages.
		new DebugCommand().func_71515_b(new ICommandSender() {
			@Override
			public void func_145747_a(IChatComponent message) {
			}

			@Override
			public boolean func_70003_b(int permissionLevel, String command) {
				return true;
			}
		}, new String[] {name});
	}

	/** A frustum at the player that sees the boxes reaching past its x: half the grid. */
	static final class HalfFrustum extends Frustrum {
		double cameraX;

		HalfFrustum() {
			EntityLivingBase player = Minecraft.func_71410_x().field_71451_h;
			func_78547_a(player.field_70165_t, player.field_70163_u, player.field_70161_v);
		}

		@Override
		public void func_78547_a(double x, double y, double z) {
			super.func_78547_a(x, y, z);
			// The x is recorded after the base call.
			cameraX = x;
		}

		@Override
		public boolean func_78548_b(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
			// Only maxX is tested, so a box counts as seen when it reaches past the camera's x.
			return maxX > cameraX;
		}
	}
}
