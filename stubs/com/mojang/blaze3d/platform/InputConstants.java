// Stand-in for Mojang's InputConstants: the kinds of key a mapping can name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() { }

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
