/*
 * Routes the player's in-world mouse input to the browser of the web screen under the crosshair.
 * Each client tick clears the layout cache, runs browser cleanup every 20th tick, polls the
 * remote-control key and the cookie vault, and sends a hover move to the targeted browser. Click
 * and scroll events are cancelled and forwarded only when a target resolves; otherwise vanilla
 * behaviour proceeds. resolveTarget is the shared core, turning a block hit point into a pixel
 * across the multi-block wall. A watchdog re-disables the cursor while a screen is targeted and
 * for a short time after.
 */
package com.zalsavia.client;

import com.cinemamod.mcef.MCEFBrowser;
import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

public class ClientInteractions {
    /**
     * Squared distance, so the reach limit is 16 blocks and no square root is needed.
     */
    private static final double MAX_INTERACT_DISTANCE_SQR = 256.0;

    // ── 鼠标锁定看门狗 ──
    //
    // 准心对着屏幕期间及离开后的一小段时间里，每 tick 检查光标是否仍处于禁用（锁定）状态，
    // 不是就改写回来并重新抓取鼠标。
    private int mouseWatchdog = 0;
    /**
     * Reset to this on every tick a browser is targeted, so the countdown only starts once the
     * crosshair leaves the screen.
     */
    private static final int MOUSE_WATCHDOG_TICKS = 40; // 2 秒

    // 每 20 tick 清理一次浏览器。
    private int tickCounter = 0;

    /** 每 tick 清缓存 + 每 20 tick 清理浏览器。 */
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        // Cleared at the start of every tick, so layouts cached during an earlier tick are not
        // reused by this tick's lookups.
        ScreenLayout.invalidateCache();

        Minecraft mc = Minecraft.getInstance();

        // 20 tick（约 1 秒）一次。
        tickCounter++;
        // At 20 ticks per second this fires about once a second.
        if (tickCounter % 20 == 0) {
            ScreenBrowserManager.tickCleanup();
        }

        // 唤出键在这里轮询 —— 见 ClientHooks。
        ClientHooks.pollRemoteControlKey();
        // Cookie 保险柜按需注入：本地没这份文件时只做一次检查。
        CookieVault.onClientTick();

        // ── 悬停：每 tick 给当前命中的浏览器推一次鼠标 ──
        if (mc.player != null && mc.level != null && mc.screen == null) {
            BrowserTarget target = resolveTarget();
            if (target != null) {
                target.browser().sendMouseMove(target.pixelX(), target.pixelY());
                // Re-armed while targeting, so the lock keeps being checked for 40 more ticks
                // after looking away.
                mouseWatchdog = MOUSE_WATCHDOG_TICKS;
            }
            if (mouseWatchdog > 0) {
                mouseWatchdog--;
                // The lock is checked only while the countdown is positive; opening any GUI zeroes
                // it instead.
                restoreMouseLock(mc);
            }
            return;
        }
        // 有界面打开（菜单、命令框）时不管鼠标。
        mouseWatchdog = 0;
    }

    /** 看门狗：把光标改写回禁用状态。只在状态真的变了时才碰。 */
    private static void restoreMouseLock(Minecraft mc) {
        long window = mc.getWindow().getWindow();
        // Acts only when GLFW reports the cursor is not disabled, so a cursor that is already
        // locked is left alone.
        if (GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR) != GLFW.GLFW_CURSOR_DISABLED) {
            GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
            mc.mouseHandler.grabMouse();
        }
    }

    /** 左键/右键点击网页，Shift+右键打开 URL 设置。 */
    @SubscribeEvent
    public void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the attack and use keys are handled; every other interaction key passes through.
        if (!event.isAttack() && !event.isUseItem()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return;
        // Only the main-hand trigger is handled; an off-hand trigger passes through untouched.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // shift+右键 → URL 设置画面
        if (mc.player.isShiftKeyDown()) {
            // While sneaking, a use press on any screen block opens the URL prompt even if no
            // browser exists yet; a sneaking attack goes to vanilla.
            if (event.isUseItem()) {
                BlockPos pos = screenBlockAt();
                if (pos != null) {
                    // Cancelling stops the vanilla block use and suppresses the arm swing.
                    event.setSwingHand(false);
                    event.setCanceled(true);
                    ClientHooks.openUrlScreen(pos);
                }
            }
            return;
        }

        // 左键/右键 转发到浏览器：一次按下一次抬起。
        BrowserTarget target = resolveTarget();
        if (target == null) return; // 不拦截，原生行为照常

        // With a browser targeted, the vanilla attack or use is suppressed, so the block is
        // neither broken nor used.
        event.setSwingHand(false);
        event.setCanceled(true);
        // Attack maps to the left mouse button and use to the right.
        click(target, event.isAttack() ? GLFW.GLFW_MOUSE_BUTTON_LEFT : GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    }

    /**
     * 点一下：聚焦浏览器，然后按下并抬起。
     */
    public static void click(BrowserTarget target, int glfwButton) {
        MCEFBrowser browser = target.browser();
        browser.setFocus(true);
        // Press and release go to the same pixel in one call, so the page sees a complete click
        // with no movement between them.
        browser.sendMousePress(target.pixelX(), target.pixelY(), glfwButton);
        browser.sendMouseRelease(target.pixelX(), target.pixelY(), glfwButton);
    }

    /** 准心对着屏幕时滚轮给浏览器，否则照常切换快捷栏。 */
    @SubscribeEvent
    public void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return;

        BrowserTarget target = resolveTarget();
        if (target == null) return; // 不拦截，跳快捷栏

        event.setCanceled(true);
        // Only the vertical wheel delta is forwarded, unscaled.
        target.browser().sendMouseWheel(
                target.pixelX(), target.pixelY(), event.getScrollDeltaY(), 0);
    }

    /** 退游戏时关掉所有浏览器。 */
    @SubscribeEvent
    public void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing the cache too keeps layouts from the old world out of the next session.
        ScreenBrowserManager.closeAll();
        ScreenLayout.invalidateCache();
    }

    /**
     * 准心打到的那块屏幕对应的浏览器，以及鼠标落在它的哪个像素上。
     */
    public record BrowserTarget(MCEFBrowser browser, BlockPos controller, int pixelX, int pixelY) {}

    /** 只问"看的是不是屏"，不碰浏览器。 */
    public static BlockPos screenBlockAt() {
        // Unlike resolveTarget, this succeeds for a screen block with no browser, which the URL
        // prompt needs.
        BlockHitResult ray = screenHit();
        return ray == null ? null : ray.getBlockPos();
    }

    /** 准心命中的屏幕方块；没命中、太远或不是屏幕则为 null。 */
    private static BlockHitResult screenHit() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return null;

        HitResult hit = mc.hitResult;
        if (hit == null || hit.getType() != HitResult.Type.BLOCK) return null;

        BlockHitResult blockHit = (BlockHitResult) hit;
        // Distance is measured to the exact hit point, not to the block centre.
        if (mc.player.distanceToSqr(blockHit.getLocation()) > MAX_INTERACT_DISTANCE_SQR) return null;

        if (!(mc.level.getBlockState(blockHit.getBlockPos()).getBlock() instanceof WebScreenBlock)) return null;
        return blockHit;
    }

    /**
     * Null when nothing valid is hit or the layout's controller has no browser.
     */
    public static BrowserTarget resolveTarget() {
        BlockHitResult hit = screenHit();
        if (hit == null) return null;

        Minecraft mc = Minecraft.getInstance();
        BlockPos clicked = hit.getBlockPos();
        // mc.level is non-null here because screenHit already returned null otherwise.
        BlockState state = mc.level.getBlockState(clicked);

        Direction facing = state.getValue(WebScreenBlock.FACING);
        BlockPos base = state.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.LOWER
                ? clicked : clicked.below();
        ScreenLayout.Layout layout = ScreenLayout.computeCached(mc.level, base, facing);

        final MCEFBrowser browser = ScreenBrowserManager.browserAt(layout.controller());
        if (browser == null) return null;

        // 命中点 → 这格内的本地横向/纵向坐标。基于底面方块的位置算，上下两格用同一套公式。
        // 横向按朝向取，保证从玩家看过去时从左到右递增。
        Vec3 location = hit.getLocation();
        // Offsets are taken from the lower block, so localY spans 0 to 2 across both halves.
        double localX = location.x - base.getX();
        double localZ = location.z - base.getZ();
        double localY = location.y - base.getY();
        // Example: facing NORTH with localX 0.25 gives across 0.75, so columns rise left to right
        // as the player sees them.
        double across = switch (facing) {
            case NORTH -> 1.0 - localX;
            case SOUTH -> localX;
            case EAST -> 1.0 - localZ;
            case WEST -> localZ;
            default -> localX;
        };

        // Clamping just below 1 (and below 2 vertically) keeps an edge hit inside this cell
        // instead of spilling into the next column or row.
        double cellX = Mth.clamp(across, 0.0, 0.999999);
        // Example: height 3, row 0 and cellY 1.5 give wallY = 2*(3-1-0)+1.5 = 5.5, near the wall's
        // top.
        double cellY = Mth.clamp(localY, 0.0, 1.999999);

        // 整面屏幕上的横坐标：列号 + 格内偏移。
        double wallX = layout.col() + cellX;
        // 纵坐标从整面屏幕底部向上数；行号从顶部数，每行两格高。
        double wallY = 2.0 * (layout.height() - 1 - layout.row()) + cellY;

        // 去掉边框后按可见区域归一化到 [0,1)；V 翻转成从上往下。
        double u = Mth.clamp((wallX - ScreenLayout.MARGIN_X) / ScreenLayout.visibleWidth(layout), 0.0, 0.999999);
        // The frame margins are removed before dividing by the visible size.
        // Clamping below 1 keeps pixels under the viewport size.
        double v = Mth.clamp(1.0 - (wallY - ScreenLayout.MARGIN_Y) / ScreenLayout.visibleHeight(layout), 0.0, 0.999999);

        // U,V 直接乘视口尺寸得到像素。
        int px = (int) (u * ScreenLayout.viewportWidth(layout));
        // Example: v 0.5 and viewport height 720 give py 360; since u and v stay below 1,
        // truncation keeps pixels within 0..size-1.
        int py = (int) (v * ScreenLayout.viewportHeight(layout));

        // The controller identifies which wall was hit, for callers that act on the screen rather
        // than the browser.
        return new BrowserTarget(browser, layout.controller(), px, py);
    }

}
