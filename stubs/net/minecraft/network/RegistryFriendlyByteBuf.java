// Stand-in for the game's network buffer: values read back in the order and of the type they were written.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final Queue<Object> values = new ArrayDeque<>();

    public void writeByte(int v) { values.add((byte) v); }
    public void writeBoolean(boolean v) { values.add(v); }
    public void writeFloat(float v) { values.add(v); }
    public void writeVarInt(int v) { values.add(v); }
    public void writeBlockPos(BlockPos pos) { values.add(pos); }

    public byte readByte() { return (Byte) values.remove(); }
    public boolean readBoolean() { return (Boolean) values.remove(); }
    public float readFloat() { return (Float) values.remove(); }
    public int readVarInt() { return (Integer) values.remove(); }
    public BlockPos readBlockPos() { return (BlockPos) values.remove(); }
}
