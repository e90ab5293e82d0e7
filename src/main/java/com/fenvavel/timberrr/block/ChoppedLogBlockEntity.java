package com.fenvavel.timberrr.block;

import com.fenvavel.timberrr.Config;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ChoppedLogBlockEntity extends BlockEntity {
    /** Max fraction the shrunken AABB can carve in from any single face. */
    private static final float MAX_INSET_FRACTION = 0.85f;
    /** Max combined inset of two opposing faces on one axis. */
    private static final float MAX_AXIS_INSET_TOTAL = 0.95f;

    /**
     * Fallback block when nothing was set or saved, so a restore never places air.
     */
    private BlockState originalState = Blocks.OAK_LOG.defaultBlockState();
    /** Indexed by Direction.get3DDataValue(): D=0,U=1,N=2,S=3,W=4,E=5. Each entry is the number
     *  of face-damage hits applied to that face (0..255 capped to fit byte). */
    private final byte[] faceDamage = new byte[6];
    private long lastTouchTick;

    public ChoppedLogBlockEntity(BlockPos pos, BlockState state) {
        super(TimberFellBlockEntities.CHOPPED_LOG.get(), pos, state);
    }

    public BlockState getOriginalState() {
        return originalState;
    }

    public void setOriginalState(BlockState s) {
        this.originalState = s == null || s.isAir() ? Blocks.OAK_LOG.defaultBlockState() : s;
        setChangedAndSync();
    }

    public int getFace(Direction d) {
        // Mask to read the stored byte as 0..255, not as a signed value.
        return faceDamage[d.get3DDataValue()] & 0xFF;
    }

    /**
     * Returns the live array; writes to it skip setChanged and client sync.
     */
    public byte[] rawFaces() {
        return faceDamage;
    }

    public void chip(Direction d, long tick) {
        int idx = d.get3DDataValue();
        // Saturates at 255 so a byte can't wrap back to 0.
        int v = Math.min(255, (faceDamage[idx] & 0xFF) + 1);
        faceDamage[idx] = (byte) v;
        lastTouchTick = tick;
        setChangedAndSync();
    }

    public int maxFaceDamage() {
        int m = 0;
        for (byte b : faceDamage) {
            int v = b & 0xFF;
            if (v > m) m = v;
        }
        return m;
    }

    /**
     * Failed when:
     *  - any single face has accumulated {@code hitsPerFace} damage, OR
     *  - any opposing pair (D+U, N+S, W+E) has accumulated {@code hitsPerFace} damage in total.
     */
    public boolean isFailed() {
        // Example with hits 4: West 2 plus East 2 fails, though neither face alone reached 4.
        int hits = Config.HITS_PER_FACE.get();
        if (maxFaceDamage() >= hits) return true;
        for (Direction d : POSITIVE_AXES) {
            if (getFace(d) + getFace(d.getOpposite()) >= hits) return true;
        }
        return false;
    }

    /**
     * One direction per axis; getOpposite() supplies the other face of each pair.
     */
    private static final Direction[] POSITIVE_AXES = {Direction.EAST, Direction.UP, Direction.SOUTH};

    /**
     * Strict > keeps the earlier direction on ties, so an undamaged log reports NORTH.
     */
    public Direction mostDamagedHorizontalFace() {
        Direction best = Direction.NORTH;
        int bestVal = -1;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int v = getFace(d);
            if (v > bestVal) {
                bestVal = v;
                best = d;
            }
        }
        return best;
    }

    public long lastTouchTick() {
        return lastTouchTick;
    }

    public boolean isPristine() {
        for (byte b : faceDamage) if (b != 0) return false;
        return true;
    }

    /** Reduces every face-damage by 1, used by the decay tick. */
    public void decayAll() {
        // Sync only when a value changed, to avoid an update packet every decay pass.
        boolean any = false;
        for (int i = 0; i < 6; i++) {
            int v = faceDamage[i] & 0xFF;
            if (v > 0) {
                faceDamage[i] = (byte) (v - 1);
                any = true;
            }
        }
        if (any) setChangedAndSync();
    }

    /**
     * The shrunken block AABB as the fraction each chopped face has carved off the unit cube.
     * Clamped per axis so opposing faces together never consume more than 95% of the block.
     *
     * Layout: {minX, minY, minZ, maxX, maxY, maxZ} in 0..1 block-local coordinates.
     */
    public float[] getShrunkenAabb() {
        // Example with hits 4: West 3 and East 3 give 0.75 each, a sum of 1.5. That is scaled by
        // 0.95/1.5 to about 0.475 each. A face at 4+ hits gives 1.0, capped at 0.85.
        int hits = Math.max(1, Config.HITS_PER_FACE.get());
        // Each face has its own cap, but each AXIS gets a combined cap across its two opposing
        // faces. D+U damage of (0.85+0.85=1.7) wouldn't fit; clamp the pair to a sum of 0.95.
        float insetWest = Math.min(MAX_INSET_FRACTION, (float) getFace(Direction.WEST) / hits);
        float insetEast = Math.min(MAX_INSET_FRACTION, (float) getFace(Direction.EAST) / hits);
        float insetDown = Math.min(MAX_INSET_FRACTION, (float) getFace(Direction.DOWN) / hits);
        float insetUp = Math.min(MAX_INSET_FRACTION, (float) getFace(Direction.UP) / hits);
        float insetNorth = Math.min(MAX_INSET_FRACTION, (float) getFace(Direction.NORTH) / hits);
        float insetSouth = Math.min(MAX_INSET_FRACTION, (float) getFace(Direction.SOUTH) / hits);

        // Per-axis clamp on the combined inset so the AABB never collapses inside-out.
        float[] x = clampAxis(insetWest, insetEast);
        insetWest = x[0]; insetEast = x[1];
        float[] y = clampAxis(insetDown, insetUp);
        insetDown = y[0]; insetUp = y[1];
        float[] z = clampAxis(insetNorth, insetSouth);
        insetNorth = z[0]; insetSouth = z[1];

        return new float[] {
                insetWest, insetDown, insetNorth,
                1 - insetEast, 1 - insetUp, 1 - insetSouth
        };
    }

    /** If a+b exceeds MAX_AXIS_INSET_TOTAL, scale both down proportionally. */
    private static float[] clampAxis(float a, float b) {
        float sum = a + b;
        if (sum <= MAX_AXIS_INSET_TOTAL) return new float[] {a, b};
        // Proportional scaling keeps the ratio between the two faces while capping their sum.
        float scale = MAX_AXIS_INSET_TOTAL / sum;
        return new float[] {a * scale, b * scale};
    }

    /**
     * Collision shape built from the shrunken AABB; a full block when no face is damaged.
     */
    public VoxelShape getCollisionShape() {
        float[] b = getShrunkenAabb();
        // Keep the shape at least 0.05 thick on every axis.
        float minX = Math.min(b[0], b[3] - 0.05f);
        float minY = Math.min(b[1], b[4] - 0.05f);
        float minZ = Math.min(b[2], b[5] - 0.05f);
        // The full cube is returned only for an undamaged log; any inset builds a fresh box.
        if (minX == b[0] && minY == b[1] && minZ == b[2] && b[3] == 1.0f && b[4] == 1.0f && b[5] == 1.0f
                && b[0] == 0.0f && b[1] == 0.0f && b[2] == 0.0f) {
            return Shapes.block();
        }
        return Shapes.box(minX, minY, minZ, b[3], b[4], b[5]);
    }

    public void serverTick() {
        if (level == null || level.isClientSide) return;
        long now = level.getGameTime();
        // Decay runs only on ticks that are multiples of 20.
        if ((now % 20L) != 0) return;
        long delay = Config.DECAY_TICKS.get();
        // decayAll leaves lastTouchTick alone. With delay 600 and a touch at tick 1000, decay
        // starts at 1600 and removes one point from every face each 20 ticks until a new chip.
        if (lastTouchTick > now - delay) return;
        decayAll();
        if (isPristine()) {
            // UPDATE_ALL notifies neighbours and clients. The original block replaces this one, so
            // this entity is removed.
            level.setBlock(getBlockPos(), originalState, Block.UPDATE_ALL);
        }
    }

    private void setChangedAndSync() {
        setChanged();
        if (level != null && !level.isClientSide) {
            BlockState s = getBlockState();
            // Same old and new state: this only pushes getUpdatePacket to clients.
            level.sendBlockUpdated(getBlockPos(), s, s, Block.UPDATE_ALL);
        }
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put("Original", NbtUtils.writeBlockState(originalState));
        // Clone so the saved tag does not share the live array.
        tag.putByteArray("Faces", faceDamage.clone());
        tag.putLong("LastTouch", lastTouchTick);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        if (tag.contains("Original", Tag.TAG_COMPOUND)) {
            HolderLookup.RegistryLookup<Block> blocks = provider.lookupOrThrow(Registries.BLOCK);
            originalState = NbtUtils.readBlockState(blocks, tag.getCompound("Original"));
        }
        byte[] arr = tag.getByteArray("Faces");
        // Any length other than 6 resets all faces to undamaged.
        if (arr.length == 6) System.arraycopy(arr, 0, faceDamage, 0, 6);
        else Arrays.fill(faceDamage, (byte) 0);
        // A missing key reads as 0, so decay is due as soon as the delay has passed since tick 0.
        lastTouchTick = tag.getLong("LastTouch");
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Only the saveAdditional fields, no id or position.
        return saveCustomOnly(provider);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        loadCustomOnly(tag, provider);
    }
}
