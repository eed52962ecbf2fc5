// Stand-in for Minecraft's Font: fixed 6 px glyphs, and a record of the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public final int lineHeight = 9;
    private final List<String> drawnText = new ArrayList<>();
    private final List<Integer> drawnColors = new ArrayList<>();

    /**
     * Every code point counts 6 px here, unlike the game's Font, which adds up each glyph's own
     * advance.
     */
    public int width(String text) { return text.codePointCount(0, text.length()) * 6; }

    public int width(Component text) { return width(text.getString()); }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawnText.add(text);
        drawnColors.add(color);
        return (int) x + width(text);
    }

    public List<String> drawnText() { return drawnText; }

    public List<Integer> drawnColors() { return drawnColors; }

    public void clearDrawn() {
        drawnText.clear();
        drawnColors.clear();
    }
}
