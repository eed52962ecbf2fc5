// Stand-in for Minecraft's MouseHandler: cursor grabbing through GLFW, clicks and the wheel.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean mouseGrabbed;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Grabs the cursor and, as the game does, closes the open screen. */
    public void grabMouse() {
        if (mouseGrabbed) return;
        mouseGrabbed = true;
        GLFW.glfwSetInputMode(minecraft.getWindow().getWindow(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
        minecraft.setScreen(null);
    }

    public void releaseMouse() {
        mouseGrabbed = false;
        GLFW.glfwSetInputMode(minecraft.getWindow().getWindow(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    /** A mouse button press: to the open screen, else attack (left) or use (right). */
    public void onPress(int button) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(0, 0, button);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            minecraft.startAttack();
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            minecraft.startUseItem();
        }
    }

    /** A wheel turn: to the open screen, else the game event, else the hotbar slot. */
    public void onScroll(double delta) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(0, 0, 0, delta);
            return;
        }
        if (minecraft.player == null) return;
        InputEvent.MouseScrollingEvent event = NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta));
        if (!event.isCanceled()) {
            minecraft.player.selectedSlot = Math.floorMod(minecraft.player.selectedSlot - (int) Math.signum(delta), 9);
        }
    }
}
