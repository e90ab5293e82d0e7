// Stand-in for the game's class: the sounds of a block; only the hit sound is asked for.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("block.stone.hit");
    public static final SoundType WOOD = new SoundType("block.wood.hit");
    public static final SoundType GRASS = new SoundType("block.grass.hit");

    private final SoundEvent hitSound;

    private SoundType(String hitSound) {
        this.hitSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(hitSound));
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }
}
