/*
 * Tests the server-side chopping rules in a test world: when a chopped log fails, how its
 * collision box shrinks, which way a cut tree falls, what the falling section takes or leaves,
 * leaf damage to a mob, and chipping from a plain break. Each test makes a fresh world from Game,
 * sometimes with one config line, builds a tree at BASE and acts on it with a new ServerPlayer.
 * The chopped helper sets chips on the block entity directly, so the log rules are tested apart
 * from the player's aim.
 */
package com.fenvavel.timberrr;

import static com.fenvavel.timberrr.Game.BASE;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.entity.TreeFallEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import org.junit.jupiter.api.Test;

class ServerRulesTest {
    /**
     * The break action on BASE comes first so that Game.log finds the chopped log there. The chips
     * are then applied in the given order, each with 0 as the second argument.
     */
    private static ChoppedLogBlockEntity chopped(ServerLevel level, Direction... chips) {
        Game.tree(level, 1);
        new ServerPlayer(level, false).gameMode.handleBlockBreakAction(BASE, Direction.NORTH);
        ChoppedLogBlockEntity be = Game.log(level, BASE);
        for (Direction d : chips) be.chip(d, 0);
        return be;
    }

    @Test
    void logFailsOnOneFaceAtHitsPerFaceOrOnTwoOppositeFacesTogether() throws Exception {
        ServerLevel level = Game.world();
        // Three WEST hits and one NORTH hit must not fail the log, since no face and no opposite
        // pair has reached its limit yet.
        ChoppedLogBlockEntity be = chopped(level, Direction.WEST, Direction.WEST, Direction.WEST, Direction.NORTH);
        assertFalse(be.isFailed());
        // The fourth WEST hit reaches the default per-face limit.
        be.chip(Direction.WEST, 0);
        assertTrue(be.isFailed());
        // Two hits each on WEST and EAST fail the log together, though neither face alone has
        // four.
        assertTrue(chopped(Game.world(), Direction.WEST, Direction.WEST, Direction.EAST, Direction.EAST).isFailed());
        // With hitsPerFace = 1, a single hit on DOWN is already enough.
        assertTrue(chopped(Game.world("hitsPerFace = 1"), Direction.DOWN).isFailed());
    }

    @Test
    void shrunkenBoxIsCappedPerFaceAndPerAxis() throws Exception {
        ServerLevel level = Game.world();
        // With no chips the shape must be the very Shapes.block() instance, since assertSame
        // checks identity.
        assertSame(Shapes.block(), chopped(level).getCollisionShape());
        ChoppedLogBlockEntity be = chopped(level, Direction.WEST, Direction.WEST, Direction.WEST, Direction.WEST, Direction.WEST,
                Direction.EAST, Direction.EAST, Direction.EAST, Direction.NORTH, Direction.NORTH, Direction.NORTH, Direction.NORTH);
        float[] box = be.getShrunkenAabb();
        // The X depths, 0.85 from WEST and 0.75 from EAST, add up to 1.6. Both are scaled by
        // 0.95/1.6, so min X is about 0.5047 and max X about 0.5547, which leaves a 0.05 sliver.
        assertEquals(0.85f * 0.95f / 1.6f, box[0], 1e-5);
        assertEquals(1 - 0.75f * 0.95f / 1.6f, box[3], 1e-5);
        // NORTH has no opposite hits, so min Z keeps its full 0.85 and the unchipped SOUTH side
        // keeps max Z at exactly 1.
        assertEquals(0.85f, box[2], 1e-6);
        assertEquals(1f, box[5]);
    }

    @Test
    void fallDirectionFollowsTheSummedFaceDamage() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 3);
        ServerPlayer player = new ServerPlayer(level, false);
        // Three WEST chops against one EAST, so the summed damage points the fall WEST.
        for (Direction d : new Direction[] {Direction.WEST, Direction.WEST, Direction.WEST, Direction.EAST}) Game.chop(player, BASE, d);
        assertEquals(Direction.WEST, Game.find(level, TreeFallEntity.class).getFallDir());
    }

    @Test
    void fallingSectionLeavesDiagonalBranchesAndFollowsLeavesAndCapConfig() throws Exception {
        ServerLevel level = Game.world("maxFallBlocks = 16");
        Game.tree(level, 30);
        // The branch touches the trunk only diagonally, at offset (1, 2, 1), and must stay in the
        // world.
        BlockPos branch = BASE.offset(1, 2, 1);
        level.setBlock(branch, Blocks.OAK_LOG.defaultBlockState(), 3);
        TreeFallEntity tree = Game.fell(level, new ServerPlayer(level, false), Direction.NORTH);
        // The cap is 16, yet 17 blocks fall, and a log higher up at BASE.above(17) stays in place.
        assertEquals(17, tree.getBlocks().size());
        assertTrue(level.getBlockState(BASE.above(17)).is(Blocks.OAK_LOG));
        assertTrue(level.getBlockState(branch).is(Blocks.OAK_LOG));

        for (boolean withLeaves : new boolean[] {true, false}) {
            level = Game.world("fallWithLeaves = " + withLeaves);
            Game.tree(level, 2);
            tree = Game.fell(level, new ServerPlayer(level, false), Direction.NORTH);
            // The block at BASE.above(2) is in the falling set and turned to air only when
            // fallWithLeaves is true.
            assertEquals(withLeaves, tree.getBlocks().containsKey(BASE.above(2)));
            assertEquals(withLeaves, level.getBlockState(BASE.above(2)).isAir());
        }
    }

    @Test
    void entityHitOnlyByLeavesTakesLeafSweepDamage() throws Exception {
        ServerLevel level = Game.world("leafSweepDamage = 2.5");
        Game.tree(level, 5);
        LivingEntity pig = Game.pig(level, -5.5);
        TreeFallEntity tree = Game.fell(level, new ServerPlayer(level, false), Direction.NORTH);
        while (level.getEntities().contains(tree)) level.tick();
        // 17.5 is 20 less one 2.5 leaf-sweep hit, which shows the pig took no other damage.
        assertEquals(17.5F, pig.getHealth());
    }

    @Test
    void breakWithoutAClickChipsTheFaceThePlayerLooksAt() throws Exception {
        ServerLevel level = Game.world();
        Game.tree(level, 1);
        ServerPlayer player = new ServerPlayer(level, false);
        // The player stands at x -1.5 and looks at (0, 64.5, 0.5), a point the assertion below
        // expects to lie on the WEST face of BASE.
        player.setPos(-1.5, 64, 0.5);
        player.lookAt(new Vec3(0, 64.5, 0.5));
        // A break with no click beforehand must not destroy the log. After one tick, the face
        // being looked at has one hit.
        assertFalse(player.gameMode.destroyBlock(BASE));
        level.tick();
        assertEquals(1, Game.log(level, BASE).getFace(Direction.WEST));
    }
}
