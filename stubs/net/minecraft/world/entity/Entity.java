// Stand-in for the game's class: a thing in the world with a position, an id and a tick count.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    public int tickCount;
    protected boolean blocksBuilding;
    private Vec3 position = new Vec3(0, 0, 0);
    /**
     * The game derives the view vector from the rotation angles; this stub stores it directly, and
     * only lookAt changes it.
     */
    private Vec3 viewVector = new Vec3(0, 0, 1);
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData(new SynchedEntityData.Builder(this));
    }

    /** The game's entities define, save and load their own data; the stand-in's have none. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    protected void addAdditionalSaveData(CompoundTag tag) {}

    public void tick() {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    public DamageSources damageSources() { return level.damageSources(); }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + type.getHeight(), position.z + half);
    }

    public boolean shouldRenderAtSqrDistance(double distSqr) {
        // Fixed at 64 blocks here; the game scales the limit by the bounding box size and a view
        // scale.
        return distSqr < 64 * 64;
    }

    public boolean isAttackable() { return true; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }

    protected MovementEmission getMovementEmission() {
        return MovementEmission.ALL;
    }

    /** Turns the entity to look from its eyes at the target. */
    public void lookAt(Vec3 target) {
        Vec3 eye = position.add(0, type.getHeight() * 0.85, 0);
        Vec3 d = target.add(-eye.x, -eye.y, -eye.z);
        viewVector = d.scale(1.0 / Math.sqrt(d.distanceToSqr(new Vec3(0, 0, 0))));
    }

    /**
     * The first non-air block along the view ray from the eyes, up to the distance, and the face the
     * ray entered it through; null when the ray reaches none.
     */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        // The game traces with level.clip and returns a miss result rather than null; this stub
        // samples points along the ray and ignores partialTicks and hitFluids.
        Vec3 eye = position.add(0, type.getHeight() * 0.85, 0);
        BlockPos prev = BlockPos.containing(eye);
        for (double t = 0; t <= distance; t += 0.01) {
            Vec3 p = eye.add(viewVector.x * t, viewVector.y * t, viewVector.z * t);
            BlockPos b = BlockPos.containing(p);
            if (b.equals(prev)) continue;
            if (!level.getBlockState(b).isAir()) {
                Direction face = Direction.UP;
                int best = Integer.MIN_VALUE;
                for (Direction d : Direction.values()) {
                    int along = d.getStepX() * (prev.getX() - b.getX()) + d.getStepY() * (prev.getY() - b.getY())
                            + d.getStepZ() * (prev.getZ() - b.getZ());
                    if (along > best) {
                        best = along;
                        face = d;
                    }
                }
                return new BlockHitResult(p, face, b, false);
            }
            prev = b;
        }
        return null;
    }

    public enum MovementEmission { NONE, SOUNDS, EVENTS, ALL }
}
