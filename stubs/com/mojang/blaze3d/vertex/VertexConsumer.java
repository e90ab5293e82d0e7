// Stand-in for the game's vertex sink: it keeps every vertex written, its position and normal
// after the pose and its UV, so what was drawn can be read. Colour, overlay and light are not kept.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;

        /** The face whose normal the vertex carries. */
        public Direction facing() {
            for (Direction d : Direction.values()) {
                if (Math.round(nx) == d.getStepX() && Math.round(ny) == d.getStepY() && Math.round(nz) == d.getStepZ()) return d;
            }
            return null;
        }
    }

    /** {minX, minY, minZ, maxX, maxY, maxZ} of the vertices. */
    public static float[] bounds(List<Vertex> vertices) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Vertex v : vertices) {
            b[0] = Math.min(b[0], v.x); b[1] = Math.min(b[1], v.y); b[2] = Math.min(b[2], v.z);
            b[3] = Math.max(b[3], v.x); b[4] = Math.max(b[4], v.y); b[5] = Math.max(b[5], v.z);
        }
        return b;
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
        Vertex v = new Vertex();
        v.x = p.x;
        v.y = p.y;
        v.z = p.z;
        vertices.add(v);
        return this;
    }

    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    public VertexConsumer setLight(int light) {
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(x, y, z, new Vector3f());
        last().nx = n.x;
        last().ny = n.y;
        last().nz = n.z;
        return this;
    }
}
