/*
 * A non-saved entity that carries a snapshot of a felled tree's blocks, tips them about a pivot
 * toward one horizontal direction, then removes itself. The constructor copies the block map and
 * optional slim box, and writeSpawnData/readSpawnData send the same fields to clients so they can
 * compute the same rotation from getAnimationAngle and rotatedWorldPos. On the server, tick plays
 * the fall sound on tick 1, damages living entities close to the rotated blocks while falling,
 * drops each block's loot once at its landed spot at tick 40, and discards the entity after the
 * bounce at tick 46.
 */
package com.fenvavel.timberrr.entity;

import com.fenvavel.timberrr.Config;
import com.fenvavel.timberrr.sound.TimberFellSounds;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public class TreeFallEntity extends Entity implements IEntityWithComplexSpawn {

    /**
     * The fall takes 40 ticks and is followed by a 6-tick bounce that peaks at 4 degrees;
     * hasLanded, tick and getAnimationAngle all derive their timing from these values.
     */
    public static final int FALL_ANIM_TICKS = 40;
    public static final int BOUNCE_ANIM_TICKS = 6;
    public static final float BOUNCE_DEGREES = 4.0F;
    private static final int TICK_FALL_START = 1;

    /**
     * Keys are absolute world positions rather than offsets from the pivot; insertion order is
     * kept so spawn data is written and rebuilt in the same order.
     */
    private final LinkedHashMap<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private Direction fallDir = Direction.NORTH;
    private BlockPos pivot = BlockPos.ZERO;
    private BlockPos slimPos;
    /**
     * Six floats within the pivot block; getPivotOffset pairs indices 0/3 for x and 2/5 for z and
     * takes index 1 as the bottom.
     */
    private float[] slimAabb;
    /**
     * Entity IDs already damaged by this fall, so each entity takes at most one hit per tree.
     */
    private final Set<Integer> hurtIds = new HashSet<>();
    /**
     * tickCount stays at or above 40 until discard, so this flag is what limits loot to one drop.
     */
    private boolean droppedLoot;

    public TreeFallEntity(EntityType<? extends TreeFallEntity> type, Level level) {
        super(type, level);
        // Marks the entity as obstructing block placement inside its bounding box.
        this.blocksBuilding = true;
    }

    public TreeFallEntity(Level level, BlockPos pivot, Direction fallDir,
                          LinkedHashMap<BlockPos, BlockState> blocks,
                          BlockPos slimPos, float[] slimAabb) {
        // Pivot, map and slim box are copied (immutable(), putAll, clone()), so later changes to
        // the caller's objects do not alter the animation.
        this(TimberFellEntities.TREE_FALL.get(), level);
        this.pivot = pivot.immutable();
        this.fallDir = fallDir;
        this.blocks.putAll(blocks);
        this.slimPos = slimPos == null ? null : slimPos.immutable();
        this.slimAabb = slimAabb == null ? null : slimAabb.clone();
        // Entity sits at the horizontal centre and bottom of the pivot block, the same spot
        // readSpawnData recomputes on clients.
        setPos(pivot.getX() + 0.5, pivot.getY(), pivot.getZ() + 0.5);
    }

    /**
     * No synced data and no save data: with noSave on the type, all state reaches clients only
     * through the spawn packet.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public LinkedHashMap<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    public Direction getFallDir() {
        return fallDir;
    }

    public BlockPos getPivot() {
        return pivot;
    }

    public BlockPos getSlimPos() {
        return slimPos;
    }

    public float[] getSlimAabb() {
        return slimAabb;
    }

    /**
     * Tipping point inside the pivot block: horizontal centre and bottom of the slim box, e.g. x
     * 0.3..0.7, y 0.1, z 0.2..0.8 gives (0.5, 0.1, 0.5); without a valid six-float box it uses the
     * block's bottom centre.
     */
    public Vec3 getPivotOffset() {
        if (slimAabb == null || slimAabb.length != 6) {
            return new Vec3(0.5, 0, 0.5);
        }
        double px = (slimAabb[0] + slimAabb[3]) / 2.0;
        double py = slimAabb[1];
        double pz = (slimAabb[2] + slimAabb[5]) / 2.0;
        return new Vec3(px, py, pz);
    }

    /**
     * Height is the highest block above the pivot plus one, e.g. pivot y 64 and top block y 70
     * give 7; blocks below the pivot never lower it, and an empty map gives 1.
     */
    public int trunkHeight() {
        int maxDy = 0;
        for (BlockPos p : blocks.keySet()) {
            int dy = p.getY() - pivot.getY();
            if (dy > maxDy) {
                maxDy = dy;
            }
        }
        return maxDy + 1;
    }

    /**
     * Returns the tilt from upright in radians: 90·(1−cos(πt/2)) degrees eases from 0 to 90 over
     * ticks 0..40 (tick 20 gives about 26.4°), then a sine bump adds up to 4° during ticks 40..46
     * (peak 94° at tick 43), and the angle stays at 90° after that.
     */
    public float getAnimationAngle(float partialTicks) {
        float t = (tickCount + partialTicks) / FALL_ANIM_TICKS;
        float fallDeg;
        if (t <= 1.0F) {
            fallDeg = 90.0F * (float) Math.cos(t * (float) (Math.PI / 2.0));
        } else {
            fallDeg = 0.0F;
        }
        float bounceRange = (float) BOUNCE_ANIM_TICKS / FALL_ANIM_TICKS;
        float bouncePhase = (t - 1.0F) / bounceRange;
        float bounceDeg = 0.0F;
        if (bouncePhase > 0.0F && bouncePhase < 1.0F) {
            bounceDeg = (float) Math.sin(bouncePhase * Math.PI) * BOUNCE_DEGREES;
        }
        return (float) Math.toRadians(90.0F - fallDeg + bounceDeg);
    }

    /**
     * True from tick 46, the end of fall plus bounce.
     */
    public boolean hasLanded() {
        return tickCount >= FALL_ANIM_TICKS + BOUNCE_ANIM_TICKS;
    }

    @Override
    public void tick() {
        super.tick();
        // Sound, damage, loot and removal all happen only on the server; clients only render the
        // animation.
        if (!level().isClientSide) {
            if (tickCount == TICK_FALL_START) {
                level().playSound(null, pivot, TimberFellSounds.TREE_FALL.get(), SoundSource.BLOCKS, 2.0F, 1.0F);
            }
            // Sweeps run through tick 40 inclusive, the moment the tree reaches horizontal.
            if (tickCount <= FALL_ANIM_TICKS) {
                sweepEntities();
            }
            // Loot falls at tick 40 while the bounce is still animating, and before the discard
            // check, so it is dropped before the entity can be removed.
            if (!droppedLoot && tickCount >= FALL_ANIM_TICKS) {
                depositLoot((ServerLevel) level());
                droppedLoot = true;
            }
            if (hasLanded()) {
                discard();
            }
        }
    }

    /**
     * Checks entities in a cube around the pivot inflated by trunk height + 1 on every side,
     * enough to cover the arc in any direction, and tests each unhit living entity against every
     * block's rotated centre at the current whole tick.
     */
    private void sweepEntities() {
        int trunk = trunkHeight();
        AABB arc = new AABB(pivot).inflate(trunk + 1);
        double sweepDmg = Config.SWEEP_DAMAGE.get();
        double leafDmg = Config.LEAF_SWEEP_DAMAGE.get();
        // Both configured damages at zero or below means nothing can be hurt, so the rotation work
        // is skipped.
        if (sweepDmg <= 0 && leafDmg <= 0) {
            return;
        }
        float angleNow = getAnimationAngle(0f);
        for (LivingEntity le : level().getEntitiesOfClass(LivingEntity.class, arc)) {
            if (hurtIds.contains(le.getId())) {
                continue;
            }
            if (le.isSpectator() || !le.isAlive()) {
                continue;
            }
            Vec3 ep = le.position();
            boolean logHit = false;
            boolean leafHit = false;
            for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
                Vec3 world = rotatedWorldPos(entry.getKey(), angleNow);
                // 2.25 is 1.5 squared, measured from the entity's position (its feet) to the
                // rotated block centre.
                if (world.distanceToSqr(ep) < 2.25) {
                    if (entry.getValue().is(BlockTags.LEAVES)) {
                        // A leaf hit keeps scanning because a later log within range should still
                        // apply the heavier log damage.
                        leafHit = true;
                    } else {
                        logHit = true;
                        break;
                    }
                }
            }
            // Log contact outranks leaf contact; if the applicable damage is zero, the entity is
            // not recorded and can still be hit later by a log.
            float dmg = logHit ? (float) sweepDmg : leafHit ? (float) leafDmg : 0F;
            if (dmg > 0) {
                le.hurt(damageSources().fallingBlock(this), dmg);
                hurtIds.add(le.getId());
            }
        }
    }

    /**
     * Each block is rotated to the fully fallen angle of π/2, and its drops are computed with no
     * breaking entity at the block position it lands in, then popped there.
     */
    private void depositLoot(ServerLevel level) {
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos original = entry.getKey();
            BlockState state = entry.getValue();
            Vec3 world = rotatedWorldPos(original, (float) (Math.PI / 2.0));
            BlockPos landed = BlockPos.containing(world);
            List<ItemStack> drops = Block.getDrops(state, level, landed, null);
            for (ItemStack stack : drops) {
                Block.popResource(level, landed, stack);
            }
            level.levelEvent(2001, landed, Block.getId(state));
        }
        // Crash sound plays where the block halfway up the trunk lands, e.g. height 7 rotates
        // pivot.above(3).
        BlockPos crashCenter = BlockPos.containing(rotatedWorldPos(pivot.above(trunkHeight() / 2), (float) (Math.PI / 2.0)));
        level.playSound(null, crashCenter, TimberFellSounds.TREE_IMPACT.get(), SoundSource.BLOCKS, 2.0F, 1.0F);
    }

    /**
     * Splits a block centre's offset from the pivot point into a part along fallDir (h), a
     * vertical part (dy) and a sideways remainder, and rotates only the h/dy pair by theta.
     * Example: fallDir EAST, default offset, block 3 above pivot: h = 0, dy = 3.5, and at π/2 it
     * gives h2 = 3.5, y2 = 0, so the centre lands 3.5 blocks east at the pivot's bottom height.
     */
    public Vec3 rotatedWorldPos(BlockPos original, float theta) {
        Vec3 off = getPivotOffset();
        double pivotWorldX = pivot.getX() + off.x;
        double pivotWorldY = pivot.getY() + off.y;
        double pivotWorldZ = pivot.getZ() + off.z;
        double dx = original.getX() + 0.5 - pivotWorldX;
        double dy = original.getY() + 0.5 - pivotWorldY;
        double dz = original.getZ() + 0.5 - pivotWorldZ;
        double horizX = fallDir.getStepX();
        double horizZ = fallDir.getStepZ();
        double h = dx * horizX + dz * horizZ;
        double perpX = dx - h * horizX;
        double perpZ = dz - h * horizZ;
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        double h2 = h * cos + dy * sin;
        double y2 = -h * sin + dy * cos;
        double outX = perpX + h2 * horizX;
        double outZ = perpZ + h2 * horizZ;
        return new Vec3(pivotWorldX + outX, pivotWorldY + y2, pivotWorldZ + outZ);
    }

    /**
     * Field order here must match readSpawnData exactly; block states travel as numeric IDs from
     * Block.getId and are resolved with Block.stateById.
     */
    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pivot);
        buf.writeByte(fallDir.get3DDataValue());
        buf.writeVarInt(blocks.size());
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            buf.writeBlockPos(entry.getKey());
            buf.writeVarInt(Block.getId(entry.getValue()));
        }
        // Slim data is sent only when the position and a six-float box are both present; otherwise
        // clients get nulls and fall back to the default pivot offset.
        boolean hasSlim = slimPos != null && slimAabb != null && slimAabb.length == 6;
        buf.writeBoolean(hasSlim);
        if (hasSlim) {
            buf.writeBlockPos(slimPos);
            for (int i = 0; i < 6; i++) {
                buf.writeFloat(slimAabb[i]);
            }
        }
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buf) {
        // Replaces every field from the packet, clearing the block map first so a reused entity
        // keeps no stale blocks.
        pivot = buf.readBlockPos();
        fallDir = Direction.from3DDataValue(buf.readByte());
        int n = buf.readVarInt();
        blocks.clear();
        for (int i = 0; i < n; i++) {
            BlockPos p = buf.readBlockPos();
            int stateId = buf.readVarInt();
            blocks.put(p, Block.stateById(stateId));
        }
        boolean hasSlim = buf.readBoolean();
        if (hasSlim) {
            slimPos = buf.readBlockPos();
            float[] aabb = new float[6];
            for (int i = 0; i < 6; i++) {
                aabb[i] = buf.readFloat();
            }
            slimAabb = aabb;
        } else {
            slimPos = null;
            slimAabb = null;
        }
        setPos(pivot.getX() + 0.5, pivot.getY(), pivot.getZ() + 0.5);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distSqr) {
        return distSqr < 256 * 256;
    }

    /**
     * Not attackable, pickable or pushable and emitting no movement sounds, so players and other
     * entities cannot interact with or shove the falling tree.
     */
    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected Entity.MovementEmission getMovementEmission() {
        return Entity.MovementEmission.NONE;
    }
}
