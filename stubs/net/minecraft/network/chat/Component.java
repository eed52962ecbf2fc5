// Stand-in for Minecraft's Component: a translatable or literal text.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    /** The text as shown: a translation key is looked up in the loaded language. */
    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && c.translatable == translatable && c.text.equals(text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable);
    }

    @Override
    public String toString() {
        return getString();
    }
}
