// Stand-in for the game's class: named, typed saved values. A missing key or a value of another
// type reads as the type's empty value, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public int getId() {
        return TAG_COMPOUND;
    }

    private static int typeOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof byte[]) return TAG_BYTE_ARRAY;
        return TAG_STRING;
    }

    /**
     * The game's contains also has a wildcard id that matches any numeric tag; this stub compares
     * ids exactly.
     */
    public boolean contains(String key, int type) {
        return values.containsKey(key) && typeOf(values.get(key)) == type;
    }

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putByteArray(String key, byte[] v) { values.put(key, v); }

    private Object read(String key, int type, Object empty) {
        return contains(key, type) ? values.get(key) : empty;
    }

    public long getLong(String key) { return (Long) read(key, TAG_LONG, 0L); }
    public String getString(String key) { return (String) read(key, TAG_STRING, ""); }
    public byte[] getByteArray(String key) { return (byte[]) read(key, TAG_BYTE_ARRAY, new byte[0]); }
    public CompoundTag getCompound(String key) { return (CompoundTag) read(key, TAG_COMPOUND, new CompoundTag()); }
}
