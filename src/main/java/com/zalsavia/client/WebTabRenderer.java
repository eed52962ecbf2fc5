/*
 * Draws each tab block as a coloured strip across the lower half of its face, lying in the same
 * front plane as the screen, with its label text centred on the strip. TabManager finds the owning
 * controller from the tab position, decides whether this tab is active (which picks the strip and
 * text colours) and derives the label from the tab URL. The default label "新标签" is used when that
 * label is empty. Cull and blend state are restored after drawing, and errors are logged rather
 * than thrown.
 */
package com.zalsavia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.zalsavia.WebScreenMod;
import com.zalsavia.block.WebTabBlock;
import com.zalsavia.block.WebTabBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * 渲染标签方块：按是否为活动标签着色的格子及标签文字。
 */
public class WebTabRenderer implements BlockEntityRenderer<WebTabBlockEntity> {

    /** 同 {@link WebScreenRenderer}。 */
    private static final float PANEL_BACK_GAP = WebScreenRenderer.PANEL_BACK_GAP;
    /**
     * Taken from WebScreenRenderer so the tab face lies in the same plane as the screen front.
     */
    private static final float PANEL_THICKNESS = WebScreenRenderer.PANEL_THICKNESS;
    /**
     * This is larger than the screen's 0.0015, and drawLabel doubles it so the text sits in front
     * of the strip.
     */
    private static final float NUDGE = 0.002f;

    /** 标签格子高度（半格）。 */
    private static final float TAB_HEIGHT = 0.5f;

    /** 活跃与空闲标签格子颜色。 */
    private static final float ACTIVE_R = 0.22f;
    private static final float ACTIVE_G = 0.45f;
    private static final float ACTIVE_B = 0.85f;
    private static final float IDLE_R = 0.09f;
    private static final float IDLE_G = 0.10f;
    private static final float IDLE_B = 0.13f;

    public WebTabRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** 同 {@link WebScreenRenderer}：背面间隙加屏板厚度。 */
    private static float frontPlane(Direction facing) {
        // Gives the same values as WebScreenRenderer's front plane: SOUTH 0.28125 and NORTH
        // 0.71875.
        return switch (facing) {
            case SOUTH, EAST -> PANEL_BACK_GAP + PANEL_THICKNESS;
            case NORTH, WEST -> 1f - PANEL_BACK_GAP - PANEL_THICKNESS;
            default -> PANEL_BACK_GAP + PANEL_THICKNESS;
        };
    }

    /** 正面顶面沿法线朝外的微量偏移。 */
    private static float nudge(Direction facing) {
        return switch (facing) {
            case SOUTH, EAST -> NUDGE;
            case NORTH, WEST -> -NUDGE;
            default -> 0f;
        };
    }

    @Override
    public void render(WebTabBlockEntity tab, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        Level level = tab.getLevel();
        if (level == null || !(tab.getBlockState().getBlock() instanceof WebTabBlock)) {
            return;
        }
        Direction facing = tab.getBlockState().getValue(WebTabBlock.FACING);
        BlockPos pos = tab.getBlockPos();

        // 查找所属屏的控制器，判断本标签是否活动。
        BlockPos controller = TabManager.controllerOf(level, pos);
        // A tab with no controller is drawn in the idle colours.
        boolean active = controller != null && TabManager.isActive(controller, pos);
        String label = TabManager.labelOf(tab.getUrl());
        if (label.isEmpty()) {
            label = "新标签";
        }

        // 格子占方块下半（0–0.5）。
        float plane = frontPlane(facing) + nudge(facing);
        // A NORTH or SOUTH facing puts the face in the X–Y plane, so x runs 0..1 and z is the
        // plane. EAST, WEST and vertical facings take the other branch, where z runs 0..1.
        boolean alongX = facing.getAxis() == Direction.Axis.Z;
        float[][] quad = new float[4][3];
        if (alongX) {
            quad[0] = new float[] {0f, 0f, plane};
            quad[1] = new float[] {1f, 0f, plane};
            quad[2] = new float[] {1f, TAB_HEIGHT, plane};
            quad[3] = new float[] {0f, TAB_HEIGHT, plane};
        } else {
            quad[0] = new float[] {plane, 0f, 0f};
            quad[1] = new float[] {plane, 0f, 1f};
            quad[2] = new float[] {plane, TAB_HEIGHT, 1f};
            quad[3] = new float[] {plane, TAB_HEIGHT, 0f};
        }

        pose.pushPose();
        try {
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);

            Matrix4f matrix = pose.last().pose();
            BufferBuilder buffer = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            float r = active ? ACTIVE_R : IDLE_R;
            float g = active ? ACTIVE_G : IDLE_G;
            float b = active ? ACTIVE_B : IDLE_B;
            for (int i = 0; i < 4; i++) {
                buffer.addVertex(matrix, quad[i][0], quad[i][1], quad[i][2])
                        .setColor(r, g, b, 1.0f);
            }
            BufferUploader.drawWithShader(buffer.build());

            // The label is drawn inside the same try, so its errors are logged the same way.
            drawLabel(pose, buffers, facing, label, active, packedLight);
        } catch (Throwable t) {
            WebScreenMod.LOGGER.error("[WebScreen] 渲染标签方块时出错", t);
        } finally {
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
        pose.popPose();
    }

    /** 在格子正面居中绘制标签文字（随朝向旋转）。 */
    private static void drawLabel(PoseStack pose, MultiBufferSource buffers, Direction facing, String label,
                                  boolean active, int packedLight) {
        Font font = Minecraft.getInstance().font;
        if (font == null) {
            return;
        }
        // Doubling the nudge keeps the text in front of the strip and avoids z-fighting.
        float plane = frontPlane(facing) + nudge(facing) * 2f;
        boolean alongX = facing.getAxis() == Direction.Axis.Z;
        // 文字位于格子中心。
        float cx = alongX ? 0.5f : plane;
        float cz = alongX ? plane : 0.5f;
        // The floor of 1 keeps the division finite. The scale is capped at 0.02 per font unit and
        // shrunk so the text spans at most 0.9 block. For example, width 30 uses 0.02 (0.6 block),
        // while width 90 uses 0.01 (0.9 block).
        float textWidth = Math.max(1f, font.width(label));
        float scale = Math.min(0.02f, 0.9f / textWidth);

        pose.pushPose();
        // y 0.25 is the middle of the 0 to 0.5 strip.
        pose.translate(cx, 0.25f, cz);
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        // Negative y scale flips the font's downward-growing y axis upright.
        pose.scale(scale, -scale, scale);
        int color = active ? 0xFFFFFFFF : 0xFF9AA4B2;
        // The x offset of -textWidth/2 centres the text horizontally, and -4 shifts it up to
        // centre it roughly on the strip.
        font.drawInBatch(label, -textWidth / 2f, -4f, color, false, pose.last().pose(), buffers,
                Font.DisplayMode.NORMAL, 0, packedLight);
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(WebTabBlockEntity tab) {
        // The tab draws only inside its own block, so the block inflated by 1 is enough.
        return new AABB(tab.getBlockPos()).inflate(1.0);
    }
}
