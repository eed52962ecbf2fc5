/*
 * Declares the one key mapping that opens the remote-control screen, active only in-game;
 * ClientHooks drains its presses each tick.
 */
package com.zalsavia.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * 操控界面的唤出键，默认 F8，仅在游戏内生效。
 */
public final class KeyMappings {

    /**
     * The translation keys name the binding and its category in the controls menu.
     */
    public static final KeyMapping REMOTE_CONTROL = new KeyMapping(
            "key.webscreen.remote_control",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F8,
            "key.categories.webscreen");


    private KeyMappings() {
    }
}
