// Stand-in for FML's mod loading, playing the game's part: it constructs the mod's classes, registers
// their @EventBusSubscriber classes on the bus each names, then posts the registration events.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /** Loads the given classes of one mod on the given side and returns the mod's container. */
    public static ModContainer load(Dist dist, Class<?>... classes) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(dist)) {
                if (container == null) container = new ModContainer(mod.value());
                // Uses the first declared constructor and passes null for any parameter that is
                // not the bus, container or side; FML fails the load on such a parameter.
                Constructor<?> ctor = c.getDeclaredConstructors()[0];
                Object[] args = new Object[ctor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = ctor.getParameterTypes()[i];
                    args[i] = t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? dist : null;
                }
                ctor.newInstance(args);
            }
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        // RegisterEvent goes out only for these four registries; the game fires one for every
        // registry.
        for (ResourceKey<?> key : List.of(Registries.SOUND_EVENT, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE)) {
            modBus.post(new RegisterEvent((ResourceKey) key));
        }
        if (dist == Dist.CLIENT) {
            Minecraft.getInstance().createRenderers(modBus.post(new EntityRenderersEvent.RegisterRenderers()));
            modBus.post(new RegisterClientExtensionsEvent());
        }
        return container;
    }

    private ModLoader() {}
}
