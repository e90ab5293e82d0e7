// Stand-in for NeoForge's class: entries named now and created from their suppliers, once, when
// the game's registration step for their registry is posted on the mod bus they are attached to.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<Entry<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /**
     * The stub checks no names: a name given twice makes two entries, and an entry added after the
     * registration step is never created. NeoForge throws in both cases.
     */
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Entry<T, I> entry = new Entry<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(entry, factory);
        return entry;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        Registry<T> registry = BuiltInRegistries.get(registryKey);
        for (Map.Entry<Entry<T, ? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            Entry<T, T> entry = (Entry<T, T>) e.getKey();
            entry.value = registry.register(entry.id, e.getValue().get());
        }
    }

    private static final class Entry<T, I extends T> implements Supplier<I> {
        private final ResourceLocation id;
        private I value;

        private Entry(ResourceLocation id) {
            this.id = id;
        }

        @Override
        public I get() {
            if (value == null) throw new IllegalStateException("Registry Object not present: " + id);
            return value;
        }
    }
}
