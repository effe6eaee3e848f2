/*
 * Decides which WorldRenderer sections of a RenderGlobal are visible, keeps the renderer grid
 * aligned with the player, and renders entities and tile entities against that visibility.
 * cullRenderers resets each renderer's per-frame flags, then either walks the grid at once through
 * collectVisibleRenderers and traverseRenderGraph or hands the walk to a CullingTask when
 * asyncCulling is on. The walk starts at the camera's grid cell (or at a whole top or bottom
 * layer) and spreads away from the camera through open sides. renderWorld then asks
 * isBoundingBoxCulled, which reads the flags left by that walk. rebuildRenderers, shiftRenderers
 * and setChunkReferences build, move and re-link the grid, and record RenderGlobals per world in
 * CullingState.
 */
package miteren;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntitySorter;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.Frustrum;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.EmptyChunk;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.ARBOcclusionQuery;
import org.lwjgl.opengl.GL11;

/**
 * Stateless static hooks; all shared state lives in CullingState, ModState and the RenderGlobal
 * passed in.
 */
public class CullingHelper {

    /**
     * Fixed once at class load, so switching the config value needs a restart; it selects which
     * cullFlags bits carry the visibility result (see traverseRenderGraph).
     */
    static final boolean asyncCulling;
    /**
     * Reflective handles to the Frustrum fields read in collectVisibleRenderers to find the camera
     * position.
     */
    private static Field cameraX, cameraY, cameraZ;

    static {
        ClassPatcher.isEnabled();
        cameraX = Util.findField(Frustrum.class, "field_78550_b");
        ClassPatcher.isEnabled();
        cameraY = Util.findField(Frustrum.class, "field_78551_c");
        ClassPatcher.isEnabled();
        cameraZ = Util.findField(Frustrum.class, "field_78549_d");

        // The asynchronous walk is used only when the culling hooks are off and the "extra tweaks"
        // / "asyncCulling" setting is true.
        asyncCulling = !ModState.cullingHooks && PatchUtil.asBoolean(
                PatchUtil.getSetting(Log.getConfig(), "extra tweaks", "asyncCulling")
        );
    }

    /**
     * Called once per frame before chunk rendering; prepares every renderer's flags and then
     * starts the visibility walk, either inline or as a background task.
     */
    public static void cullRenderers(RenderGlobal rg, ICamera frustum) {
        if (asyncCulling) {
            // Flushes CullingState's pending asynchronous work before the renderer flags are
            // rewritten below.
            CullingState.flushPending();
        }

        WorldRenderer[] renderers = rg.field_72765_l; /*worldRenderers*/

        // In a shader shadow pass no walk is done; visibility comes only from func_78906_e().
        boolean shadowPass = ModState.cullingHooks
                && PatchUtil.isOn(ShaderFields.isShadowPass);

        // reset the per-frame visibility state of every renderer
        for (WorldRenderer renderer : renderers) {
            CullingState.checkBounds();
            CullingState.checkBounds();
            CullingState.checkBounds();

            if (shadowPass) {
                // Shadow pass: a renderer counts as visible exactly when func_78906_e() is false.
                renderer.field_78927_l = !renderer.func_78906_e();
            } else if (!asyncCulling) {
                // Synchronous mode clears everything; traverseRenderGraph sets field_78927_l true
                // again for each renderer it reaches.
                renderer.field_78927_l = false;
                renderer.cullFlags = 0;
            } else {
                // Async mode publishes the 0x80 bit left by the previous frame's task, so the
                // shown visibility lags the walk by one frame.
                renderer.field_78927_l = (renderer.cullFlags & 0x80) != 0;
                // Keeps only a snapshot of func_78906_e() in bit 0x40; the task tests that bit
                // instead of calling the method from its own thread.
                renderer.cullFlags = (byte) (renderer.func_78906_e() ? 0x40 : 0);
            }
        }

        if (!shadowPass) {
            if (asyncCulling) {
                // Shares the same renderers array with the task; the next flushPending in this
                // class waits on or drains it.
                CullingState.cullTask = Log.submit(new CullingTask(rg, frustum, renderers));
            } else {
                collectVisibleRenderers(rg, frustum, renderers);
            }
        }

        // wireframe mode, and the filled default once it is switched off
        if (ModState.wireframe) {
            GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_ADD);
        } else {
            GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
        }
    }

    /**
     * Seeds a breadth-first walk over the renderer grid from the camera's position and collects
     * the renderers it reaches into visibles.
     */
    public static void collectVisibleRenderers(RenderGlobal rg, ICamera frustum, WorldRenderer[] renderers) {
        // Camera position from the frustum, floored and shifted by chunkShift into the same grid
        // units as the renderer positions below.
        int cameraBlockX = PatchUtil.floor(PatchUtil.readField(cameraX, frustum)) >> CullingState.chunkShift;
        int cameraBlockY = PatchUtil.floor(PatchUtil.readField(cameraY, frustum)) >> CullingState.chunkShift;
        int cameraBlockZ = PatchUtil.floor(PatchUtil.readField(cameraZ, frustum)) >> CullingState.chunkShift;

        // renderers[0] is the grid's lowest corner, so its position shifted by chunkShift gives
        // the grid origin; the array must be non-empty.
        WorldRenderer firstRenderer = renderers[0];

        int startX = firstRenderer.field_78923_c >> CullingState.chunkShift;
        int startY = firstRenderer.field_78920_d >> CullingState.chunkShift;
        int startZ = firstRenderer.field_78921_e >> CullingState.chunkShift;

        int renderChunksWide = rg.field_72766_m; /*renderChunksWide*/
        int renderChunksTall = rg.field_72763_n; /*renderChunksTall*/

        LongQueue queue = new LongQueue();

        // Camera inside the grid: one node at its cell, with direction 6 meaning it may spread to
        // every side.
        if (cameraBlockX >= startX && cameraBlockX < startX + renderChunksWide
                 && cameraBlockY >= startY && cameraBlockY < startY + renderChunksTall
                 && cameraBlockZ >= startZ && cameraBlockZ < startZ + renderChunksWide) {
            ModState.push(queue, CullingState.encodeNode(
                    cameraBlockX, cameraBlockY, cameraBlockZ, 6
            ));
        } else {
            // manually determine initial render box
            if (cameraBlockX >= startX && cameraBlockX < startX + renderChunksWide
                    && cameraBlockZ >= startZ && cameraBlockZ < startZ + renderChunksWide) {
                int y;
                int dir;
                if (cameraBlockY < startY) {
                    y = startY;
                    dir = 2; // from down side
                } else {
                    y = startY + renderChunksTall - 1;
                    dir = 3; // from upper side
                }

                // Pushes renderChunksWide² nodes, for example 17 × 17 = 289 for a width of 17.
                for (int x = startX; x < startX + renderChunksWide; ++x) {
                    for (int z = startZ; z < startZ + renderChunksWide; ++z) {
                        ModState.push(queue, CullingState.encodeNode(
                                x, y, z, dir
                        ));
                    }
                }
            } else {
                // camera is far too far away
                return;
            }
        }

        List visibles = new ArrayList(128);

        traverseRenderGraph(queue, renderers, startX, startY, startZ,
                renderChunksWide, renderChunksTall,
                cameraBlockX, cameraBlockY, cameraBlockZ, frustum, visibles);

        // Debug mode releases the mouse and hands the visible list and camera cell to
        // CullingState.reportRenderers.
        if (ModState.debugCulling) {
            Mouse.setGrabbed(false);
            CullingState.reportRenderers(rg, visibles, cameraBlockX, cameraBlockY, cameraBlockZ);
        }
    }

    /**
     * Points every renderer in the chunk's vertical column at the chunk, or at null when skip is
     * set, for each RenderGlobal drawing that chunk's world.
     */
    public static void setChunkReferences(Chunk chunk, boolean skip) {
        // Only acts on worlds whose field_72995_K (isRemote) is true.
        if (!chunk.field_76637_e.field_72995_K) { /*worldObj, isRemote*/
            return;
        }
        CullingState.checkBounds();
        World world = chunk.field_76637_e; /*worldObj*/

        List<RenderGlobal> renderGlobals;

        // Registered by rebuildRenderers; lookup failure is logged and treated as no renderers.
        List<RenderGlobalRef> refs = CullingState.worldRenderers.get(world);
        if (refs == null || refs.isEmpty()) {
            Log.getLogger().warn("rg lookup failed");
            //noinspection unchecked
            renderGlobals = CullingState.emptyRenderList;
        } else {
            renderGlobals = new ArrayList<RenderGlobal>(refs.size());
            Iterator<RenderGlobalRef> i = refs.iterator();
            // Drops entries whose reference has been cleared or whose RenderGlobal now draws
            // another world, so the list shrinks as those go away.
            while (i.hasNext()) {
                RenderGlobal rg = (RenderGlobal) i.next().renderGlobalRef.get();
                if (rg != null && rg.field_72769_h /*theWorld*/ == world) {
                    renderGlobals.add(rg);
                } else {
                    i.remove();
                }
            }
        }

        if (renderGlobals.isEmpty()) {
            CullingState.checkBounds();
            return;
        }

        for (RenderGlobal rg : renderGlobals) {
            int renderChunksWide = rg.field_72766_m; /*renderChunksWide*/
            int renderChunksTall = rg.field_72763_n; /*renderChunksTall*/
            CullingState.checkBounds();

            // Converts the chunk's coordinates into grid-relative column indices using
            // renderers[0] as the origin.
            int worldXChunk = chunk.field_76635_g /*xPosition*/
                    - (rg.field_72765_l[0].field_78923_c >> CullingState.chunkShift);
            int worldZChunk = chunk.field_76647_h /*zPosition*/
                    - (rg.field_72765_l[0].field_78921_e >> CullingState.chunkShift);

            // Chunks outside the current grid have no renderer; shiftRenderers fetches them again
            // when the grid moves over them.
            if (worldXChunk < 0 || worldZChunk < 0
                    || worldXChunk >= renderChunksWide || worldZChunk >= renderChunksWide) {
                continue;
            }

            for (int y = 0; y < renderChunksTall; ++y) {
                WorldRenderer worldRenderer = rg.field_72765_l[ /*worldRenderers*/
                        CullingState.renderIndex(worldXChunk, y, worldZChunk, renderChunksWide, renderChunksTall)
                ];
                CullingState.checkBounds();
                CullingState.checkBounds();

                worldRenderer.chunkReference = skip ? null : chunk;
            }
        }
    }

    /**
     * Re-centres the renderer grid on the player by moving renderers between slots instead of
     * recreating them; renderers that change position are given a new location and chunk.
     */
    public static void shiftRenderers(RenderGlobal rg, int playerX, int playerZ) {
        if (asyncCulling) {
            CullingState.flushPending();
        }

        WorldRenderer[] renderers = rg.field_72765_l; /*worldRenderers*/

        List dirtyRenderers = rg.field_72767_j;
        int renderChunksXZ = rg.field_72766_m; /*renderChunksWide*/
        int renderChunksY = rg.field_72763_n; /*renderChunksTall*/

        // New origin puts the player's column in the middle; with a width of 17 the origin is the
        // player's column minus 8.
        int newRenderGridOriginX = (playerX >> CullingState.chunkShift) - renderChunksXZ / 2;
        int newRenderGridOriginZ = (playerZ >> CullingState.chunkShift) - renderChunksXZ / 2;
        int dx = newRenderGridOriginX - (renderers[0].field_78923_c >> CullingState.chunkShift);
        int dz = newRenderGridOriginZ - (renderers[0].field_78921_e >> CullingState.chunkShift);
        // Player still in the same centre column: nothing to move.
        if (dx == 0 && dz == 0) {
            return;
        }

        // Fills a separate array and copies it back at the end, so source slots are not
        // overwritten while later slots still read them.
        WorldRenderer[] shiftedRenderers = new WorldRenderer[renderers.length];

        for (int iz = 0; iz < renderChunksXZ; ++iz) {
            for (int ix = 0; ix < renderChunksXZ; ++ix) {
                // Slot ix takes the renderer that was at ix + dx; with width 5 and dx = 2, new
                // slots 0–2 take old 2–4.
                int oldX = ix + dx;
                int oldZ = iz + dz;
                int newBase = CullingState.renderIndex(ix, 0, iz, renderChunksXZ, renderChunksY);

                boolean initializeNewChunks = true;
                // Source outside the grid means this slot is a newly exposed edge; it reuses a
                // column that scrolled off, wrapping modulo the width: width 5, dx = 2 maps new
                // slot 3 to old 5 → 0 and slot 4 to 6 → 1; dx = -2 maps slot 0 to -2 → 5 + (-2 %
                // 5) = 3.
                if (oldX < 0 || oldX >= renderChunksXZ || oldZ < 0 || oldZ >= renderChunksXZ) {
                    if (oldX < 0) {
                        oldX = renderChunksXZ + oldX % renderChunksXZ;
                    }
                    if (oldX >= renderChunksXZ) {
                        oldX %= renderChunksXZ;
                    }
                    if (oldZ < 0) {
                        oldZ = renderChunksXZ + oldZ % renderChunksXZ;
                    }
                    if (oldZ >= renderChunksXZ) {
                        oldZ %= renderChunksXZ;
                    }
                } else {
                    // Slots whose source is inside the grid keep their renderer's position, chunk
                    // and state.
                    initializeNewChunks = false;
                }

                int oldBase = CullingState.renderIndex(oldX, 0, oldZ, renderChunksXZ, renderChunksY);
                // Copies a whole column at once, relying on renderIndex keeping the renderChunksY
                // entries of one column next to each other from its y = 0 index.
                System.arraycopy(renderers, oldBase, shiftedRenderers, newBase, renderChunksY);

                if (initializeNewChunks) {
                    // Wrapped columns get their new world chunk; an EmptyChunk is stored as null
                    // so they count as having no chunk.
                    Chunk chunkReference = rg.field_72769_h.func_72964_e( /*getChunkFromChunkCoords*/
                            ix + newRenderGridOriginX,
                            iz + newRenderGridOriginZ
                    );
                    if (chunkReference instanceof EmptyChunk) {
                        chunkReference = null;
                    }

                    for (int iy = 0; iy < renderChunksY; iy++) {
                        WorldRenderer wr = shiftedRenderers[newBase + iy];
                        // Read before setPosition so that only a renderer this move made dirty is
                        // added to the rebuild list.
                        boolean dirty = wr.field_78939_q; /*needsUpdate*/
                        wr.func_78913_a( /*setPosition*/
                                (ix + newRenderGridOriginX) << 4, iy << 4, (iz + newRenderGridOriginZ) << 4
                        );
                        wr.chunkReference = chunkReference;
                        CullingState.checkBounds();
                        CullingState.checkBounds();
                        CullingState.checkBounds();

                        if (!dirty && wr.field_78939_q) {
                            dirtyRenderers.add(wr);
                        }
                    }
                }

                CullingState.checkBounds();
                CullingState.checkBounds();
            }
        }

        // Writes the new order back into the same array object that RenderGlobal and any culling
        // task hold.
        System.arraycopy(shiftedRenderers, 0, renderers, 0, renderers.length);
    }

    /**
     * Draws entities and tile entities for Forge render pass 0 or 1, filtering the loaded ones
     * through isBoundingBoxCulled and storing per-pass counts in CullingState.
     */
    public static void renderWorld(RenderGlobal rg, EntityLivingBase camera, ICamera frustum,
            float partialTicks) {
        int pass = MinecraftForgeClient.getRenderPass();
        if (pass != 0 && pass != 1) {
            throw new IllegalStateException("invalid render pass: " + pass);
        }

        // Countdown set to 2 by rebuildRenderers: while positive nothing is drawn, and it only
        // decreases in pass 0, so two pass-0 frames are skipped after a rebuild.
        if (rg.field_72740_G > 0) {
            if (pass == 0) {
                rg.field_72740_G--;
            }
            return;
        }

        rg.field_72769_h.field_72984_F.func_76320_a("prepare"); /*theProfiler*/
        Minecraft mc = Minecraft.func_71410_x();
        TileEntityRendererDispatcher.field_147556_a.func_147542_a(rg.field_72769_h, mc.func_110434_K(),
                mc.field_71466_p, mc.field_71451_h, partialTicks); /*fontRenderer, renderViewEntity*/
        RenderManager.field_78727_a.func_147938_a(rg.field_72769_h, mc.func_110434_K(),
                mc.field_71466_p, mc.field_71451_h, mc.field_147125_j, /*fontRenderer, renderViewEntity, pointedEntity*/
                mc.field_71474_y, partialTicks); /*gameSettings*/
        // Interpolated camera position, for example previous 10, current 12, partialTicks 0.25
        // gives 10.5.
        double cameraX = camera.field_70169_q + (camera.field_70165_t - camera.field_70169_q) * partialTicks;
        double cameraY = camera.field_70167_r + (camera.field_70163_u - camera.field_70167_r) * partialTicks;
        double cameraZ = camera.field_70166_s + (camera.field_70161_v - camera.field_70166_s) * partialTicks;
        // Both dispatchers draw relative to this shared position, so both get the same values.
        RenderManager.field_78725_b = cameraX;
        TileEntityRendererDispatcher.field_147554_b = cameraX;
        RenderManager.field_78726_c = cameraY;
        TileEntityRendererDispatcher.field_147555_c = cameraY;
        RenderManager.field_78723_d = cameraZ;
        TileEntityRendererDispatcher.field_147552_d = cameraZ;

        rg.field_72769_h.field_72984_F.func_76318_c("global"); /*theProfiler*/
        mc.field_71460_t.func_78463_b(partialTicks);

        int entityCount = 0;
        int renderedEntityCount = 0;

        if (pass == 0) {
            // Reset only in pass 0, so the count sums culls from both passes of a frame.
            CullingState.culledCount = 0;
        }

        // Entities in field_73007_j only pass the func_145770_h range test; no frustum or grid
        // test is applied.
        for (Entity entity : (List<Entity>) rg.field_72769_h.field_73007_j) {
            if (entity.shouldRenderInPass(pass)) {
                ++entityCount;

                if (entity.func_145770_h(cameraX, cameraY, cameraZ)) {
                    RenderManager.field_78727_a.func_147937_a(entity, partialTicks);
                    ++renderedEntityCount;
                }
            }
        }

        rg.field_72769_h.field_72984_F.func_76318_c("entities"); /*theProfiler*/

        List loadedEntityList = rg.field_72769_h.func_72910_y(); /*getLoadedEntityList()*/

        for (Entity entity : (List<Entity>) loadedEntityList) {
            if (entity.shouldRenderInPass(pass)) {
                ++entityCount;
                // A loaded entity is drawn if it passes func_145770_h and then field_70158_ak,
                // isBoundingBoxCulled returning false, or its rider being the player lets it
                // through.
                boolean isRendered =
                        entity.func_145770_h(cameraX, cameraY, cameraZ)
                        && (entity./*ignoreFrustumCheck */field_70158_ak ||
                        !isBoundingBoxCulled(entity./*boundingBox*/field_70121_D, rg, frustum)
                                || entity.field_70153_n/*riddenByEntity*/ == mc.field_71439_g/*thePlayer*/);
                // An EntityLiving that failed may still be drawn when func_110167_bD() holds and
                // the entity from func_110166_bE() has its box in the frustum.
                if (!isRendered && entity instanceof EntityLiving) {
                    EntityLiving entityliving = (EntityLiving)entity;
                    if (entityliving.func_110167_bD() && entityliving.func_110166_bE() != null) {
                        isRendered = frustum.func_78546_a(entityliving.func_110166_bE()./*boundingBox*/field_70121_D);
                    }
                }
                // The camera entity is drawn only in third person (field_74320_O ≠ 0) or when
                // func_70608_bn() is true; func_72899_e must also hold at the entity's floored x
                // and z.
                if (isRendered &&
                        (entity != camera || mc.field_71474_y.field_74320_O/*thirdPersonView*/ != 0 || camera.func_70608_bn()) &&
                        rg.field_72769_h.func_72899_e(PatchUtil.floor(entity.field_70165_t), 0, PatchUtil.floor(entity.field_70161_v))) {
                    RenderManager.field_78727_a.func_147937_a(entity, partialTicks);
                    ++renderedEntityCount;
                }
            }
        }

        mc.field_71441_e/*theWorld*/.field_72984_F/*theProfiler*/.func_76318_c("blockentities");
        RenderHelper.func_74519_b();

        int tileCount = 0;
        int renderedTileCount = 0;

        for (TileEntity tile : (List<TileEntity>) rg.field_147598_a) {
            if (tile.shouldRenderInPass(pass)) {
                ++tileCount;
                // Skipped when func_145835_a from the camera reaches func_145833_n(), or when its
                // render box is culled.
                if (tile.func_145835_a(cameraX, cameraY, cameraZ) >= tile.func_145833_n()
                        || isBoundingBoxCulled(tile.getRenderBoundingBox(), rg, frustum)) {
                    continue;
                }
                TileEntityRendererDispatcher.field_147556_a.func_147544_a(tile, partialTicks);
                ++renderedTileCount;
            }
        }

        mc.field_71460_t.func_78483_a(partialTicks);

        rg.field_72769_h.field_72984_F.func_76319_b(); /*theProfiler*/

        // Pass 0 and pass 1 totals go into separate CullingState fields, so neither overwrites the
        // other.
        if (pass == 0) {
            CullingState.entityListSize = loadedEntityList.size();
            CullingState.entityCount = entityCount;
            CullingState.renderedEntityCount = renderedEntityCount;
            CullingState.tileListSize = rg.field_147598_a.size();
            CullingState.tileCount = tileCount;
            CullingState.renderedTileCount = renderedTileCount;
        } else {
            CullingState.otherEntityCount = entityCount;
            CullingState.otherRenderedEntityCount = renderedEntityCount;
            CullingState.otherTileCount = tileCount;
            CullingState.otherRenderedTileCount = renderedTileCount;
        }
    }

    /**
     * Builds a one-line summary of six RenderGlobal counters and the size of the field_72767_j
     * list.
     */
    public static String getRenderStats(RenderGlobal rg) {
        return String.format("C: %d/%d. F: %d, O: %d, E: %d, Q: %d",
                rg.field_72746_N,
                rg.field_72751_K,
                rg.field_72744_L,
                rg.field_72745_M,
                rg.field_72747_O,
                rg.field_72767_j.size());
    }

    /**
     * Debug overlay: draws a translucent box for each renderer in the view frustum, colour-coded
     * by state, and on request logs the uninitialised and culled ones.
     */
    public static void renderCullingDebug(float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71451_h == null) {
            return;
        }

        RenderGlobal rg = mc.field_71438_f;
        if (rg == null) {
            return;
        }

        EntityLivingBase camera = mc.field_71451_h;
        // Interpolated from the lastTickPos fields, unlike renderWorld which uses the
        // field_70169_q family.
        double cx = camera./*lastTickPosX*/field_70142_S + (camera./*posX*/field_70165_t - camera./*lastTickPosX*/field_70142_S) * partialTicks;
        double cy = camera./*lastTickPosY*/field_70137_T + (camera./*posY*/field_70163_u - camera./*lastTickPosY*/field_70137_T) * partialTicks;
        double cz = camera./*lastTickPosZ*/field_70136_U + (camera./*posZ*/field_70161_v - camera./*lastTickPosZ*/field_70136_U) * partialTicks;

        Frustrum frustum = new Frustrum();
        frustum.func_78547_a(cx, cy, cz);

        List<WorldRenderer> renderers = new ArrayList<WorldRenderer>(rg.field_72765_l.length);
        for (WorldRenderer renderer : rg.field_72765_l) {
            // Tests the renderer's 16-block cube against a freshly set-up frustum, independent of
            // the culling walk's results.
            if (frustum.func_78548_b(
                    renderer.field_78923_c, renderer.field_78920_d, renderer.field_78921_e,
                    renderer.field_78923_c + 16, renderer.field_78920_d + 16,
                    renderer.field_78921_e + 16)) {
                renderers.add(renderer);
            }
        }

        // Sorted by PointDistanceComparator around the camera so the translucent boxes blend in a
        // fixed order.
        Collections.sort(renderers, new PointDistanceComparator(cx, cy, cz));

        Tessellator tessellator = Tessellator.field_78398_a; /*instance*/
        tessellator.func_78382_b(); /*startDrawingQuads*/
        for (WorldRenderer renderer : renderers) {
            // The green/blue component encodes state: 200 when field_78915_A and func_78906_e()
            // both hold, 100 with field_78915_A alone, 0 without field_78915_A.
            int g;
            if (renderer.field_78915_A) {
                boolean hasUpdatedTileList = renderer.func_78906_e();
                if (hasUpdatedTileList) {
                    g = 200;
                } else {
                    g = 100;
                }
            } else {
                g = 0;
            }

            // Dark grey for no chunk, mostly green when field_78927_l is set, mostly red
            // otherwise; alpha is always 200.
            if (renderer.chunkReference == null) {
                tessellator.func_78370_a(20, 20, 20, 200); /*setColorRGBA*/
            } else if (renderer.field_78927_l) {
                tessellator.func_78370_a(g, 230, g, 200); /*setColorRGBA*/
            } else {
                tessellator.func_78370_a(230, g, g, 200); /*setColorRGBA*/
            }

            // Box centred on the renderer's middle (+8) and given relative to the camera, matching
            // the camera-relative rendering.
            CullingState.drawBoundingBox(tessellator, renderer.field_78923_c + 8 - cx,
                    renderer.field_78920_d + 8 - cy, renderer.field_78921_e + 8 - cz);
        }

        // The push/pop restores blending and depth state; texturing is re-enabled by hand because
        // GL_TEXTURE_2D is not in these attribute groups.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        tessellator.func_78381_a(); /*draw*/
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glPopAttrib();

        // One-shot request: the flag is cleared first, so one request gives one log entry.
        if (CullingState.dumpRequested) {
            CullingState.dumpRequested = false;
            StringBuilder log = new StringBuilder();
            boolean any = false;
            for (WorldRenderer renderer : renderers) {
                // First section: renderers without a chunk (c) or without field_78915_A (i), with
                // s added when func_78906_e() is true.
                if (renderer.chunkReference == null || !renderer.field_78915_A) {
                    if (!any) {
                        log.append("uninitialized:\n");
                        any = true;
                    }
                    log.append(renderer.field_78923_c).append(" / ").append(renderer.field_78920_d).append(" / ").append(renderer.field_78921_e).append(": ");
                    if (renderer.chunkReference == null) {
                        log.append('c');
                    }
                    if (!renderer.field_78915_A) {
                        log.append('i');
                    }
                    if (renderer.func_78906_e()) {
                        log.append('s');
                    }
                    log.append('\n');
                }
            }

            if (any) {
                log.append('\n');
            }

            int culledCount = 0;
            int visibleCount = 0;

            any = false;
            for (WorldRenderer renderer : renderers) {
                // Second section covers only initialised renderers with a chunk whose
                // field_78927_l is false, logging s and their neighborBits.
                if (renderer.chunkReference == null || !renderer.field_78915_A) {
                    continue;
                }
                if (!renderer.field_78927_l) {
                    if (!any) {
                        log.append("culled:\n");
                        any = true;
                    }
                    log.append(renderer.field_78923_c).append(" / ").append(renderer.field_78920_d).append(" / ").append(renderer.field_78921_e).append(": ");
                    if (renderer.func_78906_e()) {
                        log.append('s');
                    }
                    log.append(' ').append(renderer.neighborBits).append('\n');

                    ++culledCount;
                }

                ++visibleCount;
            }

            log.append(culledCount).append(" / ").append(visibleCount).append(" culled\n");

            Log.getLogger().info("cull info:\n" + log.toString());
        }
    }

    /**
     * Breadth-first walk from the queued nodes: each cell is frustum-tested once, added to
     * visibles, and spreads only through sides its neighborBits open, only away from the camera
     * and never back through its entry side.
     */
    private static void traverseRenderGraph(LongQueue queue,
            WorldRenderer[] renderers, int startX, int startY, int startZ,
            int renderChunksWide, int renderChunksTall,
            int cameraBlockX, int cameraBlockY, int cameraBlockZ,
            ICamera frustum, List visibles
    ) {
        while (!ModState.isEmpty(queue)) {
            long encodedCoords = ModState.poll(queue);
            int x = CullingState.decodeX(encodedCoords);
            int y = CullingState.decodeY(encodedCoords);
            int z = CullingState.decodeZ(encodedCoords);
            // Direction of entry: 0 from −x, 1 from +x, 2 from below, 3 from above, 4 from −z, 5
            // from +z; 6 means any side.
            int from = CullingState.decodeDirection(encodedCoords);

            WorldRenderer renderer = renderers[CullingState.renderIndex(
                    x - startX, y - startY, z - startZ,
                    renderChunksWide, renderChunksTall
            )];
            CullingState.checkBounds();
            CullingState.checkBounds();
            CullingState.checkBounds();

            // The low six cullFlags bits record which entry sides have been processed; a node from
            // everywhere uses all six.
            int lastSideMask = from != 6 ? 1 << from : 0x3f; // 6 is "from everywhere"

            // Re-entry from an already processed side is dropped, which stops the walk from
            // looping or growing without bound.
            if ((renderer.cullFlags & lastSideMask) != 0) {
                // shortcut: we have already seen this renderer from this side or from everywhere
                continue;
            }

            // No side bit set means first visit, so the frustum test runs once per renderer per
            // walk.
            if ((renderer.cullFlags & 0x3f) == 0) {
                // first visit: check against the frustum
                if (!frustum.func_78546_a(renderer.field_78938_r)) {
                    // outside the frustum: treat it as seen from everywhere
                    renderer.cullFlags = 0x3f;
                    continue;
                }
                // visible, remember it
                if (!asyncCulling) {
                    // Synchronous result goes straight into field_78927_l; async mode sets bit
                    // 0x80, which cullRenderers turns into field_78927_l next frame.
                    renderer.field_78927_l = true;
                } else {
                    renderer.cullFlags |= 0x80;
                }
                visibles.add(renderer);
            }

            // register *from* which we have *seen* the current AABB
            renderer.cullFlags |= lastSideMask;

            long neighborMask;
            // Renderers with func_78906_e() true (bit 0x40 in async mode) pass through all sides,
            // so occlusion data is ignored for them.
            if ((!asyncCulling && renderer.func_78906_e())
                    || (asyncCulling && (renderer.cullFlags & 0x40) != 0)) {
                // force to visit all neighbors
                neighborMask = 0xFFFFFFFFFL;
            } else if (!renderer.field_78915_A) {
                // not initialized, stop visiting neighbors
                continue;
            } else if (from == 6) {
                // From everywhere uses CullingState.directionBits; otherwise neighborBits holds
                // six exit bits per entry side, so entry side 2 reads bits 12–17.
                neighborMask = CullingState.directionBits(renderer);
            } else {
                neighborMask = renderer.neighborBits >>> (from * 6);
            }

            // Distance from the camera cell along each axis, used to limit straight-line
            // spreading.
            int planeErrorX = Math.abs(cameraBlockX - x);
            int planeErrorY = Math.abs(cameraBlockY - y);
            int planeErrorZ = Math.abs(cameraBlockZ - z);

            // Each of the six blocks below spreads to one neighbour only if that exit bit is set,
            // the step does not move toward the camera, it stays in the grid and it is not the
            // entry side; exit bits are 0 −x, 1 +x, 2 −y, 3 +y, 4 −z, 5 +z.
            if ((neighborMask & (1L)) != 0L
                    && x <= cameraBlockX
                    && x > startX && from != 0 &&
                    (from != 1 || planeErrorX >= Math.max(planeErrorY, planeErrorZ))) {
                ModState.push(queue, CullingState.encodeNode(x - 1, y, z, 1));
            }

            if ((neighborMask & (1L << 1)) != 0L
                    && x >= cameraBlockX
                    && x < startX + renderChunksWide - 1
                    && from != 1 && (from != 0 || planeErrorX >= Math.max(planeErrorY, planeErrorZ))) {
                // The pushed node's direction is the side it is entered from, so a +x step is
                // tagged 0 (from −x).
                ModState.push(queue, CullingState.encodeNode(x + 1, y, z, 0));
            }

            if ((neighborMask & (1L << 2)) != 0L
                    && y <= cameraBlockY
                    && y > startY && from != 2 &&
                    (from != 3 || planeErrorY >= Math.max(planeErrorX, planeErrorZ))) {
                ModState.push(queue, CullingState.encodeNode(x, y - 1, z, 3));
            }

            if ((neighborMask & (1L << 3)) != 0L
                    && y >= cameraBlockY
                    && y < startY + renderChunksTall - 1 &&
                    from != 3 && (from != 2 || planeErrorY >= Math.max(planeErrorX, planeErrorZ))) {
                ModState.push(queue, CullingState.encodeNode(x, y + 1, z, 2));
            }

            if ((neighborMask & (1L << 4)) != 0L
                    && z <= cameraBlockZ
                    && z > startZ && from != 4 &&
                    (from != 5 || planeErrorZ >= Math.max(planeErrorX, planeErrorY))) {
                ModState.push(queue, CullingState.encodeNode(x, y, z - 1, 5));
            }

            if ((neighborMask & (1L << 5)) != 0L
                    && z >= cameraBlockZ
                    && z < startZ + renderChunksWide - 1 && from != 5
                    && (from != 4 || planeErrorZ >= Math.max(planeErrorX, planeErrorY))) {
                ModState.push(queue, CullingState.encodeNode(x, y, z + 1, 4));
            }
        }
    }

    /**
     * Returns true when the box is outside the frustum or every renderer it overlaps is either not
     * marked field_78927_l or lacks field_78915_A; each such grid cull increments culledCount.
     */
    private static boolean isBoundingBoxCulled(AxisAlignedBB box, RenderGlobal rg, ICamera frustum) {
        if (!frustum.func_78546_a(box)) { // isVisible
            return true;
        }

        double sum = box.field_72340_a + box.field_72338_b + box.field_72339_c
                + box.field_72336_d + box.field_72337_e + box.field_72334_f;

        // A non-finite coordinate makes the grid mapping meaningless, so such boxes are never
        // culled here.
        if (Double.isNaN(sum) || Double.isInfinite(sum)) {
            return false;
        }

        int renderChunksWide = rg.field_72766_m; /*renderChunksWide*/
        int renderChunksTall = rg.field_72763_n; /*renderChunksTall*/

        int offsetXZ = rg.field_72765_l[0].field_78923_c >> CullingState.chunkShift;
        CullingState.checkBounds();
        int offsetZ = rg.field_72765_l[0].field_78921_e >> CullingState.chunkShift;

        // X and Z become grid-relative chunk indices clamped to the grid; Y stays absolute because
        // the grid's rows start at y = 0.
        int minX = Math.max((PatchUtil.floor(box.field_72340_a) >> CullingState.chunkShift) - offsetXZ, 0);
        int minY = PatchUtil.floor(box.field_72338_b) >> CullingState.chunkShift;
        int minZ = Math.max((PatchUtil.floor(box.field_72339_c) >> CullingState.chunkShift) - offsetZ, 0);
        int maxX = Math.min((PatchUtil.floor(box.field_72336_d) >> CullingState.chunkShift) - offsetXZ, renderChunksWide - 1);
        int maxY = PatchUtil.floor(box.field_72337_e) >> CullingState.chunkShift;
        int maxZ = Math.min((PatchUtil.floor(box.field_72334_f) >> CullingState.chunkShift) - offsetZ, renderChunksWide - 1);

        // After clamping this only fires when the box lies wholly beyond one horizontal edge of
        // the grid.
        if (minX >= renderChunksWide || maxX < 0 || minZ >= renderChunksWide || maxZ < 0) {
            return true;
        }

        // Boxes reaching above or below the grid cannot be judged by it and are drawn.
        if (minY < 0 || maxY >= renderChunksTall) {
            return false;
        }

        for (int chunkZ = minZ; chunkZ <= maxZ; ++chunkZ) {
            for (int chunkX = minX; chunkX <= maxX; ++chunkX) {
                for (int chunkY = minY; chunkY <= maxY; ++chunkY) {
                    WorldRenderer renderer = rg.field_72765_l[ /*worldRenderers*/
                            CullingState.renderIndex(chunkX, chunkY, chunkZ,
                                    renderChunksWide, renderChunksTall)];
                    // Any one visible, initialised renderer under the box is enough to draw it.
                    if (renderer.field_78927_l
                            && renderer.field_78915_A) {
                        return false;
                    }
                }
            }
        }

        // either occluded or not decided yet
        CullingState.culledCount++;
        return true;
    }

    /**
     * Recreates the whole renderer grid for the current render distance, registers the
     * RenderGlobal for its world, reuses display lists and occlusion queries when they are large
     * enough, then centres and sorts the new grid on the view entity.
     */
    public static void rebuildRenderers(RenderGlobal rg) {
        if (rg.field_72769_h == null) { /*theWorld*/
            return;
        }
        // Pending async work is flushed before the renderer arrays are replaced.
        if (asyncCulling) {
            CullingState.flushPending();
        }

        if (rg.field_72769_h == null) {
            throw new IllegalArgumentException();
        }
        // One RenderGlobalRef per RenderGlobal; the same wrapper keeps allocatedWidth between
        // rebuilds.
        RenderGlobalRef wrapper = CullingState.rendererWrappers.get(rg);
        if (wrapper == null) {
            wrapper = new RenderGlobalRef(rg);
            CullingState.rendererWrappers.put(rg, wrapper);
        }
        if (wrapper.renderGlobalRef.get() != rg) {
            throw new IllegalStateException();
        }
        List refs = CullingState.worldRenderers.get(rg.field_72769_h);
        if (refs == null) {
            refs = new ArrayList<RenderGlobalRef>(1);
            refs.add(wrapper);
            CullingState.worldRenderers.put(rg.field_72769_h, refs);
        } else {
            // Cleared references are pruned before this RenderGlobal's wrapper is added to its
            // world's list, which setChunkReferences reads.
            Iterator iterator = refs.iterator();
            while (iterator.hasNext()) {
                if (((RenderGlobalRef)iterator.next()).renderGlobalRef.get() == null) {
                    iterator.remove();
                }
            }
            refs.add(wrapper);
        }

        Minecraft mc = Minecraft.func_71410_x();

        Blocks.field_150362_t.func_150122_b(mc.field_71474_y.field_74347_j);
        Blocks.field_150361_u.func_150122_b(mc.field_71474_y.field_74347_j);

        CullingState.markRebuild(CullingState.rebuildPending);

        rg./*renderDistanceChunks*/field_72739_F = mc.field_71474_y./*renderDistanceChunks*/field_151451_c;
        if (rg.field_72765_l /*worldRenderers*/ != null) {
            for (WorldRenderer renderer : rg.field_72765_l) {
                // func_78911_c runs on every old renderer before the arrays are replaced.
                renderer.func_78911_c();
            }
        }
        // Width is 2 × distance + 1, for example distance 8 gives 17 and 17 × 16 × 17 = 4624
        // renderers.
        int renderChunksXZ = (rg./*renderDistanceChunks*/field_72739_F << 1) + 1;
        rg.field_72764_o = renderChunksXZ;
        rg. field_72766_m = renderChunksXZ;
        rg./*renderChunksTall*/field_72763_n = 16;
        rg./*worldRenderers*/field_72765_l = new WorldRenderer[rg./*renderChunksWide*/field_72766_m *
                rg./*renderChunksTall*/field_72763_n * rg.field_72764_o];
        rg./*sortedWorldRenderers*/field_72768_k = new WorldRenderer[rg./*renderChunksWide*/field_72766_m *
                rg./*renderChunksTall*/field_72763_n * rg.field_72764_o];
        // Both lists are emptied; the loop below adds every new renderer back to field_72767_j.
        rg.field_72767_j.clear();
        rg.field_147598_a/*tileEntities*/.clear();
        rg.func_147584_b();

        // GL resources only grow: a smaller distance reuses the existing allocation, a larger one
        // frees and reallocates.
        if (wrapper.allocatedWidth < renderChunksXZ) {
            // (w << 4) × w equals the renderer count; three display lists are reserved per
            // renderer, matching the += 3 step below.
            int neededSpace = (renderChunksXZ << 4) * renderChunksXZ;
            GLAllocation.func_74523_b(rg./*glRenderListBase*/field_72778_p);
            rg./*glRenderListBase*/field_72778_p = GLAllocation.func_74526_a(neededSpace * 3); /*generateDisplayLists*/
            if (rg./*glRenderListBase*/field_72778_p == 0) {
                throw new RuntimeException("display list allocation failed");
            }

            if (rg./*occlusionEnabled*/field_72774_t) {
                ARBOcclusionQuery.glDeleteQueriesARB(rg./*glOcclusionQueryBase*/field_72775_s);
                rg./*glOcclusionQueryBase*/field_72775_s = GLAllocation.func_74527_f(neededSpace);
                rg./*glOcclusionQueryBase*/field_72775_s.limit(neededSpace);
                ARBOcclusionQuery.glGenQueriesARB(rg./*glOcclusionQueryBase*/field_72775_s);
            }

            wrapper.allocatedWidth = renderChunksXZ;
        }

        int id = 0;
        int baseDisplayList = rg./*glRenderListBase*/field_72778_p;

        for (int cz = 0; cz < renderChunksXZ; ++cz) {
            for (int cx = 0; cx < renderChunksXZ; ++cx) {
                // The grid is first built over chunks 0 to w − 1; shiftRenderers below moves it to
                // the player.
                Chunk chunkReference = rg.field_72769_h.func_72964_e(cx, cz);
                if (chunkReference instanceof EmptyChunk) {
                    chunkReference = null;
                }
                for (int cy = 0; cy < 16; ++cy) {
                    WorldRenderer renderer = new WorldRenderer(
                            rg./*theWorld*/field_72769_h,
                            rg./*tileEntities*/field_147598_a,
                            cx << 4,
                            cy << 4,
                            cz << 4,
                            baseDisplayList
                    );

                    if (rg./*occlusionEnabled*/field_72774_t) {
                        // id numbers renderers in creation order and indexes both the occlusion
                        // query buffer and field_78937_s.
                        renderer.field_78934_v = rg.field_72775_s.get(id);
                    }

                    CullingState.checkBounds();
                    CullingState.checkBounds();
                    CullingState.checkBounds();

                    renderer.field_78937_s = id;
                    renderer.func_78914_f();

                    renderer.chunkReference = chunkReference;

                    rg./*worldRenderers*/field_72765_l[CullingState.renderIndex(cx, cy, cz,
                            renderChunksXZ, 16)] = renderer;
                    // The sorted array uses its own index order here; it is re-sorted with
                    // EntitySorter once a view entity exists.
                    rg./*sortedWorldRenderers*/field_72768_k[(cz << 4) * renderChunksXZ + cy * renderChunksXZ + cx] = renderer;
                    rg.field_72767_j.add(renderer);

                    ++id;
                    baseDisplayList += 3;
                }
            }
        }

        Entity entity = mc.field_71451_h; /*renderViewEntity*/
        if (entity != null) {
            int playerX = PatchUtil.floor(entity.field_70165_t);
            int playerY = PatchUtil.floor(entity.field_70163_u);
            int playerZ = PatchUtil.floor(entity.field_70161_v);
            // Moves the freshly built grid from the origin to the player; without a view entity it
            // stays at chunks 0 to w − 1.
            shiftRenderers(rg, playerX, playerZ);
            Arrays.sort(rg./*sortedWorldRenderers*/field_72768_k, new EntitySorter(entity));
        }

        // Starts renderWorld's countdown so entity rendering waits two pass-0 frames after a
        // rebuild.
        rg.field_72740_G = 2;
    }

    /**
     * Queues for rebuild every renderer whose cell overlaps the given block-coordinate box, after
     * clamping the box to the grid.
     */
    public static void markRenderersInBox(RenderGlobal rg, int minX, int minY, int minZ,
            int maxX, int maxY, int maxZ) {
        WorldRenderer[] renderers = rg.field_72765_l; /*worldRenderers*/
        List rebuild = rg.field_72767_j;
        int renderChunksWide = rg.field_72766_m; /*renderChunksWide*/
        int renderChunksTall = rg.field_72763_n; /*renderChunksTall*/
        WorldRenderer first = renderers[0];
        int ox = first.field_78923_c >> CullingState.chunkShift;
        int oy = first.field_78920_d >> CullingState.chunkShift;
        int oz = first.field_78921_e >> CullingState.chunkShift;
        // Block coordinates are shifted by chunkShift and offset by the grid origin; parts outside
        // the grid are clamped away, leaving an empty loop when nothing overlaps.
        minX = Math.max(0, (minX >> CullingState.chunkShift) - ox);
        minY = Math.max(0, (minY >> CullingState.chunkShift) - oy);
        minZ = Math.max(0, (minZ >> CullingState.chunkShift) - oz);
        maxX = Math.min(renderChunksWide - 1, (maxX >> CullingState.chunkShift) - ox);
        maxY = Math.min(renderChunksTall - 1, (maxY >> CullingState.chunkShift) - oy);
        maxZ = Math.min(renderChunksWide - 1, (maxZ >> CullingState.chunkShift) - oz);
        for (int z = minZ; z <= maxZ; ++z) {
            for (int x = minX; x <= maxX; ++x) {
                for (int y = minY; y <= maxY; ++y) {
                    WorldRenderer wr=renderers[CullingState.renderIndex(x, y, z, renderChunksWide, renderChunksTall)];
                    // Only renderers not already flagged needsUpdate are added, so those already
                    // pending are not queued again by this method.
                    if (!wr.field_78939_q /*needsUpdate*/) {
                        rebuild.add(wr);
                        wr.func_78914_f(); /*markDirty*/
                    }
                }
            }
        }
    }

}
