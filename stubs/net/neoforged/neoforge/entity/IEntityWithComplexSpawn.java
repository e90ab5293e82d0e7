// Stand-in for NeoForge's interface: an entity that sends extra data to clients when it spawns.
package net.neoforged.neoforge.entity;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface IEntityWithComplexSpawn {
    void writeSpawnData(RegistryFriendlyByteBuf buf);

    void readSpawnData(RegistryFriendlyByteBuf buf);
}
