// Stand-in for NeoForge's class: data attached to registry entries.
package net.neoforged.neoforge.registries.datamaps;

import java.util.Map;

public final class DataMapType<R, T> {
    private final Map<R, T> values;

    public DataMapType(Map<R, T> values) {
        this.values = values;
    }

    public T get(R entry) {
        return values.get(entry);
    }
}
