// Stand-in for Minecraft's BufferBuilder: collects transformed vertices until build.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    // Each vertex is x, y, z, u, v, r, g, b, a; unset fields stay 0.
    private final List<float[]> vertices = new ArrayList<>();
    private float[] v;

    public BufferBuilder addVertex(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        vertices.add(v = new float[] {p.x, p.y, p.z, 0, 0, 0, 0, 0, 0});
        return this;
    }

    public BufferBuilder setUv(float u, float w) {
        v[3] = u;
        v[4] = w;
        return this;
    }

    public BufferBuilder setColor(float r, float g, float b, float a) {
        v[5] = r;
        v[6] = g;
        v[7] = b;
        v[8] = a;
        return this;
    }

    public MeshData build() {
        List<BufferUploader.Vertex> out = new ArrayList<>();
        for (float[] f : vertices) {
            out.add(new BufferUploader.Vertex(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]));
        }
        return new MeshData(List.copyOf(out));
    }
}
