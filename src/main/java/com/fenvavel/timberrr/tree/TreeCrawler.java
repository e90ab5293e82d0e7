/*
 * Finds the blocks of a tree that come down when the block at a position gives way, and separately
 * gathers the whole connected log mass around a position. collectFallingSection first walks logs
 * and chopped logs breadth-first, only above the failed position. Then, when the config allows, it
 * walks leaves outward from those logs, and both phases share one configured size cap. Chopped
 * logs are recorded with the state returned by resolveOriginalState rather than their own block
 * state.
 */
package com.fenvavel.timberrr.tree;

import com.fenvavel.timberrr.Config;
import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.block.TimberFellBlocks;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class TreeCrawler {

    /**
     * Upper bound on positions marked visited in one log search, applied in addition to the
     * configured block cap.
     */
    private static final int MAX_VISIT = 4096;
    /**
     * Deepest leaf step allowed, counted from a seed leaf at depth 0 next to a log, so leaves up
     * to seven steps from the nearest collected log can be taken.
     */
    private static final int LEAF_REACH = 6;

    private TreeCrawler() {}

    // Collect chopped/log blocks in the falling section (strictly above failedPos) and nearby leaves.
    public static LinkedHashMap<BlockPos, BlockState> collectFallingSection(Level level, BlockPos failedPos) {
        LinkedHashMap<BlockPos, BlockState> result = new LinkedHashMap<>();
        Set<BlockPos> visitedLogs = new HashSet<>();
        Deque<BlockPos> logFrontier = new ArrayDeque<>();
        int cap = Config.MAX_FALL_BLOCKS.get();
        // Lowest Y either walk may enter: with failedPos at Y 64, nothing at Y 64 or below is
        // collected, even if it connects around the side.
        int cutY = failedPos.getY() + 1;

        BlockPos startCandidate = failedPos.above();
        BlockState startState = level.getBlockState(startCandidate);
        // The walk starts only from the block straight above; if that is not a log or chopped log,
        // the result is empty and no leaves are gathered either.
        if (isLogOrChopped(startState)) {
            visitedLogs.add(startCandidate);
            logFrontier.add(startCandidate);
        }

        // Stops when the frontier empties, the configured cap is reached, or 4096 positions have
        // been marked visited.
        while (!logFrontier.isEmpty() && result.size() < cap && visitedLogs.size() < MAX_VISIT) {
            BlockPos cur = logFrontier.poll();
            BlockState state = level.getBlockState(cur);
            if (!isLogOrChopped(state)) continue;

            BlockState orig = resolveOriginalState(level, cur, state);
            // Keys are stored immutable so they stay valid in the map, and insertion order puts
            // logs in breadth-first order ahead of any leaves.
            result.put(cur.immutable(), orig);

            for (Direction dir : Direction.values()) {
                BlockPos next = cur.relative(dir);
                if (next.getY() < cutY) continue;
                if (visitedLogs.contains(next)) continue;
                BlockState ns = level.getBlockState(next);
                if (isLogOrChopped(ns)) {
                    visitedLogs.add(next);
                    logFrontier.add(next);
                }
            }
        }

        if (!Config.FALL_WITH_LEAVES.get()) return result;

        // BFS leaves touching fallen logs, depth-limited.
        Deque<LeafNode> leafFrontier = new ArrayDeque<>();
        Set<BlockPos> visitedLeaves = new HashSet<>();

        // Seeds are leaves above the cut that touch any collected log, all at depth 0.
        for (BlockPos logPos : result.keySet()) {
            for (Direction dir : Direction.values()) {
                BlockPos n = logPos.relative(dir);
                if (n.getY() < cutY) continue;
                if (visitedLeaves.contains(n)) continue;
                BlockState ns = level.getBlockState(n);
                if (isLeaf(ns)) {
                    visitedLeaves.add(n);
                    leafFrontier.add(new LeafNode(n.immutable(), 0));
                }
            }
        }

        // Leaves count against the same cap as logs, so with a cap of 100 and 80 logs already
        // collected, at most 20 leaves are added.
        while (!leafFrontier.isEmpty() && result.size() < cap) {
            LeafNode node = leafFrontier.poll();
            BlockState state = level.getBlockState(node.pos);
            if (!isLeaf(state)) continue;
            result.put(node.pos, state);
            // A leaf at the reach limit is kept, but its neighbours are not explored.
            if (node.depth >= LEAF_REACH) continue;
            for (Direction dir : Direction.values()) {
                BlockPos n = node.pos.relative(dir);
                if (n.getY() < cutY) continue;
                if (visitedLeaves.contains(n)) continue;
                BlockState ns = level.getBlockState(n);
                if (isLeaf(ns)) {
                    visitedLeaves.add(n);
                    leafFrontier.add(new LeafNode(n.immutable(), node.depth + 1));
                }
            }
        }

        return result;
    }

    // Collect all 6-connected log/chopped-log blocks starting from `start`, no height constraint.
    public static Set<BlockPos> collectConnectedLogs(Level level, BlockPos start) {
        // The start position is included whether or not it holds a log; neighbours are added only
        // if they are logs or chopped logs.
        Set<BlockPos> out = new HashSet<>();
        Deque<BlockPos> q = new ArrayDeque<>();
        q.add(start);
        out.add(start);
        // The size check runs once per dequeued position, so a single expansion can push the set
        // up to five past 4096.
        while (!q.isEmpty() && out.size() < MAX_VISIT) {
            BlockPos cur = q.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = cur.relative(dir);
                if (out.contains(next)) continue;
                BlockState ns = level.getBlockState(next);
                if (isLogOrChopped(ns)) {
                    out.add(next.immutable());
                    q.add(next);
                }
            }
        }
        return out;
    }

    public static boolean isLogOrChopped(BlockState s) {
        return s.is(BlockTags.LOGS) || s.is(TimberFellBlocks.CHOPPED_LOG.get());
    }

    public static boolean isLog(BlockState s) {
        return s.is(BlockTags.LOGS);
    }

    public static boolean isLeaf(BlockState s) {
        return s.is(BlockTags.LEAVES);
    }

    /**
     * Returns the block entity's stored state for a chopped log that has one that is not air; any
     * other block, or a chopped log without such data, yields the state passed in.
     */
    public static BlockState resolveOriginalState(Level level, BlockPos pos, BlockState state) {
        if (state.is(TimberFellBlocks.CHOPPED_LOG.get())
                && level.getBlockEntity(pos) instanceof ChoppedLogBlockEntity be
                && !be.getOriginalState().isAir()) {
            return be.getOriginalState();
        }
        return state;
    }

    /**
     * depth counts leaf-to-leaf steps from the seed leaf.
     */
    private record LeafNode(BlockPos pos, int depth) {}
}
