// Stand-in for Minecraft's RenderSystem: keeps the render state the mod sets.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public static boolean depthTest, depthMask = true, cull = true, blend, blendFuncDefault;
    public static int depthFunc = 513;
    private static Supplier<ShaderInstance> shader;
    private static final int[] textures = new int[12];

    /**
     * Each setter here only stores its value for the tests to read, whereas Minecraft's setters
     * change OpenGL state.
     */
    public static void enableDepthTest() { depthTest = true; }
    public static void depthMask(boolean on) { depthMask = on; }
    public static void depthFunc(int func) { depthFunc = func; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { blendFuncDefault = true; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static ShaderInstance getShader() { return shader == null ? null : shader.get(); }
    public static void setShaderTexture(int slot, int id) { textures[slot] = id; }
    public static int getShaderTexture(int slot) { return textures[slot]; }
}
