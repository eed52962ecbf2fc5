// Stand-in for Minecraft's StringRepresentable: the saved name of a property value.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
