// Stand-in for Minecraft's EditBox: a one-line text field with a length limit and a hint.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    public void setMaxLength(int max) {
        maxLength = max;
        setValue(value);
    }

    public void setValue(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public String getValue() { return value; }

    public void setHint(Component hint) { this.hint = hint; }

    public Component getHint() { return hint; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Control characters and DEL are not typed, as in the game.
        if (!isFocused() || c < ' ' || c == 127 || value.length() >= maxLength) return false;
        value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // With no cursor here, backspace always drops the last character, where the game's EditBox
        // deletes before the cursor and handles more keys.
        if (!isFocused() || keyCode != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Component text = value.isEmpty() && hint != null ? hint : Component.literal(value);
        graphics.drawString(font, text, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
