// Stand-in for NeoForge's event that registers client extensions, on the mod bus.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    static final Map<Block, IClientBlockExtensions> BLOCKS = new HashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block b : blocks) BLOCKS.put(b, extensions);
    }
}
