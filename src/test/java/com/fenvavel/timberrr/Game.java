/*
 * Test fixture for the test classes. Its static block loads the mod the first time the class is
 * used, so any test reaching Game has filled registries. It builds worlds from TOML lines, places
 * trunks and pigs, and drives a chop the way a player does: left-click, break, then one tick. fell
 * repeats that on BASE until a falling tree appears.
 */
package com.fenvavel.timberrr;

import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.client.TimberFellClient;
import com.fenvavel.timberrr.entity.TreeFallEntity;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** The game's part for the tests: the mod is loaded once per run, as the game loads it once. */
public final class Game {
    public static final BlockPos BASE = new BlockPos(0, 64, 0);

    static {
        try {
            // A reflective failure becomes an ExceptionInInitializerError. The class then fails to
            // initialise, and any later use of Game fails with NoClassDefFoundError.
            ModLoader.load(Dist.CLIENT, TimberFell.class, TimberFellClient.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A new world whose server config file holds the given TOML lines. */
    public static ServerLevel world(String... toml) throws Exception {
        // Every call uses a new temporary folder. With no arguments the config file is written
        // empty, and ServerJobsTest reads decayTicks as 600 from such a world.
        Path dir = Files.createTempDirectory("world");
        Files.createDirectories(dir.resolve("serverconfig"));
        Files.writeString(dir.resolve("serverconfig/timberrr-server.toml"), String.join("\n", toml));
        return new ServerLevel(dir);
    }

    /** A trunk of logs from BASE up, with one leaf on top. */
    public static void tree(ServerLevel level, int logs) {
        // Logs fill BASE up to BASE.above(logs - 1) and the leaf goes one above. tree(level, 4)
        // puts logs at y 64 to 67 and the leaf at y 68.
        for (int i = 0; i < logs; i++) level.setBlock(BASE.above(i), Blocks.OAK_LOG.defaultBlockState(), 3);
        level.setBlock(BASE.above(logs), Blocks.OAK_LEAVES.defaultBlockState(), 3);
    }

    /** Left-click and break on the face, then one world tick. */
    public static void chop(ServerPlayer player, BlockPos pos, Direction face) {
        player.gameMode.handleBlockBreakAction(pos, face);
        // A survival break on the log is cancelled and the chip lands during the tick, so the tick
        // is part of every chop.
        player.gameMode.destroyBlock(pos);
        ((ServerLevel) player.level()).tick();
    }

    public static LivingEntity pig(ServerLevel level, double z) {
        LivingEntity pig = EntityType.PIG.create(level);
        // The pig goes at x 0.5 on BASE's layer. z = -1.5 is the middle of the block two north of
        // BASE.
        pig.setPos(0.5, 64, z);
        level.addFreshEntity(pig);
        return pig;
    }

    public static ChoppedLogBlockEntity log(ServerLevel level, BlockPos pos) {
        // This returns null when no block entity is present and throws ClassCastException for any
        // other kind.
        return (ChoppedLogBlockEntity) level.getBlockEntity(pos);
    }

    public static <T extends Entity> T find(ServerLevel level, Class<T> type) {
        // This returns the first match in the level's iteration order, or null.
        return level.getEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    public static TreeFallEntity fell(ServerLevel level, ServerPlayer player, Direction face) {
        // There are at most 64 chops with one tick each. The result is null if no falling tree
        // appeared by then.
        for (int i = 0; i < 64 && find(level, TreeFallEntity.class) == null; i++) chop(player, BASE, face);
        return find(level, TreeFallEntity.class);
    }

    private Game() {}
}
