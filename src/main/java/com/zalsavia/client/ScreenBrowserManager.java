/*
 * Keeps one MCEF browser per screen controller position in ENTRIES, guarded by LOCK, and reports
 * the texture to draw for each screen. textureFor is the main entry point: based on the URL and
 * viewport passed in, it creates, replaces, resizes or closes the browser for a controller. When
 * eight browsers are alive, it first evicts the least recently requested one. controllerOf lets
 * PopupHandler map a browser back to its wall. tickCleanup drops entries whose position no longer
 * forms a screen controller, and closeAll releases every browser along with TabManager's
 * active-tab state.
 */
package com.zalsavia.client;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;
import com.zalsavia.WebScreenMod;
import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebScreenBlockEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * 管理所有浏览墙对应的 MCEF 浏览器实例（每个独立控制方块一个画面）。
 *
 * <p>为控制客户端资源：
 * <ul>
 *   <li>同时存活的浏览器数量有上限，超出时按"最近请求时间"淘汰最久没用的；</li>
 *   <li>地址为空时关闭对应浏览器；</li>
 *   <li>{@code closeAll} 释放全部资源。</li>
 * </ul>
 */
public final class ScreenBrowserManager {

    /** 同一客户端最多保留的 MCEF 浏览器个数。 */
    private static final int MAX_BROWSERS = 8;

    private ScreenBrowserManager() {
    }

    /**
     * Per-controller state whose fields are changed while holding LOCK; textureFor reads browser
     * once more after releasing it.
     */
    private static final class Entry {
        /** 当前载入的地址。 */
        String url = "";
        /** 浏览器实例（尚未创建时为 null）。 */
        MCEFBrowser browser;
        /** 是否已排到 MCEF 初始化队列。 */
        boolean creating;
        /** 最近一次被渲染请求的时间，用于 LRU 淘汰。 */
        long lastRequest;
        /**
         * Size last given to createBrowser or resize, and zero before that; textureFor compares it
         * so resize is called only when the size really changes.
         */
        int viewportWidth;
        int viewportHeight;
    }

    /**
     * A HashMap is not thread-safe, so every access goes through LOCK; textureFor stores immutable
     * copies of positions as keys.
     */
    private static final Map<BlockPos, Entry> ENTRIES = new HashMap<>();
    private static final Object LOCK = new Object();

    /**
     * 返回指定屏幕应显示的 OpenGL 纹理 id。
     *
     * @param controller   屏幕的控制方块位置
     * @param url          当前显示的地址
     * @param viewportWidth  视口像素宽度
     * @param viewportHeight 视口像素高度
     * @return 纹理 id；尚未就绪时返回 0
     */
    public static int textureFor(BlockPos controller, String url, int viewportWidth, int viewportHeight) {
        // An empty URL means the wall is blank: any entry is removed and its browser closed, and
        // 0, the "not ready" id, is returned.
        if (url.isEmpty()) {
            synchronized (LOCK) {
                Entry stale = ENTRIES.remove(controller);
                if (stale != null) {
                    closeEntry(stale);
                }
            }
            return 0;
        }

        final BlockPos key = controller.immutable();
        final Entry entry;
        synchronized (LOCK) {
            entry = ENTRIES.computeIfAbsent(key, k -> new Entry());
            entry.lastRequest = System.currentTimeMillis();
            // A new URL closes the old browser instead of navigating it. For an entry at "a"
            // called with "b": closeEntry nulls browser, url becomes "b", and the branch below
            // creates a fresh browser in the same call.
            if (!entry.url.equals(url)) {
                closeEntry(entry);
                entry.url = url;
            }
            // While MCEF is not ready, create only schedules a callback and leaves browser null;
            // once that callback clears creating, a later call reaches create again and builds the
            // browser.
            if (entry.browser == null && !entry.creating) {
                // Eviction runs before creation, keeping live browsers at MAX_BROWSERS or fewer.
                // The requesting key is never chosen.
                evictIfNeeded(key);
                create(entry, entry.url, viewportWidth, viewportHeight);
            } else if (entry.browser != null
                    && (entry.viewportWidth != viewportWidth || entry.viewportHeight != viewportHeight)) {
                entry.viewportWidth = viewportWidth;
                entry.viewportHeight = viewportHeight;
                try {
                    entry.browser.resize(viewportWidth, viewportHeight);
                } catch (Throwable throwable) {
                    WebScreenMod.LOGGER.warn("[WebScreen] 调整浏览器视口失败", throwable);
                }
            }
        }

        // Copied to a local so the texture query below uses a single instance.
        final MCEFBrowser browser = entry.browser;
        if (browser == null) {
            return 0;
        }
        try {
            final int textureId = browser.getRenderer().getTextureID();
            // Non-positive ids, and any exception from the renderer, are both reported as 0.
            return textureId > 0 ? textureId : 0;
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * 反查拥有指定浏览器的屏幕（控制方块位置）。
     * 供弹窗处理器判断"新窗口链接请求来自哪面浏览墙"。
     *
     * @return 控制方块位置；浏览器不属于任何屏幕时返回 null
     */
    public static BlockPos controllerOf(MCEFBrowser browser) {
        if (browser == null) {
            return null;
        }
        synchronized (LOCK) {
            // Matches by reference; an entry whose browser is null never matches, because a null
            // argument has already returned.
            for (Map.Entry<BlockPos, Entry> entry : ENTRIES.entrySet()) {
                if (entry.getValue().browser == browser) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * 取出指定屏幕当前的浏览器实例。
     *
     * @param controller 屏幕的控制方块位置
     * @return 浏览器实例；尚未创建或屏幕不存在时返回 null
     */
    public static MCEFBrowser browserAt(BlockPos controller) {
        synchronized (LOCK) {
            Entry entry = ENTRIES.get(controller);
            return entry == null ? null : entry.browser;
        }
    }

    /**
     * Called from textureFor with LOCK held. Installing PopupHandler first makes sure its handlers
     * exist before the first page loads.
     */
    private static void create(Entry entry, String url, int viewportWidth, int viewportHeight) {
        if (!MCEF.isInitialized()) {
            if (!entry.creating) {
                entry.creating = true;
                MCEF.scheduleForInit(success -> {
                    synchronized (LOCK) {
                        entry.creating = false;
                    }
                    if (!success) {
                        WebScreenMod.LOGGER.warn("[WebScreen] MCEF 初始化失败，网页方块无法显示画面。");
                    }
                });
            }
            return;
        }

        PopupHandler.install();
        try {
            // If createBrowser throws, browser stays null and creating stays false, so the next
            // textureFor call tries again.
            entry.browser = MCEF.createBrowser(url, false, viewportWidth, viewportHeight);
            entry.viewportWidth = viewportWidth;
            entry.viewportHeight = viewportHeight;
            // An empty listener, so cursor changes from the page are ignored.
            entry.browser.setCursorChangeListener(cursorId -> {
            });
            WebScreenMod.LOGGER.info("[WebScreen] 打开网页: {} (视口 {}x{})", url, viewportWidth, viewportHeight);
        } catch (Throwable throwable) {
            WebScreenMod.LOGGER.error("[WebScreen] 创建浏览器失败: " + url, throwable);
        }
    }

    /**
     * Counts live browsers, then closes the one with the smallest lastRequest until fewer than
     * eight remain. With eight alive: close the oldest, leaving seven, and stop. Evicted entries
     * stay in the map with their URL, so a later request for that controller recreates the
     * browser.
     */
    private static void evictIfNeeded(BlockPos keep) {
        int alive = 0;
        for (Entry entry : ENTRIES.values()) {
            if (entry.browser != null) {
                alive++;
            }
        }
        while (alive >= MAX_BROWSERS) {
            BlockPos oldest = null;
            long oldestTime = Long.MAX_VALUE;
            for (Map.Entry<BlockPos, Entry> entry : ENTRIES.entrySet()) {
                if (entry.getKey().equals(keep)) {
                    continue;
                }
                if (entry.getValue().browser != null && entry.getValue().lastRequest < oldestTime) {
                    oldestTime = entry.getValue().lastRequest;
                    oldest = entry.getKey();
                }
            }
            // No other live browser is left to close, so the loop stops rather than spinning.
            if (oldest == null) {
                break;
            }
            closeEntry(ENTRIES.get(oldest));
            alive--;
        }
    }

    /**
     * The field is cleared before close, so a close that throws still leaves the entry without a
     * browser. Removing the entry from the map is left to the caller.
     */
    private static void closeEntry(Entry entry) {
        final MCEFBrowser browser = entry.browser;
        entry.browser = null;
        if (browser != null) {
            try {
                browser.close();
            } catch (Throwable throwable) {
                WebScreenMod.LOGGER.warn("[WebScreen] 关闭浏览器时出错", throwable);
            }
        }
    }

    /**
     * 清理已经无效的条目（控制方块被拆除、世界不存在等）。
     */
    public static void tickCleanup() {
        // With no world loaded, level is null, which fails every entry, so all browsers close.
        final ClientLevel level = Minecraft.getInstance().level;
        synchronized (LOCK) {
            Iterator<Map.Entry<BlockPos, Entry>> iterator = ENTRIES.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BlockPos, Entry> entry = iterator.next();
                if (!isStillController(level, entry.getKey())) {
                    closeEntry(entry.getValue());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A position counts only if it holds a screen block entity on the lower half of a screen block
     * and is the controller of a freshly computed layout, not the cached one.
     */
    private static boolean isStillController(Level level, BlockPos pos) {
        if (level == null) {
            return false;
        }
        final BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof WebScreenBlockEntity)) {
            return false;
        }
        final BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof WebScreenBlock)
                || state.getValue(WebScreenBlock.HALF) != DoubleBlockHalf.LOWER) {
            return false;
        }
        final ScreenLayout.Layout layout = ScreenLayout.compute(level, pos, state.getValue(WebScreenBlock.FACING));
        return layout.controller().equals(pos);
    }

    /**
     * 关闭全部浏览器实例并清空缓存。
     */
    public static void closeAll() {
        synchronized (LOCK) {
            for (Entry entry : ENTRIES.values()) {
                closeEntry(entry);
            }
            ENTRIES.clear();
        }
        // Active-tab records are keyed by these controllers, so they are cleared at the same time.
        TabManager.clear();
    }
}
