/*
 * Turns breaking a log into incremental chopping. A starting left click on a log by a non-creative
 * player swaps it to the chopped-log block on both sides and records the clicked face. A server
 * break event on a log or chopped log is cancelled, queued per dimension as a PendingChip, and
 * answered with particles and a hit sound; after that level's tick the queue is drained and each
 * chip is applied to the block entity. When the block entity reports failure, the connected trunk
 * decides the fall direction, and the failed block plus the section above are silently removed and
 * handed to a new TreeFallEntity.
 */
package com.fenvavel.timberrr.event;

import com.fenvavel.timberrr.TimberFell;
import com.fenvavel.timberrr.block.ChoppedLogBlock;
import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.block.TimberFellBlocks;
import com.fenvavel.timberrr.entity.TreeFallEntity;
import com.fenvavel.timberrr.tree.TreeCrawler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class ChopHandler {

    /**
     * Last clicked face per player, because BreakEvent carries no face. Synchronized, because in
     * single-player the client and server threads both record clicks.
     */
    private static final Map<UUID, Direction> FACE_MEMORY = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Set only while triggerFall clears blocks, so that any break event raised during those
     * removals is not turned into a chip.
     */
    private static boolean suppressBreakIntercept = false;

    // 틱 경계로 미루기 위해 level 별 큐 + LevelTickEvent.Post 에서 처리.
    private static final Map<ResourceKey<Level>, Deque<PendingChip>> PENDING_CHIPS = new ConcurrentHashMap<>();

    /**
     * originalState is the log as it was before being swapped to the chopped block, so later steps
     * know which log to show and drop.
     */
    private record PendingChip(BlockPos pos, Direction chipFace, BlockState originalState) {}

    /** Silent remove 플래그: 드롭 억제 + 이웃 shape 갱신 생략 + 클라 동기화. */
    private static final int SILENT_REMOVE_FLAGS = Block.UPDATE_SUPPRESS_DROPS
            | Block.UPDATE_KNOWN_SHAPE
            | Block.UPDATE_CLIENTS;

    private ChopHandler() {}

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // 면 기억 — 서버/클라 양쪽에서 기록.
        Direction face = event.getFace();
        // A null face leaves the previously remembered face in place.
        if (face != null) {
            FACE_MEMORY.put(event.getEntity().getUUID(), face);
        }

        // Diagnostic logging only; it runs before the START check below, so it must not change
        // state.
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START) {
            TimberFell.LOG.info("[LCB] side={} action={} pos={} face={} entityCreative={} state={}",
                    event.getLevel().isClientSide ? "CLIENT" : "SERVER",
                    event.getAction(),
                    event.getPos(),
                    face,
                    event.getEntity() != null && event.getEntity().isCreative(),
                    event.getLevel().getBlockState(event.getPos()).getBlock());
        }

        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;

        // Swap 은 클라/서버 양쪽에서 수행해 클라 렌더가 즉시 ChoppedLogBlock 모델로 바뀜.
        Level level = event.getLevel();
        // Creative players keep normal instant breaking, and no swap happens.
        if (event.getEntity() != null && event.getEntity().isCreative()) return;

        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        if (!TreeCrawler.isLog(state)) return;

        // The current state serves as both arguments because it is still a plain log; if it is
        // already chopped, the existing block entity is returned and nothing changes.
        getOrCreateChoppedLogBE(level, pos, state, state);

        TimberFell.LOG.info("[LCB] side={} post-swap state={}",
                level.isClientSide ? "CLIENT" : "SERVER",
                level.getBlockState(pos).getBlock());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (suppressBreakIntercept) return;
        Level level = (Level) event.getLevel();
        // Chips, queueing and falls are server-side; the client only swaps the visual block on
        // click.
        if (level.isClientSide) return; // 서버에서만 처리

        BlockState state = event.getState();
        if (!TreeCrawler.isLogOrChopped(state)) return;

        // 크리에이티브 모드는 스킵.
        Player player = event.getPlayer();
        if (player != null && player.isCreative()) return;

        // Face comes from click memory, then a ray pick, then NORTH; UP/DOWN are flattened to
        // NORTH so chips are always on a side face.
        Direction chipFace = flattenToHorizontal(resolveFace(player, event.getPos()));

        // originalState 정리: 이미 ChoppedLogBlock 이면 BE 에 저장된 원본 사용.
        BlockPos pos = event.getPos().immutable();
        BlockState originalState;
        // An already swapped block stores the real log; an air value means it was never set, so
        // the event state is used instead.
        if (state.is(TimberFellBlocks.CHOPPED_LOG.get())
                && level.getBlockEntity(pos) instanceof ChoppedLogBlockEntity existingBe
                && !existingBe.getOriginalState().isAir()) {
            originalState = existingBe.getOriginalState();
        } else {
            originalState = state;
        }

        // Vanilla break 취소 — 대신 chip 큐로 처리.
        event.setCanceled(true);

        queueChip(level, new PendingChip(pos, chipFace, originalState));
        spawnChipParticles(level, pos, originalState, chipFace);
        level.playSound(null, pos, originalState.getSoundType().getHitSound(),
                SoundSource.BLOCKS, 0.9f, 0.7f);
    }

    private static void queueChip(Level level, PendingChip pending) {
        // One queue per dimension, created on the first chip there.
        PENDING_CHIPS.computeIfAbsent(level.dimension(), k -> new ArrayDeque<>()).add(pending);
    }

    // 매 레벨 Post 틱에서 pending chip 처리.
    @SubscribeEvent
    public static void onLevelTickPost(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        if (level.isClientSide) return;
        Deque<PendingChip> queue = PENDING_CHIPS.get(level.dimension());
        if (queue == null || queue.isEmpty()) return;
        // drain: 현재 틱 큐를 복제해 처리.
        List<PendingChip> drained = new ArrayList<>(queue);
        queue.clear();
        for (PendingChip pc : drained) {
            applyChip(level, pc);
        }
    }

    private static void applyChip(Level level, PendingChip pending) {
        BlockPos pos = pending.pos();
        BlockState current = level.getBlockState(pos);
        // The block may have been replaced between the break event and this tick, in which case
        // the chip is dropped.
        if (!TreeCrawler.isLogOrChopped(current)) return;
        ChoppedLogBlockEntity be = getOrCreateChoppedLogBE(level, pos, current, pending.originalState());
        if (be == null) return;

        // The chip itself and the failure rule are handled by the block entity; game time is
        // passed along with the face.
        be.chip(pending.chipFace(), level.getGameTime());

        if (be.isFailed()) {
            triggerFall(level, pos, pending.chipFace());
        }
    }

    /**
     * Returns the existing block entity for a chopped block, or null if it has none. Otherwise it
     * swaps in the chopped block with client sync and no neighbour shape updates, then stores the
     * original state, falling back to the pre-swap state when null is passed; it returns null if
     * no chopped block entity appears after the swap.
     */
    private static ChoppedLogBlockEntity getOrCreateChoppedLogBE(Level level, BlockPos pos,
            BlockState state, BlockState originalStateForNewSwaps) {
        // 이미 ChoppedLogBlock 이면 기존 BE 반환. 아니면 교체 후 원본 state 저장.
        if (state.is(TimberFellBlocks.CHOPPED_LOG.get())) {
            return level.getBlockEntity(pos) instanceof ChoppedLogBlockEntity be ? be : null;
        }
        BlockState chopped = TimberFellBlocks.CHOPPED_LOG.get().defaultBlockState();
        level.setBlock(pos, chopped, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        if (level.getBlockEntity(pos) instanceof ChoppedLogBlockEntity be) {
            BlockState orig = Objects.requireNonNullElse(originalStateForNewSwaps, state);
            be.setOriginalState(orig);
            return be;
        }
        return null;
    }

    /**
     * failed 로그와 그 위쪽 구역을 조용히 제거하고 fall entity 로 넘김.
     */
    private static void triggerFall(Level level, BlockPos failedPos, Direction chippedFace) {
        // 1) 트렁크 전체 블록 (fall direction 가중치계산 소스).
        Set<BlockPos> trunkLogs = TreeCrawler.collectConnectedLogs(level, failedPos);

        // 2) Fall direction — 가중치 합 방향.
        Direction fallDir = pickFallDirection(level, trunkLogs, chippedFace);

        // 3) 떨어질 구역.
        LinkedHashMap<BlockPos, BlockState> falling = TreeCrawler.collectFallingSection(level, failedPos);

        // 4) failed 는 applyChip 에서 이미 ChoppedLogBlock 로 swap + BE 저장해둬
        // originalState 가 BE 에 있다. falling map 앞쪽에 포함시켜 fall entity 블록 리스트에 추가.
        BlockState failedOriginal = null;
        // Read before the block is cleared below, because setting it to air removes this block
        // entity along with the stored log and box.
        float[] failedAabb = null;
        if (level.getBlockEntity(failedPos) instanceof ChoppedLogBlockEntity failedBe) {
            failedOriginal = failedBe.getOriginalState();
            failedAabb = failedBe.getShrunkenAabb();
        }
        if (failedOriginal != null && !failedOriginal.isAir()) {
            LinkedHashMap<BlockPos, BlockState> withFailed = new LinkedHashMap<>();
            // The failed block goes in first, so it becomes the first entry of the fall entity's
            // ordered block map.
            withFailed.put(failedPos.immutable(), failedOriginal);
            withFailed.putAll(falling);
            falling = withFailed;
        }

        // The finally block restores normal break interception even if a removal throws.
        suppressBreakIntercept = true;
        try {
            // failed 블록과 연쇄 블록들 silent remove.
            level.setBlock(failedPos, Blocks.AIR.defaultBlockState(), SILENT_REMOVE_FLAGS);
            for (BlockPos p : falling.keySet()) {
                if (p.equals(failedPos)) continue; // 이미 처리
                level.setBlock(p, Blocks.AIR.defaultBlockState(), SILENT_REMOVE_FLAGS);
            }
        } finally {
            suppressBreakIntercept = false;
        }

        // Nothing to animate when neither the failed block nor any section above yielded a state;
        // the blocks are still removed.
        if (falling.isEmpty()) return;

        // The failed position serves as both pivot and slim position, so its shrunken box sets the
        // tipping point.
        TreeFallEntity entity = new TreeFallEntity(level, failedPos, fallDir, falling, failedPos, failedAabb);
        level.addFreshEntity(entity);
    }

    /**
     * Fall direction 결정 — 트렁크 전체의 수평(N/S/E/W) 4방향 가중치 합 중 최댓값.
     *
     * 각 BE 의 {@link ChoppedLogBlockEntity#getFace(Direction)} 값을 모아 합이 가장 큰 방향 채택.
     */
    private static Direction pickFallDirection(Level level, Set<BlockPos> trunkLogs, Direction chippedFace) {
        // Only trunk logs that are already chopped blocks contribute; plain logs add nothing to
        // any direction.
        Map<Direction, Integer> sum = new EnumMap<>(Direction.class);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            sum.put(d, 0);
        }
        for (BlockPos p : trunkLogs) {
            if (level.getBlockEntity(p) instanceof ChoppedLogBlockEntity be) {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    sum.merge(d, be.getFace(d), Integer::sum);
                }
            }
        }
        // Starting at -1 makes the first horizontal direction with the largest sum win, so ties,
        // including all-zero sums, go to whichever comes first in the plane's iteration order. The
        // chipped face is kept only if every sum is -1 or below. Example: sums N 0, E 3, S 3, W 1
        // pick whichever of E and S is iterated first.
        int best = -1;
        Direction bestDir = flattenToHorizontal(chippedFace);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int v = sum.getOrDefault(d, 0);
            if (v > best) {
                best = v;
                bestDir = d;
            }
        }
        return bestDir;
    }

    private static Direction flattenToHorizontal(Direction face) {
        // Vertical faces cannot set a horizontal fall or chip direction, so they map to NORTH.
        if (face == Direction.UP || face == Direction.DOWN) return Direction.NORTH;
        return face;
    }

    /**
     * A remembered face wins even if it was recorded for another block; the ray pick (6 blocks, no
     * fluids) is used only when it hits this exact position.
     */
    private static Direction resolveFace(Player player, BlockPos pos) {
        if (player != null) {
            Direction stored = FACE_MEMORY.get(player.getUUID());
            if (stored != null) return stored;
            HitResult hr = player.pick(6.0, 0.0f, false);
            if (hr instanceof BlockHitResult bhr && bhr.getBlockPos().equals(pos)) {
                return bhr.getDirection();
            }
        }
        return Direction.NORTH;
    }

    private static void spawnChipParticles(Level level, BlockPos pos, BlockState state, Direction face) {
        // Particles are broadcast from the server level only; on any other level nothing is sent.
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        // Centred on the chipped face, e.g. EAST on the block at (10, 64, 5) gives (11.0, 64.5,
        // 5.5); 8 particles spread 0.2 per axis at speed 0.02.
        Vec3 center = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                center.x, center.y, center.z,
                8, 0.2, 0.2, 0.2, 0.02);
    }
}
