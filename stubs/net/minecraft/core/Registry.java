// Stand-in for the game's registry: named entries of one kind, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> names = new LinkedHashMap<>();

    public <V extends T> V register(ResourceLocation name, V value) {
        // Unlike the game's registries, this stub never freezes, so registration works at any
        // time.
        if (byName.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate registration " + name);
        names.put(value, name);
        return value;
    }

    @Override
    public T get(ResourceLocation name) {
        return byName.get(name);
    }

    public ResourceLocation getKey(T value) {
        return names.get(value);
    }
}
