/*
 * Tracks which tab block each browser wall shows on this client, and finds the tab blocks above a
 * wall. Tab positions are worked out rather than stored: tabsFor walks the layout's columns from
 * the controller toward the screen's right and checks the block two above each column. resolveUrl,
 * findFreeTab and controllerOf read tab states and URLs from the world. The only state is ACTIVE,
 * a static map from controller to tab position, written by activate and emptied by clear and
 * forget.
 */
package com.zalsavia.client;

import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebTabBlock;
import com.zalsavia.block.WebTabBlockEntity;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * 浏览墙的标签页管理。
 *
 * <p>一面 N 列浏览墙的每一列上方两格可放一个 {@link WebTabBlock} 标签页方块，
 * 画面一次只显示其中一个。</p>
 *
 * <p>「当前显示哪个标签页」是纯客户端视图状态（按控制方块保存），
 * 不写入世界存档。</p>
 */
public final class TabManager {

    private TabManager() {
    }

    /** 控制方块位置 -> 当前屏幕显示的标签页位置。仅客户端使用。 */
    private static final Map<BlockPos, BlockPos> ACTIVE = new HashMap<>();

    /**
     * 列出一面浏览墙的全部标签页位置（按控制方块起的列顺序）。
     *
     * @param level  世界访问接口
     * @param layout 浏览墙布局
     * @param facing 控制方块面朝方向
     * @return 标签页位置列表；没有标签页的列会被跳过
     */
    public static List<BlockPos> tabsFor(BlockGetter level, ScreenLayout.Layout layout, Direction facing) {
        final Direction right = ScreenLayout.screenRight(facing);
        final List<BlockPos> tabs = new ArrayList<>();
        for (int col = 0; col < layout.width(); col++) {
            // For width 3, a controller at (0,64,0) and right pointing east, this checks (0,66,0),
            // (1,66,0) and (2,66,0).
            final BlockPos tabPos = layout.controller().relative(right, col).above(2);
            if (level.getBlockState(tabPos).getBlock() instanceof WebTabBlock) {
                tabs.add(tabPos.immutable());
            }
        }
        return tabs;
    }

    /**
     * 读取某个标签页的地址；空标签页返回空串。
     */
    public static String urlAt(BlockGetter level, BlockPos tabPos) {
        // Any position without a tab block entity also yields "".
        return level.getBlockEntity(tabPos) instanceof WebTabBlockEntity tab ? tab.getUrl() : "";
    }

    /**
     * 解析一面浏览墙当前应该显示的网址。
     *
     * <p>优先使用该屏记忆的活动标签页；若该标签页已空，
     * 依次回退到第一个非空标签页、再回退到传入的地址。</p>
     *
     * @param level    世界访问接口
     * @param layout   浏览墙布局
     * @param facing   控制方块面朝方向
     * @param fallback 无标签页或标签页全空时使用的地址
     * @return 当前应显示的地址（可能为空串表示整面墙空白）
     */
    public static String resolveUrl(BlockGetter level, ScreenLayout.Layout layout, Direction facing, String fallback) {
        final List<BlockPos> tabs = tabsFor(level, layout, facing);
        if (tabs.isEmpty()) {
            return fallback;
        }
        // The remembered tab may no longer be a tab; urlAt then gives "" and the search falls
        // through to the first non-empty tab.
        final BlockPos active = ACTIVE.get(layout.controller());
        if (active != null) {
            final String url = urlAt(level, active);
            if (!url.isEmpty()) {
                return url;
            }
        }
        for (BlockPos tab : tabs) {
            final String url = urlAt(level, tab);
            if (!url.isEmpty()) {
                return url;
            }
        }
        // Reached when tabs exist but every one is empty.
        return fallback;
    }

    /**
     * 找一面浏览墙的首个空标签页（用于放置新链接）。
     *
     * @return 空标签页位置；全部占用时返回 null
     */
    public static BlockPos findFreeTab(BlockGetter level, ScreenLayout.Layout layout, Direction facing) {
        for (BlockPos tab : tabsFor(level, layout, facing)) {
            if (urlAt(level, tab).isEmpty()) {
                return tab;
            }
        }
        return null;
    }

    /**
     * 把屏幕切换到指定标签页（仅客户端视图状态）。
     */
    public static void activate(BlockPos controller, BlockPos tabPos) {
        // Copies are stored so later changes to the caller's positions cannot alter the map; a new
        // tab replaces the controller's previous one.
        ACTIVE.put(controller.immutable(), tabPos.immutable());
    }

    /**
     * 该标签页当前是否是所属屏幕的活动页。
     */
    public static boolean isActive(BlockPos controller, BlockPos tabPos) {
        return tabPos.equals(ACTIVE.get(controller));
    }

    /**
     * 根据标签页位置反查所属控制方块。
     *
     * @return 控制方块位置；非标签页或无母体时返回 null
     */
    public static BlockPos controllerOf(BlockGetter level, BlockPos tabPos) {
        final BlockState state = level.getBlockState(tabPos);
        if (!(state.getBlock() instanceof WebTabBlock)) {
            return null;
        }
        final Direction facing = state.getValue(WebTabBlock.FACING);
        // A tab sits two above the lower half of a screen block and must face the same way. That
        // block may be in any column, so the cached layout is used to find the actual controller.
        final BlockPos lower = tabPos.below(2);
        final BlockState lowerState = level.getBlockState(lower);
        if (lowerState.getBlock() instanceof WebScreenBlock
                && lowerState.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.LOWER
                && lowerState.getValue(WebScreenBlock.FACING) == facing) {
            return ScreenLayout.computeCached(level, lower, facing).controller();
        }
        return null;
    }

    /**
     * 用于在标签页上展示的短标签（取网址主机名，过长截断）。
     */
    public static String labelOf(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        try {
            final String host = URI.create(url).getHost();
            if (host != null && !host.isEmpty()) {
                return host.startsWith("www.") ? host.substring(4) : host;
            }
        } catch (Throwable ignored) {
            // 无法解析：回退到原串
        }
        // Used when there is no host or parsing fails: strings over 22 characters become their
        // first 21 plus an ellipsis, so "about:blank" stays as it is.
        return url.length() > 22 ? url.substring(0, 21) + "…" : url;
    }

    /** 清空视图状态。 */
    public static void clear() {
        ACTIVE.clear();
    }

    /**
     * 丢弃指向该标签页的活动记忆。
     */
    public static void forget(BlockPos tabPos) {
        // Removes every controller whose active tab is this position, since several may point to
        // it.
        ACTIVE.values().removeIf(tabPos::equals);
    }
}
