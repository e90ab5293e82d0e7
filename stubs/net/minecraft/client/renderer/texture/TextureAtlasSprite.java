// Stand-in for the game's class: a named texture and its own area of the block atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0, v0, u1, v1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float v0, float u1, float v1) {
        this.name = name;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    /** Maps 0..1 across the sprite into the atlas. */
    public float getU(float f) {
        return u0 + (u1 - u0) * f;
    }

    public float getV(float f) {
        return v0 + (v1 - v0) * f;
    }

    public boolean covers(float u, float v) {
        return u >= u0 && u <= u1 && v >= v0 && v <= v1;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
