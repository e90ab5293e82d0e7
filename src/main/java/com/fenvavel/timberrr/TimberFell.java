/*
 * Mod entry point that NeoForge constructs with the mod event bus. It attaches the deferred
 * registers for blocks, block entities, entities and sounds to that bus, hooks the chop handler
 * onto the game event bus, and registers the server config.
 */
package com.fenvavel.timberrr;

import com.fenvavel.timberrr.block.TimberFellBlockEntities;
import com.fenvavel.timberrr.block.TimberFellBlocks;
import com.fenvavel.timberrr.entity.TimberFellEntities;
import com.fenvavel.timberrr.event.ChopHandler;
import com.fenvavel.timberrr.sound.TimberFellSounds;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(TimberFell.MODID)
public class TimberFell {
    public static final String MODID = "timberrr";
    public static final Logger LOG = LogUtils.getLogger();

    public TimberFell(IEventBus modBus, ModContainer container) {
        TimberFellBlocks.BLOCKS.register(modBus);
        TimberFellBlockEntities.BLOCK_ENTITIES.register(modBus);
        TimberFellEntities.ENTITIES.register(modBus);
        TimberFellSounds.SOUNDS.register(modBus);

        // Registers the class object, so only ChopHandler's static annotated methods receive game
        // events.
        NeoForge.EVENT_BUS.register(ChopHandler.class);

        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }
}
