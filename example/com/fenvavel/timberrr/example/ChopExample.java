/*
 * Runs one whole chop in a single process and prints what happens. It loads the mod for the client
 * side and builds a five-log oak trunk under a plus of leaves. A survival player then left-clicks
 * and breaks the bottom log on one face, and the server level ticks after each hit, until a
 * falling-tree entity appears or 64 hits have passed. After each hit the chopped log's update tag
 * goes to a client level, and the falling tree is handed over once when it appears. The client
 * side then renders the last synced log, the tree at two animation ticks, and asks for hit and
 * break particles.
 */
package com.fenvavel.timberrr.example;

import com.fenvavel.timberrr.TimberFell;
import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.client.TimberFellClient;
import com.fenvavel.timberrr.entity.TreeFallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Plays the game's part: loads the mod, grows an oak tree and has a survival player chop its bottom
 * log on one face until it falls, then draws what the client would see.
 * Arguments: [north|south|east|west] [path to a timberrr-server.toml].
 */
public final class ChopExample {
    public static void main(String[] args) throws Exception {
        // Direction.byName returns null for an unknown name, which the check below catches. With
        // no arguments the north face is chopped.
        Direction face = args.length > 0 ? Direction.byName(args[0]) : Direction.NORTH;
        // Only horizontal faces are accepted, because the player and the pig are placed one and
        // two blocks out from the base along the chosen face, beside a trunk that runs upward.
        if (face == null || face.getAxis() == Direction.Axis.Y) {
            System.out.println("usage: ChopExample [north|south|east|west] [server-config.toml]");
            System.exit(2);
        }
        // Each run gets a fresh temporary world folder, so no earlier config carries over. A
        // config given as the second argument is copied into its serverconfig folder before the
        // level is created from that folder.
        Path world = Files.createTempDirectory("timberrr-world");
        if (args.length > 1) {
            Files.createDirectories(world.resolve("serverconfig"));
            Files.copy(Path.of(args[1]), world.resolve("serverconfig/timberrr-server.toml"));
        }
        // Loading has to come before any level exists, since it fills the registries that the
        // chopped-log block, its block entity and the falling-tree entity come from.
        ModLoader.load(Dist.CLIENT, TimberFell.class, TimberFellClient.class);
        ServerLevel level = new ServerLevel(world);
        ClientLevel client = new ClientLevel();
        Minecraft mc = Minecraft.getInstance();
        // The client level is set on the shared Minecraft instance before anything is received
        // into it or rendered from it.
        mc.setLevel(client);

        BlockPos base = new BlockPos(0, 64, 0);
        // Leaves form a plus, the centre and its four side neighbours where |dx| + |dz| is at most
        // 1, on layers 67 to 69. The loop also visits y = 66, but the y >= 67 test skips it.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int y = 66; y <= 69; y++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 1 && y >= 67) level.setBlock(new BlockPos(dx, y, dz), Blocks.OAK_LEAVES.defaultBlockState(), 3);
                }
            }
        }
        // Logs are placed after the leaves, at base.above(0..4), which is y 64 to 68. They
        // overwrite the centre leaves at 67 and 68, so only the leaf at y 69 sits directly on the
        // trunk.
        for (int i = 0; i < 5; i++) level.setBlock(base.above(i), Blocks.OAK_LOG.defaultBlockState(), 3);

        ServerPlayer player = new ServerPlayer(level, false);
        // The player stands one block out on the chosen face and looks at the middle of that face.
        // For north this means standing at (0.5, 64, -0.5) and looking at (0.5, 64.5, 0.5) shifted
        // half a block toward the face, which is (0.5, 64.5, 0).
        BlockPos stand = base.relative(face, 1);
        player.setPos(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5);
        player.lookAt(Vec3.atCenterOf(base).add(face.getStepX() * 0.5, 0, face.getStepZ() * 0.5));
        // The pig stands two blocks out on the same side, for example at (0.5, 64, -1.5) for
        // north, so the health printed after the fall can be compared with the health printed
        // here.
        LivingEntity mob = EntityType.PIG.create(level);
        BlockPos mobPos = base.relative(face, 2);
        mob.setPos(mobPos.getX() + 0.5, mobPos.getY(), mobPos.getZ() + 0.5);
        level.addFreshEntity(mob);
        System.out.printf("Oak tree at %s, trunk of 5 logs; player chops its %s face; pig at %s with %.1f health%n",
                base, face.name().toLowerCase(), mob.position(), mob.getHealth());

        TreeFallEntity tree = null;
        TreeFallEntity clientTree = null;
        // At most 64 hits are made, and the loop stops in the same iteration that a falling tree
        // is found.
        for (int chip = 1; tree == null && chip <= 64; chip++) {
            player.gameMode.handleBlockBreakAction(base, face);
            // On a survival player's log the break is cancelled and the chip lands during the
            // level tick. The update tag sent next is therefore taken before this iteration's
            // chip, so the client always holds the state from before the latest tick.
            player.gameMode.destroyBlock(base);
            if (level.getBlockEntity(base) instanceof ChoppedLogBlockEntity be) {
                client.receiveBlock(base, level.getBlockState(base), be.getUpdateTag(level.registryAccess()));
            }
            level.tick();
            // The check runs after the tick. On the hit that fells the tree the base is no longer
            // a chopped log, so that hit prints only the fall line.
            if (level.getBlockEntity(base) instanceof ChoppedLogBlockEntity be) {
                System.out.printf("chip %d: face damage %s (down, up, north, south, west, east), shape %s%n",
                        chip, Arrays.toString(be.rawFaces()), be.getCollisionShape().bounds());
            }
            // Every entity is scanned on each hit. If there were several falling trees, the last
            // one in iteration order would be kept.
            for (Entity e : level.getEntities()) {
                if (e instanceof TreeFallEntity t) tree = t;
            }
            if (tree != null) {
                System.out.printf("chip %d: the log is chipped through; the tree falls %s carrying %d blocks (%d logs)%n",
                        chip, tree.getFallDir().name().toLowerCase(), tree.getBlocks().size(),
                        tree.getBlocks().values().stream().filter(s -> s.is(Blocks.OAK_LOG)).count());
                // Because the loop condition ends the loop once tree is set, the entity is passed
                // to the client only once.
                clientTree = (TreeFallEntity) client.receiveEntity(tree);
            }
        }
        // Running out of the 64 hits without a fall is treated as an error instead of printing a
        // partial result.
        if (tree == null) throw new IllegalStateException("the tree never fell");
        while (level.getEntities().contains(tree)) level.tick();
        // The loop above ticks until the level no longer holds the tree, so tickCount here is how
        // many ticks the tree lived.
        System.out.printf("The falling tree is gone after %d ticks; pig health %.1f, player health %.1f%n",
                tree.tickCount, mob.getHealth(), player.getHealth());
        for (Entity e : level.getEntities()) {
            if (e instanceof ItemEntity item) System.out.printf("  drop %s at %s%n", item.getItem(), item.position());
        }
        for (Level.PlayedSound s : level.sounds) System.out.printf("  sound %s at %s%n", s.sound(), s.pos());

        System.out.println("Client: the chopped log as last synced, drawn while its chipped face is mined");
        // This is the client's copy from the last update tag, which was taken before the tick that
        // felled the tree.
        ChoppedLogBlockEntity clientLog = (ChoppedLogBlockEntity) client.getBlockEntity(base);
        // A hit result on the chopped face together with destroy progress 0.5 makes the renderer
        // add a crack layer on that face as well as the log body.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(base), face, base, false);
        mc.gameMode.continueDestroyBlock(0.5F);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        mc.getBlockEntityRenderer(clientLog).render(clientLog, 0, new PoseStack(), buffers, 0xF000F0, 0);
        // Each render type prints its overall bounds and then its vertices four at a time, one
        // quad per face. Sprites are looked up only for buffers whose type name does not start
        // with crumbling.
        buffers.buffers().forEach((type, consumer) -> {
            List<Vertex> v = consumer.vertices();
            System.out.printf("  %s: bounds %s%n", type, bounds(v));
            // The loop assumes each buffer holds whole quads. subList(q, q + 4) needs at least
            // four vertices left from q.
            for (int q = 0; q < v.size(); q += 4) {
                System.out.printf("    face %s %s%s%n", v.get(q).facing(), bounds(v.subList(q, q + 4)),
                        type.toString().startsWith("crumbling") ? "" : " sprite " + mc.getBlockRenderer().spriteOf(v.subList(q, q + 4)));
            }
        });
        // Emptying the buffers keeps the log's vertices out of the tree drawings below. Stopping
        // the mining keeps later draws free of any crack.
        buffers.endBatch();
        mc.gameMode.stopDestroyBlock();

        System.out.println("Client: the falling tree, at its first tick and after it lands");
        // Tick 1 shows the tree just starting its fall, and FALL_ANIM_TICKS + BOUNCE_ANIM_TICKS
        // shows it once both animations are over. The client copy's tickCount is set directly
        // because the client level is not ticked in this program.
        for (int tick : new int[] {1, TreeFallEntity.FALL_ANIM_TICKS + TreeFallEntity.BOUNCE_ANIM_TICKS}) {
            clientTree.tickCount = tick;
            mc.getEntityRenderer(clientTree).render(clientTree, 0, 0, new PoseStack(), buffers, 0xF000F0);
            // Vertices from every buffer are merged, so the face count is the total number of
            // vertices divided by four.
            List<Vertex> v = buffers.buffers().values().stream().flatMap(c -> c.vertices().stream()).toList();
            System.out.printf("  tick %d: drew %d faces within %s%n", tick, v.size() / 4, bounds(v));
            // The buffers are emptied on each pass, so the second tick's count does not include
            // the first tick's faces.
            buffers.endBatch();
        }

        System.out.println("Client: hitting and breaking the chopped log");
        // This reuses the hit result set above, on the chopped face of the base. The engine
        // records each request in its asked list, and that list is printed below.
        mc.particleEngine.addBlockHitEffects(base, (BlockHitResult) mc.hitResult);
        mc.particleEngine.addDestroyEffects(base, client.getBlockState(base));
        mc.particleEngine.asked.forEach(p -> System.out.printf("  %s particles at %s of %s%n", p.kind(), p.pos(), p.state().getBlock()));
    }

    private static String bounds(List<Vertex> v) {
        // The array holds min x, y, z followed by max x, y, z, the order used by the arrow in the
        // format.
        float[] b = VertexConsumer.bounds(v);
        return String.format("[%.2f, %.2f, %.2f -> %.2f, %.2f, %.2f]", b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    private ChopExample() {}
}
