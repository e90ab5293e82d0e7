// Stand-in for the game's class: a count of one item; the stand-in's items are blocks.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public record ItemStack(Block item, int count) {
    public boolean isEmpty() {
        return count <= 0;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
