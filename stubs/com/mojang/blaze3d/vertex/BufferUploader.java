// Stand-in for Minecraft's BufferUploader: records each draw instead of sending it to the GPU.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    public record Vertex(float x, float y, float z, float u, float v, float r, float g, float b, float a) {}

    public record Draw(String shader, int texture, List<Vertex> vertices) {}

    private static final List<Draw> DRAWS = new ArrayList<>();

    /**
     * Only the shader's name and the texture in slot 0 are kept with the vertices.
     */
    public static void drawWithShader(MeshData mesh) {
        ShaderInstance s = RenderSystem.getShader();
        DRAWS.add(new Draw(s == null ? null : s.getName(), RenderSystem.getShaderTexture(0), mesh.vertices()));
    }

    public static List<Draw> draws() { return List.copyOf(DRAWS); }

    public static void reset() { DRAWS.clear(); }
}
