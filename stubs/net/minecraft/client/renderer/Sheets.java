// Stand-in for the game's class: the render types of the block atlas.
package net.minecraft.client.renderer;

public final class Sheets {
    private static final RenderType SOLID_BLOCK_SHEET = new RenderType("solid_block_sheet");

    public static RenderType solidBlockSheet() {
        return SOLID_BLOCK_SHEET;
    }

    private Sheets() {}
}
