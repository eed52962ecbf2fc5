/*
 * Forwards keyboard, character, click and scroll input to the browser that
 * ClientInteractions.resolveTarget reports for the player's view. The cursor is locked through
 * GLFW when the screen opens and again on each tick. The target is resolved again for every event
 * and every frame, so input follows whatever screen the player is looking at. Key events go
 * straight to the MCEFBrowser after GLFW key codes and modifier bits are turned into Windows
 * virtual key codes and CEF flags, while clicks are handed to ClientInteractions.click. Every key,
 * character, release and drag event is consumed, and ESC or the remote-control key mapping closes
 * the screen.
 */
package com.zalsavia.client.gui;

import com.cinemamod.mcef.MCEFBrowser;
import com.zalsavia.client.ClientInteractions;
import com.zalsavia.client.KeyMappings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * 全屏键鼠穿透界面。打开后向当前看向的屏幕发送键盘与鼠标输入，
 * 直到再次按下该快捷键（或 ESC）关闭。
 */
public class RemoteControlScreen extends Screen {

    /**
     * TITLE is the screen title; render shows HINT while a target resolves and NO_TARGET while
     * none does.
     */
    private static final Component TITLE = Component.translatable("gui.webscreen.remote.title");
    private static final Component HINT = Component.translatable("gui.webscreen.remote.hint");
    private static final Component NO_TARGET = Component.translatable("gui.webscreen.remote.no_target");

    /** MCEF/CEF 修饰符位：Shift、Ctrl、Alt。 */
    private static final int EVFLAG_SHIFT_DOWN = 2;
    private static final int EVFLAG_CONTROL_DOWN = 4;
    private static final int EVFLAG_ALT_DOWN = 8;

    public RemoteControlScreen() {
        super(TITLE);
    }

    @Override
    protected void init() {
        // The cursor is locked on open, hidden at the centre, while input goes to the screen.
        grabMouse();
    }

    @Override
    public void tick() {
        // Re-checked every tick, so if the cursor gets released while this screen stays open it is
        // locked again.
        grabMouse();
    }

    /** 若光标未被锁定，则重新锁定。 */
    private void grabMouse() {
        // MouseHandler.grabMouse would close this screen, so the cursor is locked through GLFW.
        long window = Minecraft.getInstance().getWindow().getWindow();
        // The mode is only changed when it differs, so calling this on every tick does nothing
        // once the cursor is already disabled.
        if (GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR) != GLFW.GLFW_CURSOR_DISABLED) {
            GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // ESC and the remote-control binding close the screen here, before any browser lookup, so
        // neither key press is forwarded to the page.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || KeyMappings.REMOTE_CONTROL.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        MCEFBrowser browser = currentBrowser();
        if (browser != null) {
            // Focus is set on every key press, because the target can switch to another browser
            // between events.
            browser.setFocus(true);
            browser.sendKeyPress(toWindowsKeyCode(keyCode), scanCode, toCefModifiers(modifiers));
        }
        // Returning true even without a browser keeps the key from falling through to the default
        // Screen handling.
        return true; // 吞掉输入
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Matches keyPressed, where ESC closes the screen instead of being forwarded, so the
        // browser never gets an ESC release without a press.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            return true;
        }
        MCEFBrowser browser = currentBrowser();
        if (browser != null) {
            browser.sendKeyRelease(toWindowsKeyCode(keyCode), scanCode, toCefModifiers(modifiers));
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        MCEFBrowser browser = currentBrowser();
        if (browser != null) {
            // Characters arrive here separately from keyPressed: the press sends the key code, and
            // this sends the character produced by it.
            browser.sendKeyTyped(codePoint, toCefModifiers(modifiers));
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The mouse coordinates are ignored because the cursor is locked; the target and its pixel
        // position come from what the player is looking at.
        ClientInteractions.BrowserTarget target = ClientInteractions.resolveTarget();
        if (target == null) {
            // With nothing targeted the click is left unconsumed, unlike key events, which are
            // always swallowed.
            return false;
        }
        ClientInteractions.click(target, button);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releases are consumed and nothing is sent to the browser for them.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        ClientInteractions.BrowserTarget target = ClientInteractions.resolveTarget();
        if (target == null) {
            return false;
        }
        // Only the vertical scroll amount is passed, at the pixel the player is looking at.
        target.browser().sendMouseWheel(target.pixelX(), target.pixelY(), scrollY, 0);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // 拖拽事件被吞掉，不做处理。
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The target is resolved on every frame, so the hint switches as soon as the player looks
        // onto or away from a screen.
        boolean hasTarget = ClientInteractions.resolveTarget() != null;
        Component line = hasTarget ? HINT : NO_TARGET;
        int textWidth = font.width(line);
        // The line is centred horizontally, for example a width of 400 and text 100 wide gives x =
        // 150.
        int x = (width - textWidth) / 2;
        int y = 12;
        // The backing box extends 6 pixels past the text on each side and spans from 5 above to 11
        // below the text's top edge.
        graphics.fill(x - 6, y - 5, x + textWidth + 6, y + 11, 0x99000000);
        graphics.drawString(font, line, x, y, hasTarget ? 0xFF7DE08B : 0xFFE0A24B, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while input is routed to the browser.
        return false;
    }

    /**
     * Returns null when nothing is targeted, and key handlers then drop the event.
     */
    private MCEFBrowser currentBrowser() {
        ClientInteractions.BrowserTarget target = ClientInteractions.resolveTarget();
        return target == null ? null : target.browser();
    }

    /** 将 GLFW 修饰位转换为 MCEF/CEF 位。 */
    private static int toCefModifiers(int glfwModifiers) {
        // Each GLFW modifier bit is tested separately and ORed in, so Ctrl+Shift gives 4 | 2 = 6;
        // other GLFW bits are dropped.
        int cef = 0;
        if ((glfwModifiers & GLFW.GLFW_MOD_SHIFT) != 0) cef |= EVFLAG_SHIFT_DOWN;
        if ((glfwModifiers & GLFW.GLFW_MOD_CONTROL) != 0) cef |= EVFLAG_CONTROL_DOWN;
        if ((glfwModifiers & GLFW.GLFW_MOD_ALT) != 0) cef |= EVFLAG_ALT_DOWN;
        return cef;
    }

    /**
     * 将 GLFW 按键对应为 Windows 虚拟键码，作为 MCEF 的 {@code windowsKeyCode}。
     * 常用键与标点键显式映射；F1-F12 按偏移换算；其余可打印 ASCII 范围内的按键直接沿用原数值，其他按键为 0。
     */
    private static int toWindowsKeyCode(int glfwKey) {
        // Keypad Enter shares the main Enter code, and the left and right modifier keys keep
        // distinct codes.
        return switch (glfwKey) {
            case GLFW.GLFW_KEY_ESCAPE -> 0x1B;
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> 0x0D;
            case GLFW.GLFW_KEY_TAB -> 0x09;
            case GLFW.GLFW_KEY_BACKSPACE -> 0x08;
            case GLFW.GLFW_KEY_INSERT -> 0x2D;
            case GLFW.GLFW_KEY_DELETE -> 0x2E;
            case GLFW.GLFW_KEY_RIGHT -> 0x27;
            case GLFW.GLFW_KEY_LEFT -> 0x25;
            case GLFW.GLFW_KEY_DOWN -> 0x28;
            case GLFW.GLFW_KEY_UP -> 0x26;
            case GLFW.GLFW_KEY_PAGE_UP -> 0x21;
            case GLFW.GLFW_KEY_PAGE_DOWN -> 0x22;
            case GLFW.GLFW_KEY_HOME -> 0x24;
            case GLFW.GLFW_KEY_END -> 0x23;
            case GLFW.GLFW_KEY_CAPS_LOCK -> 0x14;
            case GLFW.GLFW_KEY_LEFT_SHIFT -> 0xA0;
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> 0xA1;
            case GLFW.GLFW_KEY_LEFT_CONTROL -> 0xA2;
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> 0xA3;
            case GLFW.GLFW_KEY_LEFT_ALT -> 0xA4;
            case GLFW.GLFW_KEY_RIGHT_ALT -> 0xA5;
            case GLFW.GLFW_KEY_SPACE -> 0x20;
            // Punctuation keys take the Windows OEM codes; their ASCII values are other keys there.
            case GLFW.GLFW_KEY_SEMICOLON -> 0xBA;
            case GLFW.GLFW_KEY_EQUAL -> 0xBB;
            case GLFW.GLFW_KEY_COMMA -> 0xBC;
            case GLFW.GLFW_KEY_MINUS -> 0xBD;
            case GLFW.GLFW_KEY_PERIOD -> 0xBE;
            case GLFW.GLFW_KEY_SLASH -> 0xBF;
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> 0xC0;
            case GLFW.GLFW_KEY_LEFT_BRACKET -> 0xDB;
            case GLFW.GLFW_KEY_BACKSLASH -> 0xDC;
            case GLFW.GLFW_KEY_RIGHT_BRACKET -> 0xDD;
            case GLFW.GLFW_KEY_APOSTROPHE -> 0xDE;
            // F1 to F12 are consecutive in GLFW, so the offset from F1 is added to 0x70; F5 gives
            // 0x70 + 4 = 0x74.
            case GLFW.GLFW_KEY_F1, GLFW.GLFW_KEY_F2, GLFW.GLFW_KEY_F3, GLFW.GLFW_KEY_F4, GLFW.GLFW_KEY_F5,
                 GLFW.GLFW_KEY_F6, GLFW.GLFW_KEY_F7, GLFW.GLFW_KEY_F8, GLFW.GLFW_KEY_F9, GLFW.GLFW_KEY_F10,
                 GLFW.GLFW_KEY_F11, GLFW.GLFW_KEY_F12 -> 0x70 + (glfwKey - GLFW.GLFW_KEY_F1);
            // Other values 32 to 126 pass through unchanged; GLFW letters and digits share their
            // ASCII values with Windows codes, so A stays 65. Everything above 126, such as keypad
            // keys, gives 0.
            default -> (glfwKey >= GLFW.GLFW_KEY_SPACE && glfwKey <= 126) ? glfwKey : 0;
        };
    }
}
