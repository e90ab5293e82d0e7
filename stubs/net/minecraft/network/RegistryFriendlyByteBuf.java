// Stand-in for the game's network buffer: values written in order and read back in the same order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Io<T> {
        T run() throws IOException;
    }

    private static <T> T io(Io<T> step) {
        try {
            return step.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private DataInputStream in() {
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public void writeByte(int v) { io(() -> { out.writeByte(v); return null; }); }
    public void writeBoolean(boolean v) { io(() -> { out.writeBoolean(v); return null; }); }
    public void writeFloat(float v) { io(() -> { out.writeFloat(v); return null; }); }
    public void writeLong(long v) { io(() -> { out.writeLong(v); return null; }); }
    public void writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); }

    /** Seven bits a byte, low bits first, the top bit set while more bytes follow. */
    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte(v);
    }

    public byte readByte() { return io(() -> in().readByte()); }
    public boolean readBoolean() { return io(() -> in().readBoolean()); }
    public float readFloat() { return io(() -> in().readFloat()); }
    public long readLong() { return io(() -> in().readLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }
}
