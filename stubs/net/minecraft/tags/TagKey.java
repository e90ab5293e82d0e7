// Stand-in for the game's class: a named tag; the stand-in keeps its members on it.
package net.minecraft.tags;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;
    private final Set<T> members = new HashSet<>();

    TagKey(ResourceLocation location) {
        this.location = location;
    }

    @SafeVarargs
    public final void add(T... values) {
        Collections.addAll(members, values);
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public String toString() {
        return "#" + location;
    }
}
