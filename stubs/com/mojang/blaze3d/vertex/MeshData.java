// Stand-in for Minecraft's MeshData: the finished vertices of one BufferBuilder.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(List<BufferUploader.Vertex> vertices) {}
