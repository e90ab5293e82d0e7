/*
 * Checks the server half of the mod on levels built by Game. It covers registration under the
 * timberrr namespace, reading the server config from the world folder, and the chop rules. Those
 * rules are: only a survival player's log is swapped, a break is cancelled and chips the face on
 * the next tick, chipping through fells the section above, the fallen tree hurts, drops loot and
 * vanishes, a chipped log heals back into its log, and chip state survives saving and client sync.
 * Each test builds its own world, and Config values are read after that world is created.
 */
package com.fenvavel.timberrr;

import static com.fenvavel.timberrr.Game.BASE;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.block.TimberFellBlockEntities;
import com.fenvavel.timberrr.block.TimberFellBlocks;
import com.fenvavel.timberrr.entity.TimberFellEntities;
import com.fenvavel.timberrr.entity.TreeFallEntity;
import com.fenvavel.timberrr.sound.TimberFellSounds;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("timberrr", path);
    }

    @Test
    void loadingFillsRegistersAndPutsTheChopHandlerOnTheGameBus() throws Exception {
        ServerLevel level = Game.world();
        assertSame(TimberFellBlocks.CHOPPED_LOG.get(), BuiltInRegistries.BLOCK.get(id("chopped_log")));
        assertSame(TimberFellBlockEntities.CHOPPED_LOG.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("chopped_log")));
        assertSame(TimberFellEntities.TREE_FALL.get(), BuiltInRegistries.ENTITY_TYPE.get(id("tree_fall")));
        assertSame(TimberFellSounds.TREE_FALL.get(), BuiltInRegistries.SOUND_EVENT.get(id("tree_fall")));
        assertSame(TimberFellSounds.TREE_IMPACT.get(), BuiltInRegistries.SOUND_EVENT.get(id("tree_impact")));
        Game.tree(level, 1);
        // One left-click on the single-log tree is enough to swap it for the marker. The world's
        // config file is empty, and decayTicks reads as 600.
        new ServerPlayer(level, false).gameMode.handleBlockBreakAction(BASE, Direction.NORTH);
        assertTrue(level.getBlockState(BASE).is(TimberFellBlocks.CHOPPED_LOG.get()));
        assertEquals(600, Config.DECAY_TICKS.get());
    }

    @Test
    void serverConfigIsReadFromTheWorldAndOutOfRangeValuesAreCorrected() throws Exception {
        // hitsPerFace 2, sweepDamage 9.5, fallWithLeaves false and maxFallBlocks 99 are kept.
        // decayTicks 5 comes back as 600, and the quoted string for leafSweepDamage comes back as
        // 1.0.
        Game.world("hitsPerFace = 2", "decayTicks = 5", "sweepDamage = 9.5", "leafSweepDamage = \"much\"",
                "fallWithLeaves = false", "maxFallBlocks = 99");
        assertEquals(2, Config.HITS_PER_FACE.get());
        assertEquals(600, Config.DECAY_TICKS.get());
        assertEquals(9.5, Config.SWEEP_DAMAGE.get());
        assertEquals(1.0, Config.LEAF_SWEEP_DAMAGE.get());
        assertFalse(Config.FALL_WITH_LEAVES.get());
        assertEquals(99, Config.MAX_FALL_BLOCKS.get());
    }

    @Test
    void firstLeftClickSwapsOnlyASurvivalPlayersLog() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 2);
        // A creative player's click leaves the log alone. A survival click on the leaf at
        // BASE.above(2) is ignored. A survival click on the log swaps it and remembers the exact
        // original state.
        new ServerPlayer(level, true).gameMode.handleBlockBreakAction(BASE, Direction.NORTH);
        assertTrue(level.getBlockState(BASE).is(Blocks.OAK_LOG));
        ServerPlayer player = new ServerPlayer(level, false);
        player.gameMode.handleBlockBreakAction(BASE.above(2), Direction.NORTH);
        assertTrue(level.getBlockState(BASE.above(2)).is(Blocks.OAK_LEAVES));
        player.gameMode.handleBlockBreakAction(BASE, Direction.NORTH);
        assertTrue(level.getBlockState(BASE).is(TimberFellBlocks.CHOPPED_LOG.get()));
        assertSame(Blocks.OAK_LOG.defaultBlockState(), Game.log(level, BASE).getOriginalState());
    }

    @Test
    void breakIsCancelledAndChipsTheClickedFaceOnTheNextTick() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 2);
        ServerPlayer player = new ServerPlayer(level, false);
        player.gameMode.handleBlockBreakAction(BASE, Direction.WEST);
        // The break reports false and west is still 0 until the tick applies the chip. After that,
        // minX 0.25 shows a quarter cut from the west side, no item drops, and both the particles
        // and the hit sound come from the log.
        assertFalse(player.gameMode.destroyBlock(BASE));
        assertEquals(0, Game.log(level, BASE).getFace(Direction.WEST));
        level.tick();
        assertEquals(1, Game.log(level, BASE).getFace(Direction.WEST));
        assertEquals(0.25, level.getBlockState(BASE).getShape(level, BASE).bounds().minX, 1e-6);
        assertNull(Game.find(level, ItemEntity.class));
        BlockParticleOption particles = (BlockParticleOption) level.particles.get(0).options();
        assertSame(Blocks.OAK_LOG.defaultBlockState(), particles.getState());
        assertEquals("minecraft:block.wood.hit", level.sounds.get(0).sound().toString());
    }

    @Test
    void creativeBreakIsNotCancelled() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 2);
        // For a creative player the break goes through and the block becomes air.
        assertTrue(new ServerPlayer(level, true).gameMode.destroyBlock(BASE));
        level.tick();
        assertTrue(level.getBlockState(BASE).isAir());
    }

    @Test
    void aLogChippedThroughFellsTheSectionAboveIt() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 3);
        // The extra log below BASE checks that only BASE and what lies above it fall.
        level.setBlock(BASE.below(), Blocks.OAK_LOG.defaultBlockState(), 3);
        TreeFallEntity tree = Game.fell(level, new ServerPlayer(level, false), Direction.EAST);
        // Each chop ticks once, so game time 4 means the fourth chip on the east face felled the
        // tree. The three logs and the leaf are carried bottom to top, and nothing drops when it
        // falls.
        assertEquals(4, level.getGameTime());
        assertEquals(List.of(BASE, BASE.above(), BASE.above(2), BASE.above(3)), List.copyOf(tree.getBlocks().keySet()));
        assertEquals(Direction.EAST, tree.getFallDir());
        for (int i = 0; i < 4; i++) assertTrue(level.getBlockState(BASE.above(i)).isAir());
        assertTrue(level.getBlockState(BASE.below()).is(Blocks.OAK_LOG));
        assertNull(Game.find(level, ItemEntity.class));
    }

    @Test
    void fallingTreeHurtsOnceDropsLootWhereItLandsAndVanishes() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 5);
        // The pig stands at z -1.5, north of the trunk, on the side where this tree lands.
        LivingEntity pig = Game.pig(level, -1.5);
        TreeFallEntity tree = Game.fell(level, new ServerPlayer(level, false), Direction.NORTH);
        while (level.getEntities().contains(tree)) level.tick();
        // The tree lives 46 ticks, and the pig's health ends at 14.0. Six items drop, all within x
        // 0 to 1 and z -5 to 1, the strip north of the trunk where the tree lay. The first level
        // event recorded has type 2001.
        assertEquals(46, tree.tickCount);
        assertEquals(14.0F, pig.getHealth());
        List<AABB> drops = level.getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> e.getBoundingBox()).toList();
        assertEquals(6, drops.size());
        for (AABB box : drops) assertTrue(box.minZ < 1 && box.minZ > -5 && box.minX > 0 && box.maxX < 1, box.toString());
        List<String> sounds = level.sounds.stream().map(s -> s.sound().toString()).toList();
        assertTrue(sounds.containsAll(List.of("timberrr:tree_fall", "timberrr:tree_impact")));
        assertEquals(2001, level.levelEvents.get(0).type());
    }

    @Test
    void chippedLogHealsAfterDecayTicksAndTurnsBackIntoItsLog() throws Exception {
        // With decayTicks 40 and chips at game times 1 to 3, nothing heals through tick 59. At
        // tick 60 north loses one point and south's single point is gone. The block is still not a
        // log at tick 79, and at tick 80 it becomes the exact sideways state again with no block
        // entity.
        ServerLevel level = Game.world("decayTicks = 40");
        BlockState sideways = Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
        level.setBlock(BASE, sideways, 3);
        ServerPlayer player = new ServerPlayer(level, false);
        for (Direction face : List.of(Direction.NORTH, Direction.NORTH, Direction.SOUTH)) Game.chop(player, BASE, face);
        while (level.getGameTime() < 59) level.tick();
        assertEquals(2, Game.log(level, BASE).getFace(Direction.NORTH));
        level.tick();
        assertEquals(1, Game.log(level, BASE).getFace(Direction.NORTH));
        assertEquals(0, Game.log(level, BASE).getFace(Direction.SOUTH));
        while (level.getGameTime() < 79) level.tick();
        assertFalse(level.getBlockState(BASE).is(Blocks.OAK_LOG));
        level.tick();
        assertSame(sideways, level.getBlockState(BASE));
        assertNull(level.getBlockEntity(BASE));
    }

    @Test
    void chippedLogSurvivesSaveAndLoadAndSyncsToClients() throws Exception {
        ServerLevel level = Game.world();
        BlockState sideways = Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z);
        level.setBlock(BASE, sideways, 3);
        Game.chop(new ServerPlayer(level, false), BASE, Direction.EAST);
        ChoppedLogBlockEntity be = Game.log(level, BASE);
        // The saved copy and the client copy both keep the original state, faces in down, up,
        // north, south, west, east order with east at 1, and last touch 1, the game time of the
        // single chop. A Faces array of two bytes instead of six then loads as pristine.
        CompoundTag saved = be.saveWithFullMetadata(level.registryAccess());
        ChoppedLogBlockEntity loaded = (ChoppedLogBlockEntity) BlockEntity.loadStatic(BASE, be.getBlockState(), saved, level.registryAccess());
        ChoppedLogBlockEntity client = (ChoppedLogBlockEntity) new ClientLevel()
                .receiveBlock(BASE, be.getBlockState(), be.getUpdateTag(level.registryAccess()));
        for (ChoppedLogBlockEntity copy : List.of(loaded, client)) {
            assertSame(sideways, copy.getOriginalState());
            assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 1}, copy.rawFaces());
            assertEquals(1, copy.lastTouchTick());
        }
        saved.putByteArray("Faces", new byte[] {3, 3});
        assertTrue(((ChoppedLogBlockEntity) BlockEntity.loadStatic(BASE, be.getBlockState(), saved, level.registryAccess())).isPristine());
    }

    @Test
    void clientsGetTheFallingTreeThroughSpawnData() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 3);
        TreeFallEntity tree = Game.fell(level, new ServerPlayer(level, false), Direction.SOUTH);
        // The client copy received from the entity has the same carried blocks, fall direction,
        // slim position at BASE, slim box and position as the server's tree.
        TreeFallEntity copy = (TreeFallEntity) new ClientLevel().receiveEntity(tree);
        assertEquals(tree.getBlocks(), copy.getBlocks());
        assertEquals(Direction.SOUTH, copy.getFallDir());
        assertEquals(BASE, copy.getSlimPos());
        assertArrayEquals(tree.getSlimAabb(), copy.getSlimAabb());
        assertEquals(tree.position().toString(), copy.position().toString());
    }
}
