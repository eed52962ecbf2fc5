// Stand-in for Minecraft's MultiBufferSource: an opaque handle for batched drawing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    MultiBufferSource NONE = new MultiBufferSource() {};
}
