// Stand-in for Minecraft's KeyMapping (with NeoForge's conflict context): counts the presses of its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final KeyConflictContext context;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.context = context;
        this.key = key;
        this.category = category;
    }

    public int getKey() { return key; }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    /** A press of the key while the mapping's context is active. */
    public void click() {
        if (context.isActive()) clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
