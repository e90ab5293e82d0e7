// Stand-in for the game's class: a block state property over an enum's values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> {
    private final String name;
    private final Class<T> type;

    private EnumProperty(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type);
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return List.of(type.getEnumConstants());
    }

    /** The value saved under its lower-case name, or null if there is none. */
    public T getValue(String value) {
        for (T v : type.getEnumConstants()) if (v.name().equalsIgnoreCase(value)) return v;
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
