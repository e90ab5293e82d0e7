// Stand-in for the game's class: one face of a model and the sprite on it.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    public BakedQuad(Direction direction, TextureAtlasSprite sprite) {
        this.direction = direction;
        this.sprite = sprite;
    }

    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }
}
