/*
 * Draws one cell of a multi-block web screen for each lower-half screen block entity. It takes the
 * cell's column, row, screen size and controller from the cached ScreenLayout, then builds two
 * quads in block-local space. The first is an opaque back shell that covers the whole cell. The
 * second is a front quad whose UVs map this cell's slice of the screen's visible area, so adjacent
 * cells join into one continuous image. The front uses the browser texture for the controller's
 * resolved URL, or a dark solid colour when texture id 0 comes back. The render bounding box is
 * widened to the whole screen.
 */
package com.zalsavia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.zalsavia.WebScreenMod;
import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebScreenBlockEntity;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * 渲染屏幕多格拼接中每一格的网页纹理。
 *
 * <p>只由每格下半（{@code Half.LOWER}）的方块实体渲染。每格占 1×2 方块，
 * 控制器位于左上角，屏从控制器向右、向下延伸。</p>
 */
public class WebScreenRenderer implements BlockEntityRenderer<WebScreenBlockEntity> {

    /** 左右与上下边缘留白。 */
    private static final double MARGIN_X = ScreenLayout.MARGIN_X;
    private static final double MARGIN_Y = ScreenLayout.MARGIN_Y;

    /** 屏板背面离方块表面的间隙（~0.5 像素）。 */
    static final float PANEL_BACK_GAP = 2f / 64f;
    /** 屏板厚度；屏按此量朝外突出。 */
    static final float PANEL_THICKNESS = 16f / 64f;

    /** 可见顶面沿法线朝外的微量推移，避免与其它面重合产生 z-fighting。 */
    private static final float NUDGE = 0.0015f;

    /** 背面外壳相对背面平面的偏移量。 */
    private static final float SHELL_INSET = 0.002f;

    /** 背面外壳颜色（深蓝灰）。 */
    private static final float SHELL_R = 0x1A / 255f;
    private static final float SHELL_G = 0x1D / 255f;
    private static final float SHELL_B = 0x23 / 255f;

    public WebScreenRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** 背面平面坐标（沿法线方向的本地分量）。 */
    private static float backPlane(Direction facing) {
        // SOUTH and EAST panels sit near local coordinate 0 on the normal axis, and NORTH and WEST
        // panels sit near 1. For example, EAST gives 0.03125 and WEST gives 0.96875. Vertical
        // facings fall back to the SOUTH value.
        return switch (facing) {
            case SOUTH, EAST -> PANEL_BACK_GAP;
            case NORTH, WEST -> 1f - PANEL_BACK_GAP;
            default -> PANEL_BACK_GAP;
        };
    }

    /** 正面顶面平面坐标。 */
    private static float frontPlane(Direction facing) {
        // Moves from the back plane by the panel thickness, away from the block: SOUTH gives
        // 0.28125 and NORTH gives 0.71875.
        float back = backPlane(facing);
        return switch (facing) {
            case SOUTH, EAST -> back + PANEL_THICKNESS;
            case NORTH, WEST -> back - PANEL_THICKNESS;
            default -> back + PANEL_THICKNESS;
        };
    }

    /** 正面顶面沿法线朝外的微量偏移。 */
    private static float nudge(Direction facing) {
        // The sign follows the direction frontPlane moves away from backPlane, so the nudge always
        // pushes the face further outward.
        return switch (facing) {
            case SOUTH, EAST -> NUDGE;
            case NORTH, WEST -> -NUDGE;
            default -> 0f;
        };
    }

    @Override
    public void render(WebScreenBlockEntity screen, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        BlockState state = screen.getBlockState();
        // Only the lower half draws, so each 1×2 cell is drawn once; its quads span local y 0 to 2
        // to cover the upper block as well.
        if (!(state.getBlock() instanceof WebScreenBlock)
                || state.getValue(WebScreenBlock.HALF) != DoubleBlockHalf.LOWER) {
            return;
        }
        Level level = screen.getLevel();
        if (level == null) {
            return;
        }
        Direction facing = state.getValue(WebScreenBlock.FACING);
        BlockPos pos = screen.getBlockPos();
        // A cell with no upper half draws nothing.
        if (!ScreenLayout.hasUpperHalf(level, pos, facing)) {
            return;
        }

        ScreenLayout.Layout layout = ScreenLayout.computeCached(level, pos, facing);

        // 屏的内容取自控制器格。
        BlockPos controller = layout.controller();
        // Every cell passes the controller's URL and the screen-wide viewport size, so all cells
        // of one screen request a texture with the same arguments.
        String url = TabManager.resolveUrl(level, layout, facing, urlAt(level, controller));
        int textureId = ScreenBrowserManager.textureFor(controller, url,
                ScreenLayout.viewportWidth(layout), ScreenLayout.viewportHeight(layout));

        float[][] frontCorners = new float[4][3];
        float[] frontUvs = new float[8];
        buildQuad(facing, layout, frontCorners, frontUvs);
        float[][] backCorners = new float[4][3];
        buildBackQuad(facing, layout, backCorners);

        pose.pushPose();
        try {
            Matrix4f matrix = pose.last().pose();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);

            // 先画不透明的背面外壳。
            drawSolid(matrix, backCorners, SHELL_R, SHELL_G, SHELL_B, 1.0f);

            // Texture id 0 means no browser texture is available, so a dark solid face is drawn
            // instead.
            if (textureId != 0) {
                drawTextured(matrix, frontCorners, textureId, frontUvs);
            } else {
                drawSolid(matrix, frontCorners, 0.055f, 0.075f, 0.11f, 1.0f);
            }
        } catch (Throwable t) {
            WebScreenMod.LOGGER.error("[WebScreen] 渲染网页方块时出错", t);
        } finally {
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
        pose.popPose();
    }

    /** 指定位置屏幕方块实体的网址；不是屏幕时为空串。 */
    private static String urlAt(Level level, BlockPos pos) {
        // Any other block entity, or none, yields an empty string for TabManager.resolveUrl.
        return level.getBlockEntity(pos) instanceof WebScreenBlockEntity screen ? screen.getUrl() : "";
    }

    /** 正面四角及 UV。周围留 {@link #MARGIN_X}/{@link #MARGIN_Y}。局部 y 从 0（底）到 2（顶）。 */
    private static void buildQuad(Direction facing, ScreenLayout.Layout layout, float[][] corners,
                                  float[] uvs) {
        int col = layout.col();
        int row = layout.row();
        int width = layout.width();
        int height = layout.height();

        Direction right = ScreenLayout.screenRight(facing);
        boolean rightPositive = right.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        boolean alongX = right.getAxis() == Direction.Axis.X;

        double vw = ScreenLayout.visibleWidth(layout);
        double vh = ScreenLayout.visibleHeight(layout);
        // This is the cell's bottom edge in screen-wide units, where each row is 2 high and row 0
        // is the top. With height 3, row 0 gives gridY 4 (spanning 4 to 6) and row 2 gives 0.
        double gridY = 2.0 * (height - 1 - row);
        float plane = frontPlane(facing) + nudge(facing);

        // The corners in screen space are bottom-left, bottom-right, top-right and top-left.
        double[][] base = { {0, 0}, {1, 0}, {1, 2}, {0, 2} };
        for (int i = 0; i < 4; i++) {
            double h = base[i][0];
            double v = base[i][1];

            // Only the outer screen edges are inset by the margin, so inner edges stay on cell
            // boundaries and neighbouring quads meet. With width 2, col 0 has its left edge at
            // MARGIN_X and col 1 has its right edge at 2 - MARGIN_X.
            double gh = col + h;
            if (col == 0 && h == 0) gh = MARGIN_X;
            else if (col == width - 1 && h == 1) gh = width - MARGIN_X;
            double gv = gridY + v;
            // The bottom row's lower edge moves up to MARGIN_Y, and the top row's upper edge moves
            // down to 2·height - MARGIN_Y.
            if (row == height - 1 && v == 0) gv = MARGIN_Y;
            else if (row == 0 && v == 2) gv = 2.0 * height - MARGIN_Y;

            // Converts the screen-wide horizontal position to a 0..1 offset inside this block.
            // When screenRight points negative, the offset is mirrored, so with col 1 and h = 1,
            // along is 1 for a positive right and 0 for a negative one.
            double along = rightPositive ? (gh - col) : (1.0 - (gh - col));
            double ly = gv - gridY;
            if (alongX) {
                corners[i] = new float[] {(float) along, (float) ly, plane};
            } else {
                corners[i] = new float[] {plane, (float) ly, (float) along};
            }

            // u is 0 at the left margin and grows across the visible width. v is flipped because
            // the texture's top row is v = 0 while gv grows upward, so the bottom margin gives v =
            // 1.
            float u = (float) ((gh - MARGIN_X) / vw);
            float vvTex = (float) (1.0 - (gv - MARGIN_Y) / vh);
            uvs[i * 2] = u;
            uvs[i * 2 + 1] = vvTex;
        }
    }

    /** 背面外壳四角，覆盖整格。 */
    private static void buildBackQuad(Direction facing, ScreenLayout.Layout layout, float[][] corners) {
        int col = layout.col();
        int row = layout.row();
        int height = layout.height();

        Direction right = ScreenLayout.screenRight(facing);
        boolean rightPositive = right.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        boolean alongX = right.getAxis() == Direction.Axis.X;

        double gridY = 2.0 * (height - 1 - row);
        // The inset is added on the side where frontPlane lies, so the shell sits slightly in
        // front of the back plane.
        boolean facesPositive = facing == Direction.SOUTH || facing == Direction.EAST;
        float plane = backPlane(facing) + (facesPositive ? SHELL_INSET : -SHELL_INSET);

        // The corner order is mirrored relative to the front quad, giving the shell the opposite
        // winding. Culling is disabled while drawing, so both windings are visible.
        double[][] base = { {1, 0}, {0, 0}, {0, 2}, {1, 2} };
        for (int i = 0; i < 4; i++) {
            double h = base[i][0];
            double v = base[i][1];
            double gh = col + h;
            double gv = gridY + v;
            double along = rightPositive ? (gh - col) : (1.0 - (gh - col));
            double ly = gv - gridY;
            if (alongX) {
                corners[i] = new float[] {(float) along, (float) ly, plane};
            } else {
                corners[i] = new float[] {plane, (float) ly, (float) along};
            }
        }
    }

    /** 按自定义 UV（含周围留白）绘制贴图。 */
    private static void drawTextured(Matrix4f matrix, float[][] corners, int textureId, float[] uvs) {
        // Blending lets the texture's alpha show through. Culling is disabled so the quad draws
        // regardless of its winding.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, textureId);

        BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (int i = 0; i < 4; i++) {
            buffer.addVertex(matrix, corners[i][0], corners[i][1], corners[i][2])
                    .setUv(uvs[i * 2], uvs[i * 2 + 1])
                    .setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        BufferUploader.drawWithShader(buffer.build());
        // Unbinds texture slot 0 after the draw.
        RenderSystem.setShaderTexture(0, 0);
    }

    /** 绘制纯色四边形。 */
    private static void drawSolid(Matrix4f matrix, float[][] corners, float rf, float gf, float bf, float af) {
        // Blend state is left as the caller set it; the shell and fallback face pass alpha 1.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < 4; i++) {
            buffer.addVertex(matrix, corners[i][0], corners[i][1], corners[i][2])
                    .setColor(rf, gf, bf, af);
        }
        BufferUploader.drawWithShader(buffer.build());
    }

    /** 替换默认 1x1 包围盒为覆盖全屏，使其不会因控制器越出视口而被整体剔除。 */
    @Override
    public AABB getRenderBoundingBox(WebScreenBlockEntity screen) {
        BlockPos pos = screen.getBlockPos();
        BlockState state = screen.getBlockState();
        Level level = screen.getLevel();
        // Without a screen block or a level, the box falls back to the block inflated by 1.
        if (!(state.getBlock() instanceof WebScreenBlock) || level == null) {
            return new AABB(pos).inflate(1.0);
        }
        Direction facing = state.getValue(WebScreenBlock.FACING);
        ScreenLayout.Layout layout = ScreenLayout.computeCached(level, pos, facing);
        Direction right = ScreenLayout.screenRight(facing);
        BlockPos origin = layout.controller();
        // This is the far end of the top row along screenRight.
        BlockPos corner = origin.relative(right, layout.width() - 1);
        // The box covers the block span on both horizontal axes plus 0.5 on each side.
        double minX = Math.min(origin.getX(), corner.getX()) - 0.5;
        double maxX = Math.max(origin.getX(), corner.getX()) + 1.5;
        double minZ = Math.min(origin.getZ(), corner.getZ()) - 0.5;
        double maxZ = Math.max(origin.getZ(), corner.getZ()) + 1.5;
        // Each row is 2 blocks tall, and the controller's upper half ends at origin.y + 2. For
        // height 2 and a controller at y = 70, the box spans y 67.5 to 72.5.
        double minY = origin.getY() - 2.0 * (layout.height() - 1) - 0.5;
        double maxY = origin.getY() + 2.5;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
