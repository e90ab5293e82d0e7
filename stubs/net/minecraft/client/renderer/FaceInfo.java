// Stand-in for the game's enum: the four corners of each face, as indexes into the face bounds
// laid out {minY, maxY, minZ, maxZ, minX, maxX}. Corner i takes the UV corner (u0,v0), (u0,v1),
// (u1,v1), (u1,v0) in turn.
package net.minecraft.client.renderer;

import net.minecraft.core.Direction;

public enum FaceInfo {
    DOWN(4, 0, 3, 4, 0, 2, 5, 0, 2, 5, 0, 3),
    UP(4, 1, 2, 4, 1, 3, 5, 1, 3, 5, 1, 2),
    NORTH(5, 1, 2, 5, 0, 2, 4, 0, 2, 4, 1, 2),
    SOUTH(4, 1, 3, 4, 0, 3, 5, 0, 3, 5, 1, 3),
    WEST(4, 1, 2, 4, 0, 2, 4, 0, 3, 4, 1, 3),
    EAST(5, 1, 3, 5, 0, 3, 5, 0, 2, 5, 1, 2);

    private final VertexInfo[] infos = new VertexInfo[4];

    FaceInfo(int... corners) {
        for (int i = 0; i < 4; i++) infos[i] = new VertexInfo(corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]);
    }

    public static FaceInfo fromFacing(Direction d) {
        return values()[d.get3DDataValue()];
    }

    public VertexInfo getVertexInfo(int i) {
        return infos[i];
    }

    public static class VertexInfo {
        public final int xFace, yFace, zFace;

        VertexInfo(int xFace, int yFace, int zFace) {
            this.xFace = xFace;
            this.yFace = yFace;
            this.zFace = zFace;
        }
    }
}
