// Stand-in for the game's class: a player, in survival or creative.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final boolean creative;

    public Player(Level level, boolean creative) {
        super(EntityType.PLAYER, level);
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }
}
