// Stand-in for Minecraft's GuiGraphics: records the strings drawn on it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> drawnText = new ArrayList<>();

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
        return x + font.width(text);
    }

    /**
     * Draws nothing here, while the game's GuiGraphics fills the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public List<String> drawnText() { return drawnText; }
}
