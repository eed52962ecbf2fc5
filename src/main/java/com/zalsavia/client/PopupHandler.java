/*
 * Intercepts requests from embedded web pages to open new windows, and sends each target URL
 * either into a free tab block on the same browser wall or into the current screen. install
 * registers four pieces once: a message router that receives "open:" queries from an injected
 * script, a load handler that injects that script into each main frame, and life-span and request
 * handlers that cancel native popups. Every path passes the URL to handle, which moves to the
 * Minecraft main thread. There dispatch drops repeats, tries openInNewTab through
 * ScreenBrowserManager and TabManager, and otherwise falls back to navigateInPlace. The dedupe
 * fields are static state guarded by the class lock, which install also holds.
 */
package com.zalsavia.client;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;
import com.zalsavia.WebScreenMod;
import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.network.SetUrlPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;

/**
 * 拦截网页的"打开新窗口"请求，在浏览器内部直接处理。
 *
 * <p>本类提供两层处理：
 * <ul>
 *   <li>在每个页面注入脚本，接管带 target 的 a 标签 / form / window.open；</li>
 *   <li>注册客户端处理器，兜底拦截任何绕过 JS 的弹窗请求。</li>
 * </ul>
 * 任意一层触发后，目标地址优先放进同一面浏览墙的空闲标签页，
 * 没有空闲标签页时在当前屏幕导航。</p>
 */
public final class PopupHandler {

    /** 注入到 JS 中、用于回传新窗口 URL 的查询通道名。 */
    private static final String QUERY_FUNCTION = "webscreenQuery";
    /**
     * Marker the injected script puts before the URL in its query; queries without it get false
     * from the handler, so other router handlers may take them.
     */
    private static final String OPEN_PREFIX = "open:";

    private PopupHandler() {
    }

    /**
     * Set only at the end of a successful install, so a call made before MCEF is ready, or one
     * that throws, leaves it false and a later call tries again.
     */
    private static boolean installed;
    private static CefMessageRouter router;

    public static synchronized void install() {
        // Both WebScreenClientMod's init callback and every browser creation in
        // ScreenBrowserManager call install, so repeat calls must return here at once.
        if (installed || !MCEF.isInitialized() || MCEF.getClient() == null) {
            return;
        }
        try {
            CefClient client = MCEF.getClient().getHandle();

            // 1) JS 查询通道：页面脚本把新窗口地址发回来
            router = CefMessageRouter.create(new CefMessageRouter.CefMessageRouterConfig(
                    QUERY_FUNCTION, QUERY_FUNCTION + "Cancel"));
            router.addHandler(new CefMessageRouterHandlerAdapter() {
                @Override
                public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId,
                                       String request, boolean persistent, CefQueryCallback callback) {
                    if (request != null && request.startsWith(OPEN_PREFIX)) {
                        String url = request.substring(OPEN_PREFIX.length()).trim();
                        WebScreenMod.LOGGER.info("[WebScreen] 网页请求打开新窗口 -> {}", url);
                        if (!url.isEmpty()) {
                            handle(browser, url);
                        }
                        if (callback != null) {
                            callback.success("");
                        }
                        return true;
                    }
                    return false;
                }
            }, true);
            // The query function name in the config is what the page sees as
            // window.webscreenQuery; the injected script checks for that exact name, so the two
            // must stay in step.
            client.addMessageRouter(router);

            // 2) 每个加载完成的主框架页面都注入接管脚本
            MCEF.getClient().addLoadHandler(new CefLoadHandlerAdapter() {
                @Override
                public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
                    // Subframes such as iframes get no hooks and rely on the native popup handlers
                    // below.
                    if (frame == null || !frame.isMain()) {
                        return;
                    }
                    try {
                        // This runs on every load end; the script's __webscreenHooked flag stops a
                        // second run in the same window from adding its listeners twice. A failure
                        // is logged and not rethrown.
                        frame.executeJavaScript(INJECT_SCRIPT, frame.getURL(), 0);
                    } catch (Throwable throwable) {
                        WebScreenMod.LOGGER.warn("[WebScreen] 注入弹窗拦截脚本失败", throwable);
                    }
                }
            });

            // 3) 兜底：拦截任何绕过 JS 的新窗口请求（含真正的新建窗口）
            client.addLifeSpanHandler(new CefLifeSpanHandlerAdapter() {
                @Override
                public boolean onBeforePopup(CefBrowser browser, CefFrame frame,
                                             String targetUrl, String targetFrameName) {
                    WebScreenMod.LOGGER.info("[WebScreen] onBeforePopup -> {}", targetUrl);
                    // The popup is cancelled even when the URL is null or empty, so this handler
                    // never lets a native window open.
                    if (targetUrl != null && !targetUrl.isEmpty()) {
                        handle(browser, targetUrl);
                    }
                    // true = 取消新窗口
                    return true;
                }
            });

            // 4) 兜底：从标签页打开链接的请求也视为打开新窗口
            client.addRequestHandler(new CefRequestHandlerAdapter() {
                @Override
                public boolean onOpenURLFromTab(CefBrowser browser, CefFrame frame,
                                                String targetUrl, boolean userGesture) {
                    WebScreenMod.LOGGER.info("[WebScreen] onOpenURLFromTab -> {}", targetUrl);
                    // Like onBeforePopup, this returns true for a null or empty URL too, dropping
                    // the request without navigating anywhere.
                    if (targetUrl != null && !targetUrl.isEmpty()) {
                        handle(browser, targetUrl);
                    }
                    // true = 取消原本的打开动作
                    return true;
                }
            });

            // Set last, after every handler is registered.
            installed = true;
            WebScreenMod.LOGGER.info("[WebScreen] 已接管网页弹窗（JS 注入 + 消息路由）。");
        } catch (Throwable throwable) {
            WebScreenMod.LOGGER.error("[WebScreen] 注册弹窗处理器失败", throwable);
        }
    }

    /**
     * 回到主线程处理网页弹窗。CEF 的回调跑在独立线程上，
     * 真正的导航逻辑（包括发包）交回主线程执行。
     */
    private static void handle(CefBrowser browser, String targetUrl) {
        // If no Minecraft instance exists, dispatch runs directly on the calling CEF thread
        // instead of being queued.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.execute(() -> dispatch(browser, targetUrl));
        } else {
            dispatch(browser, targetUrl);
        }
    }

    // 去重窗口：同一浏览器 400ms 内针对同一 URL 的重复请求视为一次。
    private static final long DEDUPLICATE_WINDOW_MS = 400L;
    /**
     * Browsers are told apart by identity hash code. The values -1 and "" mean no request has been
     * seen yet.
     */
    private static int lastBrowserId = -1;
    private static String lastUrl = "";
    private static long lastRequestTime;

    private static synchronized boolean isDuplicate(CefBrowser browser, String url) {
        long now = System.currentTimeMillis();
        int browserId = System.identityHashCode(browser);
        // The timestamp moves only on accepted requests, so the window counts from the last
        // accepted one. For the same browser and URL at t=1000, 1350 and 1450: 350 < 400 drops the
        // second, and 450 ≥ 400 accepts the third.
        if (browserId == lastBrowserId && url.equals(lastUrl)
                && now - lastRequestTime < DEDUPLICATE_WINDOW_MS) {
            return true;
        }
        lastBrowserId = browserId;
        lastUrl = url;
        lastRequestTime = now;
        return false;
    }

    /**
     * The duplicate check comes first, so one repeated click cannot use up two free tabs.
     */
    private static void dispatch(CefBrowser browser, String url) {
        if (isDuplicate(browser, url)) {
            return;
        }
        // 优先放进同一面浏览墙的一个空闲标签页；放不下再原地导航兜底
        if (browser instanceof MCEFBrowser mcef) {
            // This returns null for browsers that ScreenBrowserManager does not hold, and those
            // always navigate in place.
            BlockPos controller = ScreenBrowserManager.controllerOf(mcef);
            if (controller != null && openInNewTab(controller, url)) {
                return;
            }
        }
        navigateInPlace(browser, url);
    }

    /**
     * 把链接分配给控制方块同一面浏览墙的一个空闲标签页：
     * 发包写入该标签页的方块实体，并立刻把它切换为当前屏幕显示。
     *
     * @return 是否成功分配到一个空闲标签页
     */
    private static boolean openInNewTab(BlockPos controller, String url) {
        // Runs on the main thread via handle, where reading the client level is expected.
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return false;
        }
        BlockState state = level.getBlockState(controller);
        // The controller position may no longer hold a screen block, for example after it was
        // broken; the caller then navigates in place.
        if (!(state.getBlock() instanceof WebScreenBlock)) {
            return false;
        }
        Direction facing = state.getValue(WebScreenBlock.FACING);
        ScreenLayout.Layout layout = ScreenLayout.computeCached(level, controller, facing);

        // findFreeTab returns the first tab in column order whose stored URL is empty.
        BlockPos free = TabManager.findFreeTab(level, layout, facing);
        if (free == null) {
            // 没有空闲标签页，交由原地导航兜底
            return false;
        }
        // The URL is written through the server, while activate only records on this client that
        // the tab is active. What the wall shows depends on TabManager.resolveUrl reading that
        // tab's stored URL.
        PacketDistributor.sendToServer(new SetUrlPayload(free, url));
        TabManager.activate(controller, free);
        WebScreenMod.LOGGER.info("[WebScreen] 新窗口链接 -> 新标签 {}: {}", free.toShortString(), url);
        return true;
    }

    /**
     * 在当前屏幕直接跳转到目标地址（兜底方案）。
     */
    private static void navigateInPlace(CefBrowser browser, String url) {
        try {
            // Loads into the same browser, so the old page is replaced rather than kept in another
            // tab.
            browser.loadURL(url);
            WebScreenMod.LOGGER.info("[WebScreen] 新窗口链接 -> 当前屏幕跳转: {}", url);
        } catch (Throwable throwable) {
            WebScreenMod.LOGGER.warn("[WebScreen] 跳转新窗口链接失败: " + url, throwable);
        }
    }

    /**
     * 注入到每个页面的脚本：
     * <ul>
     *   <li>劫持 window.open，把目标转发给 Java 查询通道；</li>
     *   <li>捕获阶段劫持 target 指向其他窗口的 a 标签与 GET form（表单字段拼进地址）；</li>
     *   <li>这样的 POST form 改在当前页面提交，保留请求体。</li>
     * </ul>
     * 查询通道不可用或失败时，在当前页面跳转。
     */
    private static final String INJECT_SCRIPT =
            "(function () {\n"
            + "  if (window.__webscreenHooked) { return; }\n"
            + "  window.__webscreenHooked = true;\n"
            + "\n"
            + "  function absolute(raw) {\n"
            + "    try { return new URL(raw, location.href).href; } catch (e) { return raw; }\n"
            + "  }\n"
            + "\n"
            + "  function requestOpen(raw) {\n"
            + "    if (!raw) { return; }\n"
            + "    var url = absolute(raw);\n"
            + "    try {\n"
            + "      if (typeof window.webscreenQuery === 'function') {\n"
            + "        window.webscreenQuery({\n"
            + "          request: 'open:' + url,\n"
            + "          onFailure: function () { location.href = url; }\n"
            + "        });\n"
            + "        return;\n"
            + "      }\n"
            + "    } catch (e) { }\n"
            + "    location.href = url;\n"
            + "  }\n"
            + "\n"
            + "  document.addEventListener('click', function (event) {\n"
            + "    var node = event.target;\n"
            + "    while (node && node.nodeType !== 1) { node = node.parentNode; }\n"
            + "    while (node && node.tagName !== 'A') { node = node.parentElement; }\n"
            + "    if (!node) { return; }\n"
            + "    var target = (node.getAttribute('target') || '').toLowerCase();\n"
            + "    if (target === '' || target === '_self' || target === '_top' || target === '_parent') { return; }\n"
            + "    event.preventDefault();\n"
            + "    event.stopImmediatePropagation();\n"
            + "    requestOpen(node.href);\n"
            + "  }, true);\n"
            + "\n"
            + "  document.addEventListener('submit', function (event) {\n"
            + "    var form = event.target;\n"
            + "    if (!form || !form.getAttribute) { return; }\n"
            + "    var target = (form.getAttribute('target') || '').toLowerCase();\n"
            + "    if (target !== '' && target !== '_self' && target !== '_top' && target !== '_parent') {\n"
            + "      if ((form.getAttribute('method') || '').toLowerCase() === 'post') { form.setAttribute('target', '_self'); return; }\n"
            + "      event.preventDefault();\n"
            + "      var url = new URL(form.action, location.href);\n"
            + "      url.search = new URLSearchParams(new FormData(form)).toString();\n"
            + "      requestOpen(url.href);\n"
            + "    }\n"
            + "  }, true);\n"
            + "\n"
            + "  window.open = function (url) {\n"
            + "    if (url) { requestOpen(String(url)); }\n"
            + "    return null;\n"
            + "  };\n"
            + "})();\n";
}
