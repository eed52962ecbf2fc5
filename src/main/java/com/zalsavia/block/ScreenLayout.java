/*
 * Turns walls of two-block-tall screen units into rectangular screens and sizes their render
 * textures. compute flood-fills the queried unit's same-facing neighbours and maps them into a
 * grid in which row 0 is the top and column 0 is the viewer's left. It then greedily carves that
 * grid into rectangles of at most 8×4 units and returns the one holding the queried unit, with its
 * top-left unit as controller. The pixel methods derive texture sizes from a Layout, inheritUrl
 * spreads one URL across a screen's units, and computeCached keeps results in a static map until
 * invalidateCache empties it.
 */
package com.zalsavia.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * 多方块大屏幕的布局解算（公共入口）。
 *
 * <p>单个格子 = 1 格宽 × 2 格高。整个大屏幕是一组彼此相连的格子：
 * 用洪水填充收集同一平面上的格子，再贪心拆分成最多
 * {@value #MAX_WIDTH}×{@value #MAX_HEIGHT} 的矩形。
 * 拆分后的每个子矩形成为一个独立的多方块<em>屏幕</em>。</p>
 *
 * <ul>
 *   <li>列索引 = 沿屏幕右方向的坐标偏移；行索引 = (最大 Y - y) / 2。</li>
 * </ul>
 */
public final class ScreenLayout {

    /** 单个屏幕的宽度上限（格子数）。 */
    public static final int MAX_WIDTH = 8;
    /** 单个屏幕的高度上限（最多 4 个格子高）。 */
    public static final int MAX_HEIGHT = 4;

    /** 边框余量。 */
    public static final float MARGIN_X = 1f / 16f;
    /**
     * Each margin is subtracted twice, once per side. A 1×1 layout is therefore 1 − 2/16 = 0.875
     * wide and 2 − 2/8 = 1.75 high.
     */
    public static final float MARGIN_Y = 1f / 8f;

    /** 拆分网格的行列上限。 */
    private static final int GRID_MAX_COLS = 32;
    /**
     * A wall whose bounding box exceeds 32 columns or 16 rows falls back to a single-unit layout
     * in compute.
     */
    private static final int GRID_MAX_ROWS = 16;

    /** 聚合视口最长边的像素预算。 */
    public static final int MAX_VIEWPORT = 2048;

    /** 单格基础分辨率的范围（逐格，而非最终纹理）。 */
    private static final int MIN_BLOCK_PIXELS = 48;
    /**
     * These are the clamp bounds for blockPixels.
     */
    private static final int MAX_BLOCK_PIXELS = 512;

    /** 洪水填充的 BFS 上限（比网格容量多一个），用来约束畸形的世界。 */
    private static final int BFS_LIMIT = GRID_MAX_COLS * GRID_MAX_ROWS + 1;

    private ScreenLayout() { }

    /** 一个屏幕的布局计算结果。 */
    public record Layout(BlockPos controller, int col, int row, int width, int height) {
        /**
         * col and row give the queried unit's offset from the controller. isMulti is false only
         * for a 1×1 layout.
         */
        public boolean isMulti() { return width > 1 || height > 1; }
        public int unitCount() { return width * height; }
    }

    // ---------------------------------------------------------------------
    // 方向
    // ---------------------------------------------------------------------

    /** 朝向为 facing 的屏幕在观察者看来的右方向。 */
    public static Direction screenRight(Direction facing) {
        // Each horizontal case is the facing turned counter-clockwise when seen from above. The
        // vertical facings have no such turn and map to EAST.
        return switch (facing) {
            case SOUTH -> Direction.EAST;
            case NORTH -> Direction.WEST;
            case EAST -> Direction.NORTH;
            case WEST -> Direction.SOUTH;
            case UP, DOWN -> Direction.EAST;
        };
    }

    public static Direction screenUp() { return Direction.UP; }

    /** 屏幕平面内的水平轴。 */
    private static Direction horizontalAxis(Direction facing) {
        // This axis always points in the positive direction. rightIsPositive tells compute when to
        // mirror columns so that they follow the viewer's right.
        return (facing.getAxis() == Direction.Axis.Z) ? Direction.EAST : Direction.SOUTH;
    }

    /** 一个格子在水平轴上的坐标（X 或 Z）。 */
    private static int along(BlockPos p, Direction facing) {
        return (facing.getAxis() == Direction.Axis.Z) ? p.getX() : p.getZ();
    }

    private static boolean rightIsPositive(Direction facing) {
        // This is true for SOUTH (right is EAST) and WEST (right is SOUTH), and false for NORTH
        // and EAST.
        return screenRight(facing).getAxisDirection() == Direction.AxisDirection.POSITIVE;
    }

    // ---------------------------------------------------------------------
    // 单位识别
    // ---------------------------------------------------------------------

    /**
     * 该位置是否是一个完整格子的下半块：朝向为 facing，且上下两半都存在。
     */
    public static boolean isUnit(BlockGetter level, BlockPos pos, Direction facing) {
        // Only lower halves count, so each unit is identified by exactly one position. A half
        // whose partner is missing or faces another way is not a unit.
        BlockState s = level.getBlockState(pos);
        if (!(s.getBlock() instanceof WebScreenBlock)) return false;
        if (s.getValue(WebScreenBlock.HALF) != DoubleBlockHalf.LOWER) return false;
        if (s.getValue(WebScreenBlock.FACING) != facing) return false;
        BlockState up = level.getBlockState(pos.above());
        return up.getBlock() instanceof WebScreenBlock
                && up.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.UPPER
                && up.getValue(WebScreenBlock.FACING) == facing;
    }

    /**
     * 下半块上方是否有朝向为 facing 的上半块。
     */
    public static boolean hasUpperHalf(BlockGetter level, BlockPos lower, Direction facing) {
        BlockState up = level.getBlockState(lower.above());
        return up.getBlock() instanceof WebScreenBlock
                && up.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.UPPER
                && up.getValue(WebScreenBlock.FACING) == facing;
    }

    /** 将上半块位置映射到与之配对的下半块；其他位置原样返回。 */
    public static BlockPos toLowerPos(BlockGetter level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.getBlock() instanceof WebScreenBlock
                && s.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.UPPER) {
            // Either half of a unit therefore resolves to the same lower position, which is the
            // key the other methods use.
            return pos.below();
        }
        return pos;
    }

    // ---------------------------------------------------------------------
    // 计算（洪水填充 + 矩形拆分）
    // ---------------------------------------------------------------------

    /** 单格布局（屏幕大小为 1）。{@code controller} 即 {@code selfLower}。 */
    public static Layout single(BlockPos selfLower) {
        // immutable() copies a mutable position, so the stored controller cannot shift if the
        // caller later moves its cursor.
        return new Layout(selfLower.immutable(), 0, 0, 1, 1);
    }

    /**
     * 计算 {@code selfLower} 所在屏幕的布局：网格、矩形拆分、控制器。
     * 永远不返回 null —— 失败时退化为单格布局。
     */
    public static Layout compute(BlockGetter level, BlockPos selfLower, Direction facing) {
        BlockPos self = selfLower.immutable();
        if (!isUnit(level, self, facing)) {
            return single(self);
        }

        List<BlockPos> units = collect(level, self, facing);
        // A lone unit, or a start that found no neighbours, needs no grid.
        if (units.size() <= 1) {
            return single(self);
        }

        // 在屏幕平面坐标（沿轴 a、竖直 y）上求边界。
        int a0 = Integer.MAX_VALUE, a1 = Integer.MIN_VALUE;
        int y0 = Integer.MAX_VALUE, y1 = Integer.MIN_VALUE;
        for (BlockPos p : units) {
            int a = along(p, facing);
            a0 = Math.min(a0, a);
            a1 = Math.max(a1, a);
            y0 = Math.min(y0, p.getY());
            y1 = Math.max(y1, p.getY());
        }
        int cols = a1 - a0 + 1;
        // Stacked units sit two blocks apart, so y differences are even. For example, y0 = 64 and
        // y1 = 68 give rows = 3.
        int rows = ((y1 - y0) / 2) + 1;
        if (cols < 1 || rows < 1 || cols > GRID_MAX_COLS || rows > GRID_MAX_ROWS) {
            return single(self);
        }
        boolean rightPositive = rightIsPositive(facing);
        boolean[][] grid = new boolean[rows][cols];
        BlockPos[][] cells = new BlockPos[rows][cols];
        for (BlockPos p : units) {
            // Row 0 holds the highest units. When right is negative the column is mirrored: facing
            // NORTH with a0 = 10 and cols = 3, a unit at x = 12 gets a = 2 and c = 0, the viewer's
            // leftmost column.
            int r = (y1 - p.getY()) / 2;
            int a = along(p, facing) - a0;
            int c = rightPositive ? a : (cols - 1 - a);
            if (r < 0 || r >= rows || c < 0 || c >= cols) continue;
            grid[r][c] = true;
            cells[r][c] = p;
        }

        // splitIntoRectangles returns null only if self was not placed in the grid. In that case
        // the single-unit fallback keeps compute from returning null.
        Layout mine = splitIntoRectangles(grid, cells, self, facing, y1, a0, cols, rightPositive);
        return (mine != null) ? mine : single(self);
    }

    // --- 洪水填充 -------------------------------------------------------

    /**
     * 从起点出发，沿平面横轴与竖直方向收集 4 连通的格子，最多 {@value #BFS_LIMIT} 个。
     */
    private static List<BlockPos> collect(BlockGetter level, BlockPos start, Direction facing) {
        // A unit touches the start through a chain of side-by-side or stacked units that all share
        // the same facing.
        List<BlockPos> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Direction axis = horizontalAxis(facing);
        // 在平面横轴与竖直方向上扩散。
        Direction[] dirs = { axis, axis.getOpposite(), Direction.UP, Direction.DOWN };
        seen.add(start);
        queue.add(start);
        // At most BFS_LIMIT units are returned; a wall with more units than the grid holds then
        // never fits the grid, so it is never laid out from a partial set.
        while (!queue.isEmpty() && out.size() < BFS_LIMIT) {
            BlockPos p = queue.poll();
            out.add(p);
            for (Direction d : dirs) {
                BlockPos n = step(p, d);
                // seen is updated before isUnit runs, so each position, unit or not, is tested at
                // most once.
                if (seen.add(n) && isUnit(level, n, facing)) {
                    queue.add(n);
                }
            }
        }
        return out;
    }

    /** 竖直方向上一次跨过两格（一个格子高两格）；横向则是相邻列。 */
    private static BlockPos step(BlockPos p, Direction d) {
        if (d == Direction.UP) return p.above(2);
        if (d == Direction.DOWN) return p.below(2);
        return p.relative(d);
    }

    /**
     * 将布尔网格拆分成不重叠的矩形，每个子矩形上限 {@value #MAX_WIDTH}×{@value #MAX_HEIGHT}
     * （贪心取面积最大）。返回 {@code selfLower} 所在的矩形；控制器是其左上格。
     */
    private static Layout splitIntoRectangles(boolean[][] grid, BlockPos[][] cells,
                                              BlockPos selfLower, Direction facing,
                                              int y1, int a0, int cols, boolean rightPositive) {
        // Cells are scanned row by row from the top-left. Each cell that is filled and not yet
        // used becomes the top-left corner of a new rectangle.
        int rows = grid.length;
        boolean[][] used = new boolean[rows][cols];
        Layout result = null;

        int selfRow = (y1 - selfLower.getY()) / 2;
        int selfA = along(selfLower, facing) - a0;
        int selfCol = rightPositive ? selfA : (cols - 1 - selfA);

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (!grid[r][c] || used[r][c]) continue;

                // maxW is the run of free filled cells to the right of c, capped at MAX_WIDTH.
                int maxW = 0;
                while (c + maxW < cols && maxW < MAX_WIDTH && grid[r][c + maxW] && !used[r][c + maxW]) {
                    maxW++;
                }
                int bestW = 1, bestH = 1, bestA = 1;
                // Widths are tried from widest to narrowest. For each width, the height is the
                // number of following rows whose span is entirely free, capped at MAX_HEIGHT, and
                // only a strictly larger area replaces the best. Example: 3 free cells in row r
                // and 2 below them give 3×1 = 3, then 2×2 = 4, so a 2×2 rectangle is chosen.
                for (int w = maxW; w >= 1; w--) {
                    int h = 0;
                    while (r + h < rows && h < MAX_HEIGHT && rowFits(grid, used, r + h, c, w)) h++;
                    if (h > 0 && w * h > bestA) {
                        bestA = w * h;
                        bestW = w;
                        bestH = h;
                    }
                }
                // The grid cell is filled here, so cells holds a position for it: the viewer's
                // top-left unit of the rectangle.
                BlockPos controller = cells[r][c];
                for (int i = r; i < r + bestH; i++) {
                    for (int j = c; j < c + bestW; j++) used[i][j] = true;
                }
                // Units of the same connected wall build the same grid and carve it in the same
                // order. All units of one rectangle therefore agree on its controller and size.
                if (result == null
                        && selfRow >= r && selfRow < r + bestH
                        && selfCol >= c && selfCol < c + bestW) {
                    result = new Layout(controller.immutable(), selfCol - c, selfRow - r, bestW, bestH);
                }
            }
        }
        return result;
    }

    private static boolean rowFits(boolean[][] g, boolean[][] used, int r, int c, int w) {
        for (int j = c; j < c + w; j++) {
            if (!g[r][j] || used[r][j]) return false;
        }
        return true;
    }

    // --- 格子坐标 -------------------------------------------------------

    /** 各格的下半块位置，按行优先顺序排列。 */
    public static List<BlockPos> unitPositions(Layout layout, Direction facing) {
        // Column c lies c blocks to the right of the controller, and row r lies 2r blocks below
        // it. A 2×2 layout lists the controller, one to its right, two below it, then below-right.
        Direction right = screenRight(facing);
        List<BlockPos> out = new ArrayList<>(layout.unitCount());
        for (int r = 0; r < layout.height(); r++) {
            for (int c = 0; c < layout.width(); c++) {
                BlockPos base = layout.controller().relative(right, c);
                out.add(base.below(2 * r));
            }
        }
        return out;
    }

    // --- 视口与分辨率 ----------------------------------------------------

    /** 该屏幕可见部分的宽度（世界单位）。 */
    public static double visibleWidth(Layout l) {
        return l.width() - 2 * MARGIN_X;
    }

    /** 该屏幕可见部分的高度（世界单位）。 */
    public static double visibleHeight(Layout l) {
        return 2.0 * l.height() - 2 * MARGIN_Y;
    }

    /**
     * 逐格像素数，由聚合像素预算决定：大屏幕得到更少的逐格像素，
     * 使聚合纹理最长边尽量不超过 {@value #MAX_VIEWPORT}。按 {@value #MIN_BLOCK_PIXELS}-{@value #MAX_BLOCK_PIXELS} 钳位。
     */
    public static int blockPixels(Layout layout) {
        // Example: an 8×4 layout has a span of max(7.875, 7.75) = 7.875, and floor(2048 / 7.875) =
        // 260 pixels per unit. A 1×1 layout's span of 1.75 gives 1170, which is capped at 512. The
        // 0.5 floor on span limits the quotient when the span is very small.
        double span = Math.max(visibleWidth(layout), visibleHeight(layout));
        int cap = (int) Math.floor(MAX_VIEWPORT / Math.max(0.5, span));
        return Mth.clamp(Math.min(cap, MAX_BLOCK_PIXELS), MIN_BLOCK_PIXELS, MAX_BLOCK_PIXELS);
    }

    /** 聚合视口纹理宽度（像素）。 */
    public static int viewportWidth(Layout l) {
        // With 260 pixels per unit, an 8-wide screen gives round(7.875 × 260) = 2048. The result
        // is never below 32.
        return Math.max(32, (int) Math.round(visibleWidth(l) * blockPixels(l)));
    }

    /** 聚合视口纹理高度（像素）。 */
    public static int viewportHeight(Layout l) {
        return Math.max(32, (int) Math.round(visibleHeight(l) * blockPixels(l)));
    }

    // --- URL 继承 -------------------------------------------------------

    /**
     * 在该格子所属屏幕的各格中找到第一个已设置的网址，并复制到该屏幕的全部格子。
     * 若没有任何格子设置网址，则不做改动。
     */
    public static void inheritUrl(Level level, BlockPos selfLower, Direction facing) {
        // Units are searched from the controller in row order, so the top-left unit's URL wins. An
        // empty string means no URL is set.
        Layout layout = compute(level, selfLower, facing);
        String url = "";
        for (BlockPos p : unitPositions(layout, facing)) {
            if (level.getBlockEntity(p) instanceof WebScreenBlockEntity e && !e.getUrl().isEmpty()) {
                url = e.getUrl();
                break;
            }
        }
        if (url.isEmpty()) return;
        // Every unit that has a WebScreenBlockEntity receives the URL, including the one it came
        // from.
        for (BlockPos p : unitPositions(layout, facing)) {
            if (level.getBlockEntity(p) instanceof WebScreenBlockEntity e) {
                e.setUrl(url);
            }
        }
    }

    // --- 布局缓存 -------------------------------------------------

    /** 按格子位置缓存的 {@link #compute} 结果及其所属 level。 */
    private record CachedLayout(BlockGetter level, Layout layout) { }

    /**
     * Keyed by position alone. Each entry also records its level, which is compared by identity.
     * Entries are never refreshed when blocks change, so results stay as computed until
     * invalidateCache is called.
     */
    private static final Map<BlockPos, CachedLayout> CACHE = new HashMap<>();

    /** 带缓存的 {@link #compute}；同一位置、同一 level 直接返回缓存结果。 */
    public static Layout computeCached(BlockGetter level, BlockPos selfLower, Direction facing) {
        BlockPos key = selfLower.immutable();
        CachedLayout e = CACHE.get(key);
        // A different level at the same position misses here, and its result then overwrites the
        // entry.
        if (e != null && e.level() == level) {
            return e.layout();
        }
        Layout l = compute(level, key, facing);
        // The key is the immutable copy, so a caller's later changes to a mutable position cannot
        // corrupt the map key.
        CACHE.put(key, new CachedLayout(level, l));
        return l;
    }

    /** 清空布局缓存。 */
    public static void invalidateCache() {
        if (!CACHE.isEmpty()) CACHE.clear();
    }
}
