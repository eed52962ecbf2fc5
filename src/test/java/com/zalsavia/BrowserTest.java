/*
 * Drives the browser path through HostTest's helpers. A frame draws the walls and their page
 * texture, and a browser takes its size from the wall. A browser closes when its URL is cleared,
 * its block is removed or the world is left. The crosshair and the remote control screen turn
 * clicks, scrolls and keys into browser events. Assertions compare the last entries of the
 * browser's event log as strings.
 */
package com.zalsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cinemamod.mcef.MCEFBrowser;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.zalsavia.block.UrlBlockEntity;
import com.zalsavia.client.ClientInteractions;
import com.zalsavia.client.ScreenBrowserManager;
import com.zalsavia.client.gui.RemoteControlScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** 画出网页、准心点按、遥控键盘；以及像素映射、浏览器上限与键码规则。 */
class BrowserTest extends HostTest {
    /**
     * LEFT and RIGHT sit side by side along x, so units at both form a wall two columns wide.
     */
    private static final BlockPos LEFT = new BlockPos(0, 64, 0);
    private static final BlockPos RIGHT = new BlockPos(1, 64, 0);

    /** 一格朝南的屏幕，有网址并画过一帧，准心对着它可见区域的正中。 */
    private static MCEFBrowser lookAtLiveScreen() {
        unit(LEFT, Direction.SOUTH);
        setUrlThroughDialog(LEFT, "example.com");
        mc.renderFrame();
        // y = 65.0 is the seam between the halves and x 0.5 the middle of the column, so events
        // land at the centre of the 448 x 896 page, 224 448.
        look(LEFT.above(), Direction.SOUTH, new Vec3(0.5, 65.0, 0.3));
        return ScreenBrowserManager.browserAt(LEFT);
    }

    private static int cursorMode() {
        return GLFW.glfwGetInputMode(mc.getWindow().getWindow(), GLFW.GLFW_CURSOR);
    }

    /**
     * Freeing the cursor lets the next tick show whether the mod locks it again.
     */
    private static void releaseCursor() {
        GLFW.glfwSetInputMode(mc.getWindow().getWindow(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    @Test
    void framesDrawTheWallsBrowserAndBrowsersFollowTheWall() {
        unit(LEFT, Direction.SOUTH);
        mc.renderFrame();
        // With no URL a unit still makes two draws, and the page quad, at index 1, uses texture 0.
        assertEquals(2, BufferUploader.draws().size());
        assertEquals(0, BufferUploader.draws().get(1).texture()); // dark placeholder

        setUrlThroughDialog(LEFT, "example.com");
        mc.renderFrame();
        MCEFBrowser browser = ScreenBrowserManager.browserAt(LEFT);
        assertEquals("https://example.com", browser.getURL());
        assertEquals(448, browser.getWidth());
        assertEquals(896, browser.getHeight());
        BufferUploader.Draw front = BufferUploader.draws().get(1);
        assertEquals(browser.getRenderer().getTextureID(), front.texture());
        assertEquals(0.283f, front.vertices().get(0).z(), 0.001f); // front plane, in front of the shell

        unit(RIGHT, Direction.SOUTH);
        // After one tick the same browser serves both units: its width grows from 448 to 960 and
        // the frame makes four draws.
        ticks(1);
        mc.renderFrame();
        assertEquals(960, browser.getWidth());
        assertEquals(4, BufferUploader.draws().size());

        // Clearing the URL closes the browser at the next frame.
        setUrlThroughDialog(LEFT, "");
        mc.renderFrame();
        assertTrue(browser.isClosed());

        setUrlThroughDialog(LEFT, "example.com");
        mc.renderFrame();
        MCEFBrowser second = ScreenBrowserManager.browserAt(LEFT);
        // Removing the lower half on the server closes the browser within 20 ticks.
        mc.getSingleplayerServer().removeBlock(LEFT, false);
        ticks(20);
        assertTrue(second.isClosed());

        setUrlThroughDialog(RIGHT, "example.com");
        mc.renderFrame();
        MCEFBrowser third = ScreenBrowserManager.browserAt(RIGHT);
        mc.disconnect();
        assertTrue(third.isClosed());
        // Rejoining gives the AfterEach disconnect a world to leave.
        mc.joinWorld(new ServerLevel());
    }

    @Test
    void crosshairMovesClicksAndScrollsThePageAndKeepsTheCursorLocked() {
        MCEFBrowser browser = lookAtLiveScreen();
        releaseCursor();
        // After a tick the page has a move to its centre, and the cursor is locked again.
        ticks(1);
        assertEquals("move 224 448", browser.getEvents().get(browser.getEvents().size() - 1));
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, cursorMode());

        // Attack and use become clicks with buttons 0 and 1, and the scroll becomes a wheel event;
        // none of them places a block or changes the hotbar slot.
        mc.startAttack();
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.WEB_SCREEN_ITEM.get()));
        mc.startUseItem();
        int slot = mc.player.selectedSlot;
        mc.mouseHandler.onScroll(1.0);
        List<String> events = browser.getEvents();
        assertEquals(List.of("press 224 448 0", "release 224 448 0", "press 224 448 1", "release 224 448 1",
                "wheel 224 448 1.0"), events.subList(events.size() - 5, events.size()));
        assertSame(ModBlocks.WEB_SCREEN.get(), mc.level.getBlockState(LEFT.above()).getBlock());
        // (0,65,1) is where the held screen would land against the south face of the upper half.
        assertTrue(mc.level.getBlockState(new BlockPos(0, 65, 1)).isAir());
        assertEquals(slot, mc.player.selectedSlot);

        // The lock outlasts the lost target for at least one tick and ends within the next 40;
        // after that, scrolling moves the hotbar again.
        mc.hitResult = null;
        releaseCursor();
        ticks(1);
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, cursorMode());
        ticks(40);
        releaseCursor();
        ticks(1);
        assertEquals(GLFW.GLFW_CURSOR_NORMAL, cursorMode());
        mc.mouseHandler.onScroll(1.0);
        assertNotEquals(slot, mc.player.selectedSlot);
    }

    @Test
    void remoteControlScreenPassesKeysAndClicksToThePage() {
        MCEFBrowser browser = lookAtLiveScreen();
        // F8 opens the remote control screen without freeing the cursor.
        mc.keyPress(GLFW.GLFW_KEY_F8, 0, 0);
        ticks(1);
        assertInstanceOf(RemoteControlScreen.class, mc.screen);
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, cursorMode());
        mc.keyPress(GLFW.GLFW_KEY_A, 30, GLFW.GLFW_MOD_SHIFT | GLFW.GLFW_MOD_CONTROL);
        mc.charTyped('A', GLFW.GLFW_MOD_SHIFT);
        mc.keyRelease(GLFW.GLFW_KEY_ENTER, 28, 0);
        mc.mouseHandler.onPress(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        List<String> events = browser.getEvents();
        // GLFW key A is 65, which is also its Windows code. Shift and control map to CEF bits 2
        // and 4, giving 6, and Enter becomes 13.
        assertEquals(List.of("keyPress 65 6", "typed A 2", "keyRelease 13 0", "press 224 448 0", "release 224 448 0"),
                events.subList(events.size() - 5, events.size()));
        mc.keyPress(GLFW.GLFW_KEY_F8, 0, 0);
        assertNull(mc.screen);

        shiftUse();
        press("webscreen.gui.typing");
        assertInstanceOf(RemoteControlScreen.class, mc.screen);
        mc.hitResult = null;
        mc.renderFrame();
        assertTrue(mc.gui.drawnText().contains(Component.translatable("gui.webscreen.remote.no_target").getString()));
        mc.keyPress(GLFW.GLFW_KEY_ESCAPE, 1, 0);
        assertNull(mc.screen);
    }

    @Test
    void crosshairMapsToThePixelOnWallsFacingSouthAndNorth() {
        unit(LEFT, Direction.SOUTH);
        unit(RIGHT, Direction.SOUTH);
        setUrlThroughDialog(LEFT, "example.com");
        for (int x = 0; x < 2; x++) {
            unit(new BlockPos(x, 64, 10), Direction.NORTH);
            unit(new BlockPos(x, 66, 10), Direction.NORTH);
        }
        ((UrlBlockEntity) mc.getSingleplayerServer().getBlockEntity(new BlockPos(1, 66, 10)))
                .setUrl("https://north.example");
        ticks(1);
        mc.renderFrame();

        // A point in the right column resolves to the left unit, which owns the page, at pixel
        // 720, 448.
        look(RIGHT.above(), Direction.SOUTH, new Vec3(1.46875, 65.0, 0.3));
        ClientInteractions.BrowserTarget south = ClientInteractions.resolveTarget();
        assertEquals(LEFT, south.controller());
        assertEquals(720, south.pixelX());
        assertEquals(448, south.pixelY());

        // Facing north, column 0 is at x = 1; this is the bottom-right unit (x = 0).
        look(new BlockPos(0, 65, 10), Direction.NORTH, new Vec3(0.53125, 65.0625, 10.7));
        ClientInteractions.BrowserTarget north = ClientInteractions.resolveTarget();
        assertEquals(new BlockPos(1, 66, 10), north.controller());
        assertEquals(720, north.pixelX());
        assertEquals(1440, north.pixelY());
    }

    @Test
    void atMostEightBrowsersLiveAndTheLeastRecentlyDrawnCloses() throws InterruptedException {
        List<MCEFBrowser> browsers = new ArrayList<>();
        // Nine controllers 100 blocks apart each open a browser. The 3 ms sleep gives each a later
        // draw time, so the ninth closes the first and eight stay open.
        for (int i = 0; i < 9; i++) {
            BlockPos controller = new BlockPos(100 * i, 64, 0);
            ScreenBrowserManager.textureFor(controller, "https://example.com/" + i, 448, 896);
            browsers.add(ScreenBrowserManager.browserAt(controller));
            Thread.sleep(3);
        }
        assertTrue(browsers.get(0).isClosed());
        assertEquals(8, browsers.stream().filter(b -> !b.isClosed()).count());
    }

    @Test
    void keysMapToWindowsCodesAndModifiersToCefBits() {
        MCEFBrowser browser = lookAtLiveScreen();
        mc.keyPress(GLFW.GLFW_KEY_F8, 0, 0);
        ticks(1);
        int[] keys = { GLFW.GLFW_KEY_F5, GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT_ALT,
                GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_PERIOD };
        // Alt plus super gives 8: alt is CEF bit 8 and super adds nothing. The codes are F5 116,
        // keypad Enter 13, Left 37, right Alt 165, keypad 1 0 and period 190.
        for (int key : keys) {
            mc.keyPress(key, 0, GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER);
        }
        List<String> events = browser.getEvents();
        assertEquals(List.of("keyPress 116 8", "keyPress 13 8", "keyPress 37 8", "keyPress 165 8", "keyPress 0 8",
                "keyPress 190 8"), events.subList(events.size() - 6, events.size()));
    }
}
