// Stand-in for the game's holder: a registered value and the data maps attached to it.
package net.minecraft.core;

import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    record Reference<T>(T value) implements Holder<T> {
        public <A> A getData(DataMapType<T, A> type) {
            return type.get(value);
        }
    }
}
