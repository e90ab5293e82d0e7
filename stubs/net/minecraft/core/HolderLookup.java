// Stand-in for the game's registry lookups.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface HolderLookup<T> {
    /** Null when nothing is registered under the name. */
    T get(ResourceLocation name);

    interface RegistryLookup<T> extends HolderLookup<T> {}

    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
